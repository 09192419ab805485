/*
 * Drives the home tab and the screens it leads to against a local backend reached over HTTP.
 * Static helpers build each test's data the way the program would: a session from an SMS code and
 * sign-in, a teacher upgrade, lives created by multipart form, and purchases that the backend's
 * store then marks paid. home then signs in and opens the main screen, and tap, find, scrollTo and
 * swipe act on views by the text they show. Phone numbers and titles are made unique so that tests
 * sharing one backend don't see each other's lives. Every main screen opened goes into homes, and
 * the @After step pauses each one.
 */
package com.zensalio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bigkoo.convenientbanner.ConvenientBanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zensalio.live.ui.activity.LiveListActivity;
import com.zensalio.live.ui.activity.LiveSortActivity;
import com.zensalio.live.ui.activity.TopicDetailActivity;
import com.zensalio.live.ui.main.MainActivity;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PropertiesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.backend.Backend;
import testkit.ProgramTestRunner;
import testkit.Screens;

/** The home tab, categories, live lists with paging, topic detail, banners and cards. */
@RunWith(ProgramTestRunner.class)
public class HomeTest {
    /**
     * call appends the path directly to this address, so paths are written without a leading
     * slash.
     */
    private static final String BASE = "http://127.0.0.1:8004/";
    /**
     * One client serves every call, and each response is closed once its body has been read.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Filled by home and by tests that open another MainActivity themselves; emptied after each
     * test by leaveHomes.
     */
    private static final List<Activity> homes = new ArrayList<>();
    /**
     * Seeded from the clock, giving a value below 10,000,000, so that numbers differ from one run
     * to the next; phone() increments it before each use.
     */
    private static int phones = (int) (System.currentTimeMillis() % 10000000);
    /**
     * Appended to every title, so two titles made in the same run always differ even when the
     * nanoTime remainder repeats.
     */
    private static int titles;

    /**
     * Builds "139" plus eight zero-padded digits from the incremented counter, taken mod
     * 100,000,000: a counter of 4,123,456 becomes 4,123,457, giving "13904123457", eleven digits
     * in all.
     */
    static String phone() {
        return "139" + String.format("%08d", ++phones % 100000000);
    }

    /** A live title no other test uses. */
    static String title(String word) {
        // For example, "职场入门" with a nanoTime remainder of 42137 and a counter that moves to 3
        // gives "职场入门42137-3".
        return word + (System.nanoTime() % 100000) + "-" + ++titles;
    }

