/*
 * Shows a UserInfo row as one line of earnings text built from the user's money and rank, and
 * opens a ranking page in WebActivity when the row is tapped. The Context saved in
 * onCreateViewHolder supplies both the string resource and the activity start, so creation must
 * come before binding.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.user.model.UserInfo;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PropertiesUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

public class EarningsAdapter extends ItemViewBinder<UserInfo, EarningsAdapter.ViewHolder> {

    private Context context;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        context = parent.getContext();
        return new ViewHolder(inflater.inflate(R.layout.item_index_earnings, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull UserInfo item) {

        bindEarnings(holder, item);


    }

    protected void bindEarnings(@NonNull ViewHolder holder, @NonNull UserInfo item) {

        // The index_earnings string receives money as its first format argument and rank as its
        // second.
        holder.earnings.setText(context.getString(R.string.index_earnings, item.getMoney(), item.getRank()));
        RxView.clicks(holder.itemEarnings)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(click -> {
                    Intent intent = new Intent(context, WebActivity.class);
                    // The page URL joins the base server URL and the rankUrl config value by plain
                    // concatenation, so any separator between them must come from one of the two
                    // values.
                    intent.putExtra("url", PropertiesUtil.getBaseServerUrl() + PropertiesUtil.getConfig("rankUrl"));
                    context.startActivity(intent);
                });

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.earnings)
        TextView earnings;
        @BindView(R.id.item_earnings)
        LinearLayout itemEarnings;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }


    }

}
