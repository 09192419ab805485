/*
 * Renders one image chat message in a list row. render sets the question/answer tip and long-click
 * handler like the other row holders, then picks the picture source: the video cover if present,
 * else the content. It fills in unknown dimensions, halves the size until it fits a box tied to
 * the screen, and loads the picture through ImageLoader, blurred when the message is disabled. A
 * throttled click on an enabled message posts a PhotoViewEvent.
 */
package com.zensalio.live.ui.live.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.MessageLongClickEvent;
import com.zensalio.live.bus.event.live.PhotoViewEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.utils.ImageUtil;
import com.zensalio.live.utils.PhoneUtils;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class ImageHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image_item)
    LinearLayout imageItem;
    @BindView(R.id.image)
    ImageView    image;
    @BindView(R.id.msg_type_tip)
    TextView     msgTypeTip;

    private Context context;

    public ImageHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    /**
     * Each long press posts a MessageLongClickEvent with the position given here.
     */
    public void bindLongClick(int position) {
        RxView.longClicks(imageItem)
                .subscribe(v -> {
                    RxBus.getInstance().post(new MessageLongClickEvent(position));
                });
    }

    public void render(final GlobalMsg msg) {
        // A message that is neither a question nor an answer hides the tip and removes the
        // long-click listener left from an earlier bind of this reused row.
        if (msg.isQuestion()) {
            msgTypeTip.setVisibility(View.VISIBLE);
            msgTypeTip.setText(context.getString(R.string.at, msg.getNickname()));
            msgTypeTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_question_18dp, 0, 0, 0);
            imageItem.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.spacing_tiny));
            bindLongClick(msg.getPosition());
        } else if (msg.isAnswering()) {
            msgTypeTip.setVisibility(View.VISIBLE);
            msgTypeTip.setText("");
            msgTypeTip.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_answer_18dp, 0, 0, 0);
            imageItem.setPadding(0, 0, 0, 0);
            bindLongClick(msg.getPosition());
        } else {
            msgTypeTip.setVisibility(View.GONE);
            imageItem.setPadding(0, 0, 0, 0);
            imageItem.setOnLongClickListener(null);
        }

        int width = msg.getImgWidth();
        int height = msg.getImgHeight();
        String picPath;
        // A non-empty video cover wins over the content path, and null and empty both count as
        // missing.
        if (TextUtils.isEmpty(msg.getVideoCover())) {
            picPath = msg.getContent();
        } else {
            picPath = msg.getVideoCover();
        }
        // A stored size of 0 means unknown, so the size is read from the picture at picPath, with
        // index 0 as width and 1 as height.
        if (width == 0) {
            width = ImageUtil.getInstance(context).getImageSize(picPath)[0];
        }
        if (height == 0) {
            height = ImageUtil.getInstance(context).getImageSize(picPath)[1];
        }

        // 固定最大显示区域
        if (width > height) {
            // Both sides are halved together, keeping the ratio, until the limit holds: half the
            // screen width for landscape, a third of the screen height otherwise. On a 1080-wide
            // screen a 2000x1000 image becomes 1000x500, then 500x250. Integer halving drops
            // remainders.
            while (width > PhoneUtils.getScreenWidth(context) / 2) {
                width = width / 2;
                height = height / 2;
            }
        } else if (height >= width) {
            while (height > PhoneUtils.getScreenHeight(context) / 3) {
                width = width / 2;
                height = height / 2;
            }
        }

        ImageConfig.Builder builder = ImageConfig.builder()
                .url(picPath)
                .size(width, height)
                .imageView(image);
        // Disabled messages are still shown, but blurred.
        if (!msg.isMsgEnabled()) {
            builder.setBlur();
        }
        ImageLoader.getInstance().loadAll(context, builder.build());

        // Opening always uses the content path, even when a video cover was shown. Clicks within
        // ConfigData.clickThrottleMs milliseconds of the previous one are dropped.
        RxView.clicks(imageItem)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .filter(o -> msg.isMsgEnabled())
                .subscribe(o -> {
                    RxBus.getInstance().post(new PhotoViewEvent(msg.getContent()));
                });
    }
}
