/*
 * Drives the program's live-detail screens end to end: each test creates a live for a teacher
 * through Others, signs a viewer in with SignIn, and opens a screen either from the home tab or
 * with an explicit Intent. It then taps views or calls the H5 page's bridge through Others.page.
 * It checks which activity opens, its intent extras, the URL its WebView loaded, the texts shown,
 * or the WeChat requests captured in the list from Others.weChat. The private helpers build the
 * inputs: detailPage opens a WebActivity that has finished loading, live makes a LiveInfo holding
 * only an id and a title, and png makes a small image for invite cards.
 */
package com.zensalio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.activity.CouponActivity;
import com.zensalio.live.ui.activity.LiveDetailActivity;
import com.zensalio.live.ui.activity.LiveInfoActivity;
import com.zensalio.live.ui.activity.PaidStudentsActivity;
import com.zensalio.live.ui.activity.TeacherLiveActivity;
import com.zensalio.live.ui.live.LiveActivity;
import com.zensalio.live.ui.main.MainActivity;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PropertiesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testkit.ProgramTestRunner;
import testkit.Screens;

/** A live's detail (H5 page and its bridge, native screen), its info and students, sharing it. */
@RunWith(ProgramTestRunner.class)
public class LiveDetailTest {

    /** From the start: a live card on the home tab opens the live's H5 detail page. */
    @Test
    public void aLiveCardOpensItsDetailPage() throws Exception {
        long id = Others.live(Others.phone("1391000"), "网页详情的课", 990);
        SignIn.byCode(Others.phone("1391001"));
        Screens.start();
        // The card only exists once the home tab has loaded the backend's lives, so the test polls
        // until the tab is on top and a view with the title is found; if that never happens, the
        // assert fails.
        assertTrue(Screens.until(() -> Screens.top() instanceof MainActivity
                && Others.find(Screens.top().getWindow().getDecorView(), "网页详情的课") != null));
        Others.tap(Screens.top(), "网页详情的课");
        // The activity returned after running two steps is the one the tap opened, and it must
        // hold the web_view that the next line reads.
        Activity web = Screens.run(2);
        // The shadow records the last URL handed to the WebView, which must equal the detail URL
        // that PropertiesUtil builds for this id.
        String url = Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(PropertiesUtil.getLiveDetailUrl(id), url);
        // Fetching the same URL over HTTP checks that the backend really serves a page whose
        // heading is the live's title.
        assertTrue(Others.get(url).contains("<h1>网页详情的课</h1>"));
        // The page hands only the id; the room gets the live's info from the backend.
        Others.page(web, "showLiveRoom", "{\"id\":" + id + "}");
        Activity room = Screens.run(1);
        assertTrue(room instanceof LiveActivity);
        // The room receives the live under the "live_info" extra; a matching title shows it was
        // fetched for the id the page passed.
        assertEquals("网页详情的课", ((LiveInfo) room.getIntent().getSerializableExtra("live_info")).getTitle());
    }

    /** Each method that the detail page calls on its bridge reaches what it opens. */
    @Test
    public void thePageBridgeReachesEachScreen() throws Exception {
        String teacher = Others.phone("1391000");
        long id = Others.live(teacher, "桥接的课", 990);
        SignIn.byCode(Others.phone("1391001"));
        // Registered before any share, so the first request handed to the SDK is at index 0 and
        // the next one at index 1.
        List<Others.Sent> sent = Others.weChat();
        Activity web = detailPage(PropertiesUtil.getLiveDetailUrl(id), id);

        // The page supplies its own title, link, text and picture; the asserts below expect the
        // page's title and the detail URL for this id to reach the WeChat message.
        Others.page(web, "share", "{\"title\":\"页面里的分享\",\"url\":\"http://127.0.0.1:8004/h5/live_detail.html?id=" + id
                + "\",\"body\":\"来听\",\"pic\":\"/img/share.png\"}");
        Screens.run(1);
        // The share call only shows the share panel; nothing is sent until a target in it is
        // tapped.
        assertTrue(web.findViewById(R.id.share_view).isShown());
        web.findViewById(R.id.share_wechat).performClick();
        assertTrue(Screens.until(() -> !sent.isEmpty()));
        SendMessageToWX.Req share = (SendMessageToWX.Req) sent.get(0).req;
        assertEquals("页面里的分享", share.message.title);
        // The message carries a WXWebpageObject, so the share is a link and not an image.
        assertEquals(PropertiesUtil.getLiveDetailUrl(id), ((WXWebpageObject) share.message.mediaObject).webpageUrl);
        // WXSceneSession sends to a single chat, unlike WXSceneTimeline (Moments), which the
        // toolbar share in sharingReachesWeChatsSdk uses.
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);

