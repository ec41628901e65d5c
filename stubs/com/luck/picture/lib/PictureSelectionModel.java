/*
 * Stand-in for PictureSelector's PictureSelectionModel (only AndroidX builds are served): collects
 * the picker options of the call chain and starts PictureSelectorActivity with them.
 */
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {
    static final String EXTRA_MAX_SELECT = "maxSelectNum";
    static final String EXTRA_COMPRESS = "compress";
    static final String EXTRA_MIN_COMPRESS_KB = "minimumCompressSize";
    private static final int DEFAULT_MAX_SELECT = 9;

    private final PictureSelector selector;
    private final boolean camera;
    private int selectionMode = PictureConfig.MULTIPLE;
    private boolean compress;
    private int minimumCompressSize = 100;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    // Preview, the camera button of the gallery and cropping are screens of the gallery device;
    // the stand-in takes these options and returns the picked files as they are.
    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean show) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        compress = enable;
        return this;
    }

    /** Images smaller than this many KB are not compressed. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        minimumCompressSize = kb;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.activity, PictureSelectorActivity.class);
        // The camera takes one photo; single mode picks one image.
        int max = camera || selectionMode == PictureConfig.SINGLE ? 1 : DEFAULT_MAX_SELECT;
        intent.putExtra(EXTRA_MAX_SELECT, max);
        intent.putExtra(EXTRA_COMPRESS, compress);
        intent.putExtra(EXTRA_MIN_COMPRESS_KB, minimumCompressSize);
        selector.startForResult(intent, requestCode);
    }
}
