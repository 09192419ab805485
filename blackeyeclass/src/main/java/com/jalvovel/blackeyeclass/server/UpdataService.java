/*
 * Checks for an app update through one POST request. onStartCommand sends the request to
 * CHECK_UPDATA_URL, and each of the three callbacks (success, HTTP failure, no network) ends with
 * stopSelf, which leads to onDestroy.
 */
package com.jalvovel.blackeyeclass.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.jalvovel.conf.UrlsConfig;
import com.jalvovel.utils.HttpUtil;
import com.jalvovel.utils.LogUtil;
import com.jalvovel.utils.NoNetReturn;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one version check and stops itself on every outcome.
 */
public class UpdataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start sends a fresh request. stopSelf takes no start id, so the first callback to
        // finish stops the service even if a later start is still waiting.
        CheckUpdataInfo();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtil.e("更新完成，我要关闭了");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //版本确认接口
    public void CheckUpdataInfo() {
        final Map<String, String> map = new HashMap<>();
        // The map is empty, so the request carries no parameters.
        HttpUtil.doPostRequest(UrlsConfig.CHECK_UPDATA_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("更新相关信息返回=", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    if (info_json != null) {
                        boolean isSuccess = info_json.optBoolean("success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so an unparsable response still stops the service.
                UpdataService.this.stopSelf();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("code=" + e.getExceptionCode());
                // There is no retry, so the check runs again only when the service is next
                // started.
                UpdataService.this.stopSelf();
            }
        }, new NoNetReturn() {
            @Override
            public void noNet() {
                // No network also stops the service, leaving the check undone until the next
                // start.
                UpdataService.this.stopSelf();
            }
        });
    }

}
