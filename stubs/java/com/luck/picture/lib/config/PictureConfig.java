// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureConfig: the constants the app uses.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** selectionMode: one picture. */
    public static final int SINGLE = 1;

    /** forResult: the request code the picked pictures come back with. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
