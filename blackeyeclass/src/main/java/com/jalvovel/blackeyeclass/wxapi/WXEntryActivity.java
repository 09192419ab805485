/*
 * Receives the WeChat SDK's callbacks: onCreate and onNewIntent hand each incoming intent to the
 * SDK, which calls onReq or onResp on this activity. Only authorization responses are acted on,
 * and the screen finishes after every response.
 */
package com.jalvovel.blackeyeclass.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvovel.blackeyeclass.R;
import com.jalvovel.blackeyeclass.activity.BindingMobileActivity;
import com.jalvovel.utils.event.AuthEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat's answers to authorization requests: posts an AuthEvent with the errCode; a granted login
 * (not the linking of ConnectionWeChatActivity) goes on to binding a phone with the auth code as
 * "res".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest delivery instead of the intent that first
        // created the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // The event is posted for every authorization result, failures and cancellations
            // included, before the success branch is tested.
            EventBus.getDefault().post(new AuthEvent(auth.errCode));
            if (auth.errCode == BaseResp.ErrCode.ERR_OK && !"wechat_connection".equals(auth.state)) {
                startActivity(new Intent(this, BindingMobileActivity.class).putExtra("res", auth.code));
            }
        }
        // Reached for every response, handled or not, so the screen closes each time.
        finish();
    }
}
