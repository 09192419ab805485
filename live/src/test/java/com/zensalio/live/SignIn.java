package com.zensalio.live;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import testkit.Screens;

/** Signs a user in as a person does: the login screen, the code that the SMS brought. */
final class SignIn {
    private SignIn() {
    }

    /** Returns the login screen, which stays open (asking to bind WeChat) when the user has none. */
    static Activity byCode(String phone) {
        Backend.start();
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        String before = Backend.store().lastSmsCode(phone);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.send_captcha).performClick();
        Screens.until(() -> Backend.store().lastSmsCode(phone) != null
                && !Backend.store().lastSmsCode(phone).equals(before));
        ((EditText) login.findViewById(R.id.captcha)).setText(Backend.store().lastSmsCode(phone));
        login.findViewById(R.id.login).performClick();
        if (!Screens.until(() -> !TextUtils.isEmpty(
                RepositoryProxy.provideUserRepository(login).getToken()))) {
            throw new AssertionError("not signed in: " + phone);
        }
        return login;
    }
}
