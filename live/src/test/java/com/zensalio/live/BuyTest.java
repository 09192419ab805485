package com.zensalio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.activity.CouponActivity;
import com.zensalio.live.ui.activity.LiveOrderActivity;
import com.zensalio.live.ui.activity.RechargeActivity;
import com.zensalio.live.ui.live.LiveActivity;
import com.zensalio.live.ui.main.MainActivity;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PropertiesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** Buying a live from the balance or by WeChat, WeChat's pay answer, H5 pay, coupon codes, recharge. */
@RunWith(ProgramTestRunner.class)
public class BuyTest {

    /** From the start: a user with a balance buys a live wholly from it, then finds it paid. */
    @Test
    public void buyWhollyFromTheBalanceThenSeeItPaid() throws Exception {
        long id = Others.live(Others.phone("1392000"), "余额购买的课", 1990);
        String phone = Others.phone("1392001");
        SignIn.byCode(phone);
        Others.credit(phone, 5000);
        Screens.start();
        Activity room = room("余额购买的课", id);
        assertTrue(room.findViewById(R.id.buy_live).isShown());
        room.findViewById(R.id.buy_live).performClick();
        Activity order = Screens.run(2);
        assertTrue(Screens.texts(order).containsAll(Arrays.asList("余额购买的课", "¥19.9", "¥50.0")));
        order.findViewById(R.id.balance_pay).performClick();
        assertTrue(Screens.texts(order).contains("余额支付 19.9 元，微信支付 0.0 元"));
        order.findViewById(R.id.pay_button).performClick();
        assertTrue(Screens.until(() -> Screens.top() instanceof MainActivity));
        assertTrue(order.isFinishing() && room.isFinishing());
        assertEquals(3010, Others.me(phone).getLongValue("balance"));
        assertEquals(2, Others.me(phone, id).getIntValue("pay_status"));

        Activity again = room("余额购买的课", id);
        assertFalse(again.findViewById(R.id.buy_live).isShown());
    }

