/*
 * Links a WeChat account. click_wechat sends a WeChat authorization request, and the result comes
 * back as an AuthEvent over EventBus. The activity registers for events in initView and
 * unregisters in onDestroy. It finishes with RESULT_OK only when the event code is 0.
 */
package com.jalvovel.blackeyeclass.activity;

import android.os.Bundle;
import android.view.View;

import com.jalvovel.android.BaseActivity;
import com.jalvovel.blackeyeclass.R;
import com.jalvovel.utils.event.AuthEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class ConnectionWeChatActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_connection_we_chat;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle("关联微信");
    }

    public void cancel(View view){
        finish();
    }

    @Override
    public void click_wechat(View v) {
        // The api is created and registered with the app id only on first use, then reused.
        if(api == null){
            api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_app_id),
                    false);
            api.registerApp(getString(R.string.weixin_app_id));
        }
        showToast("正在调起微信登录授权，请稍等...");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes state back in its response, so this value tags the reply as belonging to
        // the connection flow.
        req.state = "wechat_connection";
        api.sendReq(req);
    }


    /**
     * EventBus calls this on the main thread. Codes -2 and -4 keep the screen open, and any other
     * nonzero code is ignored.
     */
    public void onEventMainThread(AuthEvent event) {
        switch (event.getCode()) {

            case 0:
                showToast("授权成功！");
                setResult(RESULT_OK);
                finish();
                break;
            case -2:
            case -4:
                showToast("授权失败！");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
