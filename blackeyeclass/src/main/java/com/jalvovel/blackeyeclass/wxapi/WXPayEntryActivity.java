package com.jalvovel.blackeyeclass.wxapi;

import com.jalvovel.utils.event.WXpayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import de.greenrobot.event.EventBus;

/**
 * WeChat Pay's answers, taken in as WXEntryActivity takes in WeChat's: posts a WXpayEvent with the
 * errCode.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WXpayEvent(resp.errCode));
        }
        finish();
    }
}
