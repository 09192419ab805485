package com.zensalio.live.data.live.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * A WeChat Pay order as the server prepares it (keys partnerid, prepayid, nonceStr, timeStamp,
 * sign). An order with no nonce needs no WeChat payment.
 */
public class WxOrderInfo extends BaseField {
    @JSONField(name = "partnerid")
    private String partnerId;
    @JSONField(name = "prepayid")
    private String prepayId;
    @JSONField(name = "nonceStr")
    private String nonceStr;
    @JSONField(name = "timeStamp")
    private String timestamp;
    @JSONField(name = "sign")
    private String sign;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Turns a BaseField whose res holds the order into a WxOrderInfo carrying the response's
     * status, success, message and referer.
     */
    public static Function<BaseField, WxOrderInfo> transition = new Function<BaseField, WxOrderInfo>() {
        @Override
        public WxOrderInfo apply(@NonNull BaseField baseField) throws Exception {
            WxOrderInfo info = new WxOrderInfo();
            if (!TextUtils.isEmpty(baseField.res)) {
                info = JSON.parseObject(baseField.res, WxOrderInfo.class);
            }
            info.status = baseField.status;
            info.success = baseField.success;
            info.message = baseField.message;
            info.refer = baseField.refer;
            return info;
        }
    };
}
