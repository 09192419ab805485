/*
 * Stand-in for Umeng social sharing (com.umeng.socialize), which no registry serves: holds the content to share; with no Umeng service here, directShare sends nothing and reports a failure code.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    /** The status code of a share that was not sent. */
    public static final int NOT_SENT = -1;

    private String shareContent;
    private final List<Object> shareMedia = new ArrayList<>();

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(Object media) {
        shareMedia.add(media);
    }

    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, NOT_SENT, new SocializeEntity());
    }
}
