// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureMimeType: the members the app uses.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final String JPEG = ".JPEG";

    private PictureMimeType() {
    }

    /** openGallery: pictures only. */
    public static int ofImage() {
        return 1;
    }
}
