/*
 * Exercises the main screen's second tab, which lists bought and created lives, together with the
 * agreement that makes a user a teacher and the screens that create, edit and rate a live. Test
 * data comes from HomeTest's helpers, which post to the backend directly. The tests then tap views
 * found by their text and check both what the screens show and what the backend stores. The
 * Browser shadow, installed for the whole class, supplies page titles. Real view animations are
 * switched on before each test and off after it, followed by HomeTest's own cleanup.
 */
package com.zensalio.live;

import static com.zensalio.live.HomeTest.buy;
import static com.zensalio.live.HomeTest.call;
import static com.zensalio.live.HomeTest.home;
import static com.zensalio.live.HomeTest.live;
import static com.zensalio.live.HomeTest.opened;
import static com.zensalio.live.HomeTest.phone;
import static com.zensalio.live.HomeTest.session;
import static com.zensalio.live.HomeTest.swipeDown;
import static com.zensalio.live.HomeTest.tap;
import static com.zensalio.live.HomeTest.teacher;
import static com.zensalio.live.HomeTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.activity.CreateLiveActivity;
import com.zensalio.live.ui.activity.EditLiveActivity;
import com.zensalio.live.ui.activity.LiveScoreActivity;
import com.zensalio.live.ui.main.MainActivity;
import com.zensalio.live.ui.main.live.BoughtFragment;
import com.zensalio.live.ui.main.live.CreateFragment;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PropertiesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** The my lives tab, becoming a teacher, creating, editing and rating a live. */
@RunWith(ProgramTestRunner.class)
@Config(shadows = MyLivesTest.Browser.class)
public class MyLivesTest {

    /** The browser's part that the platform's WebView leaves out here: a page's title is the one it serves. */
    @Implements(WebView.class)
    public static class Browser extends ShadowWebView {
        @Implementation
        @Override
        protected String getTitle() {
            // Fetches the last loaded URL again. Because the leading .* is greedy, the text inside
            // the last title element is taken, and (?s) lets the match span lines.
            try (InputStream in = new URL(getLastLoadedUrl()).openStream()) {
                String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // With no title element the pattern does not match, so replaceAll returns the
                // whole page as the title.
                return page.replaceAll("(?s).*<title>(.*?)</title>.*", "$1");
            } catch (IOException e) {
                // On a read error the URL itself stands as the title.
                return getLastLoadedUrl();
            }
        }
    }

    /** The platform runs view animations as it draws frames (pull to refresh waits for its own). */
    @Before
    public void realAnimations() {
        // Needed for swipeDown's pull to refresh to finish its animation.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void leaveHomes() {
        // Restores the default so later tests run with animations off; HomeTest's cleanup is
        // reused through a fresh instance.
        ShadowView.setUseRealViewAnimations(false);
        new HomeTest().leaveHomes();
    }

    /** The main screen's second tab, tapped in its bottom strip. */
    static Activity myLives(Activity main) {
        View pages = main.findViewById(R.id.content_frame);
        // The bottom strip is the content pager's sibling at index 1 of their parent; the tab
        // labelled 直播 is tapped inside it.
        tap(((ViewGroup) pages.getParent()).getChildAt(1), "直播");
        return main;
    }

