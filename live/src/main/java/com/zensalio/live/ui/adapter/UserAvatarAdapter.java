/*
 * Shows user avatars as circle-cropped images and broadcasts a tap on a row as a
 * UserAvatarClickEvent over RxBus, carrying that user's customer id. setUserInfos supplies the
 * data and redraws all rows. RecyclerView then creates holders through inflateViewHolder, which
 * records the context, and binds them through bindAvatar, which needs that context to load the
 * image. Interested code receives taps through the bus, not through a callback set on the adapter.
 */
package com.zensalio.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.UserAvatarClickEvent;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserAvatarAdapter extends RecyclerView.Adapter {
    /**
     * Empty until setUserInfos gets a non-null list, so the list shows zero rows; the caller's
     * list reference is stored as is.
     */
    private List<UserInfo> userInfos = new ArrayList<>();
    private Context context;

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // bindAvatar passes this context to ImageLoader, so a holder must be inflated before it
        // can be bound.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_avatar, parent, false));
    }

    public void bindAvatar(final ViewHolder holder, int position) {
        // A load is requested on every bind, so a recycled row's ImageView is pointed at the
        // current item's avatar URL.
        ImageLoader.getInstance().load(context, ImageConfig.builder()
                .url(userInfos.get(position).getAvatar())
                .circleCrop()
                .imageView(holder.userAvatar)
                .build());

        final int index = position;
        // throttleFirst lets through only the first tap per ConfigData.clickThrottleMs milliseconds.
        // The customer id is read from userInfos when the tap arrives, using the position captured
        // at bind time.
        RxView.clicks(holder.avatarItem)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o ->
                        RxBus.getInstance().post(new UserAvatarClickEvent(userInfos.get(index).getCustomerId())));
    }

    public void setUserInfos(List<UserInfo> infos) {
        // Passing null keeps the existing list, and notifyDataSetChanged rebinds every visible row
        // in either case.
        this.userInfos = infos == null ? this.userInfos : infos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return userInfos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAvatar((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_avatar)
        ImageView userAvatar;
        @BindView(R.id.avatar_item)
        LinearLayout avatarItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
