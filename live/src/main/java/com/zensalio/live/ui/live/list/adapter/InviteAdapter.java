/*
 * Shows an invite row for a Long item, where tapping the button opens WebActivity on an address
 * built from server configuration and the item. The context captured when a holder is created is
 * the one later used to start the activity. Only the first tap within ConfigData.clickThrottleMs
 * milliseconds gets through.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PropertiesUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class InviteAdapter extends ItemViewBinder<Long, InviteAdapter.ViewHolder> {

    /**
     * Overwritten with the parent's context on each holder creation and shared by all rows.
     */
    private Context context;

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        context = parent.getContext();
        return new InviteAdapter.ViewHolder(inflater.inflate(R.layout.item_invite, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Long item) {
        bindInvite(holder, item);
    }

    protected void bindInvite(@NonNull final InviteAdapter.ViewHolder holder, @NonNull final Long item) {
        RxView.clicks(holder.inviteFriend).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(avoid -> {
            Intent intent = new Intent(context, WebActivity.class);
            // The item is appended as decimal text after the base server url and the inviteCard
            // config value; for example, an item of 42 makes the address end in 42. The address is
            // passed to WebActivity under the extra key url.
            intent.putExtra("url", PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("inviteCard") + item);
            context.startActivity(intent);
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.invite_friend)
        Button inviteFriend;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
