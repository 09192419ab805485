/*
 * Turns expression keys in chat text into inline pictures. A static block fills an ordered map
 * from each key to its mipmap name by reading the public fields through reflection, so the map
 * mirrors the fields. getSmiledText scans the text for the key pattern, looks each match up in
 * that map and resolves the name to a resource at runtime. containsKey answers from the same map.
 */
package com.zensalio.live.ui.live.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat expressions. Each public static String field ee_N holds the key that stands for the
 * expression in a message's text; ExpressionPagerPresenter reads these fields by name.
 * getSmiledText shows every key in a text as its picture, the mipmap of the same name ee_N.
 */
public class SmileUtils {
    /**
     * Every key has the form [ee_N], where N is the field's own number. Both the pattern in
     * getSmiledText and the loop in the static block depend on that shape.
     */
    public static final String ee_1 = "[ee_1]";
    public static final String ee_2 = "[ee_2]";
    public static final String ee_3 = "[ee_3]";
    public static final String ee_4 = "[ee_4]";
    public static final String ee_5 = "[ee_5]";
    public static final String ee_6 = "[ee_6]";
    public static final String ee_7 = "[ee_7]";
    public static final String ee_8 = "[ee_8]";
    public static final String ee_9 = "[ee_9]";
    public static final String ee_10 = "[ee_10]";
    public static final String ee_11 = "[ee_11]";
    public static final String ee_12 = "[ee_12]";
    public static final String ee_13 = "[ee_13]";
    public static final String ee_14 = "[ee_14]";
    public static final String ee_15 = "[ee_15]";
    public static final String ee_16 = "[ee_16]";
    public static final String ee_17 = "[ee_17]";
    public static final String ee_18 = "[ee_18]";
    public static final String ee_19 = "[ee_19]";
    public static final String ee_20 = "[ee_20]";
    public static final String ee_21 = "[ee_21]";
    public static final String ee_22 = "[ee_22]";
    public static final String ee_23 = "[ee_23]";
    public static final String ee_24 = "[ee_24]";
    public static final String ee_25 = "[ee_25]";
    public static final String ee_26 = "[ee_26]";
    public static final String ee_27 = "[ee_27]";
    public static final String ee_28 = "[ee_28]";
    public static final String ee_29 = "[ee_29]";
    public static final String ee_30 = "[ee_30]";
    public static final String ee_31 = "[ee_31]";
    public static final String ee_32 = "[ee_32]";
    public static final String ee_33 = "[ee_33]";
    public static final String ee_34 = "[ee_34]";
    public static final String ee_35 = "[ee_35]";
    public static final String ee_36 = "[ee_36]";
    public static final String ee_37 = "[ee_37]";
    public static final String ee_38 = "[ee_38]";
    public static final String ee_39 = "[ee_39]";
    public static final String ee_40 = "[ee_40]";
    public static final String ee_41 = "[ee_41]";
    public static final String ee_42 = "[ee_42]";
    public static final String ee_43 = "[ee_43]";
    public static final String ee_44 = "[ee_44]";
    public static final String ee_45 = "[ee_45]";
    public static final String ee_46 = "[ee_46]";
    public static final String ee_47 = "[ee_47]";
    public static final String ee_48 = "[ee_48]";
    public static final String ee_49 = "[ee_49]";
    public static final String ee_50 = "[ee_50]";
    public static final String ee_51 = "[ee_51]";
    public static final String ee_52 = "[ee_52]";
    public static final String ee_53 = "[ee_53]";
    public static final String ee_54 = "[ee_54]";
    public static final String ee_55 = "[ee_55]";
    public static final String ee_56 = "[ee_56]";
    public static final String ee_57 = "[ee_57]";
    public static final String ee_58 = "[ee_58]";
    public static final String ee_59 = "[ee_59]";
    public static final String ee_60 = "[ee_60]";
    public static final String ee_61 = "[ee_61]";
    public static final String ee_62 = "[ee_62]";
    public static final String ee_63 = "[ee_63]";
    public static final String ee_64 = "[ee_64]";
    public static final String ee_65 = "[ee_65]";
    public static final String ee_66 = "[ee_66]";
    public static final String ee_67 = "[ee_67]";
    public static final String ee_68 = "[ee_68]";
    public static final String ee_69 = "[ee_69]";
    public static final String ee_70 = "[ee_70]";
    public static final String ee_71 = "[ee_71]";
    public static final String ee_72 = "[ee_72]";
    public static final String ee_73 = "[ee_73]";
    public static final String ee_74 = "[ee_74]";
    public static final String ee_75 = "[ee_75]";
    public static final String ee_76 = "[ee_76]";
    public static final String ee_77 = "[ee_77]";
    public static final String ee_78 = "[ee_78]";
    public static final String ee_79 = "[ee_79]";
    public static final String ee_80 = "[ee_80]";
    public static final String ee_81 = "[ee_81]";
    public static final String ee_82 = "[ee_82]";
    public static final String ee_83 = "[ee_83]";
    public static final String ee_84 = "[ee_84]";
    public static final String ee_85 = "[ee_85]";
    public static final String ee_86 = "[ee_86]";
    public static final String ee_87 = "[ee_87]";
    public static final String ee_88 = "[ee_88]";
    public static final String ee_89 = "[ee_89]";
    public static final String ee_90 = "[ee_90]";
    public static final String ee_91 = "[ee_91]";
    public static final String ee_92 = "[ee_92]";
    public static final String ee_93 = "[ee_93]";
    public static final String ee_94 = "[ee_94]";
    public static final String ee_95 = "[ee_95]";
    public static final String ee_96 = "[ee_96]";
    public static final String ee_97 = "[ee_97]";
    public static final String ee_98 = "[ee_98]";
    public static final String ee_99 = "[ee_99]";
    /**
     * The highest key. The static block's loop bound of 100 must match it, or the missing field
     * stops class initialization.
     */
    public static final String ee_100 = "[ee_100]";

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * Key to mipmap name, filled from the ee_N fields.
     */
    private static final Map<String, String> emoticons = new LinkedHashMap<>();

