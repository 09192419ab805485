/*
 * Runs the program's pay screens under Robolectric while setting up the other side over HTTP. Each
 * test signs in a new phone. The buying tests first have a fresh teacher make a priced course, and
 * balance cases credit the account with a recharge that the backend store then marks paid. Screens
 * are driven by clicks and text taps, with Screens.run between steps. Results are checked on
 * screen (toasts, texts, top activity) and through the backend's own endpoints via me. WeChat's
 * reply is played by sending a PayResp through the SDK's message channel to the program's pay
 * entry activity.
 */
package com.jalvovel.blackeyeclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalvovel.blackeyeclass.OtherClients.call;
import static com.jalvovel.blackeyeclass.OtherClients.phone;
import static com.jalvovel.blackeyeclass.OtherClients.session;
import static com.jalvovel.blackeyeclass.OtherClients.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvovel.blackeyeclass.activity.Listen_Chat_FragmentActivity;
import com.jalvovel.blackeyeclass.activity.AboutUsActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** Buying a course (balance, WeChat), recharging and the recharge history. */
@RunWith(ProgramTestRunner.class)
public class PayTest {
    /** From the start: a user with a balance buys a course from it, then hears its paid lessons. */
    @Test
    public void buyFromTheBalanceThenListen() throws Exception {
        String phone = phone();
        // The price is 1990 fen (19.90 yuan), below the 5000 fen credited two lines down, so the
        // balance covers it.
        String course = course("余额购买的课", 1990);
        SignIn.byCode(phone);
        // 5000 fen is what the pay screen later shows as "余额¥ 50.0".
        credit(phone, 5000);
        Screens.start();
        Activity main = Screens.run(3);
        tap(main, "余额购买的课");
        Activity detail = Screens.run(2);
        detail.findViewById(R.id.topay_tochat_bt).performClick();
        Activity listen = Screens.run(3);
        // Before buying, the listen screen must not show the lesson that course() put behind the
        // charge point.
        assertFalse(Screens.texts(listen).contains("付费的第二课"));
        listen.findViewById(R.id.topay_tobuy_bt).performClick();
        Activity pay = Screens.run(2);
        assertTrue(Screens.texts(pay).contains("余额¥ 50.0"));
        pay.findViewById(R.id.confirm_pay_bt).performClick();
        Screens.run(3);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertSame(listen, Screens.top());
        assertTrue(Screens.texts(listen).contains("付费的第二课"));
        assertEquals("听课", ((TextView) detail.findViewById(R.id.topay_tochat_bt)).getText().toString());
        // 5000 credited minus the 1990 price leaves 3010 fen.
        assertEquals(3010, me(phone).getLong("balance"));
        // pay_status 2 is what these tests see for a bought course, and 1 for one not bought, as
        // in the refused and cancelled cases.
        assertEquals(2, me(phone, course).getInt("pay_status"));
        // The main screen's my-class tab must now list the bought course.
        main.findViewById(R.id.foot_bar_myclass).performClick();
        Screens.run(2);
        assertTrue(Screens.texts(main).contains("余额购买的课"));
    }

    @Test
    public void aBalanceTooSmallIsRefused() throws Exception {
        String phone = phone();
        String course = course("余额不够的课", 1990);
        SignIn.byCode(phone);
        // 1000 fen is less than the 1990 price, so paying from the balance must be refused.
        credit(phone, 1000);
        Activity pay = payScreen(course);
        pay.findViewById(R.id.confirm_pay_bt).performClick();
        Screens.run(1);
        assertEquals("余额不足支付此课程", ShadowToast.getTextOfLatestToast());
        assertSame(pay, Screens.top());
        // A refusal must leave both the balance and the course's pay status as they were.
        assertEquals(1000, me(phone).getLong("balance"));
        assertEquals(1, me(phone, course).getInt("pay_status"));
    }

    /**
     * WeChat gets the prepay through its SDK; there is no WeChat here, so the run answers as WeChat
     * would: cancelled leaves the order unpaid; paid (the payment host's notice first) opens it.
     */
    @Test
    public void weChatPaymentEndsUnpaid() throws Exception {
        String phone = phone();
        String course = course("微信购买的课", 990);
        SignIn.byCode(phone);
        Activity pay = payScreen(course);
        // Selects WeChat as the pay way before confirming; the store must then hold an unpaid
        // order for this phone.
        pay.findViewById(R.id.wechat_pay_ll).performClick();
        pay.findViewById(R.id.confirm_pay_bt).performClick();
        Screens.run(2);
        Long order = Backend.store().lastUnpaidOrderId(phone);
        assertNotNull(order);
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertSame(pay, Screens.top());
        assertEquals(1, me(phone, course).getInt("pay_status"));

        // The order is marked paid in the store before the success reply arrives, as the test's
        // comment orders it.
        assertTrue(Backend.store().markOrderPaid(order));
        answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // Once the pay screen finishes, whatever screen is now on top must show the paid lesson.
        assertTrue(Screens.texts(Screens.top()).contains("付费的第二课"));
    }

