// Stand-in for HRBanner (com.mofeng.banner.HRBanner): a ViewPager of one image per adapter item,
// with the current item's title along the bottom and a click reporting the item's index.
package com.mofeng.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HRBanner extends FrameLayout {

    private ViewPager viewPager;
    private TextView titleView;
    private BannerAdapter bannerAdapter;
    private OnBannerItemClickListener onBannerItemClickListener;
    /** The adapter's items as of the last notifyDataChanged. */
    private List<Object> items = new ArrayList<>();

    public HRBanner(Context context) {
        this(context, null);
    }

    public HRBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onBannerItemClickListener != null) {
                            onBannerItemClickListener.onBannerItemClick(position);
                        }
                    }
                });
                bannerAdapter.bindImage(imageView, items.get(position));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            /** Every page is rebuilt on notifyDataChanged, so changed items are bound again. */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bindCurrentTitle();
            }
        });
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        this.bannerAdapter = adapter;
        notifyDataChanged();
    }

    /** Rebuilds the pages from the adapter's list. */
    public void notifyDataChanged() {
        items = new ArrayList<Object>(bannerAdapter.dataList);
        viewPager.getAdapter().notifyDataSetChanged();
        bindCurrentTitle();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.onBannerItemClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void bindCurrentTitle() {
        int position = viewPager.getCurrentItem();
        if (position < items.size()) {
            bannerAdapter.bindTitle(titleView, items.get(position));
        } else {
            titleView.setText("");
        }
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int index);
    }
}
