// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): picks pictures through
// the device's image picker instead of its own gallery. obtainMultipleResult copies the picked
// pictures into the app's cache and makes the centre crop (enableCrop) and the smaller JPEG copy
// (compress) that the last forResult's settings ask for.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Longest side of a compressed copy, in pixels. */
    private static final int COMPRESS_MAX_SIDE = 1280;

    /** The settings and context of the last forResult, read by obtainMultipleResult. */
    static PictureSelectionModel lastModel;
    static Context lastContext;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, PictureMimeType.ofImage()).themeStyle(themeStyleId);
    }

    Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }

    void startActivityForResult(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    void startActivity(Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            fragment.startActivity(intent);
        }
    }

    /** The pictures picked in answer to the last forResult (none when data is null). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> medias = new ArrayList<>();
        if (data == null || lastModel == null) {
            return medias;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ContentResolver resolver = lastContext.getContentResolver();
        String stamp = "picture_" + System.currentTimeMillis() + "_";
        for (int i = 0; i < uris.size() && i < lastModel.maxSelectNum; i++) {
            Uri uri = uris.get(i);
            File file = new File(lastContext.getCacheDir(),
                    stamp + i + ("image/png".equals(resolver.getType(uri)) ? ".png" : ".jpg"));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                Log.w("PictureSelector", "cannot read " + uri, e);
                continue;
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            if (lastModel.enableCrop) {
                File cut = new File(lastContext.getCacheDir(), stamp + i + "_cut.jpg");
                if (cropCentre(file, lastModel.aspectRatioX, lastModel.aspectRatioY, cut)) {
                    media.setCut(true);
                    media.setCutPath(cut.getPath());
                }
            }
            // a cut picture is compressed after cutting
            File source = new File(media.isCut() ? media.getCutPath() : media.getPath());
            media.setCompressPath(source.getPath());
            if (lastModel.compress && source.length() > lastModel.minimumCompressSize * 1024L) {
                File small = new File(lastContext.getCacheDir(), stamp + i + "_compress.jpg");
                if (compress(source, small)) {
                    media.setCompressPath(small.getPath());
                }
            }
            medias.add(media);
        }
        return medias;
    }

    /** Writes the largest centred ratioX:ratioY part of the picture as a JPEG; the whole picture when no ratio is set. */
    private static boolean cropCentre(File file, int ratioX, int ratioY, File out) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = height * ratioX / ratioY;
            } else {
                height = width * ratioY / ratioX;
            }
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        return writeJpeg(cut, out, 90);
    }

    /** Writes a JPEG copy scaled down by powers of two until its longest side is at most COMPRESS_MAX_SIDE. */
    private static boolean compress(File file, File out) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > COMPRESS_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        return bitmap != null && writeJpeg(bitmap, out, 70);
    }

    private static boolean writeJpeg(Bitmap bitmap, File out, int quality) {
        try (OutputStream stream = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (IOException e) {
            Log.w("PictureSelector", "cannot write " + out, e);
            return false;
        }
    }
}
