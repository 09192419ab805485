/*
 * Checks that the application the runner starts has set up its context and wxApi and has
 * configured the chat manager and the image loader, so that their calls below do not throw.
 */
package com.zensalio.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.zensalio.live.modules.chat.ChatManager;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testkit.ProgramTestRunner;

@RunWith(ProgramTestRunner.class)
public class AppTest {
    @Test
    public void onCreateSetsUpContextWeChatChatAndImages() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Context context = AppLike.getContext();
        assertNotNull(context);
        assertNotNull(AppLike.wxApi);
        // Both throw while their manager has no strategy.
        ChatManager.INSTANCE.addOnReceiveListener(message -> { });
        // The test passes only if load returns without throwing. The url is a local address, and
        // nothing checks the image.
        ImageLoader.getInstance().load(context, ImageConfig.builder()
                .url("http://127.0.0.1:8004/img/banner1.png").imageView(new ImageView(context)).build());
    }
}