        // The invite card: a long press offers to save it.
        Others.page(web, "putInviteCard", "data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP));
        Screens.run(1);
        WebView page = web.findViewById(R.id.web_view);
        // The WebView's long-click listener is read from its shadow and called directly with the
        // WebView as its view.
        Shadows.shadowOf(page).getOnLongClickListener().onLongClick(page);
        MaterialDialog save = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog offers exactly one entry, the save action.
        assertEquals(Arrays.asList("保存图片"), save.getItems());
        // Running a step lets the dialog's list lay out; until then
        // findViewHolderForAdapterPosition(0) may return null.
        Screens.run(1);
        save.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        // The toast ends with where the file went, which varies, so only its leading text is
        // compared.
        assertTrue(Screens.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到")));

        // The teacher renames the live; the page asks for its info again before the room opens.
        Others.post(Others.session(teacher), "course/update_course", "course_id", String.valueOf(id), "title", "改名后的课");
        Others.page(web, "refreshLiveInfo", "{\"id\":" + id + "}");
        Screens.run(1);
        Others.page(web, "showLiveRoom", "{\"id\":" + id + "}");
        Activity room = Screens.run(1);
        // Only the backend knows the new title, so seeing it in the room's LiveInfo shows the info
        // was fetched again after the rename.
        assertEquals("改名后的课", ((LiveInfo) room.getIntent().getSerializableExtra("live_info")).getTitle());
        // Finishing the room returns the web activity to the top for the next bridge call.
        room.finish();

        Others.page(web, "useCoupon", "{\"id\":" + id + "}");
        Activity coupon = Screens.run(1);
        assertTrue(coupon instanceof CouponActivity);
        // The default of 0 makes a missing "live_id" extra fail the assert, since the created live
        // has a real id.
        assertEquals(id, coupon.getIntent().getLongExtra("live_id", 0));
        coupon.finish();

        // This bridge call takes no argument and finishes the web activity itself.
        Others.page(web, "blackToIndex");
        assertTrue(web.isFinishing());
    }

    /** The native detail screen: the live, its buyers, comments and the teacher's other lives. */
    @Test
    public void nativeDetailShowsTheLiveFromTheStore() throws Exception {
        String teacher = Others.phone("1391000");
        long id = Others.live(teacher, "原生详情的课", 990);
        // A second live by the same teacher, free, so that it appears under related courses on the
        // first live's screen.
        Others.live(teacher, "同一讲师的另一课", 0);
        // A third user buys and rates the first live, giving it exactly one buyer and one comment.
        Others.buyAndRate(Others.phone("1391002"), id, "讲得很好");
        SignIn.byCode(Others.phone("1391001"));
        // The native screen reads its live from the upper-case "LIVE_INFO" extra; live() fills
        // only the id and title, so the price, buyers and comments checked below must come from
        // the backend.
        Activity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class)
                .putExtra("LIVE_INFO", live(id, "原生详情的课")));
        Screens.run(2);
        detail.findViewById(R.id.create_invite).performClick();
        Activity invite = Screens.run(1);
        // The invite button opens a web page for the invite card of this live, under the backend's
        // base URL.
        assertEquals(PropertiesUtil.getBaseServerUrl() + "h5/invite_card.html?id=" + id,
                Shadows.shadowOf((WebView) invite.findViewById(R.id.web_view)).getLastLoadedUrl());
        invite.finish();

