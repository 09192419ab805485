package com.jalvovel.blackeyeclass.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.WXPaySuccessEvent;
import com.zensalio.live.utils.PropertiesUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat Pay's answer: a successful payment posts WXPaySuccessEvent, and the activity
 * finishes after every answer.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PropertiesUtil.getWeixin(), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof PayResp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            RxBus.getInstance().post(new WXPaySuccessEvent());
        }
        finish();
    }
}
