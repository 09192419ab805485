/*
 * Supplies the cells of one page of the expression grid. Each string names a mipmap image shown in
 * one cell, and taps on that cell are posted on the shared RxBus. The delete cell posts a delete
 * event, and every other cell posts a click event that carries its name. Holders are created with
 * the parent's context, which binding then reuses to resolve the images.
 */
package com.zensalio.live.ui.live.expression;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.bus.RxBus;
import com.zensalio.live.bus.event.expression.ExpressionClickEvent;
import com.zensalio.live.bus.event.expression.ExpressionDeleteEvent;
import com.zensalio.live.data.ConfigData;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class ExpressionAdapter extends RecyclerView.Adapter {
    private List<String> expressions;

    private Context context;

    ExpressionAdapter(List<String> expressions) {
        // A null list becomes an empty one, so the grid shows no cells instead of failing in
        // getItemCount.
        this.expressions = expressions == null ? new ArrayList<>() : expressions;
    }

    @Override
    public synchronized int getItemCount() {
        return expressions.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Stored here for bindExpression. RecyclerView creates a holder before binding it, so
        // context is set by the time it is read.
        context = parent.getContext();
        ExpressionAdapter.ViewHolder viewHolder = new ExpressionAdapter.ViewHolder(LayoutInflater.from(
                context).inflate(R.layout.item_expression, parent, false));
        return viewHolder;
    }

    public void bindExpression(ViewHolder holder, final int position) {
        final String expression = expressions.get(position);
        Resources resources = context.getResources();
        // Looks up a mipmap whose resource name equals the string, for example ee_1. getIdentifier
        // returns 0 when no such resource exists.
        int imageId = resources.getIdentifier(expression, "mipmap", context.getPackageName());
        holder.expression.setImageResource(imageId);
        // Only the first click in each throttle window, ConfigData.clickThrottleMs milliseconds
        // long, is passed on.
        RxView.clicks(holder.expression)
                .throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Any name containing "delete", such as delete_expression, is the delete cell
                    // and sends no name.
                    if (expression.contains("delete")) {
                        RxBus.getInstance().post(new ExpressionDeleteEvent());
                    } else {
                        RxBus.getInstance().post(new ExpressionClickEvent(expression));
                    }
                });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExpression((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.expression) ImageView expression;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
