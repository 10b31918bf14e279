// Stand-in for PictureSelector 2.x's com.luck.picture.lib.config.PictureConfig: the constants the app uses.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** selectionMode: one picture. */
    public static final int SINGLE = 1;

    private PictureConfig() {
    }
}
