/*
 * Binds a String row to four shortcut buttons; the string itself is never read. Each button's
 * click stream is throttled and turned into a LiveListClickEvent posted on the RxBus singleton,
 * and whatever listens on the bus decides what the tap changes. This binder starts no activity and
 * keeps no Context.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.index.LiveListClickEvent;
import com.zensalio.live.data.ConfigData;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class ButtonAdapter extends ItemViewBinder<String, ButtonAdapter.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_index_buttons, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {

        bindButtons(holder, item);


    }


    /**
     * item is taken only to match the binder's item type; the layout alone decides which buttons
     * appear.
     */
    protected void bindButtons(@NonNull ViewHolder holder, @NonNull String item) {

        // throttleFirst lets only the first click through in each window of
        // ConfigData.clickThrottleMs milliseconds, so a double tap posts one event.
        RxView.clicks(holder.hairDey)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(click -> {
                    // Each button posts its own code: 2 here, 3 for hairMarketing, 4 for
                    // hairManager and 0 for hairMore. Changing a code changes which event
                    // receivers see for that button.
                    RxBus.getInstance().post(new LiveListClickEvent(2));
                });
        RxView.clicks(holder.hairMarketing)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(click -> {
                    RxBus.getInstance().post(new LiveListClickEvent(3));
                });
        RxView.clicks(holder.hairManager)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(click -> {
                    RxBus.getInstance().post(new LiveListClickEvent(4));
                });
        RxView.clicks(holder.hairMore)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(click -> {
                    RxBus.getInstance().post(new LiveListClickEvent(0));
                });


    }

    /**
     * Holds the four button views, bound by id through ButterKnife in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.hair_dey)
        TextView hairDey;
        @BindView(R.id.hair_marketing)
        TextView hairMarketing;
        @BindView(R.id.hair_manager)
        TextView hairManager;
        @BindView(R.id.hair_more)
        TextView hairMore;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

}
