/*
 * Receives WeChat SDK replies in a short-lived activity. Both onCreate and onNewIntent pass the
 * intent to the API, which calls onResp. onResp turns the reply into an RxBus event and a toast,
 * then closes the activity.
 */
package com.jalvovel.blackeyeclass.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.WXLoginEvent;
import com.zensalio.live.bus.event.WXShareEvent;
import com.zensalio.live.utils.PropertiesUtil;
import com.zensalio.live.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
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
        // setIntent keeps getIntent in step with the newest launch, and the api created in
        // onCreate is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                // a successful response that is not a login result comes from sharing
                try {
                    // The cast throws for any reply that is not a login reply, which routes it to
                    // the catch block.
                    SendAuth.Resp resp=(SendAuth.Resp)baseResp;
                    RxBus.getInstance().post(new WXLoginEvent(resp.code, resp.state));
                }catch (ClassCastException e){
                    RxBus.getInstance().post(new WXShareEvent(true));
                    ToastUtil.getInstance().showToast("分享成功");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Any cancelled reply, login included, is posted as a failed share.
                RxBus.getInstance().post(new WXShareEvent(false));
                ToastUtil.getInstance().showToast("取消分享");
                break;
            // Other error codes post nothing and show no toast, but the activity still finishes
            // below.
            default:
                break;
        }
        finish();
    }
}
