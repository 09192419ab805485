/*
 * Shows the settings screen, setting the cache size and app version on attach and adding three
 * throttled tap handlers to clear the cache, open the about page in a WebActivity and log out.
 * Each attach fetches a UserRepository and creates a new CompositeDisposable, and only the logout
 * request is added to that composite, which is disposed on detach. A successful logout shows the
 * server message, posts a LogoutEvent on RxBus, opens LoginActivity and finishes the host
 * SettingActivity.
 */
package com.zensalio.live.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.LogoutEvent;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.ui.activity.LoginActivity;
import com.zensalio.live.ui.activity.SettingActivity;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PhoneUtils;
import com.zensalio.live.utils.PropertiesUtil;
import com.zensalio.live.utils.To;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public class SettingView extends LinearLayout {

  @BindView(R.id.cache) TextView cache;
  @BindView(R.id.clear_cache_item) LinearLayout clearCacheItem;
  @BindView(R.id.app_version) TextView appVersion;
  @BindView(R.id.app_version_item) LinearLayout appVersionItem;
  @BindView(R.id.about_us_item) LinearLayout aboutUsItem;
  @BindView(R.id.logout) Button logout;

  /**
   * Created on each attach and disposed on detach; it is null before the first attach, which is
   * why detach checks it.
   */
  private CompositeDisposable disposables;

  /**
   * Fetched on attach, so requestLogout needs the view to be attached first.
   */
  private UserRepository userRepository;

  public SettingView(Context context) {
    super(context);
  }

  public SettingView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public SettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void requestLogout() {
    // Items that fail Results.getSuccessFilter() are dropped and reach none of the steps below;
    // the rest move to the main thread before the toast and navigation touch the UI.
    disposables.add(userRepository.logout()
        .filter(Results.getSuccessFilter())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(field -> {
          ToastUtil.getInstance().showToast(field.message);
        })
        .doOnNext(field -> {
          // doOnNext runs before the subscriber, so the event is posted before the login screen
          // opens.
          RxBus.getInstance().post(new LogoutEvent());
        })
        .subscribe(field -> {
          // Opens the login screen and then finishes the host, which must be a SettingActivity or
          // the cast throws.
          Intent intent = new Intent(getContext(), LoginActivity.class);
          getContext().startActivity(intent);
          ((SettingActivity) getContext()).finish();
        }, throwable -> {
          // The request failed; the screen stays open so the user can try again.
        }));
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!isInEditMode()) {
      // Both the repository and the composite are skipped in edit mode, which leaves them null
      // there.
      userRepository = RepositoryProxy.provideUserRepository(getContext());
      disposables = new CompositeDisposable();

      // Reads the cache size once per attach, and To.formatSize turns it into display text.
      String cacheSize = To.formatSize(PhoneUtils.getCacheSize(getContext()));

      cache.setText(cacheSize);
      appVersion.setText(PhoneUtils.getVersionName(getContext()));

      // Each item drops repeat taps within ConfigData.clickThrottleMs milliseconds of the first.
      RxView.clicks(clearCacheItem)
          .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
          .doOnNext(o -> {
            // The steps run in order: clear the cache, show the toast, then reset the label.
            PhoneUtils.clearCache(getContext());
          })
          .doOnNext(o -> {
            ToastUtil.getInstance().showToast("\u6210\u529f\u6e05\u9664\u7f13\u5b58");
          })
          .subscribe(o -> {
            // Shows the formatted zero size rather than measuring the cache again.
            cache.setText(To.formatSize(0L));
          });
      RxView.clicks(aboutUsItem)
          .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
          .subscribe(o -> {
            Intent intent = new Intent(getContext(), WebActivity.class);
            // The page address is the base server URL joined with the aboutUsUrl config value,
            // passed under the extra key url.
            intent.putExtra("url", PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("aboutUsUrl"));
            getContext().startActivity(intent);
          });
      RxView.clicks(logout)
          .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
          .subscribe(o -> {
            requestLogout();
          });
    }
  }

  @Override protected void onDetachedFromWindow() {
    // Null when the view never went through a non-edit-mode attach.
    if (disposables != null) {
      disposables.dispose();
    }
    super.onDetachedFromWindow();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // The bound fields stay null until this call, and onAttachedToWindow reads them.
    ButterKnife.bind(this);
  }

}
