/*
 * Shows a list of topic covers, each loaded at a size derived from the screen width, and opens
 * TopicDetailActivity with the tapped TopicInfo. createHolder computes the shared cover size and
 * remembers the context, and bindViewHolder then uses both, so binding depends on a holder having
 * been created first.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zensalio.live.R;
import com.zensalio.live.data.ConfigData;
import com.zensalio.live.data.live.model.TopicInfo;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.activity.TopicDetailActivity;
import com.zensalio.live.utils.PhoneUtils;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TopicItemAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<TopicInfo> items = new ArrayList<>();
  private int coverHeight;

  private int contentWidth;

  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.topic_cover) ImageView topicCover;

    public ViewHolder(View rootView) {
      super(rootView);
      ButterKnife.bind(this, rootView);
    }
  }

  public ViewHolder createHolder(ViewGroup parent, int viewType) {
    context = parent.getContext();
    // Screen width minus spacing_normal on both sides; for example, a 1080 px screen with 16 px
    // spacing gives 1048.
    contentWidth = PhoneUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.spacing_normal) * 2;
    // Integer division runs first, so the height is truncated: 1048 / 15 = 69, times 6 gives 414
    // rather than 419.
    coverHeight = contentWidth / 15 * 6;
    View view = LayoutInflater.from(context).inflate(R.layout.item_index_topic, parent, false);
    return new ViewHolder(view);
  }

  public void bindViewHolder(ViewHolder holder, int position) {
    TopicInfo item = items.get(position);
    ImageLoader.getInstance().load(context, ImageConfig.builder()
        .url(item.getThumbCover())
        .size(contentWidth, coverHeight)
        .imageView(holder.topicCover).build());
    // Clicks within ConfigData.clickThrottleMs milliseconds of the first one are dropped.
    RxView.clicks(holder.topicCover).throttleFirst(ConfigData.clickThrottleMs, TimeUnit.MILLISECONDS).subscribe(v -> {
      Intent intent = new Intent(context, TopicDetailActivity.class);
      // The lambda captures this position's item, so the click opens the topic bound here.
      intent.putExtra("topic_info", item);
      context.startActivity(intent);
    });
  }

  public void setItems(List<TopicInfo> items) {
    // Null keeps the current list; otherwise the given list is held by reference, not copied.
    this.items = items == null ? this.items : items;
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
