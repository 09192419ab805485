/*
 * Renders the header item of a live's detail page inside a MultiType list. Given a LiveInfo, it
 * loads the cover and a circle-cropped teacher avatar and fills in the title, score, price,
 * listener count, teacher details, description and audience text. It also makes the invite control
 * open an invite-card page in WebActivity. Holder creation captures the parent's context into a
 * field that both the holder constructor and binding depend on. The constructor uses it to size
 * the cover; binding uses it for strings, images and starting the activity.
 */
package com.zensalio.live.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PhoneUtils;
import com.zensalio.live.utils.PropertiesUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class LiveDetailAdapter extends ItemViewBinder {

    /**
     * Set in createViewHolder before the holder is constructed, because the inner ViewHolder's
     * constructor reads it to measure the screen.
     */
    private Context context;

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // This assignment must stay ahead of new ViewHolder, or the constructor would call
        // PhoneUtils.getScreenWidth with a null context on the first holder.
        this.context = viewGroup.getContext();
        return new ViewHolder(inflater.inflate(R.layout.item_live_detail, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // MultiType passes the registered item as Object, so this cast assumes this binder is
        // registered only for LiveInfo items.
        bind((ViewHolder) holder, (LiveInfo) item);
    }

    protected void bind(@NonNull ViewHolder holder, @NonNull LiveInfo liveInfo) {
        // Both images go through one loadAll call: the cover uncropped and the teacher avatar
        // circle-cropped.
        ImageLoader.getInstance().loadAll(context,
                ImageConfig.builder()
                        .url(liveInfo.getCover())
                        .imageView(holder.liveCover)
                        .build(),
                ImageConfig.builder()
                        .url(liveInfo.getTeacherAvatar())
                        .circleCrop()
                        .imageView(holder.userAvatar)
                        .build());
        holder.liveTitle.setText(liveInfo.getTitle());
        // The score is halved for the star bar, so a score of 9 shows 4.5 stars, while the text
        // next to it shows the full score.
        holder.liveScoreRb.setRating((float) (liveInfo.getScore() / 2.0));
        holder.liveScoreTx.setText(context.getString(R.string.live_score_text, liveInfo.getScore()));
        holder.liveIntro.setText(liveInfo.getDesc());
        // Only a price of exactly 0.0 shows the "free" string; any other value, including
        // fractions, is formatted into money_as_unit.
        if (liveInfo.getPrice() == 0.0) {
            holder.livePrice.setText(R.string.free);
        } else {
            holder.livePrice.setText(context.getString(R.string.money_as_unit, liveInfo.getPrice()));
        }
        holder.liveListener.setText(context.getString(R.string.live_listen_sum, liveInfo.getListenSum()));
        holder.userNickname.setText(liveInfo.getTeacherName());
        holder.userTitle.setText(liveInfo.getTeacherTitle());
        holder.userIntro.setText(liveInfo.getTeacherIntro());
        holder.liveCrowd.setText(liveInfo.getCrowd());
        // Taps within ConfigData.clickThrottleMs milliseconds of the last accepted one are dropped,
        // so one tap opens a single page.
        RxView.clicks(holder.createInvite)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(obj -> {
                    // The page URL is the base server URL, then the configured "inviteCard" path,
                    // then the live id, joined with no separator added, so the configured path
                    // must supply any slash or query prefix.
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url",
                            PropertiesUtil.getBaseServerUrl() +
                                    PropertiesUtil.getConfig("inviteCard") +
                                    liveInfo.getId());
                    context.startActivity(intent);
                });
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Required by ItemViewBinder; it only forwards to createViewHolder, which also records the
        // context.
        return createViewHolder(inflater, parent);
    }

    /**
     * Non-static so it can read the adapter's context field while it is being constructed.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.live_cover)
        ImageView liveCover;
        @BindView(R.id.live_title)
        TextView liveTitle;
        @BindView(R.id.live_score_rb)
        RatingBar liveScoreRb;
        @BindView(R.id.live_score_tx)
        TextView liveScoreTx;
        @BindView(R.id.live_price)
        TextView livePrice;
        @BindView(R.id.live_listener)
        TextView liveListener;
        @BindView(R.id.user_avatar)
        ImageView userAvatar;
        @BindView(R.id.user_nickname)
        TextView userNickname;
        @BindView(R.id.user_title)
        TextView userTitle;
        @BindView(R.id.user_intro)
        TextView userIntro;
        @BindView(R.id.live_intro)
        TextView liveIntro;
        @BindView(R.id.live_crowd)
        TextView liveCrowd;
        @BindView(R.id.create_invite)
        TextView createInvite;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The cover fills the screen width at a 4:3 ratio. A width of 1080 gives a height of
            // 810, and integer division truncates, so 1081 gives 3243 / 4 = 810.
            int srcWidth = PhoneUtils.getScreenWidth(context);
            int srcHeight = srcWidth * 3 / 4;
            // The layout params are changed in place on the freshly inflated view, before it has
            // been laid out.
            liveCover.getLayoutParams().width = srcWidth;
            liveCover.getLayoutParams().height = srcHeight;
        }
    }
}