    /** The balance shrank since the order showed it: the balance part is refused, nothing is paid. */
    @Test
    public void aBalancePartAboveTheBalanceIsRefused() throws Exception {
        String teacher = Others.phone("1392000");
        long id = Others.live(teacher, "余额不够的课", 1990);
        long other = Others.live(teacher, "别处买的课", 1000);
        String phone = Others.phone("1392001");
        SignIn.byCode(phone);
        Others.credit(phone, 2500);
        Activity order = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LiveOrderActivity.class)
                .putExtra("live_id", id));
        Screens.run(2);
        // Meanwhile, on another device, the user buys another live from the balance.
        String elsewhere = Others.session(phone);
        long otherOrder = Others.post(elsewhere, "course/buy_course", "course_id", String.valueOf(other))
                .getJSONObject("res").getLongValue("order_id");
        Others.post(elsewhere, "course/pay", "order_id", String.valueOf(otherOrder), "balance", "1000", "other", "0", "pay_type", "0");

        order.findViewById(R.id.balance_pay).performClick();
        order.findViewById(R.id.pay_button).performClick();
        assertTrue(Screens.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertSame(order, Screens.top());
        assertEquals(1500, Others.me(phone).getLongValue("balance"));
        assertEquals(1, Others.me(phone, id).getIntValue("pay_status"));
    }

    /**
     * The price split between the balance and WeChat: the WeChat part goes to WeChat's SDK, which
     * has no WeChat here, so the order stays unpaid and the balance untouched. WeChat's answer (sent
     * by the run as WeChat would) closes the screens, but only the payment host's notice (a test
     * marks the order paid) makes it paid.
     */
    @Test
    public void aWeChatPaymentEndsUnpaid() throws Exception {
        long id = Others.live(Others.phone("1392000"), "微信购买的课", 990);
        String phone = Others.phone("1392001");
        SignIn.byCode(phone);
        Others.credit(phone, 500);
        List<Others.Sent> sent = Others.weChat();
        Activity web = page(id);
        Others.page(web, "showLiveRoom", "{\"id\":" + id + "}");
        Activity room = Screens.run(2);
        room.findViewById(R.id.buy_live).performClick();
        Activity order = Screens.run(2);
        order.findViewById(R.id.balance_pay).performClick();
        order.findViewById(R.id.wechat_pay).performClick();
        assertTrue(Screens.texts(order).contains("余额支付 5.0 元，微信支付 4.9 元"));
        order.findViewById(R.id.pay_button).performClick();
        assertTrue(Screens.until(() -> !sent.isEmpty()));
        PayReq pay = (PayReq) sent.get(0).req;
        assertTrue(pay.prepayId.startsWith("wx"));
        assertFalse(sent.get(0).answer);
        Long orderId = Backend.store().lastUnpaidOrderId(phone);
        assertNotNull(orderId);
        assertEquals(500, Others.me(phone).getLongValue("balance"));

        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertSame(order, Screens.top());
        answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        assertTrue(order.isFinishing() && room.isFinishing() && web.isFinishing());
        assertEquals(1, Others.me(phone, id).getIntValue("pay_status"));
        assertTrue(Backend.store().markOrderPaid(orderId));
        assertEquals(2, Others.me(phone, id).getIntValue("pay_status"));
        assertEquals(0, Others.me(phone).getLongValue("balance"));
    }

    /** The detail page pays by itself: its prepay fields go through the bridge to WeChat's SDK. */
    @Test
    public void theDetailPagePaysThroughWeChat() throws Exception {
        long id = Others.live(Others.phone("1392000"), "网页支付的课", 990);
        String phone = Others.phone("1392001");
        SignIn.byCode(phone);
        List<Others.Sent> sent = Others.weChat();
        // An order screen opened and closed earlier hears no later pay answer.
        Screens.open(new Intent(RuntimeEnvironment.getApplication(), LiveOrderActivity.class).putExtra("live_id", id));
        Screens.run(2).finish();
        Activity web = page(id);
        // The page's script orders and asks for the prepay, as the page does with the user's session.
        String session = Others.session(phone);
        long orderId = Others.post(session, "course/buy_course", "course_id", String.valueOf(id))
                .getJSONObject("res").getLongValue("order_id");
        JSONObject prepay = Others.post(session, "course/pay", "order_id", String.valueOf(orderId),
                "balance", "0", "other", "990", "pay_type", "1").getJSONObject("res");
        Others.page(web, "wxPay", prepay.toJSONString());
        assertEquals(1, sent.size());
        PayReq pay = (PayReq) sent.get(0).req;
        assertEquals(prepay.getString("prepayid"), pay.prepayId);
        assertEquals(prepay.getString("nonceStr"), pay.nonceStr);
        assertEquals(prepay.getString("sign"), pay.sign);
        assertFalse(sent.get(0).answer);

        answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getReloadInvocations());
        assertFalse(web.isFinishing());
        assertEquals(1, Others.me(phone, id).getIntValue("pay_status"));
    }

    /** A code from the backend's list gives the live once; an empty, unknown or used code is refused. */
    @Test
    public void aCouponCodeWorksOnce() throws Exception {
        String teacher = Others.phone("1392000");
        long id = Others.live(teacher, "优惠码的课", 990);
        long other = Others.live(teacher, "优惠码用过的课", 990);
        String phone = Others.phone("1392001");
        SignIn.byCode(phone);
        Activity web = page(id);
        Others.page(web, "useCoupon", "{\"id\":" + id + "}");
        Activity coupon = Screens.run(1);
        assertTrue(coupon instanceof CouponActivity);
        assertEquals("请输入优惠码", useCode(coupon, ""));
        assertEquals("优惠码无效", useCode(coupon, "NO-SUCH-CODE"));
        assertEquals("兑换成功", useCode(coupon, "COURSE-FREE-002"));
        assertTrue(Screens.until(() -> Screens.top() instanceof LiveActivity));
        assertTrue(((LiveInfo) Screens.top().getIntent().getSerializableExtra("live_info")).isPay());
        assertEquals(2, Others.me(phone, id).getIntValue("pay_status"));

        Activity second = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("live_id", other));
        assertEquals("优惠码已被使用", useCode(second, "COURSE-FREE-002"));
        assertEquals(1, Others.me(phone, other).getIntValue("pay_status"));
    }

    /**
     * Recharge (nothing in the program opens it: Mine says recharge is closed): the amounts from the
     * backend, the chosen one in fen to WeChat's SDK; unpaid until the payment host reports it.
     */
    @Test
    public void rechargeByWeChatEndsUnpaid() throws Exception {
        String phone = Others.phone("1392001");
        SignIn.byCode(phone);
        List<Others.Sent> sent = Others.weChat();
        Activity recharge = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        Screens.run(1);
        assertTrue(Screens.texts(recharge).containsAll(Arrays.asList("1、充值6元\n2、充值30元\n3、充值100元", "6.0 元", "30.0 元", "100.0 元")));
        Others.tap(recharge, "30.0 元");
        recharge.findViewById(R.id.submit_recharge).performClick();
        assertTrue(Screens.until(() -> !sent.isEmpty()));
        assertTrue(sent.get(0).req instanceof PayReq);
        assertFalse(sent.get(0).answer);
        String refer = Backend.store().lastUnpaidRecharge(phone);
        assertNotNull(refer);

        answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        assertTrue(recharge.isFinishing());
        assertEquals(0, Others.me(phone).getLongValue("balance"));
        assertTrue(Backend.store().markRechargePaid(refer));
        assertEquals(3000, Others.me(phone).getLongValue("balance"));
    }

    /** From the home tab: the live's card, its detail page, the page's way into the live room. */
    private static Activity room(String title, long id) throws Exception {
        assertTrue(Screens.until(() -> Screens.top() instanceof MainActivity
                && Others.find(Screens.top().getWindow().getDecorView(), title) != null));
        Others.tap(Screens.top(), title);
        Activity web = Screens.run(2);
        Others.page(web, "showLiveRoom", "{\"id\":" + id + "}");
        Activity room = Screens.run(2);
        assertTrue(room instanceof LiveActivity);
        return room;
    }

    /** The live's detail page, as its card opens it. */
    private static Activity page(long id) {
        Activity web = Screens.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", PropertiesUtil.getLiveDetailUrl(id)).putExtra("liveId", id));
        Screens.run(1);
        return web;
    }

    /** Types the code and taps "use"; the toast that follows. */
    private static String useCode(Activity coupon, String code) {
        ShadowToast.reset();
        ((EditText) coupon.findViewById(R.id.coupon_input)).setText(code);
        coupon.findViewById(R.id.use_coupon).performClick();
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        Screens.run(1);
        return ShadowToast.getTextOfLatestToast();
    }

    /** What WeChat sends back to the program's pay entry after a payment request. */
    private static void answerFromWeChat(int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + PropertiesUtil.getWeixin();
        assertTrue(MMessageActV2.send(app, args));
        Screens.run(1);
    }
}
