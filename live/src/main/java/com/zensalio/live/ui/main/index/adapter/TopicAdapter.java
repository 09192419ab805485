/*
 * Binds each ItemTopicList row in a multitype list, showing the topic title above a nested
 * vertical RecyclerView of that topic's covers. Each ViewHolder builds its own layout manager,
 * TopicItemAdapter and divider once, so binding only swaps the title text and the inner adapter's
 * items.
 */
package com.zensalio.live.ui.main.index.adapter;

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
import com.zensalio.live.data.live.model.ItemTopicList;
import com.zensalio.live.ui.misc.DividerItemDecoration;

import me.drakeet.multitype.ItemViewBinder;

public class TopicAdapter extends ItemViewBinder<ItemTopicList, TopicAdapter.ViewHolder> {

  private Context context;

  @NonNull @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Stored before the holder is built because the ViewHolder constructor reads this outer field
    // for its divider decoration.
    context = parent.getContext();
    return new ViewHolder(inflater.inflate(R.layout.item_index_topic_list, parent, false));
  }

  @Override protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ItemTopicList item) {
    bindTopic(holder, item);
  }

  protected void bindTopic(@NonNull ViewHolder holder, @NonNull ItemTopicList item) {
    holder.topicTitle.setText(item.getTitle());
    // setItems ignores a null list, so in that case the nested list keeps whatever this recycled
    // holder showed before.
    holder.itemAdapter.setItems(item.getTopicInfoList());
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.topic_title) TextView topicTitle;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    RecyclerView.LayoutManager layoutManager;
    TopicItemAdapter itemAdapter;

    public ViewHolder(View rootView) {
      super(rootView);
      ButterKnife.bind(this, rootView);
      // Built once per holder and kept across rebinds.
      layoutManager = new LinearLayoutManager(rootView.getContext());
      itemAdapter = new TopicItemAdapter();
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(itemAdapter);
      recyclerView.addItemDecoration(new DividerItemDecoration(context, 1,
          rootView.getResources().getDimension(R.dimen.spacing_normal), android.R.color.white));
    }
  }

}
