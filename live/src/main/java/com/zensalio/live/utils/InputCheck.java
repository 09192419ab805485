package com.zensalio.live.utils;

import android.text.TextUtils;

/**
 * Checks on what the user types.
 */
public class InputCheck {

    private InputCheck() {
    }

    /**
     * A mainland mobile number: 11 digits starting with 1, e.g. 13800138000.
     */
    public static boolean isMobileNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
    }
}
