/*
 * Runs the bottom-tab screen, where three footer tabs switch between fragments that are created
 * lazily, kept in the fragment manager under fixed tags, and hidden or shown instead of replaced.
 * initView registers the activity on the EventBus and onDestroy unregisters it. initData builds
 * the tag list, shows the home tab, starts ChatListenerService, shows a share guide and asks the
 * server whether a newer version exists. currIndex and fragmentTags are the shared state: the tab
 * handler writes currIndex and showFragment reads both, so fragmentManager and fragmentTags must
 * be set before any tab is shown.
 */
package com.jalvovel.blackeyeclass;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.android.BaseFragment;
import com.jalvovel.android.UpdateManager;
import com.jalvovel.blackeyeclass.fragment.HomeFragment;
import com.jalvovel.blackeyeclass.fragment.MyInfoFragment;
import com.jalvovel.blackeyeclass.fragment.MyNewCourseFragment;
import com.jalvovel.blackeyeclass.server.ChatListenerService;
import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.DialogUtil;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.jalvovel.utils.event.LoginEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final String FRAGMENT_TAGS = "fragmentTags";
    private static final String CURR_INDEX = "currIndex";
    /**
     * Because it is static, every instance of this activity shares the index; initData resets it
     * to 0 each time an instance starts.
     */
    private static int currIndex = 0;
    @ViewInject(R.id.foot_bar_home)
    private LinearLayout foot_bar_home;
    @ViewInject(R.id.foot_bar_myclass)
    private LinearLayout foot_bar_myclass;
    @ViewInject(R.id.foot_bar_myinfo)
    private LinearLayout foot_bar_myinfo;
    private FragmentManager fragmentManager;
    /**
     * Tags by position. Index 0 holds the HomeFragment; index 1 is the tag MyCreateCourseFragment,
     * which instantFragment fills with a MyNewCourseFragment; index 2 is the tag ImFragment, under
     * which instantFragment's MyInfoFragment is stored.
     */
    private ArrayList<String> fragmentTags;
    /**
     * Time of the last back press that showed the exit hint; 0 means no hint has been shown yet.
     */
    private long exitTime = 0L;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragmentManager = getFragmentManager();
        currIndex = 0;
        fragmentTags = new ArrayList<>(Arrays.asList("HomeFragment", "MyCreateCourseFragment", "ImFragment", "MyInfoFragment"));
        // Needs fragmentManager and fragmentTags set just above; it shows the fragment at index 0.
        showFragment();
        // Simulates a tap on the home tab, so that tab's own click handling runs just as it would
        // for a user tap.
        foot_bar_home.performClick();
        startService(new Intent(this, ChatListenerService.class));
        DialogUtil.showGuideShare(this, R.mipmap.share_reback);

        try {
            getUpdateData();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the installed versionCode as the version parameter. Only a reply whose JSON has
     * success true and a non-empty res starts an update, using res as the APK URL. Invalid JSON,
     * success false, an HTTP failure and no network all end silently; only an empty res shows a
     * toast.
     */
    private void getUpdateData() throws PackageManager.NameNotFoundException {

        int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        HashMap<String, String> map = new HashMap<>();
        map.put("version", version + "");
        HttpUtil.doGetRequest(UrlsConfig.CHECK_VERSION, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject info_json = null;
                try {
                    info_json = new JSONObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (info_json != null && info_json.optBoolean("success")) {
                    String res = info_json.optString("res");
                    if (TextUtils.isEmpty(res)) {
                        Toast.makeText(MainActivity.this, "获取更新链接失败！", Toast.LENGTH_SHORT).show();
                    } else {
                        // UpdateManager takes its file name and URL from static fields, so both
                        // must be set before the instance is built and update is called.
                        UpdateManager.apk_save_name = "blackeyeclass.apk";
                        UpdateManager.apkUrl = res;
                        new UpdateManager(MainActivity.this).update();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {

            }
        });

    }

    /**
     * Reads back the index and tag list under the keys that onSaveInstanceState writes, then
     * redisplays that fragment; fragmentManager must already be set.
     */
    private void initFromSavedInstantsState(Bundle savedInstantState) {
        currIndex = savedInstantState.getInt(CURR_INDEX, 0);
        fragmentTags = savedInstantState.getStringArrayList(FRAGMENT_TAGS);
        showFragment();
    }

    /**
     * Maps each footer id to an index and marks only that tab's children as selected. An id
     * outside the three cases leaves currIndex and the selection unchanged, but showFragment still
     * runs and redisplays the current fragment.
     */
    public void clickChangeFragment(View view) {
        switch (view.getId()) {
            case R.id.foot_bar_home:
                currIndex = 0;
                setViewSelect(foot_bar_home, true);
                setViewSelect(foot_bar_myclass, false);
                setViewSelect(foot_bar_myinfo, false);
                break;
            case R.id.foot_bar_myclass:
                currIndex = 1;
                setViewSelect(foot_bar_myclass, true);
                setViewSelect(foot_bar_home, false);
                setViewSelect(foot_bar_myinfo, false);
                break;
            case R.id.foot_bar_myinfo:
                currIndex = 2;
                setViewSelect(foot_bar_myinfo, true);
                setViewSelect(foot_bar_home, false);
                setViewSelect(foot_bar_myclass, false);
                break;
        }
        showFragment();
    }

    /**
     * Sets the selected state on the container's direct children only, not on the container
     * itself.
     */
    private void setViewSelect(LinearLayout container, boolean selected) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            view.setSelected(selected);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURR_INDEX, currIndex);
        outState.putStringArrayList(FRAGMENT_TAGS, fragmentTags);
    }

    /**
     * Reuses the fragment found under the current tag and creates one only if none exists, then
     * hides every added tagged fragment and shows or adds the chosen one in the same transaction.
     * For example, the first tap on the class tab finds nothing under MyCreateCourseFragment, so
     * it builds a MyNewCourseFragment, hides the home fragment and adds the new one under that
     * tag; a later tap finds it and only shows it.
     */
    private void showFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currIndex));
        if (fragment == null) {
            fragment = instantFragment(currIndex);
        }
        for (int i = 0; i < fragmentTags.size(); i++) {
            Fragment f = fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (f == null || !f.isAdded()) {
                continue;
            }
            fragmentTransaction.hide(f);
        }
        LogUtil.d("fragment", "fragment=" + fragmentTags.get(currIndex));
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            // Adding under the tag is what lets the next findFragmentByTag find this fragment
            // instead of creating a second copy.
            fragmentTransaction.add(R.id.fragment_container, fragment, fragmentTags.get(currIndex));
        }
        // commitAllowingStateLoss does not throw if it runs after the state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
        // Applies the transaction at once, so the newly added fragment can be found by its tag on
        // the very next call.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Builds a fragment for indices 0 to 2 only; any other index returns null.
     */
    private Fragment instantFragment(int currIndex) {
        BaseFragment fragment = null;
        switch (currIndex) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new MyNewCourseFragment();
                break;
            case 2:
                fragment = new MyInfoFragment();
                break;
        }
        return fragment;
    }

    @Override
    protected void onDestroy() {
        // Undoes the setup from initView and initData: it leaves the EventBus, drops the cached
        // database session and stops the service that initData started.
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解注册
        MyApplication.getInstance().cleanGreenDao();
        //结束推送服务
        stopService(new Intent(this, ChatListenerService.class));
    }

    @Override
    public void onBackPressed() {
        // The activity exits only on a second press within 2000 ms of the hint. For example, with
        // exitTime 0, a press at 10000 shows the hint and stores 10000. A press at 11500 (1500
        // later) finishes the activity, while one at 12500 (2500 later) shows the hint again.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - exitTime) >= 2000) {
            showToast("再按一次返回键退出黑眼圈发型");
            exitTime = currentTime;
        } else {
            finish();
        }
    }

    /**
     * EventBus delivers each posted LoginEvent to this method on the main thread. On logout it
     * simulates a home tab tap, so the user is moved off any other tab.
     */
    public void onEventMainThread(LoginEvent event) {
        if (!event.isLogin()) {
            foot_bar_home.performClick();
        }
    }
}
