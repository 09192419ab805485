/*
 * Hosts one of two child fragments in a container, and chooses which one and which header controls
 * appear from the user's login state and role. autoRefresh is the single entry point: initData
 * calls it, and the three EventBus handlers call it again after a login event, a payment event or
 * a "comment_success" string. It either calls showFragment directly or triggers a click on the
 * listen tab. onClick sends the two tabs to showFragment with index 0 or 1, and the other two
 * buttons open activities. showFragment finds children by the tag at that index in fragmentTags,
 * so the tags and the instantFragment cases must stay aligned by position.
 */
package com.jalvovel.blackeyeclass.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvovel.android.BaseFragment;
import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.CreateCourseActivity;
import com.jalvovel.blackeyeclass.activity.WebViewActivity;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.PixelUtil;
import com.jalvovel.utils.event.LoginEvent;
import com.jalvovel.utils.event.PayEvent;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

public class MyNewCourseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * xUtils fills these views by id from the layout; initView and autoRefresh dereference them
     * without null checks, so an id missing from the layout fails there.
     */
    @ViewInject(R.id.switch_container)
    private FrameLayout switch_container;
    @ViewInject(R.id.speaking_iv)
    private TextView speaking_iv;
    @ViewInject(R.id.speaking)
    private TextView speaking;
    @ViewInject(R.id.listen_iv)
    private TextView listen_iv;
    @ViewInject(R.id.listen)
    private TextView listen;
    @ViewInject(R.id.teach)
    private TextView teach;
    @ViewInject(R.id.beTeacher)
    private TextView beTeacher;

    /**
     * Child manager from getChildFragmentManager, so the tab fragments belong to this fragment and
     * not to the activity.
     */
    private FragmentManager fragmentManager;
    /**
     * Both animations are built lazily on the first call of their method and reused afterwards;
     * each method cancels the other's animation.
     */
    private TranslateAnimation speaking_tanslate;
    private TranslateAnimation listen_tanslate;
    /**
     * Fragment tags indexed by tab position: position 0 pairs with instantFragment case 0 and
     * position 1 with case 1.
     */
    private ArrayList<String> fragmentTags;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_new;
    }

    @Override
    protected void initView(View view) {
        initTopBarForOnlyTitle(getString(R.string.title_fg_mycourse));
        fragmentManager = getChildFragmentManager();
        fragmentTags = new ArrayList<>(Arrays.asList("ImFragment", "MyCreateCourseFragment"));
        // Pairs with the unregister in onDestroy, so the onEventMainThread handlers run only
        // during this fragment's lifetime.
        EventBus.getDefault().register(this);
        listen.setOnClickListener(this);
        teach.setOnClickListener(this);
        speaking.setOnClickListener(this);
        beTeacher.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Picks the initial tab and child fragment from the current login state.
        autoRefresh();
    }

    /**
     * 通过Fragment的tag来显示隐藏Fragment
     *
     * @param currIndex
     */
    private void showFragment(int currIndex) {
        // One transaction hides every added child, including the target, then shows or adds the
        // target, so only it is visible after commit; the show comes later than the hide, so it
        // wins.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 得到将要显示的Fragment
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currIndex));
        if (fragment == null) {
            // Reached only when no fragment holds that tag yet; currIndex must be 0 or 1, because
            // instantFragment returns null otherwise and fragment.isAdded() below would throw.
            fragment = instantFragment(currIndex);
        }
        // 将所有其他所有Fragment隐藏
        for (int i = 0; i < fragmentTags.size(); i++) {
            Fragment f = fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (f != null && f.isAdded()) {
                fragmentTransaction.hide(f);
            }
        }
        LogUtil.d("fragment", "fragment=" + fragmentTags.get(currIndex));
        // 显示当前Fragment，当前Fragment已经被加入
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                // clickShow is called only when an already-added fragment is shown again; a newly
                // added one gets no such call.
                baseFragment.clickShow();
            }
        } else {// 当前Fragment未被加入
            // 将其add到容器中
            fragmentTransaction.add(R.id.fragment_container, fragment, fragmentTags.get(currIndex));
        }
        // commitAllowingStateLoss lets this run from event handlers even after the host state was
        // saved, at the cost of dropping the change if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        // Running the transaction at once means the next findFragmentByTag sees the added
        // fragment, so a quick second call cannot add a second one under the same tag.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Maps a tab index to a new child: 0 and 1 each build one course fragment, and any other index
     * yields null.
     */
    private Fragment instantFragment(int currIndex) {
        BaseFragment fragment = null;
        switch (currIndex) {
            case 0:
                fragment = new MyCourseFragment();
                break;
            case 1:
                fragment = new MyCreateCourseFragment();
                break;
        }
        return fragment;
    }

    /**
     * 根据登录状态和角色刷新界面并显示对应的Fragment。
     */
    public void autoRefresh() {
        if (MyApplication.getInstance().isLogin()) {
            // Any role string containing "1", for example "1" or "1,3", hides the switcher and
            // shows teach with fragment 0. Any other role, such as "2", shows the switcher and
            // selects the listen tab through performClick, which runs the listen branch of onClick
            // and also shows fragment 0.
            if (MyApplication.getInstance().getUserInfo().getRole().contains("1")) {
                switch_container.setVisibility(View.GONE);
                teach.setVisibility(View.VISIBLE);
                showFragment(0);
            } else {
                beTeacher.setVisibility(View.VISIBLE);
                teach.setVisibility(View.INVISIBLE);
                switch_container.setVisibility(View.VISIBLE);
                listen.performClick();
            }
        } else {
            // Logged-out users get no switcher and no teach button, but they still see fragment 0.
            switch_container.setVisibility(View.GONE);
            teach.setVisibility(View.INVISIBLE);
            showFragment(0);
        }
    }

    @Override
    public void onClick(View view) {
        // Tab branches set the selected state on both the label and its icon view so their
        // selectors change together; listen hides beTeacher and speaking shows it.
        switch (view.getId()) {
            case R.id.beTeacher:
                Intent intent2 = new Intent(getActivity(), CreateCourseActivity.class);
                getActivity().startActivity(intent2);
                break;
            case R.id.teach:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.listen:
                speaking.setSelected(false);
                speaking_iv.setSelected(false);
                listen.setSelected(true);
                listen_iv.setSelected(true);
                beTeacher.setVisibility(View.INVISIBLE);
                showFragment(0);
                break;
            case R.id.speaking:
                speaking.setSelected(true);
                speaking_iv.setSelected(true);
                listen_iv.setSelected(false);
                listen.setSelected(false);
                showFragment(1);
                beTeacher.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void onEventMainThread(LoginEvent event) {
        LogUtil.e("mycoursefragment_登录刷新");
        autoRefresh();
    }

    /**
     * Receives every String posted on the bus; only the exact value "comment_success" triggers a
     * refresh.
     */
    public void onEventMainThread(String event) {
        if (event.equals("comment_success")) {
            autoRefresh();
        }
    }

    /**
     * Refreshes on any PayEvent, whatever its content.
     */
    public void onEventMainThread(PayEvent event) {
        autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from delivering events to a destroyed fragment whose views may be gone.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Slides bg_view horizontally over 250 ms from 140 scaled pixels left of listen_iv to
     * listen_iv's x. Example: with listen_iv at x 300 and a scale of 2, the slide runs from 20 to
     * 300. Speaking is marked selected when the slide starts and listen is cleared when it ends.
     */
    private void speakingTranslate(View view, final View bg_view) {
        // Positions are read only on this first call; later calls reuse the same animation with
        // those values.
        if (speaking_tanslate == null) {
            speaking_tanslate = new TranslateAnimation(listen_iv.getX() - 140.0F * PixelUtil.getMyScale(getActivity()),
                    listen_iv.getX(), view.getY(), listen_iv.getY());
            speaking_tanslate.setDuration(250);//动画时间毫秒数
            speaking_tanslate.setFillBefore(true);
            speaking_tanslate.setFillEnabled(true);
            speaking_tanslate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    speaking.setSelected(true);
                    speaking_iv.setSelected(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    listen.setSelected(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Cancels any listen slide and clears the listen icon so the two tab icons do not both
        // stay selected.
        if (listen_tanslate != null) {
            listen_tanslate.cancel();
            listen_iv.setSelected(false);
        }
        bg_view.setAnimation(speaking_tanslate);
        speaking_tanslate.start();

    }

    /**
     * Mirror of speakingTranslate: starts 140 scaled pixels right of listen_iv, ends at view's x,
     * selects the listen tab at the start and clears speaking at the end.
     */
    private void listenTranlate(View view, final View bg_view) {
        if (listen_tanslate == null) {
            listen_tanslate = new TranslateAnimation(listen_iv.getX() + 140.0F * PixelUtil.getMyScale(getActivity()),
                    view.getX(), speaking_iv.getY(), view.getY());
            listen_tanslate.setDuration(250);//动画时间毫秒数
            listen_tanslate.setFillBefore(true);
            listen_tanslate.setFillEnabled(true);
            listen_tanslate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    listen_iv.setSelected(true);
                    listen.setSelected(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    speaking.setSelected(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Cancels any speaking slide and clears its icon before the listen slide starts.
        if (speaking_tanslate != null) {
            speaking_tanslate.cancel();
            speaking_iv.setSelected(false);
        }
        bg_view.setAnimation(listen_tanslate);
        listen_tanslate.start();
    }

}
