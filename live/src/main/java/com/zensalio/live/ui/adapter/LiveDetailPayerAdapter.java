/*
 * Shows one ItemPayerList entry in a multitype list as a payer-count label above a horizontal
 * strip of avatars. onCreateViewHolder saves the parent's context in a field before it builds the
 * holder, because the inner ViewHolder constructor reads that field to set up its nested
 * RecyclerView. onBindViewHolder then fills in the label and passes the payer list to the holder's
 * own UserAvatarAdapter.
 */
package com.zensalio.live.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.live.model.ItemPayerList;
import com.zensalio.live.ui.misc.DividerItemDecoration;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 付费人数
 */

public class LiveDetailPayerAdapter extends ItemViewBinder<ItemPayerList, LiveDetailPayerAdapter.ViewHolder> {

    private Context context;

    @NonNull
    @Override
    protected LiveDetailPayerAdapter.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // This has to run before the ViewHolder constructor, which calls context.getResources()
        // and would throw on a null field.
        context = parent.getContext();
        return new LiveDetailPayerAdapter.ViewHolder(inflater.inflate(R.layout.item_live_detail_payer, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull LiveDetailPayerAdapter.ViewHolder holder, @NonNull ItemPayerList item) {
        // getTotalPayer() is inserted as the format argument of the pay_user string, so the label
        // shows the total count rather than the size of getPayerList().
        holder.payerNumber.setText(context.getString(R.string.pay_user, item.getTotalPayer()));
        holder.avatarAdapter.setUserInfos(item.getPayerList());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.payer_number)
        TextView payerNumber;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        private UserAvatarAdapter avatarAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each holder creates its avatar adapter once. Binding a recycled row only swaps that
            // adapter's data and keeps the existing layout manager and decoration.
            avatarAdapter = new UserAvatarAdapter();

            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, 0, context.getResources().getDimension(R.dimen.spacing_small), android.R.color.transparent));
            recyclerView.setAdapter(avatarAdapter);
        }
    }
}
