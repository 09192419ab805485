package com.jalvovel.blackeyeclass.activity.groupchat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * The text of a chat message as a Spannable; the app has no smiley pictures, so the text stays as
 * written.
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }
}
