/*
 * Describes one recharge option from the server and converts a generic BaseField response into one
 * option or a list, parsing its res JSON with fastjson and copying message, success and status
 * across.
 */
package com.zensalio.live.data.user.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;
import com.zensalio.live.data.BaseList;

import io.reactivex.functions.Function;

public class RechargeInfo extends BaseField {
    /**
     * An empty or null res yields a list whose items were never set, still carrying the response
     * status fields.
     */
    public static Function<BaseField, BaseList<RechargeInfo>> listTransition = field -> {
        BaseList<RechargeInfo> infoList = new BaseList<>();

        if (!TextUtils.isEmpty(field.res)) {
            infoList.setItems(JSON.parseArray(field.res, RechargeInfo.class));
        }
        infoList.message = field.message;
        infoList.success = field.success;
        infoList.status = field.status;

        return infoList;
    };

    /**
     * With an empty res the result is a blank option holding only message, success and status;
     * otherwise the parsed option replaces it before those fields are copied.
     */
    public static Function<BaseField, RechargeInfo> transition = field -> {
        RechargeInfo info = new RechargeInfo();

        if (!TextUtils.isEmpty(field.res)) {
            info = JSON.parseObject(field.res, RechargeInfo.class);
        }
        info.message = field.message;
        info.success = field.success;
        info.status = field.status;

        return info;
    };

    private boolean checked;

    /**
     * 充值背景
     */
    @JSONField(name = "photo")
    private String background;

    /**
     * 充值金额  分
     */
    @JSONField(name = "money")
    private double rechargeCost;

    /**
     * 充值规则
     */
    @JSONField(name = "description")
    private String rule;

    public String getBackground() {
        return background;
    }

    /**
     * The server amount is in cents; 1990 is returned as 19.9, while setRechargeCost stores its
     * argument unscaled.
     */
    public double getRechargeCost() {
        return rechargeCost / 100;
    }

    public String getRule() {
        return rule;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setRechargeCost(double rechargeCost) {
        this.rechargeCost = rechargeCost;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
