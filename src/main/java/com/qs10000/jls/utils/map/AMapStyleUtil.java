package com.qs10000.jls.utils.map;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The custom map style. The style file ships as the asset "style.data"; getStyleDir copies it to
 * the app's files folder and returns that path, and getStyleEnable tells whether the copy was
 * made. Without the asset the map keeps its normal look.
 */
public class AMapStyleUtil {

    private static final String STYLE_FILE = "style.data";
    private static boolean styleEnable;

    public static String getStyleDir(Context context) {
        File file = new File(context.getFilesDir(), STYLE_FILE);
        styleEnable = false;
        try (InputStream in = context.getAssets().open(STYLE_FILE);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            styleEnable = true;
        } catch (IOException e) {
            // No style asset: the normal look is used.
        }
        return file.getAbsolutePath();
    }

    public static boolean getStyleEnable() {
        return styleEnable;
    }
}
