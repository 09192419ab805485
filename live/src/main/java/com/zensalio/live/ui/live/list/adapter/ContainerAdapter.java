/*
 * Renders one chat message as a row: a shared container layout with a time label, avatars,
 * nicknames, status marks and a cancel-edit button, plus a left or right slot that takes a
 * subclass's content view. Creation inflates the container, asks the subclass for a content holder
 * through createItemHolder, and wraps both in ViewHolder. Each bind resets every side-specific
 * view to gone, fills the side named by the message direction, subscribes listeners that post
 * events on RxBus, and then passes the content holder to the subclass through bindItem.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.AtUserEvent;
import com.zensalio.live.bus.event.live.CancelReeditEvent;
import com.zensalio.live.bus.event.live.MessageLongClickEvent;
import com.zensalio.live.bus.event.live.UserAvatarClickEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.chat.model.GlobalMsg;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.utils.DateUtil;
import com.zensalio.live.utils.Preconditions;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

abstract class ContainerAdapter<G extends GlobalMsg, V extends RecyclerView.ViewHolder> extends ItemViewBinder<G, ContainerAdapter.ViewHolder> {

    /**
     * Overwritten with the parent's context each time a holder is created and shared by all rows;
     * it is set before any bind reads it, since a holder is always created before it is bound.
     */
    private Context context;

    /**
     * Builds the content holder for one message type. Its itemView is added to a container on
     * every bind, which Android only allows while that view has no other parent.
     */
    protected abstract RecyclerView.ViewHolder createItemHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    /**
     * Called last in bindMessage, after the container has been reset and the content view placed;
     * position is the holder's adapter position at bind time.
     */
    protected abstract void bindItem(@NonNull V holder, @NonNull G item, int position);


    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createContainer(inflater, parent);
    }

    @NonNull
    protected ViewHolder createContainer(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Kept so the image loader in bindLeft and bindRight has a context to load avatars with.
        context = parent.getContext();
        View view = inflater.inflate(R.layout.item_chat_container, parent, false);
        // The cast is unchecked, so nothing here verifies that the result is a V; a mismatch only
        // shows once bindItem uses the holder.
        @SuppressWarnings("unchecked") V itemHolder = (V) createItemHolder(inflater, parent);
        return new ViewHolder(view, itemHolder);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull G item) {
        bindMessage(holder, item);
    }

    protected void bindMessage(@NonNull final ViewHolder holder, @NonNull final G item) {
        // With no item list nothing is bound at all, and the row keeps whatever it showed before.
        if (getAdapter().getItems() != null) {
            // Message times are strings in year-month-day hour:minute:second form. lastTime starts
            // equal to time, so when there is no previous message to compare with, the message is
            // compared with itself.
            long time = DateUtil.parseMillis(item.getMsgTime(), "yyyy-MM-dd HH:mm:ss");
            long lastTime = time;
            // The previous item is read only when this row is not first and that item is a
            // GlobalMsg; an item of any other type leaves lastTime unchanged.
            if (getPosition(holder) > 0 && getAdapter().getItems().get(getPosition(holder) - 1) instanceof GlobalMsg) {
                lastTime = DateUtil.parseMillis(((GlobalMsg) getAdapter().getItems().get(getPosition(holder) - 1)).getMsgTime(), "yyyy-MM-dd HH:mm:ss");
            }
            holder.msgTime.setText(DateUtil.formatMsgTime(new Date(time)));
            if (item.isChargePoint()) {
                holder.chargeTipItem.setVisibility(View.VISIBLE);
            } else {
                holder.chargeTipItem.setVisibility(View.GONE);
            }
            // Disabled messages are drawn at half opacity. Both containers are set even though
            // only one is shown, so a reused row never keeps an alpha from its earlier message.
            if (item.isMsgEnabled()) {
                holder.containerLeft.setAlpha(1.0f);
                holder.containerRight.setAlpha(1.0f);
            } else {
                holder.containerLeft.setAlpha(0.5f);
                holder.containerRight.setAlpha(0.5f);
            }
            // the time label is hidden when the previous message was sent close to this one
            if (getPosition(holder) == 0) {
                holder.msgTime.setVisibility(View.VISIBLE);
            } else if (DateUtil.isWithinInterval(lastTime, time)) {
                holder.msgTime.setVisibility(View.GONE);
            } else {
                holder.msgTime.setVisibility(View.VISIBLE);
            }
            // Everything side-specific is reset before a side is chosen. Removing all views from
            // both containers detaches the content view from wherever this recycled row last
            // placed it, and addView in bindLeft or bindRight needs that, because Android refuses
            // to add a view that still has a parent.
            holder.containerLeft.removeAllViews();
            holder.containerLeft.setVisibility(View.GONE);
            holder.containerRight.removeAllViews();
            holder.containerRight.setVisibility(View.GONE);
            holder.avatarLeft.setVisibility(View.GONE);
            holder.avatarRight.setVisibility(View.GONE);
            holder.nicknameLeft.setVisibility(View.GONE);
            holder.nicknameRight.setVisibility(View.GONE);
            holder.unreadPointLeft.setVisibility(View.GONE);
            holder.unreadPointRight.setVisibility(View.GONE);
            holder.sendingLeft.setVisibility(View.GONE);
            holder.sendingRight.setVisibility(View.GONE);
            // A direction other than LEFT_DIR or RIGHT_DIR leaves both sides hidden and the
            // content view unattached, but bindItem below still runs.
            if (item.getDirection() == GlobalMsg.LEFT_DIR) {
                bindLeft(holder, item);
            } else if (item.getDirection() == GlobalMsg.RIGHT_DIR) {
                bindRight(holder, item);
            }
            if (item.isEditing()) {
                holder.cancelEdit.setVisibility(View.VISIBLE);
            } else {
                holder.cancelEdit.setVisibility(View.GONE);
            }
            // Listeners are subscribed on every bind, and throttleFirst passes only the first
            // click within ConfigData.clickThrottleMs milliseconds. Cancelling hides the button and
            // clears the item's editing flag before the event is posted.
            RxView.clicks(holder.cancelEdit)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .doOnNext(avoid -> holder.cancelEdit.setVisibility(View.GONE))
                    .doOnNext(avoid -> item.setEditing(false))
                    .subscribe(avoid -> RxBus.getInstance().post(new CancelReeditEvent()));
            RxView.clicks(holder.avatarLeft)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(avoid -> RxBus.getInstance().post(new UserAvatarClickEvent(item.getSenderId())));
            RxView.clicks(holder.avatarRight)
                    .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                    .subscribe(avoid -> RxBus.getInstance().post(new UserAvatarClickEvent(item.getSenderId())));
            // A long press on either avatar posts the sender's id and nickname with no throttling,
            // unlike the plain clicks above.
            RxView.longClicks(holder.avatarLeft)
                    .subscribe(avoid -> RxBus.getInstance().post(new AtUserEvent(item.getSenderId(), item.getNickname())));
            RxView.longClicks(holder.avatarRight)
                    .subscribe(avoid -> RxBus.getInstance().post(new AtUserEvent(item.getSenderId(), item.getNickname())));
            // The subclass receives the content holder, not the container, and the position comes
            // from getAdapterPosition rather than getPosition.
            bindItem((V) holder.itemHolder, item, holder.getAdapterPosition());
        }
    }

    /**
     * Fills the left side. The unread dot is touched only for audio messages, so for any other
     * content type it keeps the gone state that bindMessage set.
     */
    private void bindLeft(@NonNull ViewHolder holder, @NonNull G item) {
        holder.containerLeft.addView(holder.itemHolder.itemView);
        holder.containerLeft.setVisibility(View.VISIBLE);
        holder.nicknameLeft.setText(item.getNickname());
        holder.nicknameLeft.setVisibility(View.VISIBLE);
        if (item.getContentType() == GlobalMsg.CONTENT_AUDIO) {
            if (item.getReadType() == GlobalMsg.MESSAGE_UNREAD) {
                holder.unreadPointLeft.setVisibility(View.VISIBLE);
            } else {
                holder.unreadPointLeft.setVisibility(View.GONE);
            }
        }
        if (item.getSendStatus() == GlobalMsg.SENDING) {
            holder.sendingLeft.setVisibility(View.VISIBLE);
        } else {
            holder.sendingLeft.setVisibility(View.GONE);
        }
        holder.avatarLeft.setVisibility(View.VISIBLE);
        // The avatar is loaded circle-cropped into avatarLeft, using the context captured when the
        // holder was created.
        ImageLoader.getInstance().load(context, ImageConfig.builder()
                .url(item.getAvatar())
                .circleCrop()
                .imageView(holder.avatarLeft)
                .build());
        RxView.longClicks(holder.containerLeft).subscribe(avoid -> RxBus.getInstance().post(new MessageLongClickEvent(getPosition(holder))));
    }

    /**
     * Mirror of bindLeft for the right-hand views, with the same rules for the unread dot, the
     * sending spinner and the avatar.
     */
    private void bindRight(@NonNull ViewHolder holder, @NonNull G item) {
        holder.containerRight.addView(holder.itemHolder.itemView);
        holder.containerRight.setVisibility(View.VISIBLE);
        holder.nicknameRight.setText(item.getNickname());
        holder.nicknameRight.setVisibility(View.VISIBLE);
        if (item.getContentType() == GlobalMsg.CONTENT_AUDIO) {
            if (item.getReadType() == GlobalMsg.MESSAGE_UNREAD) {
                holder.unreadPointRight.setVisibility(View.VISIBLE);
            } else {
                holder.unreadPointRight.setVisibility(View.GONE);
            }
        }
        if (item.getSendStatus() == GlobalMsg.SENDING) {
            holder.sendingRight.setVisibility(View.VISIBLE);
        } else {
            holder.sendingRight.setVisibility(View.GONE);
        }
        holder.avatarRight.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().load(context, ImageConfig.builder()
                .url(item.getAvatar())
                .circleCrop()
                .imageView(holder.avatarRight)
                .build());
        // The position sent with the event is read when the long press arrives, not when the row
        // is bound.
        RxView.longClicks(holder.containerRight).subscribe(avoid -> RxBus.getInstance().post(new MessageLongClickEvent(getPosition(holder))));
    }

    /**
     * Holds the container's widgets, which ButterKnife.bind fills, plus the subclass's content
     * holder, whose itemView is placed in one of the two containers on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.msg_time)
        TextView msgTime;
        @BindView(R.id.avatar_left)
        ImageView avatarLeft;
        @BindView(R.id.nickname_left)
        TextView nicknameLeft;
        @BindView(R.id.container_left)
        FrameLayout containerLeft;
        @BindView(R.id.avatar_right)
        ImageView avatarRight;
        @BindView(R.id.nickname_right)
        TextView nicknameRight;
        @BindView(R.id.container_right)
        FrameLayout containerRight;
        @BindView(R.id.charge_tip_item)
        LinearLayout chargeTipItem;
        @BindView(R.id.sending_left)
        ProgressBar sendingLeft;
        @BindView(R.id.unread_point_left)
        ImageView unreadPointLeft;
        @BindView(R.id.sending_right)
        ProgressBar sendingRight;
        @BindView(R.id.unread_point_right)
        ImageView unreadPointRight;
        @BindView(R.id.cancel_edit)
        Button cancelEdit;

        RecyclerView.ViewHolder itemHolder;

        public ViewHolder(View itemView, RecyclerView.ViewHolder holder) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemHolder = Preconditions.checkNotNull(holder);
        }
    }

}
