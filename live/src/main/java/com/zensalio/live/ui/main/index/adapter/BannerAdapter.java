/*
 * Binds an ItemBannerList row to an auto-scrolling ConvenientBanner: each BannerInfo in the list
 * becomes a page drawn by ImageHolder, and tapping a page opens WebActivity with a URL chosen by
 * the banner's type. onCreateViewHolder stores the parent's Context, and the click handler later
 * uses it to start activities, so holder creation has to come before any tap. The holder sizes the
 * banner to the full screen width at a 15:7 ratio and starts page turning every 5000 ms.
 */
package com.zensalio.live.ui.main.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.zensalio.live.R;
import com.zensalio.live.data.live.model.BannerInfo;
import com.zensalio.live.data.live.model.ItemBannerList;
import com.zensalio.live.modules.image.ImageConfig;
import com.zensalio.live.modules.image.ImageLoader;
import com.zensalio.live.ui.misc.WebActivity;
import com.zensalio.live.utils.PhoneUtils;
import com.zensalio.live.utils.PropertiesUtil;

import me.drakeet.multitype.ItemViewBinder;

public class BannerAdapter extends ItemViewBinder<ItemBannerList, BannerAdapter.ViewHolder> {

    /**
     * Context of the last parent passed to onCreateViewHolder; null until that first call.
     */
    private Context context;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        context = parent.getContext();
        return new ViewHolder(inflater.inflate(R.layout.item_index_banner, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ItemBannerList item) {

        bindBanner(holder, item);
    }

    /**
     * setPages gets a factory, so the banner builds a fresh ImageHolder for each page it creates.
     * The click listener reads the tapped page's BannerInfo back from item's list by position, so
     * the list must not shrink while the banner shows it.
     */
    protected void bindBanner(@NonNull ViewHolder holder, @NonNull ItemBannerList item) {

        holder.banner.setPages(() -> new ImageHolder(), item.getList())
                .setOnItemClickListener(position -> {
                    BannerInfo info = item.getList().get(position);
                    // Types 1 and 3 both pass the banner's own url. Type 2 builds the URL from the
                    // tag id and also passes that id as liveId. Any other type falls to default
                    // and the tap does nothing.
                    switch (info.getBannerType()) {
                        case 1: //打开H5地址
                            Intent web = new Intent(context, WebActivity.class);
                            web.putExtra("url", info.getUrl());
                            context.startActivity(web);
                            break;
                        case 2://打开直播间
                            Intent live = new Intent(context, WebActivity.class);
                            live.putExtra("url", PropertiesUtil.getLiveDetailUrl(info.getTagId()));
                            live.putExtra("liveId", info.getTagId());
                            context.startActivity(live);
                            break;
                        case 3://打开外链
                            Intent result = new Intent(context, WebActivity.class);
                            result.putExtra("url", info.getUrl());
                            context.startActivity(result);
                            break;
                        default:
                            break;
                    }


                });


    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.banner)
        ConvenientBanner banner;
        ImageHolder imageHolder;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            // Integer math keeps the 15:7 ratio with rounding down: a 1080 px wide screen gives
            // 1080 * 7 / 15 = 504 px of height.
            int width = PhoneUtils.getScreenWidth(v.getContext());
            int height = width * 7 / 15;

            ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            imageHolder = new ImageHolder();

            banner.notifyDataSetChanged();

            // Auto-scroll every 5000 ms, started once per holder in the constructor rather than on
            // each bind.
            banner.startTurning(5000);

        }


    }

    /**
     * Page view for one BannerInfo. createView builds the ImageView and UpdateUI loads that page's
     * cover into it, so the two calls share the imageView field and createView must run first.
     */
    private class ImageHolder implements Holder<BannerInfo> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Uses the same 15:7 sizing as the banner itself so the image fills one page; the
            // ic_default mipmap shows as the background until the cover loads.
            int width = PhoneUtils.getScreenWidth(context);
            int height = width * 7 / 15;
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.mipmap.ic_default);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerInfo data) {
            ImageLoader.getInstance().load(
                    context,
                    ImageConfig.builder()
                            .url(data.getCover())
                            .imageView(imageView)
                            .build());
        }
    }

}
