/*
 * A Tinker application with every patch type on, delegating its lifecycle to AppLike, loaded by
 * name.
 */
package com.zensalio.live;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class App extends TinkerApplication {
    public App() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.zensalio.live.AppLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
