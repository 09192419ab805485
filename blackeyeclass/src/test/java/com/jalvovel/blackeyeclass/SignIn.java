/*
 * Drives the code-login screen through one sign-in. It asks for a code for the phone, waits for
 * the backend stub to record a new one, types that code in and taps login.
 */
package com.jalvovel.blackeyeclass;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalvovel.blackeyeclass.activity.LoginByCodeActivity;

import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import testkit.Screens;

/** Signs a user in as a person does: the code-login screen, the code that the SMS brought. */
final class SignIn {
    private SignIn() {
    }

    static void byCode(String phone) {
        Backend.start();
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginByCodeActivity.class));
        // Read before the request so that the wait below can tell a newly sent code from one left
        // by an earlier sign-in of the same phone.
        String before = Backend.store().lastSmsCode(phone);
        ((EditText) login.findViewById(R.id.phone_cet)).setText(phone);
        login.findViewById(R.id.apply_code_tv).performClick();
        Screens.until(() -> Backend.store().lastSmsCode(phone) != null
                && !Backend.store().lastSmsCode(phone).equals(before));
        ((EditText) login.findViewById(R.id.code_et)).setText(Backend.store().lastSmsCode(phone));
        login.findViewById(R.id.login).performClick();
        // If the login screen never starts finishing, the sign-in counts as failed.
        if (!Screens.until(login::isFinishing)) {
            throw new AssertionError("not signed in: " + phone);
        }
    }
}
