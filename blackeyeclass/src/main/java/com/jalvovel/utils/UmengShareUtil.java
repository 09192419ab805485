/*
 * Shows a bottom-anchored share dialog with two image buttons, one for a WeChat chat and one for
 * the WeChat timeline, and sends a tap to one of two share paths. The first showSharePop overload
 * fills the Umeng social service with text, title, target URL and launcher icon through
 * openShareBoard, then calls directShare for the chosen platform. The second overload hands title,
 * body, thumbnail bytes and URL to ShareUtil.shareToWeChatUrl instead. Both overloads first call
 * initConfig, which stores the social service in the static mController and registers chat and
 * timeline handlers, so mController is set before any button can be tapped. Every context passed
 * in must be an Activity because the resource lookups cast it.
 */
package com.jalvovel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalvovel.blackeyeclass.MyApplication;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.conf.UrlsConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareUtil {

    /**
     * Descriptor passed to UMServiceFactory in initConfig to obtain the social service.
     */
    public final static String DESCRIPTOR = "com.umeng.share"; // 友盟分享
    /**
     * Assigned by initConfig and dereferenced by openShareBoard, so it must be initialised first;
     * both showSharePop overloads do that before showing the dialog.
     */
    public static UMSocialService mController = null;// 友盟
    /**
     * Overwritten by openShareBoard with the platform picked for the latest share, before
     * directShare reads it.
     */
    private static SHARE_MEDIA mPlatform = SHARE_MEDIA.SINA;
    /**
     * Holds the image built by the most recent openShareBoard call.
     */
    private static UMImage mUMImgBitmap = null;// 本地Bitmap;

    /**
     * 分享弹出得
     */
    public static void showSharePop(final Context context, final String fromtag,
                                    final String name, final String url) {
        LogUtil.e("share    from" + fromtag + ">>>>>name=" + name);
        initConfig(context);
        // The layout is inflated with a null parent, so the root's layout params are dropped and
        // the width is set on the dialog window below instead.
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_share, null);

        final Dialog show = new Dialog(context, R.style.DefaultDialog);
        show.setContentView(view);
        ImageView share_weixin_iv = (ImageView) view
                .findViewById(R.id.share_weixin_iv);
        ImageView share_pengyouquan_iv = (ImageView) view
                .findViewById(R.id.share_pengyouquan_iv);

        share_weixin_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag "3" selects a WeChat chat and "2" the timeline in openShareBoard, and the
                // dialog is dismissed once the share call returns.
                openShareBoard(fromtag, "3", name, context, url);
                show.dismiss();
            }
        });
        share_pengyouquan_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareBoard(fromtag, "2", name, context, url);
                show.dismiss();
            }
        });
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = show.getWindow().getAttributes();
        // The dialog spans the display width minus 30 raw pixels, e.g. 1080 gives 1050.
        lp.width = display.getWidth() - 30;
        Window dialogwindow = show.getWindow();
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        // The window is anchored to the bottom edge with the given animation style, and a touch
        // outside closes it.
        dialogwindow.setGravity(Gravity.BOTTOM);
        show.setCanceledOnTouchOutside(true);
        show.show();
    }

    public static void showSharePop(final IWXAPI api, final Context context, final String title,
                                    final String body, final String url, final byte[] bitmap) {
        LogUtil.e("share    >>>>>name=" + title);
        initConfig(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_share, null);

        final Dialog show = new Dialog(context, R.style.DefaultDialog);
        show.setContentView(view);
        ImageView share_weixin_iv = (ImageView) view
                .findViewById(R.id.share_weixin_iv);
        ImageView share_pengyouquan_iv = (ImageView) view
                .findViewById(R.id.share_pengyouquan_iv);

        share_weixin_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scene 0 is sent for the chat button and 1 for the timeline button; a null api
                // makes ShareUtil build its own handle.
                ShareUtil.shareToWeChatUrl(context,api,0,title,body,bitmap,url);
                show.dismiss();
            }
        });
        share_pengyouquan_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToWeChatUrl(context,api,1,title,body,bitmap,url);
                show.dismiss();
            }
        });
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = show.getWindow().getAttributes();
        lp.width = display.getWidth() - 30;
        Window dialogwindow = show.getWindow();
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        dialogwindow.setGravity(Gravity.BOTTOM);
        show.setCanceledOnTouchOutside(true);
        show.show();
    }

    /**
     * 配置微信分享
     */
    private static void initConfig(Context context) {

        // Runs on every dialog opening, so the service is fetched again and both handlers are
        // registered again each time.
        mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

        addWXPlatform(context);
    }

    /**
     * @功能描述 : 添加微信平台分享
     */
    public static void addWXPlatform(Context context) {
        // 注意：在微信授权的时候，必须传递appSecret
        String appId = ((Activity) context).getString(R.string.weixin_app_id);
        // Both credentials come from string resources, and the cast means the context must be an
        // Activity.
        String appSecret = ((Activity) context).getString(R.string.weixin_app_secrt);
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
        // Target URL and title come from MyApplication.sp under the keys shareUrl and shareTitle,
        // falling back to string resources when unset.
        wxHandler.setTargetUrl(MyApplication.sp.getString(
                "shareUrl",
                context.getResources().getString(R.string.share_app_target_url)));
        wxHandler.setTitle(MyApplication.sp.getString(
                "shareTitle",
                context.getResources().getString(R.string.share_app_title_url)));
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
        wxCircleHandler.setTargetUrl(MyApplication.sp.getString(
                "shareUrl",
                context.getResources().getString(R.string.share_app_target_url)));
        wxCircleHandler.setTitle(MyApplication.sp.getString(
                "shareTitle",
                context.getResources().getString(R.string.share_app_title_url)));
        // This second handler differs from the first only by setToCircle(true), which points it at
        // the timeline while the first serves chats.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    public void initAPI(Context context) {
    }

    /**
     * 分享第三方app
     */
    private static void openShareBoard(String fromtag, String totag, String name, Context context, String url) {
        // A null or empty url falls back to UrlsConfig.SHARE_URL.
        if (url == null || url.equals("")) {//如果没传url 则使用默认分享地址
            url = UrlsConfig.SHARE_URL;
        }
        String content = " ";
        // A missing fromtag or name forces tag "1", which selects the fixed recommendation text;
        // any other tag leaves the content as a single space.
        if (TextUtils.isEmpty(fromtag) || TextUtils.isEmpty(name)) {
            fromtag = "1";
        }
        if (fromtag.equals("1")) {
            content = "真是个不错的app,快安装一个！";
        }

        // The chat title is the saved shareTitle preference, or the string resource when none is
        // saved.
        String title = MyApplication.sp.getString(
                "shareTitle", context.getResources()
                        .getString(R.string.share_app_title_url));
        // Service-level text, chat content and timeline content are all placed on the shared
        // mController before directShare runs.
        mController.setShareContent(content);

        // 设置分享图片，参数2为本地图片的资源引用
        mUMImgBitmap = new UMImage(context, R.mipmap.ic_launcher);
        // 设置微信好友分享內容


        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        // 设置标题
        weixinContent.setTitle(title);
        // 设置分享内容跳转URL
        weixinContent.setTargetUrl(url);
        // 设置分享图片
        weixinContent.setShareMedia(mUMImgBitmap);
        mController.setShareMedia(weixinContent);
        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();

        circleMedia.setShareContent(content);
        // The timeline entry uses the content text as its title, not the saved share title used
        // for chats.
        circleMedia.setTitle(content);
        circleMedia.setTargetUrl(url);
        circleMedia.setShareMedia(mUMImgBitmap);
        mController.setShareMedia(circleMedia);

        // Three setShareMedia calls are made in turn: chat content, then timeline content, then
        // the bare image.
        mController.setShareMedia(mUMImgBitmap);

        // Only totag "2" and "3" lead to a share; any other value returns after the content has
        // already been set on mController.
        if (totag.equals("2")) {
            mPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (totag.equals("3")) {
            mPlatform = SHARE_MEDIA.WEIXIN;
        } else {
            return;
        }
        // Both listener callbacks are empty, so the start of a share, its completion and its
        // status code are not reported back.
        mController.directShare(context, mPlatform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode,
                                   SocializeEntity entity) {
            }
        });
    }

    /**
     * 分享第三方app
     */
    private static void openShareBoard(Context context, String totag, String title,
                                       String body, String url, Bitmap bitmap) {

        // This overload follows the same flow but with a caller-supplied title, body and Bitmap,
        // and it relies on mController having been set by initConfig.
        if (url == null || url.equals("")) {//如果没传url 则使用默认分享地址
            url = UrlsConfig.SHARE_URL;
        }
        String content = " ";
        mController.setShareContent(content);

        // The caller's Bitmap is wrapped here in place of the launcher icon resource.
        mUMImgBitmap = new UMImage(context, bitmap);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // The chat entry carries the caller's body text, while the timeline entry below gets a
        // single space as both its text and its title.
        weixinContent.setShareContent(body);
        // 设置标题
        weixinContent.setTitle(title);
        // 设置分享内容跳转URL
        weixinContent.setTargetUrl(url);
        // 设置分享图片
        weixinContent.setShareMedia(mUMImgBitmap);
        mController.setShareMedia(weixinContent);
        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();

        circleMedia.setShareContent(content);
        circleMedia.setTitle(content);
        circleMedia.setTargetUrl(url);
        circleMedia.setShareMedia(mUMImgBitmap);
        mController.setShareMedia(circleMedia);

        mController.setShareMedia(mUMImgBitmap);

        // Uses the same totag mapping as the other overload, and other values return without
        // sharing.
        if (totag.equals("2")) {
            mPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (totag.equals("3")) {
            mPlatform = SHARE_MEDIA.WEIXIN;
        } else {
            return;
        }
        mController.directShare(context, mPlatform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode,
                                   SocializeEntity entity) {
            }
        });
    }

}
