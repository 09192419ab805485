/*
 * Holds an order as fastjson maps it from server JSON, plus BaseField's status fields, and scales
 * balance and price down by 100 on read while their setters store values unscaled.
 */
package com.zensalio.live.data.live.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zensalio.live.data.BaseField;

public class OrderInfo extends BaseField {
    /**
     * Values that callers can compare against getPayType; nothing here compares them, so a payType
     * outside 1 to 3 passes through unchanged.
     */
    public static final int PAY_BALANCE = 1;
    public static final int PAY_WECHAT  = 2;
    public static final int PAY_ALL     = 3;

    @JSONField(name = "order_id")
    private long orderId;
    @JSONField(name = "balance")
    private double balance;
    @JSONField(name = "order_num")
    private String serial;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "price")
    private double price;
    @JSONField(name = "support_type")
    private int payType;

    /**
     * A stored balance of 2500 reads as 25.0; setBalance takes the unscaled value, just as
     * setPrice does for getPrice.
     */
    public double getBalance() {
        return balance / 100;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getPayType() {
        return payType;
    }

    public double getPrice() {
        return price / 100;
    }

    public String getSerial() {
        return serial;
    }

    public String getTitle() {
        return title;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
