/*
 * Drives the program's start, login, registration, password recovery, WeChat authorization and
 * logout through its screens under the Robolectric runner, against a Backend whose store exposes
 * the SMS codes it sent. Each test opens screens with Screens, fills fields with type, presses
 * buttons found by their exact text with click, and checks the shown texts, toasts and the login
 * state held by MyApplication. Accounts and sessions a test needs beforehand come from SignIn and
 * OtherClients. Server-side effects are checked by calling the backend directly with a session
 * token. Results between screens and WeChat's reply are delivered by hand through returnResult and
 * answerFromWeChat, and restart redoes the application's setup to act as a new process.
 */
package com.jalvovel.blackeyeclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalvovel.blackeyeclass.OtherClients.answer;
import static com.jalvovel.blackeyeclass.OtherClients.call;
import static com.jalvovel.blackeyeclass.OtherClients.phone;
import static com.jalvovel.blackeyeclass.OtherClients.teacher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolio.db.entity.IMMessage;
import com.jalvovel.blackeyeclass.activity.BindingMobileActivity;
import com.jalvovel.blackeyeclass.activity.ConnectionWeChatActivity;
import com.jalvovel.blackeyeclass.activity.CourseDetailFragmentActivity;
import com.jalvovel.blackeyeclass.activity.FindBackPswdActivity;
import com.jalvovel.blackeyeclass.activity.LoginActivity;
import com.jalvovel.blackeyeclass.activity.LoginByCodeActivity;
import com.jalvovel.blackeyeclass.activity.RegisterActivity;
import com.jalvovel.blackeyeclass.activity.SplashActivity;
import com.jalvovel.blackeyeclass.activity.groupchat.MessagePresenter;
import com.jalvovel.blackeyeclass.wxapi.WXEntryActivity;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.CookieUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** Start, logging in (code, password, WeChat), registering, finding back a password, logging out. */
@RunWith(ProgramTestRunner.class)
public class LoginTest {
    // ------------------------------------------------------------ start

    @Test
    public void startOpensTheMainScreenWithItsThreeTabs() {
        Screens.start();
        Activity main = Screens.run(3);
        assertTrue(main instanceof MainActivity);
        assertTrue(Screens.texts(main).contains("首页"));
        // With no one signed in, the My-class tab shows 您还没有登录 (not logged in yet) and the My tab
        // shows 未登录 (not logged in). Each tab click is followed by Screens.run(1) before its texts
        // are read.
        main.findViewById(R.id.foot_bar_myclass).performClick();
        Screens.run(1);
        assertTrue(Screens.texts(main).contains("您还没有登录"));
        main.findViewById(R.id.foot_bar_myinfo).performClick();
        Screens.run(1);
        assertTrue(Screens.texts(main).contains("未登录"));
    }

    @Test
    public void aSecondStartKeepsALiveSessionAndDropsAnEndedOne() throws Exception {
        String phone = phone();
        SignIn.byCode(phone);
        // The default nickname is 用户 followed by the phone from index 7 on; for an
        // eleven-character number, that is its last four characters.
        String nick = "用户" + phone.substring(7);
        // The nickname still showing after restart means the saved session was read back and
        // accepted at start.
        restart();
        assertTrue(Screens.texts(infoTab()).contains(nick));

        // the session ends at the server (as it does on another device's logout)
        answer(CookieUtil.getToken(), "customer/logout");
        restart();
        // Once the start's check meets the ended session, MyApplication no longer reports a login
        // and the My tab falls back to 未登录.
        assertFalse(MyApplication.getInstance().isLogin());
        assertTrue(Screens.texts(infoTab()).contains("未登录"));
    }

    @Test
    public void aStartThatCannotReachTheServerKeepsTheLogin() {
        String phone = phone();
        SignIn.byCode(phone);
        // PERSONER_INFO_URL is a static field seen by every test, so the original is kept here and
        // put back in finally, even if restart throws.
        String check = UrlsConfig.PERSONER_INFO_URL;
        // the start's login check finds no server there
        UrlsConfig.PERSONER_INFO_URL = "http://127.0.0.1:1/customer/personal_center";
        try {
            restart();
        } finally {
            UrlsConfig.PERSONER_INFO_URL = check;
        }
        // A check that cannot connect is not taken as a logout: both the login and the nickname
        // stay.
        assertTrue(MyApplication.getInstance().isLogin());
        assertTrue(Screens.texts(infoTab()).contains("用户" + phone.substring(7)));
    }

