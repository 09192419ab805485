/*
 * Shows a swipeable gallery of the media paths passed in the intent, one page per path, opening at
 * a chosen position. Each path gets a photo or video fragment with its presenter, picked by the
 * file extension text the path contains. A page-change listener then tells the newly selected page
 * it is visible and the previous page that it is hidden, through FragmentLifeCycle.
 */
package com.zensalio.live.ui.media;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.IntStream;
import com.annimon.stream.function.IntFunction;
import com.zensalio.live.R;
import com.zensalio.live.data.RepositoryProxy;
import com.zensalio.live.modules.tab.TabPagerAdapter;
import com.zensalio.live.ui.FragmentLifeCycle;
import com.zensalio.live.ui.media.photo.PhotoViewContract;
import com.zensalio.live.ui.media.photo.PhotoViewFragment;
import com.zensalio.live.ui.media.photo.PhotoViewPresenter;
import com.zensalio.live.ui.media.video.VideoViewContract;
import com.zensalio.live.ui.media.video.VideoViewFragment;
import com.zensalio.live.ui.media.video.VideoViewPresenter;

import java.util.List;

public class MediaActivity extends AppCompatActivity {

    TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media);
        ButterKnife.bind(this);

        // The media_array extra must be present, since its size sets the number of pages.
        List<String> mediaPaths = getIntent().getStringArrayListExtra("media_array");
        // Defaults to 0 and also seeds lastPosition in the listener below.
        final int showPosition = getIntent().getIntExtra("show_position", 0);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(IntStream.range(0, mediaPaths.size())
                .mapToObj(value -> {
                    String media = mediaPaths.get(value);
                    Fragment fragment;
                    // The test is a substring match, not a suffix match, and image checks come
                    // first, so a.png.mp4 becomes a photo page.
                    if (media.contains(".png") || media.contains(".jpg") || media.contains(".jpeg")) {
                        fragment = PhotoViewFragment.newInstance();
                        new PhotoViewPresenter((PhotoViewContract.View) fragment, RepositoryProxy.provideSchedulerProvider(), media);
                    } else if (media.contains(".mp4") || media.contains(".rmvb") || media.contains(".avi") || media.contains(".mkv") || media.contains(".3gp")) {
                        VideoViewFragment videoViewFragment = VideoViewFragment.newInstance();
                        new VideoViewPresenter((VideoViewContract.View) videoViewFragment, RepositoryProxy.provideChatRepository(this), RepositoryProxy.provideSchedulerProvider(), media, 0, true);
                        fragment = videoViewFragment;
                    } else {
                        // Unrecognized extensions fall back to an empty photo page
                        fragment = PhotoViewFragment.newInstance();
                        new PhotoViewPresenter((PhotoViewContract.View) fragment, RepositoryProxy.provideSchedulerProvider(), "");
                    }
                    return fragment;
                })
                .collect(Collectors.toList()));
        // The listener is added after this call, so opening the gallery sends no onVisible to the
        // first page.
        viewPager.setCurrentItem(showPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the previously selected index, starting at the page the gallery opened on.
            int lastPosition = showPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Every fragment the adapter returns must implement FragmentLifeCycle, or these casts
            // fail.
            @Override
            public void onPageSelected(int position) {
                // Notify the newly selected page and the previously selected one
                ((FragmentLifeCycle) pagerAdapter.getItem(position)).onVisible();
                ((FragmentLifeCycle) pagerAdapter.getItem(lastPosition)).onInvisible();
                // Example: opening at 2 and swiping to 3 calls onVisible on page 3 and onInvisible
                // on page 2, then sets lastPosition to 3.
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
