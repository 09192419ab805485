/*
 * Reacts to a JPush notification being tapped by opening a screen chosen from the notification's
 * JSON extra. A message of type 3 opens a web page whose URL is the server base URL plus the
 * configured withdrawUrl path. Any other type fetches the live by its id and, on success, opens
 * the live screen with the result. Other JPush actions are ignored.
 */
package com.zensalio.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.data.api.Results;
import com.zensalio.live.data.chat.model.PushMsg;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.ui.live.LiveActivity;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PropertiesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The extra is a JSON string mapped onto PushMsg by fastjson; both branches below
            // depend on its message type and live id.
            PushMsg pushMsg = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), PushMsg.class);
            if (pushMsg.getMsgType() == 3) {//余额提现的消息
                Intent cashIntent = new Intent(context, WebActivity.class);
                // A receiver's context has no activity task of its own, so NEW_TASK is needed to
                // start an activity from it; CLEAR_TOP drops any activities above an existing
                // instance.
                cashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String url = PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("withdrawUrl");
                cashIntent.putExtra("url", url);
                context.startActivity(cashIntent);
            } else {
                RepositoryProxy.provideLiveRepository(context)
                        .getLive(pushMsg.getLiveId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(Results.getSuccessFilter())
                        .subscribe(new Consumer<LiveInfo>() {
                            @Override
                            public void accept(LiveInfo liveInfo) throws Exception {
                                Intent chatIntent = new Intent(context, LiveActivity.class);
                                chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                chatIntent.putExtra("live_info", liveInfo);
                                context.startActivity(chatIntent);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // If the live info cannot be fetched, no screen is opened.
                            }
                        });
            }
        }
    }
}
