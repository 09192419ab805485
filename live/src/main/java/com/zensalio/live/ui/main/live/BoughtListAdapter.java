/*
 * Binds a list of LiveInfo rows, each showing cover, title, price or free, listen count, a
 * half-scale star rating with the raw score, and a score button only for lives not yet scored.
 * Tapping the row opens WebActivity on the live's detail URL, and tapping the score button opens
 * LiveScoreActivity with the live id. The fragment hands lists in through setItems, which redraws
 * the whole list.
 */
package com.zensalio.live.ui.main.live;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.LiveInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.activity.LiveScoreActivity;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PropertiesUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class BoughtListAdapter extends RecyclerView.Adapter {

  /**
   * Taken from the parent in createHolder and used by bindViewHolder for images, strings and
   * starting activities.
   */
  private Context context;
  private List<LiveInfo> items = new ArrayList<>();
  
  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.live_cover) ImageView liveCover;
    @BindView(R.id.live_title) TextView liveTitle;
    @BindView(R.id.score_live) Button scoreLive;//立即评价按钮
    @BindView(R.id.live_price) TextView livePrice;
    @BindView(R.id.listen_sum) TextView listenSum;
    @BindView(R.id.live_score_rb) RatingBar liveScoreRb;
    @BindView(R.id.live_score_tx) TextView liveScoreTx;
    @BindView(R.id.live_item) RelativeLayout liveItem;

    ViewHolder(View rootView) {
      super(rootView);
      ButterKnife.bind(this, rootView);
    }
  }
  
  public ViewHolder createHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();
    View view = LayoutInflater.from(context).inflate(R.layout.item_live_listen, parent, false);
    return new ViewHolder(view);
  }

  public void bindViewHolder(ViewHolder holder, int position) {
    final LiveInfo info = items.get(position);
    ImageLoader.getInstance().load(context, ImageConfig.builder().url(info.getCover()).imageView(holder.liveCover).build());
    holder.liveTitle.setText(info.getTitle());

    //设置教室价格

    if (info.getPrice() == 0) {
      holder.livePrice.setText(R.string.free);
    } else {
      holder.livePrice.setText(context.getString(R.string.money_as_unit, info.getPrice()));
    }

    holder.listenSum.setText(context.getString(R.string.live_listen_sum, info.getListenSum()));

    //设置教室评分星级

    holder.liveScoreRb.setRating((float)(info.getScore() / 2.0));
    holder.liveScoreTx.setText(String.valueOf(info.getScore()));

    //设置是否显示立即评价按钮
    if (info.isScored()){//已经评价
      holder.scoreLive.setVisibility(View.GONE);
    } else {
      holder.scoreLive.setVisibility(View.VISIBLE);
    }

    // Clicks closer together than ConfigData.clickThrottleMs milliseconds are dropped; both the
    // URL and the id come from this position's LiveInfo.
    RxView.clicks(holder.liveItem).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
        .subscribe(aVoid -> {
          Intent intent = new Intent(context, WebActivity.class);
          intent.putExtra("url", PropertiesUtil.getLiveDetailUrl(info.getId()));
          intent.putExtra("liveId", info.getId());
          context.startActivity(intent);
        });

    //点击立即评分按钮,跳转到评分页面
    RxView.clicks(holder.scoreLive).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS)
        .subscribe(v -> {
      Intent intent = new Intent(context, LiveScoreActivity.class);
      intent.putExtra("live_id",info.getId());
      context.startActivity(intent);
    });
  }
  
  void setItems(List<LiveInfo> liveInfos) {
    // Null keeps the current list; a non-null list is held by reference and the whole list is
    // redrawn.
    this.items = liveInfos == null ? this.items : liveInfos;
    notifyDataSetChanged();
  }
  @Override public int getItemCount() {
    return items.size();
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createHolder builds every holder this adapter gets.
    bindViewHolder((ViewHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }
  
}
