/*
 * Shows a list of comments in a RecyclerView, one row per CommentInfo. The RecyclerView callbacks
 * delegate to createCommentHolder and bindCommentHolder. Creating a holder also records the
 * parent's context, which binding later uses for image loading. setComments replaces the backing
 * list and redraws the whole list. Each row shows a circle-cropped avatar, the nickname, the score
 * as stars and as a number, the date part of the build time and the comment text.
 */
package com.zensalio.live.ui.adapter;

import android.content.Context;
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
import com.zensalio.live.data.live.model.CommentInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the parent when a holder is created, so it is null until then; RecyclerView
     * always creates a holder before binding it.
     */
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setComments supplies data.
     */
    private List<CommentInfo> comments = new ArrayList<>();

    public ViewHolder createCommentHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_comment, parent, false));
    }

    public void bindCommentHolder(ViewHolder holder, int position) {
        CommentInfo commentInfo = comments.get(position);
        ImageLoader.getInstance().load(context,
                ImageConfig.builder()
                        .url(commentInfo.getAvatar())
                        .circleCrop()
                        .imageView(holder.userAvatar)
                        .build());
        holder.userNickname.setText(commentInfo.getNickname());
        // The score is halved for the star bar; for example, a score of 7 sets a rating of 3.5.
        holder.liveScoreRb.setRating((float) (commentInfo.getScore() / 2.0));
        holder.liveScoreTx.setText(String.valueOf(commentInfo.getScore()));
        // Keeps the text before the first space and replaces every '-' with '/', so "a-b-c d"
        // becomes "a/b/c". The build time must contain a space: with none, indexOf returns -1 and
        // substring throws.
        holder.commentTime.setText(commentInfo.getBuildTime().substring(0, commentInfo.getBuildTime().indexOf(" ")).replace("-","/"));
        holder.commentContent.setText(commentInfo.getContent());
    }

    public void setComments(List<CommentInfo> comments) {
        // A null argument keeps the current list but still triggers a full redraw. A non-null list
        // is held by reference, so later changes to it show up on the next redraw.
        this.comments = comments == null ? this.comments : comments;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindCommentHolder((ViewHolder)viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCommentHolder(viewGroup, i);
    }

    /**
     * Non-static inner class, so its views are bound by ButterKnife in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_avatar)
        ImageView userAvatar;
        @BindView(R.id.user_nickname)
        TextView userNickname;
        @BindView(R.id.live_score_rb)
        RatingBar liveScoreRb;
        @BindView(R.id.live_score_tx)
        TextView liveScoreTx;
        @BindView(R.id.comment_time)
        TextView commentTime;
        @BindView(R.id.comment_content)
        TextView commentContent;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
