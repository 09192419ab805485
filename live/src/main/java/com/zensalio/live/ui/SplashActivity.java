/*
 * Shows a splash screen, asks for storage permission, then chooses between the main screen and the
 * login screen. On each resume it checks the auth status on an io thread, while a 500 ms tick on
 * the main thread polls the shared dataLoaded flag. The first tick that sees a successful check at
 * count 3 or later opens MainActivity; otherwise tick 6 opens LoginActivity. Both subscriptions
 * live in one CompositeDisposable that onPause clears, so each resume restarts the countdown from
 * zero.
 */
package com.zensalio.live.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.ui.activity.LoginActivity;
import com.zensalio.live.ui.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {
    private CompositeDisposable disposables;
    private UserRepository userRepository;
    /**
     * Written by the auth subscription and read by the ticker; it keeps its last value across
     * pause and resume.
     */
    private boolean dataLoaded;

    private final int requestCode = 0x1001;

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        ButterKnife.bind(this);

        Context context = this;
        requestStoragePermission();

        disposables = new CompositeDisposable();
        userRepository = RepositoryProxy.provideUserRepository(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        // 反注册
        disposables.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        disposables.add(userRepository.getAuthStatus().subscribeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dataLoaded = false;
            }
        }).onErrorResumeNext(Flowable.empty())
            .filter(Results.getSuccessFilter())
            .filter(Results.getNonZeroStatusFilter())
            .subscribe(new Consumer<BaseField>() {
                @Override
                public void accept(BaseField baseField) throws Exception {
                    dataLoaded = true;
                }
            }));
        disposables.add(Flowable.interval(0, 500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long count) throws Exception {
                // Ticks arrive at 0, 500, 1000 ms and so on. A successful check opens the main
                // screen at 1500 ms at the earliest; without one, tick 6 opens login at 3000 ms.
                // If both conditions hold, the first branch wins.
                if (dataLoaded && count >= 3) {
                    // 启动首页
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else if (count == 6) {
                    // 启动登录页面
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                return (aLong % 4) + 1;
            }
        }).subscribe());
    }
}
