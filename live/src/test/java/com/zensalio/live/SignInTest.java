/*
 * Tests the app's sign-in paths under Robolectric against a local stub backend: which screen a
 * start opens, sign-in by SMS code and by WeChat, binding, a session ending on the server, and
 * Settings with log out. Each test drives real screens through the Screens helpers and reads SMS
 * codes and other state from Backend.store() instead of a phone. WeChat's answers are delivered to
 * the program's WXEntryActivity through the SDK's own channel, as the WeChat app would deliver
 * them. Sessions are checked in the app's user repository and on the server itself, through direct
 * GETs that carry the token as cookie "i".
 */
package com.zensalio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.ui.activity.BindPhoneActivity;
import com.zensalio.live.ui.activity.LoginActivity;
import com.zensalio.live.ui.activity.SettingActivity;
import com.zensalio.live.ui.main.MainActivity;
import com.zensalio.live.ui.main.mine.MineFragment;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PathUtils;
import com.zensalio.live.utils.PropertiesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** Start, sign-in by code and by WeChat, binding, session expiry, settings and log out. */
@RunWith(ProgramTestRunner.class)
public class SignInTest {
    /**
     * Shared by phone() so that each account in this class is new; the first call gives
     * 13900060001, the next 13900060002.
     */
    private static final AtomicInteger seq = new AtomicInteger();

    /** A first start has no session: the splash opens the login screen. */
    @Test
    public void firstStartOpensLogin() {
        Backend.start();
        // Blanks any token saved before, so this start has no session.
        RepositoryProxy.provideUserRepository(RuntimeEnvironment.getApplication()).saveToken("");
        Screens.start();
        assertTrue(Screens.until(() -> Screens.top() instanceof LoginActivity));
    }

    /**
     * Phone and code sign in; the account has no WeChat, so the bind dialog asks for it. A second
     * start goes home, to the three tabs.
     */
    @Test
    public void logInByCodeThenStartAgain() {
        String phone = phone();
        Activity login = SignIn.byCode(phone);
        // Lets the login screen take one step so its bind dialog exists before it is read.
        Screens.run(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text must be the bind_wechat string, which shows that the signed-in account
        // has no WeChat.
        assertEquals(login.getString(R.string.bind_wechat), ((MaterialDialog) dialog).getContentView().getText().toString());

        // With the token now saved, a new start skips login and goes to the main screen.
        Screens.start();
        assertTrue(Screens.until(() -> Screens.top() instanceof MainActivity));
        // The main tab bar follows the pages (whose "my lives" tab has a tab bar of its own).
        ViewGroup main = (ViewGroup) Screens.top().findViewById(R.id.content_frame).getParent();
        // The tab bar is read as the sibling at index 1 of the pager's parent, not by its type,
        // because the nested tab bar of "my lives" would match that too.
        assertEquals(3, ((CommonTabLayout) main.getChildAt(1)).getTabCount());
    }

    /** A refused phone shows its error and sends nothing; a wrong code shows the server's message. */
    @Test
    public void refusedPhoneAndWrongCode() {
        Backend.start();
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.phone)).setText("1234567");
        login.findViewById(R.id.send_captcha).performClick();
        Screens.run(1);
        assertEquals(login.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.store().lastSmsCode("1234567"));

