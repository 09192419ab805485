/*
 * Shows recharge amounts as checkable rows and reports each tap to a listener by row position.
 * setRechargeInfos supplies the data and asks for a full redraw. RecyclerView then calls
 * onCreateViewHolder and onBindViewHolder, which hand off to inflateViewHolder and bindItem.
 * inflateViewHolder records the context, and bindItem uses it to format each amount, so a holder
 * must be inflated before it is bound, which matches RecyclerView's create-then-bind order.
 */
package com.zensalio.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.user.model.RechargeInfo;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RechargeMoneyAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until data arrives; setRechargeInfos stores the
     * caller's list reference instead of copying it.
     */
    private List<RechargeInfo> rechargeInfos = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Kept in a field because bindItem needs it to resolve the money string resource.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recharge_money, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void bindItem(final ViewHolder holder, int position) {
        final int index = position;
        RechargeInfo info = rechargeInfos.get(position);
        // The checked state is read from the model on every bind, so a recycled row shows its
        // current item's state and not the state of the item it showed before.
        holder.rechargeMoney.setChecked(info.isChecked());
        holder.rechargeMoney.setText(context.getString(R.string.money, info.getRechargeCost()));
        // throttleFirst passes only the first click in each ConfigData.clickThrottleMs-millisecond
        // window. The listener gets the position captured at bind time, and nothing happens while
        // no listener is set.
        RxView.clicks(holder.rechargeMoney)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(index);
                });
    }

    public void setRechargeInfos(List<RechargeInfo> infos) {
        // A null argument keeps the current list, and all rows are redrawn either way.
        this.rechargeInfos = infos == null ? this.rechargeInfos : infos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rechargeInfos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recharge_money)
        CheckBox rechargeMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