    @Test
    public void aCourseLinkOpensTheCourseDetail() throws Exception {
        // teacher returns the new teacher's session token, which call uses to create a free
        // course; the course id is read from res.id of the reply.
        String teacher = teacher(phone());
        long id = call(teacher, "customer/create_course", "title", "链接课", "price", "0").getJSONObject("res").getLong("id");
        // the system finds the activity whose intent filter takes the link
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("becl://course?course_id=" + id));
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), taker.activityInfo.name);
        // setClassName makes the link explicit for that activity while keeping its data, so
        // Screens.open starts the same screen the system chose.
        Screens.open(link.setClassName(RuntimeEnvironment.getApplication(), taker.activityInfo.name));
        Activity detail = Screens.run(2);
        assertTrue(detail instanceof CourseDetailFragmentActivity);
        // The course title comes from the server, so it is checked through Screens.until, as the
        // other server-filled texts are.
        assertTrue(Screens.until(() -> Screens.texts(detail).contains("链接课")));
    }

    // ------------------------------------------------------------ log in by code

    @Test
    public void logInByCodeFromTheInfoTabShowsTheUser() {
        String phone = phone();
        Screens.start();
        MainActivity main = (MainActivity) Screens.run(3);
        main.findViewById(R.id.foot_bar_myinfo).performClick();
        // On the My tab, tapping the user name while logged out opens LoginByCodeActivity.
        main.findViewById(R.id.user_name_tv).performClick();
        Activity login = Screens.run(1);
        assertTrue(login instanceof LoginByCodeActivity);

        type(login, R.id.phone_cet, phone);
        login.findViewById(R.id.apply_code_tv).performClick();
        // The backend store records the last SMS code for each phone; the test waits for one to
        // exist, then types that exact code.
        assertTrue(Screens.until(() -> Backend.store().lastSmsCode(phone) != null));
        type(login, R.id.code_et, Backend.store().lastSmsCode(phone));
        login.findViewById(R.id.login).performClick();
        // A successful login finishes the login screen. The extra Screens.run(1) lets the main
        // screen show the user before its texts are read.
        assertTrue(Screens.until(login::isFinishing));
        Screens.run(1);
        assertTrue(Screens.texts(main).contains("用户" + phone.substring(7)));
        main.findViewById(R.id.foot_bar_myclass).performClick();
        Screens.run(1);
        assertFalse(Screens.texts(main).contains("您还没有登录"));
    }

    @Test
    public void aRefusedPhoneOrCodeKeepsTheUserOut() {
        Backend.start();
        String phone = phone();
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginByCodeActivity.class));
        // Replacing the first character with 2 gives a number the screen refuses on its own. The
        // toast 号码不正确 (number incorrect) is checked at once, without waiting for any server reply.
        type(login, R.id.phone_cet, "2" + phone.substring(1));
        login.findViewById(R.id.apply_code_tv).performClick();
        assertEquals("号码不正确", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone_cet, phone);
        TextView apply = login.findViewById(R.id.apply_code_tv);
        apply.performClick();
        // After a valid request, the button turns into a countdown whose text ends in 秒 (seconds)
        // and stops taking clicks.
        assertTrue(Screens.until(() -> apply.getText().toString().endsWith("秒")));
        assertFalse(apply.isClickable());
        // Picks a code certain to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(login, R.id.code_et, "000000".equals(Backend.store().lastSmsCode(phone)) ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        // The server refuses the code with 验证码错误 (wrong code); the screen stays open and no login
        // is recorded.
        assertTrue(Screens.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.getInstance().isLogin());
    }

    // ------------------------------------------------------------ password, register, find back

    @Test
    public void registerThenLogInByPassword() {
        Backend.start();
        String phone = phone();
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The 注册 (register) text on the password login screen is a clickable TextView that opens
        // RegisterActivity.
        click(login.getWindow().getDecorView(), "注册");
        Activity register = Screens.run(1);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.phone_et, phone);
        register.findViewById(R.id.apply_code_tv).performClick();
        assertTrue(Screens.until(() -> Backend.store().lastSmsCode(phone) != null));
        type(register, R.id.code_et, Backend.store().lastSmsCode(phone));
        type(register, R.id.pswd_et, "secret1");
        // This 注册 is the register screen's own submit button, searched for only under that
        // screen's window.
        click(register.getWindow().getDecorView(), "注册");
        assertTrue(Screens.until(register::isFinishing));
        // The register screen finishes with a result, and delivering it fills the login form. The
        // test types neither field before logging in, so both the phone and a password come from
        // that result.
        returnResult(login, register);

        assertEquals(phone, ((EditText) login.findViewById(R.id.phono_et)).getText().toString());
        click(login.getWindow().getDecorView(), "登录");
        assertTrue(Screens.until(login::isFinishing));
        assertEquals(phone, MyApplication.getInstance().getUserInfo().getAccount());
    }

    @Test
    public void findBackSetsANewPassword() throws Exception {
        String phone = phone();
        SignIn.byCode(phone);
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login.getWindow().getDecorView(), "忘记密码");
        Activity find = Screens.run(1);
        assertTrue(find instanceof FindBackPswdActivity);
        // SignIn.byCode already left a code for this phone, so the wait below is for a code
        // different from that one, not just for any code.
        String before = Backend.store().lastSmsCode(phone);
        type(find, R.id.phone_et, phone);
        find.findViewById(R.id.apply_code_tv).performClick();
        assertTrue(Screens.until(() -> !Backend.store().lastSmsCode(phone).equals(before)));
        type(find, R.id.code_et, Backend.store().lastSmsCode(phone));
        type(find, R.id.pswd_et, "newpass");
        click(find.getWindow().getDecorView(), "找回密码");
        assertTrue(Screens.until(find::isFinishing));
        // As after registering, the find-back result fills the login form, and logging in with it
        // signs in the same account.
        returnResult(login, find);
        click(login.getWindow().getDecorView(), "登录");
        assertTrue(Screens.until(login::isFinishing));
        assertEquals(phone, MyApplication.getInstance().getUserInfo().getAccount());
    }

    @Test
    public void refusedRegisterFindBackAndPasswordLogin() throws Exception {
        Backend.start();
        // A fresh number that was never registered is refused by the find-back screen with 该手机号未注册
        // (not registered).
        String unknown = phone();
        Activity find = Screens.open(new Intent(RuntimeEnvironment.getApplication(), FindBackPswdActivity.class));
        type(find, R.id.phone_et, unknown);
        find.findViewById(R.id.apply_code_tv).performClick();
        assertTrue(Screens.until(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));

        String phone = phone();
        // The account is registered by direct calls: send a type-1 code, then register with that
        // code and password pw1. The register screen therefore meets a known number and answers
        // 该手机号已注册 (already registered).
        answer(null, "customer/send", "phone", phone, "type", "1");
        answer(null, "customer/register", "account", phone, "type", "1", "password", "pw1", "check_code",
                Backend.store().lastSmsCode(phone));
        Activity register = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.phone_et, phone);
        register.findViewById(R.id.apply_code_tv).performClick();
        assertTrue(Screens.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));

        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // With both fields empty, the password login checks the phone first (请确认手机号码); with a
        // phone, it then checks the password (请确认密码). Both toasts are read at once, without
        // waiting.
        click(login.getWindow().getDecorView(), "登录");
        assertEquals("请确认手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phono_et, phone);
        click(login.getWindow().getDecorView(), "登录");
        assertEquals("请确认密码", ShadowToast.getTextOfLatestToast());
        // pw2 differs from the registered pw1, so the server answers 账号或密码错误 (wrong account or
        // password) and the screen stays open.
        type(login, R.id.pswd_et, "pw2");
        click(login.getWindow().getDecorView(), "登录");
        assertTrue(Screens.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
    }

    // ------------------------------------------------------------ WeChat

    @Test
    public void weChatLoginBindsAPhoneAndSignsIn() {
        Backend.start();
        String phone = phone();
        // as on a device, starting an activity that nothing here has (WeChat's) fails
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginByCodeActivity.class));
        login.findViewById(R.id.wechat_ll).performClick();
        // WeChat isn't here: the run answers as WeChat would, to the program's entry activity
        answerFromWeChat(0, "wx-" + phone, "wechat_login");
        Activity bind = Screens.run(1);
        assertTrue(bind instanceof BindingMobileActivity);
        type(bind, R.id.phone_cet, phone);
        bind.findViewById(R.id.apply_code_tv).performClick();
        assertTrue(Screens.until(() -> Backend.store().lastSmsCode(phone) != null));
        type(bind, R.id.code_et, Backend.store().lastSmsCode(phone));
        // The bind button's text holds a space, 绑 定, and find compares whole texts exactly.
        click(bind.getWindow().getDecorView(), "绑 定");
        assertTrue(Screens.until(bind::isFinishing));
        // Binding finishes the screen and signs in the account under the bound phone.
        assertEquals(phone, MyApplication.getInstance().getUserInfo().getAccount());
    }

    @Test
    public void connectingWeChatFinishesOnTheGrantOnly() {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity connect = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ConnectionWeChatActivity.class));
        click(connect.getWindow().getDecorView(), "关联微信");
        // A nonzero errCode with no code is shown as 授权失败！ (authorization failed) and leaves the
        // connect screen open.
        answerFromWeChat(-2, null, "wechat_connection");
        Screens.run(1);
        assertEquals("授权失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(connect.isFinishing());
        // Only the answer with errCode 0 and a code finishes the screen with RESULT_OK. Unlike the
        // wechat_login state, it does not lead to the binding screen.
        answerFromWeChat(0, "wx-connect", "wechat_connection");
        Screens.run(1);
        assertTrue(connect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        assertFalse(Screens.top() instanceof BindingMobileActivity);
    }

    // ------------------------------------------------------------ log out

    @Test
    public void logOutEndsTheSession() throws Exception {
        String phone = phone();
        SignIn.byCode(phone);
        String token = CookieUtil.getToken();
        // A stored chat message for course 1 lets the test check that logging out empties the
        // local message store.
        IMMessage message = new IMMessage();
        message.setCourse_Id("1");
        MessagePresenter.add(message);
        Screens.start();
        MainActivity main = (MainActivity) Screens.run(3);
        main.findViewById(R.id.foot_bar_myinfo).performClick();
        Screens.run(1);
        main.findViewById(R.id.logout_ll).performClick();
        // Logging out asks for confirmation, and 确定 (OK) is pressed on the latest dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Screens.run(1);

        // After logout, the home tab's first child is selected, so the main screen is back on its
        // home tab.
        assertTrue(((ViewGroup) main.findViewById(R.id.foot_bar_home)).getChildAt(0).isSelected());
        assertFalse(MyApplication.getInstance().isLogin());
        assertTrue(MessagePresenter.loadAll("1").isEmpty());
        // The locally saved token is emptied, and the old token, sent again, is refused by
        // personal_center, so the session ended at the server too.
        assertTrue(CookieUtil.getToken().isEmpty());
        assertFalse(answer(token, "customer/personal_center").getBoolean("success"));
    }

    // ------------------------------------------------------------ helpers

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A missing view fails with the wanted text in the message rather than with a null pointer.
     */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    /**
     * Searches depth-first, in child order, for a TextView that has a click listener and whose
     * whole text equals the given one. The first match wins, hidden views included, and null means
     * none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The system hands a finished screen's result back to the screen that started it. */
    private static void returnResult(Activity caller, Activity started) {
        // The started screen's own intent is the one the caller launched, which lets the shadow
        // find the matching request. The result code and data are those the started screen set
        // before finishing.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    /** What WeChat sends to <package>.wxapi.WXEntryActivity after an authorization request. */
    private static void answerFromWeChat(int errCode, String code, String state) {
        // The reply is first written as a SendAuth.Resp into the bundle, and the message fields
        // that travel with such a reply are added after it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The content names this program's WeChat app id from its resources, so the reply is
        // addressed to this program.
        String content = "weixin://sendresp?appid=" + RuntimeEnvironment.getApplication().getString(R.string.weixin_app_id);
        int sdkVersion = 0x27000D00;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdkVersion);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // The bytes stored under _mmessage_checksum are built from the same content, sdkVersion
        // and package values that go into the other extras.
        extras.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        extras.putInt("_wxapi_command_type", 1);
        Screens.open(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras));
    }

    /** A new process: the application made again (HTTP client, saved cookies), then the launcher. */
    private static void restart() {
        // onCreate runs again on the existing application object, so its setup is redone from
        // saved state. Screens.start and run(3) then come through the launcher as a fresh start
        // does.
        RuntimeEnvironment.getApplication().onCreate();
        Screens.start();
        Screens.run(3);
    }

    private static Activity infoTab() {
        // Expects the main screen to be on top already, as after restart; it opens the My tab and
        // returns that same activity.
        Activity main = Screens.top();
        assertTrue(main instanceof MainActivity);
        main.findViewById(R.id.foot_bar_myinfo).performClick();
        Screens.run(1);
        return main;
    }
}
