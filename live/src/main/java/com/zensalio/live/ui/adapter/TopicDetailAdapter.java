/*
 * Renders each TopicInfo item of a multitype list as a full-width cover image, a title and an
 * intro. onCreateViewHolder hands off to inflateViewHolder, whose holder binds its views with
 * ButterKnife and fixes the cover size once. onBindViewHolder casts the item and routes it through
 * bindTopicInfo to the holder's bind, which loads the cover and sets both texts.
 */
package com.zensalio.live.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.live.model.TopicInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.utils.PhoneUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds TopicInfo items to a cover image, a title and an intro.
 */
public class TopicDetailAdapter extends ItemViewBinder {
    /**
     * Inflates against the parent for layout params without attaching, since RecyclerView adds the
     * row itself.
     */
    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.model_topic_detail, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        // Items reaching this binder must be TopicInfo, or this cast throws ClassCastException.
        bindTopicInfo((ViewHolder) viewHolder, (TopicInfo) o);
    }

    /**
     * Protected step between the cast and the holder, so a subclass can change how every TopicInfo
     * row is bound.
     */
    protected void bindTopicInfo(@NonNull ViewHolder holder, @NonNull TopicInfo info) {
        holder.bind(info);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.topic_cover)
        ImageView topicCover;
        @BindView(R.id.topic_title)
        TextView topicTitle;
        @BindView(R.id.topic_intro)
        TextView topicIntro;

        /**
         * Cover size in pixels, set once in the constructor and reused by every bind, so a rebind
         * never re-reads the screen width.
         */
        private int imageWidth;
        private int imageHeight;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // The cover spans the screen width at a 15:7 ratio and is computed once per holder.
            // For a 1080-pixel width, 1080 * 7 / 15 = 504. Integer division drops any remainder.
            imageWidth = PhoneUtils.getScreenWidth(itemView.getContext());
            imageHeight = imageWidth * 7 / 15;
        }

        void bind(TopicInfo topicInfo) {
            // Passes the cover URL with the precomputed width and height, so every row requests
            // the same 15:7 size.
            ImageLoader.getInstance().load(topicCover.getContext(), ImageConfig.builder()
                    .url(topicInfo.getCover())
                    .size(imageWidth, imageHeight)
                    .imageView(topicCover)
                    .build());
            // Both texts are set on each bind, overwriting whatever a recycled holder showed for
            // its previous item.
            topicTitle.setText(topicInfo.getTitle());
            topicIntro.setText(topicInfo.getIntro());
        }
    }
}
