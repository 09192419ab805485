/*
 * Stand-in for the X5 kit's video player (com.tencent.smtt.sdk.TbsVideo), which no registry
 * serves: the video opens in the platform's player through an ACTION_VIEW intent.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class TbsVideo {

    private TbsVideo() {
    }

    /** The platform's player is always there to hand on to. */
    public static boolean canUseTbsPlayer(Context context) {
        return context != null;
    }

    public static void openVideo(Context context, String url, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
