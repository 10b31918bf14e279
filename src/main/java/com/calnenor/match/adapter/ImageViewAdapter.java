/*
 * Shows images from a list of URL strings, loading each URL into its row's thumbnail view through
 * ImageLoader.
 */
package com.calnenor.match.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnenor.match.R;
import com.calnenor.match.common.ImageLoader;

import java.util.List;

public class ImageViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public ImageViewAdapter(Context context, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, String url) {
        // The thumbnail itself is the click target. Taps arrive as child clicks carrying the row's
        // position, which indexes the URL list.
        holder.addOnClickListener(R.id.img_thumb);
        ImageLoader.loadImage(context, url, (ImageView) holder.getView(R.id.img_thumb));
    }
}
