/*
 * Pairs a payer total with a list of UserInfo payers; totalPayer is stored as passed and never
 * computed from the list, so it can exceed the list's size when only some payers are included.
 */
package com.zensalio.live.data.live.model;

import com.zensalio.live.data.user.model.UserInfo;

import java.util.List;

public class ItemPayerList {
    private int totalPayer;
    private List<UserInfo> payerList;

    public ItemPayerList(int totalPayer, List<UserInfo> payerList) {
        this.totalPayer = totalPayer;
        this.payerList = payerList;
    }

    public List<UserInfo> getPayerList() {
        return payerList;
    }

    public int getTotalPayer() {
        return totalPayer;
    }

    public void setPayerList(List<UserInfo> payerList) {
        this.payerList = payerList;
    }

    public void setTotalPayer(int totalPayer) {
        this.totalPayer = totalPayer;
    }
}
