/*
 * Renders one video chat message as a cover image in a list row. render sets the question/answer
 * tip and long-click handler, shrinks the stored cover size by halving until it fits a box tied to
 * the screen, and loads the cover through ImageLoader, blurred when the message is disabled. A
 * throttled click on an enabled message shows a toast while the video is still sending, or else
 * posts a VideoViewEvent with the content path.
 */
package com.zensalio.live.ui.live.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.MessageLongClickEvent;
import com.zensalio.live.bus.event.live.VideoViewEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.utils.PhoneUtils;
import com.zensalio.live.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class VideoHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.video_item)
    LinearLayout videoItem;
    @BindView(R.id.video_cover)
    ImageView    videoCover;
    @BindView(R.id.msg_type_tip)
    TextView     msgTypeTip;

    private Context context;

    public VideoHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    /**
     * Each long press posts a MessageLongClickEvent with the position passed in.
     */
    public void bindLongClick(int position) {
        RxView.longClicks(videoItem)
                .subscribe(v -> {
                    RxBus.getInstance().post(new MessageLongClickEvent(position));
                });
    }

    public void render(final GlobalMsg msg) {
        // Other message types hide the tip and drop the long-click listener an earlier bind may
        // have left on this reused row.
        if (msg.isQuestion()) {
            msgTypeTip.setVisibility(View.VISIBLE);
            msgTypeTip.setText(context.getString(R.string.at, msg.getNickname()));
            msgTypeTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_question_18dp, 0, 0, 0);
            videoItem.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.spacing_tiny));
            bindLongClick(msg.getPosition());
        } else if (msg.isAnswering()) {
            msgTypeTip.setVisibility(View.VISIBLE);
            msgTypeTip.setText("");
            msgTypeTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_18dp, 0, 0, 0);
            videoItem.setPadding(0, 0, 0, 0);
            bindLongClick(msg.getPosition());
        } else {
            msgTypeTip.setVisibility(View.GONE);
            videoItem.setPadding(0, 0, 0, 0);
            videoItem.setOnLongClickListener(null);
        }

        // The stored size is used as it is, with no lookup when a side is 0.
        int imgWidth = msg.getImgWidth();
        int imgHeight = msg.getImgHeight();
        // Halving keeps the aspect ratio: landscape stops at half the screen width, portrait or
        // square at a third of the screen height. On a 1920-tall screen, 1000x3000 becomes
        // 500x1500, then 250x750, then 125x375.
        if (imgWidth > imgHeight) {
            while (imgWidth > PhoneUtils.getScreenWidth(context) / 2) {
                imgWidth = imgWidth / 2;
                imgHeight = imgHeight / 2;
            }
        } else if (imgHeight >= imgWidth) {
            while (imgHeight > PhoneUtils.getScreenHeight(context) / 3) {
                imgWidth = imgWidth / 2;
                imgHeight = imgHeight / 2;
            }
        }
        ImageConfig.Builder builder = ImageConfig.builder()
                .url(msg.getVideoCover())
                .size(imgWidth, imgHeight)
                .imageView(videoCover);
        if (!msg.isMsgEnabled()) {
            builder.setBlur();
        }
        ImageLoader.getInstance().loadAll(context, builder.build());

        // Clicks within ConfigData.clickThrottleMs milliseconds of the previous one are dropped.
        RxView.clicks(videoItem)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .filter(o -> msg.isMsgEnabled())
                .subscribe(o -> {
                    // A message still being sent shows a toast instead of posting the view event.
                    if (msg.getSendStatus() == GlobalMsg.SENDING) {
                        ToastUtil.getInstance().showToast(R.string.sending_video);
                    } else {
                        RxBus.getInstance().post(new VideoViewEvent(msg.getContent()));
                    }
                });
    }
}
