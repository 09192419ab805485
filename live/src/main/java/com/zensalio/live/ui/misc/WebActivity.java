/*
 * Shows a web page in a WebView and lets the page call into the app through a JavaScript bridge
 * named zensalio_course. Through it the page can save and share an invite-card image, share links,
 * open a live room or coupon screen, pay through WXPay and close the screen. onCreate resolves the
 * url extra against the base server url, sets the token cookie, loads the page and subscribes to
 * payment events on RxBus. Same-host links stay in the view, and other hosts go to an outside app;
 * after each page finishes, updateShareMenu sets the title, share item and become-teacher button
 * from the page title and url. The liveInfo field is shared by the live-share menu and the room
 * and coupon bridge calls, and onDestroy clears every subscription kept in disposables.
 */
package com.zensalio.live.ui.misc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.WXPaySuccessEvent;
import com.zensalio.live.bus.event.live.LivePaySuccessEvent;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.WXPay;
import com.zensalio.live.data.api.FuncS;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.live.LiveRepository;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.data.user.UserRepository;
import com.zensalio.live.data.user.model.ShareInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.activity.CouponActivity;
import com.zensalio.live.ui.activity.CreateLiveActivity;
import com.zensalio.live.ui.live.LiveActivity;
import com.zensalio.live.ui.presenter.ShareLinkPresenter;
import com.zensalio.live.ui.presenter.ShareLivePresenter;
import com.zensalio.live.ui.presenter.SharePhotoPresenter;
import com.zensalio.live.ui.view.ShareView;
import com.zensalio.live.utils.FileUtil;
import com.zensalio.live.utils.PathUtils;
import com.zensalio.live.utils.PropertiesUtil;
import com.zensalio.live.utils.ToastUtil;
import com.zensalio.live.utils.schedulers.BaseSchedulerProvider;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

