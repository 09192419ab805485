package com.jalvovel.blackeyeclass.wxapi;

import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.WXPaySuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Receives WeChat Pay's answer the way WXEntryActivity receives the others: a successful payment
 * posts WXPaySuccessEvent, and the activity finishes after every answer.
 */
public class WXPayEntryActivity extends WXEntryActivity {
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof PayResp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            RxBus.getInstance().post(new WXPaySuccessEvent());
        }
        finish();
    }
}
