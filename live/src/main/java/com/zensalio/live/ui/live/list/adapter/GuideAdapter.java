/*
 * Shows a guide row whose close button posts a CloseGuideEvent on RxBus. The String item is
 * received but never read while binding, so guide rows differ only in their position. Creation
 * inflates the guide layout and binds the button through ButterKnife, and binding only subscribes
 * the click listener.
 */
package com.zensalio.live.ui.live.list.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.live.CloseGuideEvent;
import com.zensalio.live.data.ConfigData;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class GuideAdapter extends ItemViewBinder<String, GuideAdapter.ViewHolder> {


    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The row is inflated without being attached to parent, which leaves RecyclerView to add
        // it.
        return new ViewHolder(inflater.inflate(R.layout.item_chat_guide, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {
        bindGuide(holder, item);
    }

    /**
     * The position sent with CloseGuideEvent is read when the click arrives, so it reflects the
     * row's place at that moment. Only the first click within ConfigData.clickThrottleMs
     * milliseconds gets through.
     */
    protected void bindGuide(@NonNull final ViewHolder holder, @NonNull String item) {
        RxView.clicks(holder.closeGuide).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(avoid -> RxBus.getInstance().post(new CloseGuideEvent(getPosition(holder))));
    }

    /**
     * An inner, non-static class, so every holder keeps a reference to the GuideAdapter that
     * created it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.close_guide)
        ImageButton closeGuide;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