public class WebActivity extends AppCompatActivity {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.share_view)
    ShareView shareView;
    @BindView(R.id.be_teacher)
    Button beTeacher;
    private BaseSchedulerProvider schedulerProvider;
    /**
     * Toolbar share item. It is hidden at start and on every in-site navigation, and shown again
     * by updateShareMenu for qualifying pages.
     */
    private MenuItem shareMenuItem;
    /**
     * Base64 image text from the page, with any prefix up to the first comma removed. Both
     * sharePhoto and the long-press save read it.
     */
    private String inviteCard;
    private UserRepository userRepository;
    private CompositeDisposable disposables;
    /**
     * Live room used by the share menu and by the room and coupon bridge calls. loadLiveInfo
     * overwrites it, while those bridge calls only fill it when it is still null.
     */
    private LiveInfo liveInfo;
    private LiveRepository liveRepository;
    /**
     * Only the latest dialog from showLoading is kept, so hiding dismisses that one.
     */
    private MaterialDialog loadingDialog;

    @Override
    public void onBackPressed() {
        // Back moves through page history first and leaves the activity only when there is no
        // earlier page; the toolbar's navigation icon routes here too.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops bus and repository callbacks from reaching the views of a finished
        // activity.
        disposables.clear();
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.act_web);
        ButterKnife.bind(this);

        userRepository = RepositoryProxy.provideUserRepository(this);
        liveRepository = RepositoryProxy.provideLiveRepository(this);
        schedulerProvider = RepositoryProxy.provideSchedulerProvider();
        disposables = new CompositeDisposable();

        // The url extra is required, since startsWith is called on it directly. A leading slash
        // marks a server path, so "/help" becomes the base server url followed by "/help".
        String url = getIntent().getStringExtra("url");
        if (url.startsWith("/")) {
            url = PropertiesUtil.getBaseServerUrl() + url;
        }
        // Zero means no live id was passed; a real id starts fetching the room info alongside the
        // page load.
        long liveId = getIntent().getLongExtra("liveId", 0);
        if (liveId != 0) {
            loadLiveInfo(liveId);
        }

        toolbar.inflateMenu(R.menu.share_menu);
        shareMenuItem =
            toolbar.getMenu().findItem(R.id.menu_share).setVisible(false);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        shareView.setVisibility(View.GONE);
        shareView.setOnCloseListener(v -> shareView.setVisibility(View.GONE));

        // The cookie is set before loadUrl, so the first request to the base server already
        // carries the user token in cookie i.
        CookieManager.getInstance().setCookie(PropertiesUtil.getBaseServerUrl(), "i=" + userRepository.getToken());
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Hosts are compared exactly, so a subdomain or a url with no host counts as outside
            // and goes to another app through ACTION_VIEW. Returning true in both branches keeps
            // the WebView from loading the url by itself.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 站外链接交给浏览器打开，页面接口只留给本站页面
                if (!Uri.parse(PropertiesUtil.getBaseServerUrl()).getHost().equals(Uri.parse(url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Hidden before loading because the next page may not offer sharing;
                // onPageFinished shows it again when the page does.
                shareMenuItem.setVisible(false);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs for every finished page and clears any long-press save menu that
                // putInviteCard set before this point.
                toolbarTitle.setText(webView.getTitle());
                //去掉长按事件
                webView.setOnLongClickListener(null);
                updateShareMenu(url);
            }
        });
        // Exposed to page scripts as the global object zensalio_course; only methods marked
        // @JavascriptInterface are callable.
        webView.addJavascriptInterface(new FavourableInterface(),"zensalio_course");
        // Any paid-live event from the bus closes this screen.
        disposables.add(RxBus.getInstance().getFlowable(LivePaySuccessEvent.class).subscribe(livePaySuccessEvent -> {
            finish();
        }));
        // observeOn comes before doOnNext, so both the toast and the reload run on the main
        // thread.
        disposables.add(RxBus.getInstance().getFlowable(WXPaySuccessEvent.class)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .doOnNext(wxPaySuccessEvent -> ToastUtil.getInstance().showToast(R.string.pay_success))
            .subscribe(wxPaySuccessEvent -> webView.reload()));
    }

    /**
     * Page-facing bridge. Most of its methods parse JSON text from the page with fastjson, then
     * open a screen, change the toolbar or start a payment.
     */
    private class FavourableInterface {
        @JavascriptInterface
        public void putInviteCard(String card) {
            // The page calls from its script thread; the toolbar and the web view are the UI thread's.
            runOnUiThread(() -> setInviteCard(card));
        }

        private void setInviteCard(String card) {
            // A data url such as "data:image/png;base64,AAAA" keeps only the text after the first
            // comma; a string without "base64" is stored as is.
            if (card.contains("base64")) {
                inviteCard = card.substring(card.indexOf(",") + 1, card.length());
            } else {
                inviteCard = card;
            }
            // Replaces any listener set by updateShareMenu, so the item now opens the invite-card
            // image share.
            toolbar.getMenu().getItem(0).setVisible(true);
            toolbar.setOnMenuItemClickListener(item -> {
                sharePhoto();
                return false;
            });
            // The list saves the card whichever item is picked, because the callback ignores the
            // position. Returning false leaves the long click unconsumed.
            webView.setOnLongClickListener(v -> {
                // The file name uses the time of the long press, so each press targets a new file.
                File file = PathUtils.getPictureFile(WebActivity.this, System.currentTimeMillis() + ".jpg");
                MaterialDialog.Builder dialog =
                    new MaterialDialog.Builder(WebActivity.this)
                        .items(R.array.dialog_web_long_click)
                        .itemsCallback((dialog1, itemView, position, text) -> Flowable.just(inviteCard)
                            .map(s -> {
                                // Decoding, loading and copying run on the computation scheduler.
                                // If createNewFile returns false the chain ends with no toast, and
                                // errors are only printed.
                                return Base64.decode(s, Base64.DEFAULT);
                            })
                            .map(bytes -> {
                                return ImageLoader.getInstance().loadFile(WebActivity.this, ImageConfig.builder()
                                    .bytes(bytes).size(-1, -1).build());
                            })
                            .filter(f -> file.createNewFile())
                            .doOnNext(tempFile -> {
                                FileUtil.copyFile(tempFile, file);
                            })
                            .subscribeOn(schedulerProvider.computationScheduler())
                            .observeOn(schedulerProvider.mainThreadScheduler())
                            .doOnNext(file1 -> {
                                //通知相册更新
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(file));
                                WebActivity.this.sendBroadcast(intent);
                            })
                            .subscribe(t -> ToastUtil.getInstance().showToast(getString(R.string.toast_photo_save, file)),
                                Throwable::printStackTrace)
                        );
                dialog.show();
                return false;
            });
        }

        @JavascriptInterface
        public void share(String url){
            // Parsing runs on the calling thread before the Flowable exists, so malformed JSON
            // throws there; only the share panel work moves to the main thread.
            Flowable.just(JSON.parseObject(url, ShareInfo.class))
                .observeOn(schedulerProvider.mainThreadScheduler())
                .subscribe(shareInfo -> shareLinkOf(WebActivity.this,shareInfo));
        }

        @JavascriptInterface
        public void refreshLiveInfo(String result) {
            // Only the id from the page's JSON is used; the full room info is fetched again
            // through loadLiveInfo.
            LiveInfo liveInfo = JSON.parseObject(result, LiveInfo.class);
            loadLiveInfo(liveInfo.getId());
        }

        @JavascriptInterface
        public void blackToIndex() {
            finish();
        }

        @JavascriptInterface
        public void showLiveRoom(String liveRoomInfo) {
            LiveInfo liveInfo = JSON.parseObject(liveRoomInfo, LiveInfo.class);
            // A room already held wins over the one the page sends; the page's copy is used only
            // while liveInfo is still null.
            WebActivity.this.liveInfo = WebActivity.this.liveInfo != null ? WebActivity.this.liveInfo :
                liveInfo;
            Intent intent = new Intent(WebActivity.this, LiveActivity.class);
            intent.putExtra("live_info", WebActivity.this.liveInfo);
            startActivity(intent);
        }

        @JavascriptInterface
        public void useCoupon(String roomInfo) {
            LiveInfo liveInfo = JSON.parseObject(roomInfo, LiveInfo.class);
            WebActivity.this.liveInfo = WebActivity.this.liveInfo != null ? WebActivity.this.liveInfo :
                liveInfo;
            Intent intent = new Intent(WebActivity.this, CouponActivity.class);
            intent.putExtra("live_id", WebActivity.this.liveInfo.getId());
            startActivity(intent);
        }

        @JavascriptInterface
        public void wxPay(String wxOrderInfo){
            // Hands the parsed order to WXPay. A WXPaySuccessEvent on the bus reloads this page
            // through the subscription set up in onCreate.
            WxOrderInfo info = JSON.parseObject(wxOrderInfo, WxOrderInfo.class);
            WXPay.create()
                .pay(info);
        }
    }

    /**
     * The title check runs first, so an invite-card title shows the share item without a listener
     * here; putInviteCard supplies that. A url containing the configured liveDetail value shares
     * the held room instead.
     */
    private void updateShareMenu(String url) {
        if (webView.getTitle().contains("邀请卡")) {
            shareMenuItem.setVisible(true);
        } else if (url.contains(PropertiesUtil.getConfig("liveDetail"))) {
            shareMenuItem.setVisible(true);
            toolbar.setOnMenuItemClickListener(item -> {
                // A tap before any room is held does nothing.
                if (liveInfo != null){
                    shareLive(liveInfo.getId());
                }
                return false;
            });
        } else {
            shareMenuItem.setVisible(false);
        }
        // The become-teacher button appears for agreement pages, and later pages never hide it
        // again here.
        if (webView.getTitle().contains("协议")){
            beTeacher.setVisibility(View.VISIBLE);
            beTeacher.setOnClickListener(v -> becomeTeacher());
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            // Each call with true builds a new dialog and replaces the stored reference.
            loadingDialog = new MaterialDialog
                .Builder(WebActivity.this)
                .content(R.string.net_loading)
                .progress(true, 0)
                .build();
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void becomeTeacher() {
        showLoading(true);
        // cache() lets the two filtered subscriptions below share one becomeAnchor request and its
        // result; without it, each subscribe would send its own request. The loading dialog is
        // hidden on either outcome.
        Flowable<BaseField> fb = userRepository.becomeAnchor()
            .observeOn(schedulerProvider.mainThreadScheduler())
            .doOnNext(baseField -> {
                showLoading(false);
            })
            .cache();
        // Success opens the live-creation screen and closes this one; the negated filter below
        // toasts the server's message for any other result.
        disposables.add(fb.filter(Results.<BaseField>getSuccessFilter())
            .subscribe(baseField -> {
                startActivity(new Intent(this, CreateLiveActivity.class));
                finish();
            })
        );
        disposables.add(fb.filter(FuncS.negate(Results.<BaseField>getSuccessFilter()))
            .subscribe(baseField1 -> ToastUtil.getInstance().showToast(baseField1.message))
        );
    }

    private void sharePhoto() {
        shareView.showShareImage();
        shareView.setVisibility(View.VISIBLE);
        // The presenter is created and not stored here. The share view's image area is shown for
        // the invite card and the live, and hidden for link shares.
        new SharePhotoPresenter(shareView, RepositoryProxy.provideSchedulerProvider(), inviteCard);
    }

    private void shareLive(long liveId) {
        shareView.showShareImage();
        shareView.setVisibility(View.VISIBLE);
        new ShareLivePresenter(shareView, RepositoryProxy.provideUserRepository(this),
            RepositoryProxy.provideSchedulerProvider(), liveId);
    }

    static void shareLinkOf(WebActivity webActivity, ShareInfo shareInfo) {
        webActivity.shareLink(shareInfo);
    }

    private void shareLink(ShareInfo shareInfo) {
        shareView.hideShareImage();
        shareView.setVisibility(View.VISIBLE);
        new ShareLinkPresenter(shareView, RepositoryProxy.provideSchedulerProvider(), shareInfo);
    }

    private void loadLiveInfo(long liveId) {
        // Each result replaces liveInfo, so a refreshLiveInfo call from the page changes the room
        // that later share and room calls use.
        disposables.add(liveRepository.getLive(liveId)
            .observeOn(schedulerProvider.mainThreadScheduler())
            .subscribe(liveInfo -> WebActivity.this.liveInfo = liveInfo)
        );
    }
}
