/*
 * Lazily created singleton whose initIM passes the context, null and "cache" to PathUtil's
 * initDirs.
 */
package com.jalvovel.blackeyeclass.activity.groupchat;

import android.content.Context;

public class IMUtil {

    private static IMUtil instance;

    private IMUtil() {

    }

    public static IMUtil getInstance() {
        if (instance == null) {
            instance = new IMUtil();
        }
        return instance;
    }


    public void initIM(Context context) {
        PathUtil.getInstance().initDirs(null, "cache",
                context);
    }
}