        String phone = phone();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.send_captcha).performClick();
        assertTrue(Screens.until(() -> Backend.store().lastSmsCode(phone) != null));
        // Picks a six-digit code that differs from the real one; if the real code is 000000 it
        // uses 111111, otherwise 000000.
        String wrong = Backend.store().lastSmsCode(phone).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.captcha)).setText(wrong);
        login.findViewById(R.id.login).performClick();
        // Waits for the server's error message as a toast; the login screen must stay on top.
        assertTrue(Screens.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertSame(login, Screens.top());
    }

    /**
     * The WeChat button asks WeChat through its SDK (not installed here); the run answers as WeChat
     * would. An identity with no phone binds one, then goes home.
     */
    @Test
    public void weChatSignInBindsAPhone() {
        Backend.start();
        String phone = phone();
        // Used as the code that WeChat returns, unique to each test because it is built from the
        // phone.
        String identity = "wx-" + phone;
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.wechat_login).performClick();
        // State "wx_login" tells the program this answer is for a sign-in, not a bind.
        answerFromWeChat(identity, "wx_login");
        // This identity has no phone yet, so the program asks for one before it goes home.
        assertTrue(Screens.until(() -> Screens.top() instanceof BindPhoneActivity));
        Activity bind = Screens.top();
        ((EditText) bind.findViewById(R.id.phone)).setText(phone);
        bind.findViewById(R.id.send_captcha).performClick();
        assertTrue(Screens.until(() -> Backend.store().lastSmsCode(phone) != null));
        ((EditText) bind.findViewById(R.id.captcha)).setText(Backend.store().lastSmsCode(phone));
        bind.findViewById(R.id.submit_bind).performClick();
        assertTrue(Screens.until(() -> Screens.top() instanceof MainActivity));
    }

    /** The bind dialog after a code sign-in binds WeChat; later that WeChat signs in straight home. */
    @Test
    public void bindWeChatFromTheDialogThenSignInByWeChat() {
        String phone = phone();
        String identity = "wx-" + phone;
        SignIn.byCode(phone);
        Screens.run(1);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button starts a WeChat request whose answer binds the identity to the
        // account that is signed in.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // State "wx_connection" tells the program this answer is for binding.
        answerFromWeChat(identity, "wx_connection");
        assertTrue(Screens.until(() -> Screens.top() instanceof MainActivity));

        // Opened directly, with no click on the WeChat button: only the answer is needed for the
        // sign-in.
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        answerFromWeChat(identity, "wx_login");
        // Because the identity is now bound, the login screen finishes itself and the main screen
        // comes up, with no bind step.
        assertTrue(Screens.until(() -> login.isFinishing() && Screens.top() instanceof MainActivity));
    }

    /** A session that the server no longer knows: the next answer sends the user to log in again. */
    @Test
    public void expiredSessionOpensLogin() throws Exception {
        Activity main = home(phone());
        // The app still holds its token; only the server has forgotten the session.
        endSessionOnServer();
        ((ViewPager) main.findViewById(R.id.content_frame)).setCurrentItem(2);
        Screens.run(1);
        // The agency item calls the server, and that answer reveals the expired session.
        mine(main).getView().findViewById(R.id.agency).performClick();
        assertTrue(Screens.until(() -> Screens.top() instanceof LoginActivity));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.login_busy)));
        // the wallet's answer tells why, in the server's words
        assertTrue(Screens.until(() -> ShadowToast.showedToast("登录已失效，请重新登录")));
        // The coding string must never have been toasted.
        assertFalse(ShadowToast.showedToast(main.getString(R.string.coding)));
    }

    /** Mine's menu opens Settings: cache size and clearing, version, About, log out. */
    @Test
    public void settingsThenLogOut() throws Exception {
        Activity main = home(phone());
        File cached = new File(PathUtils.getDiskCacheDir(main), "cached.bin");
        // 2048 bytes in the disk cache, so the size shown in Settings is more than "0B".
        Files.write(cached.toPath(), new byte[2048]);
        ((ViewPager) main.findViewById(R.id.content_frame)).setCurrentItem(2);
        Screens.run(1);
        Toolbar toolbar = mine(main).getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_setting, 0);
        assertTrue(Screens.until(() -> Screens.top() instanceof SettingActivity));
        Activity setting = Screens.top();
        TextView cache = setting.findViewById(R.id.cache);
        assertNotEquals("0B", cache.getText().toString());
        // The version name shown must be "1.0".
        assertEquals("1.0", ((TextView) setting.findViewById(R.id.app_version)).getText().toString());
        setting.findViewById(R.id.clear_cache_item).performClick();
        Screens.run(1);
        assertEquals("0B", cache.getText().toString());
        // Clearing resets the shown size and also deletes the file from disk.
        assertFalse(cached.exists());

        setting.findViewById(R.id.about_us_item).performClick();
        assertTrue(Screens.until(() -> Screens.top() instanceof WebActivity));
        Activity about = Screens.top();
        // About opens the backend's H5 page under the configured base URL.
        assertEquals(PropertiesUtil.getBaseServerUrl() + "h5/about.html",
                ((WebView) about.findViewById(R.id.web_view)).getUrl());
        // Finishing About returns to Settings, whose log out item comes next.
        about.finish();

        // Read before log out, because log out leaves the app without it.
        String token = RepositoryProxy.provideUserRepository(main).getToken();
        setting.findViewById(R.id.logout).performClick();
        assertTrue(Screens.until(() -> Screens.top() instanceof LoginActivity));
        // Log out closes both the main screen and Settings, not just the top screen.
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        // The server's is_login check, made with the token from before log out, must answer status
        // 10007.
        assertEquals(10007, get("customer/is_login", token).getIntValue("status"));
    }

    private static String phone() {
        // Eleven digits: a fixed prefix of seven and the counter padded to four.
        return String.format("1390006%04d", seq.incrementAndGet());
    }

    /** Signs in by code and starts again: the main screen. */
    private static Activity home(String phone) {
        SignIn.byCode(phone);
        Screens.start();
        assertTrue(Screens.until(() -> Screens.top() instanceof MainActivity));
        return Screens.top();
    }

    /**
     * Searches the support fragment manager for the Mine tab; callers first move the pager to
     * index 2.
     */
    private static Fragment mine(Activity main) {
        for (Fragment f : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f;
        }
        throw new AssertionError("no Mine tab");
    }

    /** The session ends on the server (signed out elsewhere), as the program's token still holds it. */
    private static void endSessionOnServer() throws Exception {
        // The same token the app sends, so ending it on the server leaves the app's saved copy as
        // it was.
        String token = RepositoryProxy.provideUserRepository(RuntimeEnvironment.getApplication()).getToken();
        // The logout call must answer status 1.
        assertEquals(1, get("customer/logout", token).getIntValue("status"));
    }

    private static JSONObject get(String path, String token) throws Exception {
        // Unlike Others.post, no success flag is checked here, so callers read "status"
        // themselves.
        HttpURLConnection c = (HttpURLConnection) new URL(PropertiesUtil.getBaseServerUrl() + path).openConnection();
        c.setRequestProperty("Cookie", "i=" + token);
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** What WeChat sends back to the program's entry after a sign-in request. */
    private static void answerFromWeChat(String code, String state) {
        Context app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        // Writes the response in the SDK's bundle form, the form the program's entry reads.
        resp.toBundle(bundle);
        // Marks the bundle as a message from WeChat with the SDK's token key and value.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        // Names the app id from the program's properties, as WeChat puts it in its answers.
        args.content = "weixin://sendresp?appid=" + PropertiesUtil.getWeixin();
        // send must report that the answer was delivered, or the test stops here.
        assertTrue(MMessageActV2.send(app, args));
    }
}
