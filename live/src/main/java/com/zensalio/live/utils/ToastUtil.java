/*
 * Shows short toasts on the application context through one shared instance. Messages come either
 * from a string or a resource id, or from two fixed messages for network errors and for no more
 * data.
 */
package com.zensalio.live.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.zensalio.live.AppLike;
import com.zensalio.live.R;

/**
 * 显示Toast信息
 */

public class ToastUtil {

    private ToastUtil() {

    }

    /**
     * The holder class is loaded only on the first call, so class initialization creates INSTANCE
     * exactly once without explicit locking.
     */
    public static ToastUtil getInstance() {
        return ToastUtilHolder.INSTANCE;
    }

    private static class ToastUtilHolder {
        private static final ToastUtil INSTANCE = new ToastUtil();
    }

    public void showToast(int resId) {
        showToast(AppLike.getContext().getString(resId));
    }

    public void showToast(String msg) {
        // Null or empty messages are skipped, so a resource id that resolves to an empty string
        // shows nothing. The two fixed-message methods below do not go through this check.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppLike.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showNetError() {
        Toast.makeText(AppLike.getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
    }

    public void showNoMoreData() {
        Toast.makeText(AppLike.getContext(), R.string.data_no_more, Toast.LENGTH_SHORT).show();
    }

}
