/*
 * Swipeable gallery of several pictures with a row of page dots, started with a URL list and a
 * starting index. onCreate inflates the layout, binds the views and then reads the extras. An
 * absent or empty list finishes the activity; otherwise the dots are built and the pager is set up
 * on the start page. Each page is an ImagePagerFragment whose URL is set when the adapter
 * instantiates it, and every page selection moves the dot highlight. A starting index of -1 turns
 * the dots off for the whole session.
 */
package com.jalvovel.utils.showbigpic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvovel.blackeyeclass.R;
import com.jalvovel.utils.PixelUtil;
import com.jalvovel.utils.PublicUtils;

import java.util.ArrayList;

public class ShowViewPagePicsActivity extends FragmentActivity {
    PhotoViewPager pager;
    private LinearLayout add_dot_ll;
    private ArrayList<ImageView> dots_ivs;
    public ImagePager adapter;
    /**
     * URLs in page order; its size is both the page count and the dot count.
     */
    ArrayList<String> mArrayUri;
    /**
     * Fragments collected as the adapter instantiates pages; only instantiateItem adds to this
     * list.
     */
    ArrayList<ImagePagerFragment> mArrayFragment;
    //表示从第几张开始看
    int mPagerPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showviewpagepics);
        initView();
        initData(savedInstanceState);
    }


    public static void startActivity(Activity context, ArrayList<String> pics_urls
            , int position) {

        PublicUtils.startActivity(context, new Intent(context, ShowViewPagePicsActivity.class)
                        .putStringArrayListExtra("pics_urls", pics_urls)
                        .putExtra("position", position)
        );
    }

    protected void initView() {
        pager = (PhotoViewPager) findViewById(R.id.pager);
        add_dot_ll = (LinearLayout) findViewById(R.id.add_dot_ll);
    }

    protected void initData(Bundle savedInstanceState) {

        mArrayUri = getIntent().getStringArrayListExtra("pics_urls");
        if (mArrayUri == null || mArrayUri.size() == 0) {
            finish();
        } else {
            mArrayFragment = new ArrayList<>();

            // Defaults to the first page when no position extra was passed.
            mPagerPosition = getIntent().getIntExtra("position", 0);
            initDot();
            initPager();
        }
    }

    private void initDot() {
        // -1 means no dots: dots_ivs stays unset, and setHighshow returns early on the same check.
        if (mPagerPosition == -1) {
            //do nothing
        } else {
            dots_ivs = new ArrayList<>();
            for (int i = 0; i < mArrayUri.size(); i++) {
                ImageView image_iv = new ImageView(this);
                // Each dot is 5 units scaled by PixelUtil's factor on both sides, while the 5
                // pixel side margins are passed through unscaled.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (5 * PixelUtil.getMyScale(this)), (int) (5 * PixelUtil.getMyScale(this)));
                lp.setMargins(5, 0, 5, 0);
                image_iv.setLayoutParams(lp);
                image_iv.setBackgroundResource(R.mipmap.dot_0);
                dots_ivs.add(image_iv);
                add_dot_ll.addView(image_iv);
            }
            setHighshow(mPagerPosition);
        }
    }

    public void setHighshow(int highPosotion) {
        if (mPagerPosition == -1) {
            return;
        }
        int count = dots_ivs.size();
        // Out-of-range positions leave the dots untouched. With three dots and position 1, dots 0
        // and 2 get dot_0 and dot 1 gets dot_1, while position 5 changes nothing.
        if (highPosotion < count) {

            for (int i = 0; i < count; i++) {
                dots_ivs.get(i).setBackgroundResource(R.mipmap.dot_0);
            }
            dots_ivs.get(highPosotion).setBackgroundResource(R.mipmap.dot_1);
        }
    }

    private void initPager() {

        adapter = new ImagePager(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // This is set after the adapter so that the requested start page exists to scroll to.
        pager.setCurrentItem(mPagerPosition);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling, this position is the leftmost page currently shown.
                curPager = position;
            }

            @Override
            public void onPageSelected(int position) {
                setHighshow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Builds a fresh page fragment and stores the URL under "uri" in its arguments; the URL the
     * page displays comes from setData in instantiateItem.
     */
    public ImagePagerFragment uri(String uri) {
        ImagePagerFragment fg = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri);
        fg.setArguments(args);
        return fg;
    }

    class ImagePager extends FragmentPagerAdapter {
        public ImagePager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return uri(mArrayUri.get(i));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held by the FragmentManager for this
            // position, or creates one through getItem. setData runs in both cases, so the
            // fragment's uri field is filled even when the fragment is reused.
            ImagePagerFragment fragment = (ImagePagerFragment) super.instantiateItem(container, position);
            fragment.setData(mArrayUri.get(position));
            // Appends only when position is at or beyond the list's current size, so revisiting a
            // page that is already counted adds nothing.
            if (position >= mArrayFragment.size())
                mArrayFragment.add(fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so a data-set change makes the pager re-instantiate
            // all pages instead of keeping them in place.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mArrayUri.size();
        }


    }
    /**
     * Last position reported by onPageScrolled, starting at 0.
     */
    int curPager=0;

}
