package com.jalvovel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Helpers the screens share: starting screens, the keyboard, phone numbers, chat picture sizes and
 * the pull-to-refresh header.
 */
public class PublicUtils {

    public static void startActivity(Activity context, Intent intent) {
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, Intent intent, int requestCode) {
        context.startActivityForResult(intent, requestCode);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    public static void hideSoftInput(Activity context) {
        View focus = context.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Sizes a chat picture to its own proportions within 120 dp, or a 120 dp square when its size
     * is unknown.
     */
    public static void setChatImageWidHei(ImageView imageView, Integer width, Integer height) {
        int max = (int) (120 * PixelUtil.getMyScale(imageView.getContext()));
        int w = max;
        int h = max;
        if (width != null && height != null && width > 0 && height > 0) {
            if (width >= height) {
                h = max * height / width;
            } else {
                w = max * width / height;
            }
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params != null) {
            params.width = w;
            params.height = h;
            imageView.setLayoutParams(params);
        }
    }

    /** Gives the pull-to-refresh frame the app's header. */
    public static void setPtrFrameHead(Context context, PtrClassicFrameLayout frame) {
        TextView header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        header.setText("正在刷新…");
        frame.setHeaderView(header);
    }
}