    /** The screen's fragment of this type that has a view (the my lives tab's pages are nested). */
    static Fragment fragment(Activity screen, Class<? extends Fragment> type) {
        // Walks breadth first: each fragment checked appends its child fragments to the same list,
        // so nested pages are reached. A matching fragment without a view is passed over, and null
        // comes back if no match has one.
        List<Fragment> all = new ArrayList<>(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i)) && all.get(i).getView() != null) {
                return all.get(i);
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The view of the screen's fragment of this type. */
    static View page(Activity screen, Class<? extends Fragment> type) {
        Fragment fragment = fragment(screen, type);
        return fragment == null ? null : fragment.getView();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Views not shown add nothing, so text on a hidden tab is not counted; empty texts are
        // left out.
        if (view != null && view.isShown()) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static boolean shows(Activity screen, Class<? extends Fragment> type, String... texts) {
        // A missing page yields an empty list, so this keeps waiting until every text shows on
        // that fragment's page.
        return Screens.until(() -> texts(page(screen, type)).containsAll(Arrays.asList(texts)));
    }

    /** Picks an item of the list dialog shown last (after the loading one, when the options come late). */
    static void choose(String item) {
        // Waits for the item, because the list dialog may only follow a loading dialog once the
        // options arrive.
        assertTrue(Screens.until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(item)));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /** Answers the last request the activity made for a result, as the system does. */
    static void respond(Activity activity, int code, Intent data) {
        // Takes the next pending request for a result and answers it with this code and data; one
        // run then lets the screen act on it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, code, data);
        Screens.run(1);
    }

    static File picture(File file) throws IOException {
        // A small 40x30 PNG is enough to act as the picked photo or the cropped cover.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The live with this title that the backend holds as this teacher's, or null. */
    static JSONObject created(String token, String title) throws IOException {
        // Walks my_course's list in order and returns the first live whose title matches exactly.
        for (Object live : JSON.parseArray(call(token, "customer/my_course", null).getString("res"))) {
            if (title.equals(((JSONObject) live).getString("title"))) {
                return (JSONObject) live;
            }
        }
        return null;
    }

    static String toast() {
        // An empty string when no toast has shown, so comparisons never meet null.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void aTeacherSeesBoughtAndCreatedOthersBoughtOnly() throws Exception {
        String phone = phone(), mine = title("我的直播"), theirs = title("别人的直播");
        String token = teacher(phone);
        // Prices are in hundredths: the bought live's 500 shows as ¥5.0, while the own live's 0
        // shows as 免费.
        live(token, mine, 1, 1, 0);
        buy(token, live(teacher(), theirs, 2, 1, 500));
        Activity main = myLives(home(phone));
        assertTrue(shows(main, BoughtFragment.class, theirs, "¥5.0", "评价"));
        // The teacher's own live must not appear among bought ones.
        assertFalse(texts(page(main, BoughtFragment.class)).contains(mine));
        assertTrue(shows(main, CreateFragment.class, mine, "免费", "编辑"));
        assertTrue(texts(main.findViewById(R.id.tab_layout)).containsAll(Arrays.asList("已购", "我创建的")));

        // A plain user gets no tabs; the bought page then offers to create a live and shows the
        // empty-list notice.
        Activity other = myLives(home(phone()));
        assertTrue(Screens.until(() -> page(other, BoughtFragment.class) != null));
        assertFalse(other.findViewById(R.id.tab_layout).isShown());
        assertTrue(page(other, BoughtFragment.class).findViewById(R.id.create_live).isShown());
        assertTrue(Screens.until(() -> page(other, BoughtFragment.class).findViewById(R.id.list_data_null).isShown()));
    }

    @Test
    public void theCreatedPageShowsItsLivesAgainWhenItsViewIsRebuilt() throws Exception {
        String phone = phone(), mine = title("重建的页面");
        live(teacher(phone), mine, 1, 1, 0);
        Activity main = myLives(home(phone));
        assertTrue(shows(main, CreateFragment.class, mine));
        // The page's view goes and comes back, as a pager does with a page it lets go.
        Fragment created = fragment(main, CreateFragment.class);
        // commitNow applies each step at once, so the view is destroyed and rebuilt before shows
        // is called.
        created.getFragmentManager().beginTransaction().detach(created).commitNow();
        created.getFragmentManager().beginTransaction().attach(created).commitNow();
        assertTrue(shows(main, CreateFragment.class, mine));
    }

    @Test
    public void aUserBecomesATeacherThroughTheAgreement() throws Exception {
        Activity main = myLives(home(phone()));
        assertTrue(Screens.until(() -> page(main, BoughtFragment.class) != null));
        page(main, BoughtFragment.class).findViewById(R.id.create_live).performClick();
        WebActivity agreement = opened(WebActivity.class);
        WebView web = agreement.findViewById(R.id.web_view);
        assertEquals(PropertiesUtil.getBaseServerUrl() + "h5/agreement.html", shadowOf(web).getLastLoadedUrl());
        // The become-teacher button stays hidden until the page reports that it has loaded.
        assertFalse(agreement.findViewById(R.id.be_teacher).isShown());
        // The page has loaded, as the browser tells.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The toolbar title comes from the WebView's title, which the Browser shadow reads from
        // the served page.
        assertEquals("讲师协议", ((TextView) agreement.findViewById(R.id.toolbar_title)).getText().toString());
        agreement.findViewById(R.id.be_teacher).performClick();
        opened(CreateLiveActivity.class);
        // Agreeing opens the create screen and closes the agreement; the backend then reports role
        // 2 for the user.
        assertTrue(agreement.isFinishing());
        String token = RepositoryProxy.provideUserRepository(main).getToken();
        assertEquals(2, JSON.parseObject(call(token, "customer/personal_center", null).getString("res")).getIntValue("role"));
    }

    /** Fills the create (or edit) screen as a person does and submits it. */
    static void fill(Activity screen, String title, String price, String about) {
        ((EditText) screen.findViewById(R.id.live_title)).setText(title);
        ((EditText) screen.findViewById(R.id.live_price)).setText(price);
        ((EditText) screen.findViewById(R.id.live_edit)).setText(about);
        // The submit button is clicked even with empty fields, so refusals can be tested through
        // this helper.
        screen.findViewById(R.id.live_upload).performClick();
    }

    /** From the created list: a new live with a type, a crowd and a picked, cropped cover. */
    static void create(Activity main, String title, String type, String crowd, String price) throws IOException {
        // Type and crowd are picked from list dialogs, the cover goes through picker and crop,
        // then the fields are filled and sent; the create screen finishes only on success.
        page(main, CreateFragment.class).findViewById(R.id.create_live).performClick();
        CreateLiveActivity create = opened(CreateLiveActivity.class);
        create.findViewById(R.id.live_type).performClick();
        choose(type);
        create.findViewById(R.id.live_crowd).performClick();
        choose(crowd);
        cover(create);
        fill(create, title, price, title + "的简介");
        assertTrue(Screens.until(create::isFinishing));
    }

    /** A picked, cropped cover on the create screen. */
    static void cover(Activity create) throws IOException {
        create.findViewById(R.id.add_cover).performClick();
        // The click starts a picker screen for a result; one run brings it to the top, and it is
        // returned.
        Activity picker = Screens.run(1);
        // The platform's picker answers the picker stand-in, which answers the screen; then the
        // platform's crop screen writes the cropped picture where it was asked to.
        File photo = picture(new File(create.getCacheDir(), "photo.png"));
        respond(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        respond(create, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // peek leaves the crop request pending, so the following respond can take and answer it.
        Intent crop = shadowOf(create).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cover is written at the crop intent's output path, where the screen will read it.
        picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        respond(create, Activity.RESULT_OK, null);
    }

    @Test
    public void aTeacherCreatesLivesThatShowInCreatedAndOnTheHome() throws Exception {
        String phone = phone(), photos = title("摄影入门"), english = title("英语听力");
        String token = teacher(phone);
        Activity main = myLives(home(phone));
        assertTrue(Screens.until(() -> main.findViewById(R.id.tab_layout).isShown()));
        tap(main.findViewById(R.id.tab_layout), "我创建的");
        assertTrue(shows(main, CreateFragment.class, "暂无数据，点击刷新"));
        create(main, photos, "兴趣生活", "晋级阶段", "12.5");
        create(main, english, "语言学习", "零基础入门", "19.9");
        JSONObject live = created(token, photos);
        // 12.5 is stored as 1250 and 19.9 as 1990.
        assertEquals(1250, live.getIntValue("price"));
        // 兴趣生活 is stored as course type 3, and 语言学习 as 2 below.
        assertEquals("3", live.getString("course_type"));
        assertEquals("晋级阶段", live.getString("crowd_text"));
        assertEquals(photos + "的简介", live.getString("content"));
        assertTrue(live.getString("cover").startsWith("/upload/"));
        assertEquals("2", created(token, english).getString("course_type"));
        assertEquals(1990, created(token, english).getIntValue("price"));
        // Pulled down, the created list shows them (and no longer that it is empty).
        swipeDown(page(main, CreateFragment.class).findViewById(R.id.refresh_layout));
        assertTrue(shows(main, CreateFragment.class, photos, english, "¥12.5", "¥19.9"));
        assertFalse(texts(page(main, CreateFragment.class)).contains("暂无数据，点击刷新"));
        // A fresh main screen shows the new lives on the home page as well.
        Activity next = Screens.open(new Intent(main, MainActivity.class));
        assertTrue(Screens.until(() -> Screens.texts(next).containsAll(Arrays.asList(photos, english))));
    }

    @Test
    public void anEmptyTitleOrPriceIsRefused() throws Exception {
        String phone = phone();
        String token = teacher(phone);
        Activity login = SignIn.byCode(phone);
        Activity create = Screens.open(new Intent(login, CreateLiveActivity.class));
        // Each empty field is refused before anything is sent: the toast names it, the screen
        // stays open and the backend holds no live.
        fill(create, "", "9.9", "简介");
        assertEquals("请输入课程标题", toast());
        Screens.run(1);
        fill(create, "没有价格", "", "简介");
        assertEquals("请输入课程价格", toast());
        Screens.run(1);
        assertFalse(create.isFinishing());
        assertEquals(0, JSON.parseArray(call(token, "customer/my_course", null).getString("res")).size());
    }

    @Test
    public void aLoneDecimalPointAsPriceAsksForThePrice() throws Exception {
        String phone = phone();
        String token = teacher(phone);
        Activity login = SignIn.byCode(phone);
        Activity create = Screens.open(new Intent(login, CreateLiveActivity.class));
        // With a cover in place, the lone point must be refused as a price.
        cover(create);
        fill(create, "小数点", ".", "简介");
        assertEquals(create.getString(R.string.hint_live_price), toast());
        Screens.run(1);
        assertFalse(create.isFinishing());
        assertEquals(0, JSON.parseArray(call(token, "customer/my_course", null).getString("res")).size());
    }

    @Test
    public void aTeacherEditsALiveFromTheCreatedList() throws Exception {
        String phone = phone(), name = title("商务英语"), renamed = title("商务英语进阶");
        String token = teacher(phone);
        // Price 990 is expected to show as 9.9 on the edit screen.
        long id = live(token, name, 2, 1, 990);
        Activity main = myLives(home(phone));
        assertTrue(shows(main, CreateFragment.class, name));
        tap(page(main, CreateFragment.class), "编辑");
        EditLiveActivity edit = opened(EditLiveActivity.class);
        assertEquals(id, ((LiveInfo) edit.getIntent().getSerializableExtra("live_info")).getId());
        // The edit screen fills itself from the backend; the live helper gives the introduction as
        // the name plus 介绍.
        assertTrue(Screens.until(() -> Screens.texts(edit).containsAll(Arrays.asList("课程详情", name, "9.9", "语言学习", "零基础入门", name + " 介绍"))));
        fill(edit, renamed, "19.9", "新的简介");
        assertTrue(Screens.until(edit::isFinishing));
        JSONObject live = created(token, renamed);
        // The same id shows that the live was updated rather than added; type, crowd and cover,
        // left alone on screen, are kept.
        assertEquals(id, live.getLongValue("id"));
        assertEquals(1990, live.getIntValue("price"));
        assertEquals("新的简介", live.getString("content"));
        assertEquals("2", live.getString("course_type"));
        assertEquals("零基础入门", live.getString("crowd_text"));
        assertTrue(live.getString("cover").startsWith("/upload/"));
    }

    /** Type and crowd tapped before the options arrive: each list shows once, when they come. */
    @Test
    public void optionsTappedBeforeTheyArriveShowOnceTheyCome() throws Exception {
        String phone = phone();
        LiveInfo edited = new LiveInfo();
        edited.setId(live(teacher(phone), title("日语会话"), 2, 1, 100));
        Activity login = SignIn.byCode(phone);
        // Dialogs already shown are counted, so only those raised here are compared.
        int before = ShadowDialog.getShownDialogs().size();
        // A slow server: the stand-in answers the options only after the taps.
        synchronized (Backend.store()) {
            Activity create = Screens.open(new Intent(login, CreateLiveActivity.class));
            create.findViewById(R.id.live_type).performClick();
            create.findViewById(R.id.live_crowd).performClick();
            Screens.open(new Intent(login, EditLiveActivity.class).putExtra("live_info", edited))
                    .findViewById(R.id.live_crowd).performClick();
        }
        Screens.run(2);
        List<List<String>> lists = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            lists.add(texts(dialog.getWindow().getDecorView()));
        }
        // Type was tapped once, on the create screen, and crowd on both screens, so one type list
        // and two crowd lists are expected; a duplicate from a repeated tap would raise these
        // counts.
        assertEquals(1, lists.stream().filter(list -> list.contains("语言学习")).count());
        assertEquals(2, lists.stream().filter(list -> list.contains("零基础入门")).count());
    }

    @Test
    public void aBuyerRatesABoughtLive() throws Exception {
        String phone = phone(), name = title("吉他弹唱");
        long id = live(teacher(), name, 3, 1, 500);
        // The buyer's session buys the live before the buyer signs in through the screens.
        buy(session(phone), id);
        Activity main = myLives(home(phone));
        assertTrue(shows(main, BoughtFragment.class, name, "评价"));
        tap(page(main, BoughtFragment.class), "评价");
        LiveScoreActivity score = opened(LiveScoreActivity.class);
        assertEquals(id, score.getIntent().getLongExtra("live_id", 0));
        rate(score, 4, "讲得很清楚");
        assertTrue(Screens.until(score::isFinishing));
        assertEquals("评价成功", toast());
        JSONObject live = JSON.parseObject(call(session(phone), "course/course_info", HomeTest.form("course_id", id)).getString("res"));
        // Four stars are stored doubled, as 8.0, and is_score 2 marks the live as rated.
        assertEquals(8.0, live.getDoubleValue("score"), 0);
        assertEquals(2, live.getIntValue("is_score"));
        swipeDown(page(main, BoughtFragment.class).findViewById(R.id.refresh_layout));
        assertTrue(shows(main, BoughtFragment.class, name, "8.0"));
        // After the refresh the rating shows instead of the 评价 button.
        assertFalse(texts(page(main, BoughtFragment.class)).contains("评价"));
    }

    @Test
    public void aRatingWithoutStarsOrOfALiveNotBoughtIsRefused() throws Exception {
        long id = live(teacher(), title("未购买的课"), 1, 1, 800);
        Activity login = SignIn.byCode(phone());
        // The live room's comment button opens the same screen with the live's id.
        Activity score = Screens.open(new Intent(login, LiveScoreActivity.class).putExtra("live_id", id));
        // Zero stars is refused on the screen; three stars is sent, and the backend refuses it
        // because the user did not buy the live.
        rate(score, 0, "还没听");
        assertEquals("请给课程打分", toast());
        rate(score, 3, "还没听");
        assertTrue(Screens.until(() -> "购买课程后才能评价".equals(toast())));
        assertFalse(score.isFinishing());
    }

    /** Stars, the two questions and the advice, then submit. */
    static void rate(Activity score, float stars, String advice) {
        ((RatingBar) score.findViewById(R.id.live_score)).setRating(stars);
        // great and yes are the answers picked for the two questions; one run after submitting
        // lets the request start.
        score.findViewById(R.id.great).performClick();
        score.findViewById(R.id.yes).performClick();
        ((EditText) score.findViewById(R.id.question_advise)).setText(advice);
        score.findViewById(R.id.submit_score).performClick();
        Screens.run(1);
    }
}
