// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelectionModel: the chained
// settings keep their values; forResult opens the device's image picker and openExternalPreview
// the device's viewer. PictureSelector.obtainMultipleResult applies crop and compress settings.
package com.luck.picture.lib;

import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

public class PictureSelectionModel {

    final PictureSelector selector;
    final int mimeType;
    int themeStyleId;
    int maxSelectNum = 9;
    int minSelectNum;
    int imageSpanCount = 4;
    int selectionMode;
    boolean previewImage;
    boolean previewVideo;
    boolean enablePreviewAudio;
    boolean isCamera;
    String imageFormat;
    boolean isZoomAnim;
    float sizeMultiplier;
    String outputCameraPath;
    boolean enableCrop;
    boolean compress;
    int aspectRatioX;
    int aspectRatioY;
    boolean freeStyleCropEnabled;
    boolean circleDimmedLayer;
    boolean showCropFrame;
    boolean showCropGrid;
    boolean openClickSound;
    int minimumCompressSize;
    boolean synOrAsy;
    boolean rotateEnabled;
    boolean scaleEnabled;
    boolean isDragFrame;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel themeStyle(int themeStyleId) { this.themeStyleId = themeStyleId; return this; }
    public PictureSelectionModel maxSelectNum(int maxSelectNum) { this.maxSelectNum = maxSelectNum; return this; }
    public PictureSelectionModel minSelectNum(int minSelectNum) { this.minSelectNum = minSelectNum; return this; }
    public PictureSelectionModel imageSpanCount(int imageSpanCount) { this.imageSpanCount = imageSpanCount; return this; }
    public PictureSelectionModel selectionMode(int selectionMode) { this.selectionMode = selectionMode; return this; }
    public PictureSelectionModel previewImage(boolean previewImage) { this.previewImage = previewImage; return this; }
    public PictureSelectionModel previewVideo(boolean previewVideo) { this.previewVideo = previewVideo; return this; }
    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) { this.enablePreviewAudio = enablePreviewAudio; return this; }
    public PictureSelectionModel isCamera(boolean isCamera) { this.isCamera = isCamera; return this; }
    public PictureSelectionModel imageFormat(String imageFormat) { this.imageFormat = imageFormat; return this; }
    public PictureSelectionModel isZoomAnim(boolean isZoomAnim) { this.isZoomAnim = isZoomAnim; return this; }
    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) { this.sizeMultiplier = sizeMultiplier; return this; }
    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) { this.outputCameraPath = outputCameraPath; return this; }
    public PictureSelectionModel enableCrop(boolean enableCrop) { this.enableCrop = enableCrop; return this; }
    public PictureSelectionModel compress(boolean compress) { this.compress = compress; return this; }
    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) { this.aspectRatioX = aspectRatioX; this.aspectRatioY = aspectRatioY; return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) { this.freeStyleCropEnabled = freeStyleCropEnabled; return this; }
    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) { this.circleDimmedLayer = circleDimmedLayer; return this; }
    public PictureSelectionModel showCropFrame(boolean showCropFrame) { this.showCropFrame = showCropFrame; return this; }
    public PictureSelectionModel showCropGrid(boolean showCropGrid) { this.showCropGrid = showCropGrid; return this; }
    public PictureSelectionModel openClickSound(boolean openClickSound) { this.openClickSound = openClickSound; return this; }
    public PictureSelectionModel minimumCompressSize(int minimumCompressSize) { this.minimumCompressSize = minimumCompressSize; return this; }
    public PictureSelectionModel synOrAsy(boolean synOrAsy) { this.synOrAsy = synOrAsy; return this; }
    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) { this.rotateEnabled = rotateEnabled; return this; }
    public PictureSelectionModel scaleEnabled(boolean scaleEnabled) { this.scaleEnabled = scaleEnabled; return this; }
    public PictureSelectionModel isDragFrame(boolean isDragFrame) { this.isDragFrame = isDragFrame; return this; }

    /**
     * Opens the device's image picker for requestCode; the settings are kept for
     * PictureSelector.obtainMultipleResult.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        PictureSelector.lastModel = this;
        PictureSelector.lastContext = selector.getContext().getApplicationContext();
        selector.startActivityForResult(intent, requestCode);
    }

    /** Opens the picture at index of medias (a URL or a file path) in the device's viewer. */
    public void openExternalPreview(int index, List<LocalMedia> medias) {
        String path = medias.get(index).getPath();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (path.startsWith("http://") || path.startsWith("https://")) {
            intent.setData(Uri.parse(path));
        } else {
            intent.setDataAndType(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)), "image/*");
        }
        selector.startActivity(intent);
    }
}
