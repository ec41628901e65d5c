/*
 * Stand-in for PictureSelector's gallery/camera screen (only AndroidX builds are served; gallery and
 * camera are a device here). It "picks" the image files of the folder named by the system property
 * "picture.dir" (default stubs/pictures), sorted by name, up to the requested number, and returns
 * them as LocalMedia with RESULT_OK; with no images it returns RESULT_CANCELED. Files above the
 * minimum compress size are re-encoded as JPEG into the cache folder when compression was asked.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class PictureSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int max = intent.getIntExtra(PictureSelectionModel.EXTRA_MAX_SELECT, 1);
        boolean compress = intent.getBooleanExtra(PictureSelectionModel.EXTRA_COMPRESS, false);
        int minCompressKb = intent.getIntExtra(PictureSelectionModel.EXTRA_MIN_COMPRESS_KB, 100);

        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File file : listImages(new File(System.getProperty("picture.dir", "stubs/pictures")))) {
            if (picked.size() >= max) {
                break;
            }
            LocalMedia media = new LocalMedia(file.getAbsolutePath());
            if (compress && file.length() > minCompressKb * 1024L) {
                media.setCompressPath(compressCopy(file));
            }
            picked.add(media);
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        }
        finish();
    }

    private static File[] listImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        ArrayList<File> images = new ArrayList<>();
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isFile() && f.canRead() && (name.endsWith(".png") || name.endsWith(".jpg")
                    || name.endsWith(".jpeg") || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp"))) {
                images.add(f);
            }
        }
        File[] sorted = images.toArray(new File[0]);
        Arrays.sort(sorted);
        return sorted;
    }

    /** Writes a JPEG copy of the image into the cache folder; null when it cannot be decoded. */
    private String compressCopy(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        File out = new File(getCacheDir(), "compress_" + file.getName() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
