/*
 * Sets up process-wide services when the app starts and holds state that other code reads through
 * static fields and getInstance. That state includes screen metrics, the default
 * SharedPreferences, a configured xUtils HttpUtils, the logged-in user and a greenDAO database
 * opened on first use. The user is kept both in memory and as JSON under the preference key
 * userinfo, and isLogin reloads it from there when memory is empty. The database session can be
 * dropped with cleanGreenDao and is rebuilt on the next request.
 */
package com.jalvovel.blackeyeclass;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalvovel.blackeyeclass.Bean.UserInfo;
import com.jalvovel.blackeyeclass.activity.groupchat.IMUtil;
import com.jalvovel.utils.CookieUtil;
import com.jalvovel.utils.JsonUtil;
import com.jalvovel.utils.LogUtil;
import com.jalrolio.db.dao.DaoMaster;
import com.jalrolio.db.dao.DaoSession;
import com.lidroid.xutils.HttpUtils;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.dao.query.QueryBuilder;

public class MyApplication extends Application {
    public static SharedPreferences sp;
    public static float sScale;
    public static int sWidthPix;
    public static int sHeightPix;
    /** The push registration id sent as device_num; no push service is set up, so it stays empty. */
    public static String rid = "";
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static MyApplication mApplication;
    private UserInfo userInfo;
    private HttpUtils mHttpUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for the code called later in onCreate; before this
        // line runs, getInstance returns null.
        mApplication = this;
        sScale = getResources().getDisplayMetrics().density;
        sWidthPix = getResources().getDisplayMetrics().widthPixels;
        sHeightPix = getResources().getDisplayMetrics().heightPixels;
        CrashReport.initCrashReport(getApplicationContext(), getResources().getString(R.string.tx_bugly_id), false);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        IMUtil.getInstance().initIM(this);
        initXUtils();
        //数据库显示日志
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;

    }

    public static MyApplication getInstance() {
        return mApplication;
    }

    private void initXUtils() {
        // Every request made through getHttpUtils gets 3 retries, 27000 ms connect and socket
        // timeouts and at most 5 concurrent threads. Cookies saved in preferences are loaded
        // afterwards.
        mHttpUtils = new HttpUtils("utf-8");
        //设置重试次数
        mHttpUtils.configRequestRetryCount(3);
        //设置超时
        mHttpUtils.configSoTimeout(27000);
        mHttpUtils.configTimeout(27000);
        //并发数
        mHttpUtils.configRequestThreadPoolSize(5);
        mHttpUtils.configResponseTextCharset("utf-8");
        CookieUtil.getCookieFromSP();

    }

    public HttpUtils getHttpUtils() {
        return mHttpUtils;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null user is saved as an empty string, which isLogin reads as logged out. commit
        // writes synchronously, before the in-memory field changes.
        if (userInfo == null)
            sp.edit().putString("userinfo", "").commit();
        else {
            String user_text = JsonUtil.obj2json(userInfo);
            LogUtil.e("ME", "sp_userinfo=" + user_text);
            sp.edit().putString("userinfo", user_text).commit();
        }
        this.userInfo = userInfo;
    }

    // 未加载用户信息时从本地保存的数据恢复
    public boolean isLogin() {
        // When no user is in memory, this tries to rebuild one from the saved JSON. Empty text or
        // a parse exception gives false; a parsed user is stored again through setUserInfo and
        // gives true; a null parse result falls through to false.
        boolean ret = true;
        if (userInfo == null) {
            String str = sp.getString("userinfo", "");
            if (TextUtils.isEmpty(str)) {
                return false;
            } else {
                try {
                    UserInfo userInfo = JsonUtil.json2pojo(str, UserInfo.class);
                    if (userInfo != null) {
                        setUserInfo(userInfo);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }

            }
            ret = false;
        }
        return ret;
    }

    public static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // Opens the database file tb_message once and keeps the master for the life of the
            // process.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getInstance(), "tb_message", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            // Later calls return this same session until cleanGreenDao clears it.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public void cleanGreenDao() {
        // Clears the session's cached entities and drops the session, so the next getDaoSession
        // makes a new one on the same master; the database itself stays open.
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
    }

}