    /**
     * The bus outlives a test: the homes a test opened are paused at its end, as leaving them
     * would, so that their tabs stop listening to it.
     */
    @After
    public void leaveHomes() {
        for (Activity main : homes) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        }
        // Cleared so that the next test does not pause these screens a second time.
        homes.clear();
    }

    /** The home tab of a user signed in, as a second start reaches it. */
    static Activity home(String phone) {
        // The screen that SignIn.byCode returns serves as the Context for the intent, and the new
        // main screen is recorded for leaveHomes.
        Activity login = SignIn.byCode(phone);
        Activity main = Screens.open(new Intent(login, MainActivity.class));
        homes.add(main);
        return main;
    }

    /** A session of the account with this phone, made as the program makes one: SMS code, sign-in. */
    static String session(String phone) throws IOException {
        // The backend must be running before the first request, so session can be called before
        // any screen has opened.
        Backend.start();
        // The send request makes the backend hold a code for this phone, which lastSmsCode reads
        // back, so no message has to be received.
        call(null, "customer/send", form("phone", phone));
        JSONObject out = call(null, "customer/register",
                form("account", phone, "check_code", Backend.store().lastSmsCode(phone)));
        // The res field is itself a JSON string, so it is parsed a second time to reach the token.
        return JSON.parseObject(out.getString("res")).getString("token");
    }

    /** A teacher's session (customer/update_to_teacher), for a new account or the one with this phone. */
    static String teacher(String phone) throws IOException {
        String token = session(phone);
        // A null body makes call send a GET that carries the session cookie; its answer is not
        // checked.
        call(token, "customer/update_to_teacher", null);
        return token;
    }

    static String teacher() throws IOException {
        return teacher(phone());
    }

    /** A new user buys the live, paying through WeChat, whose payment notice then comes. */
    static void buy(long liveId) throws IOException {
        // Each call signs in a fresh phone, so every purchase counts as a separate buyer.
        buy(session(phone()), liveId);
    }

    static void buy(String token, long liveId) throws IOException {
        // buy_course answers with order_id and price inside res; the whole price goes as other,
        // with balance 0 and pay_type 1, which leaves the order unpaid until markOrderPaid reports
        // the payment, and the assertion fails if the store can't mark the order paid.
        JSONObject order = JSON.parseObject(call(token, "course/buy_course", form("course_id", liveId)).getString("res"));
        call(token, "course/pay", form("order_id", order.get("order_id"), "balance", 0, "other", order.get("price"), "pay_type", 1));
        assertTrue(Backend.store().markOrderPaid(order.getLongValue("order_id")));
    }

    /**
     * Arguments alternate between name and value, each turned into text by String.valueOf, so
     * form("balance", 0) sends balance=0; an odd count throws on the last name, which has no
     * value.
     */
    static RequestBody form(Object... pairs) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
        }
        return form.build();
    }

    /** Creates a live as the program's create screen does (customer/create_course); its id. */
    static long live(String token, String title, int courseType, int crowd, int cents) throws IOException {
        // The cover is three bytes sent with this type, the content is the title plus " 介绍", and
        // the duration is always 1.
        MediaType type = MediaType.parse("multipart/form-data");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("crowd", String.valueOf(crowd))
                .addFormDataPart("course_type", String.valueOf(courseType))
                .addFormDataPart("title", title)
                .addFormDataPart("content", title + " 介绍")
                .addFormDataPart("price", String.valueOf(cents))
                .addFormDataPart("cover", "cover.png", RequestBody.create(type, new byte[]{1, 2, 3}))
                .addFormDataPart("duration", "1")
                .build();
        JSONObject out = call(token, "customer/create_course", body);
        // The whole answer is the failure message, so a refused creation shows the backend's
        // reason.
        assertTrue(out.toJSONString(), out.getBooleanValue("success"));
        return JSON.parseObject(out.getString("res")).getLongValue("id");
    }

    static JSONObject call(String token, String path, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(BASE + path);
        if (token != null) {
            // The session travels as the cookie named i; without a token the request goes out
            // anonymous.
            request.header("Cookie", "i=" + token);
        }
        if (body != null) {
            request.post(body);
        }
        // The status code is not checked: a failing call shows up only as JSON without the
        // expected fields.
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Taps the shown view with this text, or the nearest ancestor that takes taps. */
    static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    static void tap(View screen, String text) {
        // find returns the first match, depth first in child order.
        View view = find(screen, text);
        assertNotNull(text + " not shown", view);
        // A text inside a card climbs up to the card's own listener; the climb relies on some
        // ancestor taking taps.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // isShown also checks the ancestors, so a hidden branch is skipped whole.
        if (!view.isShown()) {
            return null;
        }
        // The match is on the exact full text, not on part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    /** Scrolls the screen's first list down until the text shows. */
    static boolean scrollTo(Activity screen, String text) {
        // Only the view with id recycler_view scrolls, by 100 px on each check that misses the
        // text; the result is whatever Screens.until returns when it stops.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return Screens.until(() -> {
            if (Screens.texts(screen).contains(text)) {
                return true;
            }
            list.scrollBy(0, 100);
            return false;
        });
    }

    /** A finger drawn up the list, from near its bottom to its top. */
    static void swipeUp(View list) {
        // The 10 px margins keep every touch point inside the view.
        swipe(list, list.getHeight() - 10, 10);
    }

    /** A finger drawn down the list from its top: pull to refresh. */
    static void swipeDown(View list) {
        swipe(list, 10, list.getHeight() - 10);
    }

    private static void swipe(View list, float from, float to) {
        // All events share one down time, with moves 20 ms apart in ten even steps; for a height
        // of 1000 a swipe up goes from 990 to 10, passing y=500 at step five, and lifts at 220 ms.
        long start = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x, to, 0));
    }

    static <T extends Activity> T opened(Class<T> type) {
        // Waits until the top screen has the type, then returns it already cast.
        assertTrue("not opened: " + type.getSimpleName(), Screens.until(() -> type.isInstance(Screens.top())));
        return type.cast(Screens.top());
    }

    @Test
    public void homeShowsBannersLivesTopicsAndTheShareGuideOnce() throws Exception {
        // The teacher signs in to their own home; the free live costs 0, and the paid one costs
        // 990 fen and is bought once, which is where "收益 9.9 元" and "1 人收听" come from.
        String phone = phone(), free = title("职场入门"), paid = title("英语口语");
        String token = teacher(phone);
        live(token, free, 1, 1, 0);
        buy(live(token, paid, 2, 2, 990));
        Activity main = home(phone);
        assertTrue(Screens.until(() -> Screens.texts(main).contains(paid)));
        List<String> texts = Screens.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("收益 9.9 元，排名第 0", "染烫", "营销", "管理",
                "更多分类", "热门课程", free, "免费", "语言学习", paid, "9.9 元", "1 人收听")));
        ConvenientBanner banner = main.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, whose adapter holds the two banners from the
        // backend.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertTrue(scrollTo(main, "最新课程"));
        assertTrue(scrollTo(main, "— 专 题 推 荐—"));
        // The share guide shows on the first home, a tap closes it, and it does not show again.
        View guide = main.findViewById(R.id.guide_share);
        assertTrue(guide.isShown());
        guide.performClick();
        assertFalse(guide.isShown());
        // The second home is also added to homes, so it is paused after the test like the first.
        Activity again = Screens.open(new Intent(main, MainActivity.class));
        homes.add(again);
        Screens.until(() -> Screens.texts(again).contains(paid));
        assertFalse(again.findViewById(R.id.guide_share).isShown());
    }

    @Test
    public void aCategoryOpensItsLives() throws Exception {
        String token = teacher();
        String language = title("日语入门"), work = title("职场写作");
        live(token, language, 2, 1, 100);
        live(token, work, 1, 1, 100);
        Activity main = home(phone());
        Screens.until(() -> Screens.texts(main).contains("更多分类"));
        tap(main, "更多分类");
        LiveSortActivity sorts = opened(LiveSortActivity.class);
        assertTrue(Screens.until(() -> Screens.texts(sorts).containsAll(Arrays.asList("职场技能", "语言学习", "兴趣生活", "亲子教育"))));
        tap(sorts, "语言学习");
        LiveListActivity list = opened(LiveListActivity.class);
        assertTrue(Screens.until(() -> Screens.texts(list).contains(language)));
        assertFalse(Screens.texts(list).contains(work));
    }

    @Test
    public void aButtonOpensItsListAndTheNextPageComesAtTheEnd() throws Exception {
        String token = teacher();
        List<String> lives = new ArrayList<>();
        // Eleven lives are one more than the ten the list first shows: the last one made is on the
        // first page, and the first one made appears only after the next page loads.
        for (int i = 0; i < 11; i++) {
            lives.add(title("亲子课"));
            live(token, lives.get(i), 4, 1, 100);
        }
        Activity main = home(phone());
        Screens.until(() -> Screens.texts(main).contains("管理"));
        tap(main, "管理");
        LiveListActivity list = opened(LiveListActivity.class);
        assertTrue(Screens.until(() -> Screens.texts(list).contains(lives.get(10))));
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        assertEquals(10, recycler.getAdapter().getItemCount());
        // A person swipes up until the list ends and the next page comes.
        assertTrue(Screens.until(() -> {
            // A new swipe starts only once the list has stopped, so swipes don't pile onto a
            // running fling.
            if (recycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                swipeUp(recycler);
            }
            return recycler.getAdapter().getItemCount() > 10;
        }));
        assertTrue(scrollTo(list, lives.get(0)));
    }

    @Test
    public void moreOpensTheHotListAndAnEmptyListShowsItsEmptyState() throws Exception {
        String token = teacher();
        String hot = title("热门直播");
        live(token, hot, 3, 2, 0);
        Activity main = home(phone());
        Screens.until(() -> Screens.texts(main).contains(hot));
        tap(main, "更多");
        LiveListActivity list = opened(LiveListActivity.class);
        // The list opened by "更多" gets list_type 1 from its intent.
        assertEquals(1, list.getIntent().getIntExtra("list_type", 0));
        assertTrue(scrollTo(list, hot));
        // A category that no live has: the list shows its empty state.
        Activity empty = Screens.open(new Intent(main, LiveListActivity.class).putExtra("live_sort", 9));
        assertTrue(Screens.until(() -> empty.findViewById(R.id.list_data_null).isShown()));
    }

    @Test
    public void aTopicOpensItsDetailWithItsLives() throws Exception {
        String token = teacher();
        String work = title("职场沟通");
        live(token, work, 1, 3, 0);
        Activity main = home(phone());
        Screens.until(() -> Screens.texts(main).contains(work));
        assertTrue(scrollTo(main, "— 专 题 推 荐—"));
        View cover = main.findViewById(R.id.topic_cover);
        assertTrue(Screens.until(() -> cover.isShown()));
        cover.performClick();
        TopicDetailActivity topic = opened(TopicDetailActivity.class);
        assertTrue(Screens.until(() -> Screens.texts(topic).containsAll(Arrays.asList("职场进阶", "职场技能类课程合集", work))));
    }

    @Test
    public void aLiveCardAndTheBannersOpenTheirPages() throws Exception {
        String card = title("兴趣摄影");
        long id = live(teacher(), card, 3, 1, 0);
        Activity main = home(phone());
        Screens.until(() -> Screens.texts(main).contains(card));
        tap(main, card);
        WebActivity detail = opened(WebActivity.class);
        assertEquals(PropertiesUtil.getLiveDetailUrl(id), loaded(detail));
        assertEquals(id, detail.getIntent().getLongExtra("liveId", 0));
        // A link on the page to the program's own site opens in place; one to another site goes to
        // the browser, away from the page's interface.
        WebView view = detail.findViewById(R.id.web_view);
        String own = PropertiesUtil.getBaseServerUrl() + "h5/rank.html", other = "https://other.example/page.html";
        // The page's client is called directly, as the WebView would call it when a link is
        // tapped.
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, own);
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other);
        assertEquals(own, loaded(detail));
        // The link to the other site leaves no load in the page; it comes out as a VIEW intent for
        // the browser.
        Intent browser = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(other, browser.getDataString());
        detail.finish();
        // The first banner names a live (type 2, skip_id 1), the second a page (type 3).
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        WebActivity live = opened(WebActivity.class);
        assertEquals(PropertiesUtil.getLiveDetailUrl(1), loaded(live));
        assertEquals(1, live.getIntent().getLongExtra("liveId", 0));
        live.finish();
        pages.getChildAt(1).performClick();
        assertEquals(PropertiesUtil.getBaseServerUrl() + "/h5/about.html", loaded(opened(WebActivity.class)));
    }

    private static String loaded(WebActivity web) {
        // This is the last URL loaded into the page's web view, whether it came from the intent or
        // from a link.
        return Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}