        RecyclerView list = detail.findViewById(R.id.recycler_view);
        List<String> seen = new ArrayList<>();
        // Each position is scrolled into view in turn so that every row is bound at least once;
        // texts seen on several passes may repeat, which is harmless because only containment is
        // checked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Screens.run(1);
            seen.addAll(Screens.texts(detail));
        }
        // Worked numbers: a price of 990 is shown as ¥9.9, so it is divided by 100; one buyer
        // gives "1 人已购买" and one rating "评论（1）". The list seen is the failure message.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList(
                "原生详情的课", "¥9.9", "1 人已购买", "评论（1）", "讲得很好", "相关课程", "同一讲师的另一课")));

        detail.findViewById(R.id.more_comment).performClick();
        Activity comments = Screens.run(1);
        String url = Shadows.shadowOf((WebView) comments.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(PropertiesUtil.getBaseServerUrl() + "h5/comments.html?id=" + id, url);
        // The comments page is fetched over HTTP as well, to check that it holds the one rating.
        assertTrue(Others.get(url).contains("讲得很好"));
        comments.finish();

        detail.findViewById(R.id.more).performClick();
        Activity lives = Screens.run(1);
        assertTrue(lives instanceof TeacherLiveActivity);
        // The teacher's list shows both of the teacher's lives under its heading.
        assertTrue(Screens.texts(lives).containsAll(Arrays.asList("Ta的课程", "原生详情的课", "同一讲师的另一课")));
    }

    /** The live's info: its teacher and students; "paid" lists those who bought it. */
    @Test
    public void liveInfoShowsTheTeacherAndStudents() throws Exception {
        String teacher = Others.phone("1391000");
        long id = Others.live(teacher, "学员的课", 990);
        Others.buyAndRate(Others.phone("1391002"), id, "好");
        // Another user only listens: he entered the live room.
        Others.post(Others.session(Others.phone("1391003")), "chat0/push_in", "course_id", String.valueOf(id));
        SignIn.byCode(Others.phone("1391001"));
        Activity info = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LiveInfoActivity.class)
                .putExtra("live_info", live(id, "学员的课")));
        Screens.run(2);
        // The teacher's nick name is read from the backend's profile for that phone and must
        // appear among the screen's texts.
        assertTrue(Screens.texts(info).contains(Others.me(teacher).getString("nick_name")));
        // Worked count: one buyer plus one listener who entered the room gives 2 rows; the
        // signed-in viewer only opened the screen and is not counted.
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        info.findViewById(R.id.check_buy_students).performClick();
        Activity paid = Screens.run(2);
        assertTrue(paid instanceof PaidStudentsActivity);
        // Only the buyer paid, so the paid list has 1 row while the info screen showed 2.
        assertEquals(1, ((RecyclerView) paid.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Sharing reaches WeChat's SDK: the live's title and link from the backend, to Moments; the
     * invite card as an image. With no WeChat here, what the SDK does with it is its own affair.
     */
    @Test
    public void sharingReachesWeChatsSdk() throws Exception {
        long id = Others.live(Others.phone("1391000"), "分享的课", 990);
        SignIn.byCode(Others.phone("1391001"));
        List<Others.Sent> sent = Others.weChat();
        Activity detail = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class)
                .putExtra("LIVE_INFO", live(id, "分享的课")));
        Screens.run(1);
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_share, 0);
        // The Moments target, so the scene checked below is WXSceneTimeline.
        detail.findViewById(R.id.share_moment).performClick();
        assertTrue(Screens.until(() -> !sent.isEmpty()));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0).req;
        assertEquals("分享的课", req.message.title);
        // The link in the message is the detail page address the backend returns for this id, not
        // the one PropertiesUtil builds.
        assertEquals("http://127.0.0.1:8004/h5/live_detail.html?id=" + id, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // A non-empty thumbData shows a thumbnail was attached to the link.
        assertTrue(req.message.thumbData.length > 0);

        // The invite page is opened with liveId 0; only its URL names the live.
        Activity invite = detailPage(PropertiesUtil.getBaseServerUrl() + "h5/invite_card.html?id=" + id, 0);
        Others.page(invite, "putInviteCard", "data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP));
        Screens.run(1);
        ((Toolbar) invite.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_share, 0);
        invite.findViewById(R.id.share_wechat).performClick();
        // The card share is the second request after the Moments share above.
        assertTrue(Screens.until(() -> sent.size() == 2));
        WXMediaMessage card = ((SendMessageToWX.Req) sent.get(1).req).message;
        // The card is sent as an image object rather than as a link.
        assertTrue(card.mediaObject instanceof WXImageObject);

        // The backend refuses the share info of a live that is not there.
        Activity gone = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class)
                .putExtra("LIVE_INFO", live(999999, "没有的课")));
        ((Toolbar) gone.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_share, 0);
        // No live with id 999999 exists on the backend, so its share info is refused.
        gone.findViewById(R.id.share_wechat).performClick();
        // The backend's refusal text reaches the viewer as a toast.
        assertTrue(Screens.until(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The count stays at 2: nothing was handed to the SDK for the missing live.
        assertEquals(2, sent.size());
    }

    /** A WebActivity as a live card or an invite button opens it; the page has finished loading. */
    private static Activity detailPage(String url, long liveId) {
        // Extras "url" and "liveId" are how the live card and the invite button open the page.
        Activity web = Screens.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("liveId", liveId));
        Screens.run(1);
        WebView page = web.findViewById(R.id.web_view);
        // The page-finished callback is called by hand on the WebView's client, so that whatever
        // the activity does once its page has loaded has run before the test calls the bridge.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, url);
        Screens.run(1);
        return web;
    }

    private static LiveInfo live(long id, String title) {
        // The other fields of the LiveInfo keep their defaults; screens that need them must fetch
        // them.
        LiveInfo info = new LiveInfo();
        info.setId(id);
        info.setTitle(title);
        return info;
    }

    private static byte[] png() {
        // An 8x8 bitmap is enough for a decodable image; PNG is lossless, so the quality of 100 on
        // the next line has no effect.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