    /** The about-us page's script opens the recharge screen through the "blackeye" bridge. */
    @Test
    public void rechargeByWeChat() throws Exception {
        String phone = phone();
        SignIn.byCode(phone);
        Activity main = MyInfoTest.infoTab();
        Screens.run(1);
        tap(main, "关于我们");
        Activity about = Screens.run(1);
        // The page's script would call phoneRecharge on the interface registered as "blackeye";
        // the test fetches that object from the web view's shadow and calls it directly.
        WebView page = about.findViewById(R.id.web_wv);
        ((AboutUsActivity.MyJavaScriptinterface) shadowOf(page).getJavascriptInterface("blackeye")).phoneRecharge();
        Activity recharge = Screens.run(1);
        assertEquals("RechargeActivity", recharge.getClass().getSimpleName());
        // Picking "20元" makes a 2000 fen recharge, the balance asserted at the end.
        tap(recharge, "20元");
        recharge.findViewById(R.id.wechat_pay_ll).performClick();
        recharge.findViewById(R.id.confirm_recharge_bt).performClick();
        Screens.run(2);
        String refer = Backend.store().lastUnpaidRecharge(phone);
        assertNotNull(refer);
        answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
        // WeChat's success reply alone does not credit the account: the balance stays 0 until the
        // store marks the recharge paid, and only then reaches 2000.
        assertEquals(0, me(phone).getLong("balance"));
        assertTrue(Backend.store().markRechargePaid(refer));
        assertEquals(2000, me(phone).getLong("balance"));
    }

    @Test
    public void rechargeHistoryFromMyInfo() throws Exception {
        String phone = phone();
        SignIn.byCode(phone);
        // 3000 fen credited appears in the history list as "30.0元".
        credit(phone, 3000);
        Activity main = MyInfoTest.infoTab();
        Screens.run(1);
        main.findViewById(R.id.chargehistory_ll).performClick();
        Activity history = Screens.run(2);
        assertEquals("ChargeHistoryListActivity", history.getClass().getSimpleName());
        assertTrue(Screens.texts(history).contains("30.0元"));
    }

    // ---- a person's taps ----

    /** The pay screen of a course, reached from its listen screen's buy button. */
    private static Activity payScreen(String course) {
        // Opens the listen screen directly with the course id; the position extra is passed as the
        // string "1".
        Activity listen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), Listen_Chat_FragmentActivity.class)
                .putExtra("courseId", course).putExtra("position", "1"));
        Screens.run(2);
        listen.findViewById(R.id.topay_tobuy_bt).performClick();
        Activity pay = Screens.run(2);
        assertEquals("PayManagerActivity", pay.getClass().getSimpleName());
        return pay;
    }

    /** Taps the shown view with this text, or the row that holds it. */
    private static void tap(Activity activity, String text) {
        // The search starts at the decor view, so any text shown in the window can match.
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("not shown: " + text + " in " + Screens.texts(activity));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // A hidden view is skipped together with its whole subtree, so text on a page that is not
        // showing never matches.
        if (!v.isShown()) return null;
        // The whole text must be equal; a view that merely contains it does not match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            // Depth-first in child order; the first match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** What WeChat sends back to the program's pay entry after a payment request. */
    private static void answerFromWeChat(int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields; the token entry added next lets the receiving
        // side take the bundle as a WeChat message.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The reply is aimed at the program's wxapi.WXPayEntryActivity, the class the SDK hands
        // pay replies to.
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.weixin_app_id);
        // The test fails if the SDK could not send the message; Screens.run(1) then lets the entry
        // activity handle it.
        assertTrue(MMessageActV2.send(app, args));
        Screens.run(1);
    }

    // ---- what the others do through the backend's own endpoints ----

    /** A teacher's course at this price (fen): one open lesson, then the charge point and a paid one. */
    private static String course(String title, long price) throws Exception {
        // Each course gets its own new teacher account, made from a fresh phone.
        String teacher = teacher(phone());
        String id = OtherClients.course(teacher, "title", title, "price", String.valueOf(price));
        // The free lesson is created first, so the charge point set on the second lesson falls
        // after it.
        call(teacher, "customer/create_course_detail", "course_id", id, "content_type", "1", "content", "免费的第一课");
        String paid = call(teacher, "customer/create_course_detail", "course_id", id, "content_type", "1", "content", "付费的第二课")
                .getJSONObject("res").getString("id");
        // The charge is set at the id of the second detail, whose content the buy test looks for
        // on the listen screen.
        call(teacher, "course/set_charge", "course_id", id, "course_detail_id", paid);
        return id;
    }

    /** The account's own data (balance, ...), or a course as this account sees it. */
    private static JSONObject me(String phone, String... course) throws Exception {
        // Every call signs in again through session, with a new SMS code. Given a course id, it
        // asks course_info for that course; otherwise it asks personal_center. Only the first
        // course id is used.
        return course.length == 0 ? call(session(phone), "customer/personal_center").getJSONObject("res")
                : call(session(phone), "course/course_info", "course_id", course[0]).getJSONObject("res");
    }

    /** The user's balance grows by a recharge that the payment host then reports paid. */
    private static void credit(String phone, long fen) throws Exception {
        // Asks for a recharge of the given fen, then has the store mark this phone's latest unpaid
        // recharge paid; the assert fails if marking it paid does not succeed.
        call(session(phone), "course/recharge", "money", String.valueOf(fen));
        assertTrue(Backend.store().markRechargePaid(Backend.store().lastUnpaidRecharge(phone)));
    }
}
