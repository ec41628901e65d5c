/*
 * Stand-in for PictureSelector's PictureConfig (only AndroidX builds are served): the request code
 * and selection modes the app passes.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    /** Intent extra holding the ArrayList of LocalMedia that PictureSelectorActivity returns. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
