// Stand-in for HRBanner's BannerAdapter (com.mofeng.banner): binds each item of its list to the
// banner's image and title. The list is kept by reference; HRBanner.notifyDataChanged() re-reads it.
package com.mofeng.banner;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class BannerAdapter<T> {

    List<T> dataList;

    public BannerAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public abstract void bindImage(ImageView imageView, T item);

    protected abstract void bindTitle(TextView titleView, T item);
}
