/*
 * Stand-in for PictureSelector's PictureMimeType (only AndroidX builds are served): the media kind
 * asked of the gallery or camera.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
