/*
 * Builds a WeChat web-page share request and sends it through the WeChat OpenSDK. When the caller
 * passes no API handle, it creates and registers one from the app-id string resource. The title,
 * description, thumbnail bytes and URL are wrapped in a webpage object inside a media message,
 * tagged with a time-based transaction id, and sent to the scene the caller chooses. Nothing is
 * sent when the WeChat app is not installed.
 */
package com.jalvovel.utils;

import android.app.Activity;
import android.content.Context;

import com.jalvovel.blackeyeclass.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareUtil {

    /**
     * 微信分享的url
     */
    public static void shareToWeChatUrl(Context context, IWXAPI wxApi,
                                        int shareFlag, String title, String desc, byte[] thumbs, String url) {
     // A null handle is replaced by one that exists only for this call, and the context must then
     // be an Activity or the cast throws.
     if (wxApi==null){
         String weixin_app_id = ((Activity) context).getString(R.string.weixin_app_id);
         wxApi = WXAPIFactory.createWXAPI(context,weixin_app_id, false);
         wxApi.registerApp(weixin_app_id);
     }

        // Without the app installed the method simply returns, so callers get no sign that nothing
        // was shared.
        if (wxApi.isWXAppInstalled()) {
            WXWebpageObject webpage = new WXWebpageObject(url);

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            msg.thumbData = thumbs;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("url");
            req.message = msg;
            // shareFlag goes straight into the scene field, where 0 and 1 are the SDK's
            // chat-session and timeline scene values.
            req.scene = shareFlag;
            wxApi.sendReq(req);
        }
    }


    /**
     * Appends the current epoch milliseconds to the type, so "url" at 12345 ms gives "url12345"
     * and a null type gives just the digits; two calls in the same millisecond get the same id.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
