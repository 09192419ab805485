/*
 * Each broadcast it receives creates a WeChat API instance for the context and registers the app
 * with the key returned by PropertiesUtil.getWeixin(); it does nothing else.
 */
package com.zensalio.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensalio.live.utils.PropertiesUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(PropertiesUtil.getWeixin());
    }
}