    static {
        // Runs once, when the class is initialized, over 1 to 100 inclusive. The map therefore
        // holds 100 entries in numeric order, with [ee_1] first.
        for (int i = 1; i <= 100; i++) {
            try {
                // The field is static, so get(null) reads it without an instance. For i = 7 this
                // maps "[ee_7]" to "ee_7".
                emoticons.put((String) SmileUtils.class.getField("ee_" + i).get(null), "ee_" + i);
            } catch (ReflectiveOperationException e) {
                // A field that cannot be read makes class initialization fail, instead of leaving
                // a gap in the map that would show that key as plain text.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The private constructor prevents instances; every member is used through the class.
     */
    private SmileUtils() {
    }

    /**
     * The text with each expression key shown as its picture, sized to the text line.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Null text becomes an empty Spannable. It has no matches, so the method returns an empty
        // result instead of failing.
        Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
        // The pattern accepts any run of digits, so text such as [ee_0] or [ee_250] also matches.
        // Those keys have no map entry and are left as plain text.
        Matcher matcher = Pattern.compile("\\[ee_\\d+\\]").matcher(spannable);
        while (matcher.find()) {
            String name = emoticons.get(matcher.group());
            // 0 means no resource. It covers both keys outside the map and names that
            // getIdentifier cannot find among this package's mipmaps.
            int resId = name == null ? 0
                    : context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            if (resId != 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                // Measured in density-independent pixels: a density of 3.0 gives 60 by 60 pixels.
                // The int cast drops the fraction, so 2.625 gives 52.
                int size = (int) (context.getResources().getDisplayMetrics().density * 20);
                drawable.setBounds(0, 0, size, size);
                // ALIGN_BOTTOM puts the picture's bottom on the line's bottom. EXCLUSIVE_EXCLUSIVE
                // keeps text typed at either edge of the key out of the span.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Spans only cover the key ranges and the characters are unchanged, so the result has the
        // same length as the input.
        return spannable;
    }

    /**
     * True only for the exact keys [ee_1] to [ee_100], whether or not a matching mipmap exists.
     */
    public static boolean containsKey(String key) {
        return emoticons.containsKey(key);
    }
}
