/*
 * Builds a WeChat Open SDK payment request from an order the server prepared and sends it through
 * the app's shared wxApi.
 */
package com.zensalio.live.data;

import com.zensalio.live.AppLike;
import com.zensalio.live.data.live.model.WxOrderInfo;
import com.zensalio.live.utils.PropertiesUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXPay {
    public static WXPay create(){
        return new WXPay();
    }

    public void pay(WxOrderInfo orderInfo) {
        PayReq request = new PayReq();
        request.appId = PropertiesUtil.getWeixin();
        request.partnerId = orderInfo.getPartnerId();
        request.prepayId= orderInfo.getPrepayId();
        // Fixed package value the SDK expects for app payment; the other fields are copied from
        // the order.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= orderInfo.getNonceStr();
        request.timeStamp= orderInfo.getTimestamp();
        request.sign= orderInfo.getSign();
        // The app id is registered before each send, so the request goes out under the configured
        // id.
        AppLike.wxApi.registerApp(PropertiesUtil.getWeixin());
        AppLike.wxApi.sendReq(request);
    }
}
