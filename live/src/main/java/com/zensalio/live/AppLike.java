/*
 * Runs application startup as a Tinker ApplicationLike delegate. onBaseContextAttached installs
 * MultiDex and Tinker patch support before onCreate runs. onCreate sets up the image and audio
 * singletons, the shared WeChat API, the X5 web environment, analytics and push. Chat and crash
 * reporting start only when the process name, read from /proc, equals the package name. A static
 * context and WeChat API stay reachable from anywhere in the process.
 */
package com.zensalio.live;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zensalio.live.modules.audio.AudioManager;
import com.zensalio.live.modules.audio.LocalPlayerStrategy;
import com.zensalio.live.modules.audio.LocalRecordStrategy;
import com.zensalio.live.modules.chat.ChatManager;
import com.zensalio.live.modules.chat.EaseMobStrategy;
import com.zensalio.live.modules.image.GlideImageLoaderStrategy;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.utils.PropertiesUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AppLike extends DefaultApplicationLike {
    /**
     * Holds the application's base context, set in the constructor, so getContext returns null
     * before the constructor has run.
     */
    private static Context context;
    /**
     * A public shared handle that stays null until onCreate creates and registers it.
     */
    public static IWXAPI wxApi;

    public AppLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        context=application.getBaseContext();
    }

    public static Context getContext (){
        return context;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before anything else so that classes in secondary dex files can
        // load, including those Tinker needs next.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ImageLoader.getInstance().init(new GlideImageLoaderStrategy());
        AudioManager.getInstance().init(new LocalRecordStrategy(), new LocalPlayerStrategy(getApplication()));
        wxApi = WXAPIFactory.createWXAPI(getApplication(), PropertiesUtil.getWeixin(), false);
        // The app is registered with the same id that was used to create the handle.
        wxApi.registerApp(PropertiesUtil.getWeixin());
        QbSdk.initX5Environment(getContext(), null);
        MobclickAgent.setDebugMode(false);
        JPushInterface.init(getContext());
        JPushInterface.setDebugMode(false);

        String processName = getProcessName(android.os.Process.myPid());
        // The strategy is built in every process, but only Bugly in the main process uses it.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getContext());
        // only the main process initializes chat and crash reporting
        if (processName != null && processName.equalsIgnoreCase(getContext().getPackageName())){
            ChatManager.INSTANCE.init(getContext(), new EaseMobStrategy());
            Bugly.init(getApplication(), PropertiesUtil.getBuglyId(), false, strategy);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, and trim also strips its NUL padding because
     * String.trim removes every char at or below a space. Any Throwable is printed and yields
     * null, and the reader is closed in every case.
     */
    private String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
