package com.calnenor.match.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.calnenor.match.R;

public class ImageLoader {

    /**
     * Only loadImage changes it; the other methods build their own options on each call, so
     * settings from one call do not remain for the next.
     */
    static RequestOptions requestOptions = new RequestOptions();

    @SuppressLint("CheckResult")
    public static void loadImage(Context context, String url, ImageView imageView) {
        // These options are not applied to the request below.
        requestOptions.centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.mipmap.icon_placeholder);
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholderId) {
        RequestOptions requestOptions = new RequestOptions().placeholder(placeholderId).centerCrop();
        Glide.with(context).asBitmap().load(url).apply(requestOptions).into(imageView);
    }

    @SuppressLint("CheckResult")
    public static void loadAvatar(Context context, String avatarUrl, ImageView ivAvatar) {
        RequestOptions requestOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.mipmap.icon_avatar).circleCrop();
        Glide.with(context).asBitmap().load(avatarUrl).apply(requestOptions).into(ivAvatar);
    }

    @SuppressLint("CheckResult")
    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radius) {
        // The rounded-corner step follows the CenterCrop transformation in the array order. The radius
        // passed here also changes the shared static radius.
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_placeholder).skipMemoryCache(true).transforms(new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(context, radius)});
        Glide.with(context).asBitmap().load(url).apply(requestOptions).into(imageView);
    }
}
