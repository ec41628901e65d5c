/*
 * Stand-in for lib_zxing's CaptureFragment (library not served here). The camera is a device: when
 * the fragment resumes, and after each restart message sent to getHandler(), it decodes the image
 * file named by the system property "zxing.image" (read afresh each time) with zxing core and
 * reports the text to the AnalyzeCallback, or onAnalyzeFailed when the image holds no readable
 * code. With the property unset or the file unreadable the camera sees nothing and reports nothing.
 * A restart decodes again after RESTART_DELAY_MS, as a camera takes its next frame.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.view.ViewfinderView;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class CaptureFragment extends Fragment {
    static final long RESTART_DELAY_MS = 500;

    private CodeUtils.AnalyzeCallback analyzeCallback;

    private final Runnable decodeTask = new Runnable() {
        @Override
        public void run() {
            if (isResumed()) {
                decodeImage();
            }
        }
    };

    /** Any message sent here restarts scanning: the next frame is decoded. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            removeCallbacks(decodeTask);
            postDelayed(decodeTask, RESTART_DELAY_MS);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args == null ? -1 : args.getInt(CodeUtils.LAYOUT_ID, -1);
        if (layoutId != -1) {
            return inflater.inflate(layoutId, container, false);
        }
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.addView(new ViewfinderView(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(decodeTask);
        handler.post(decodeTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(decodeTask);
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public Handler getHandler() {
        return handler;
    }

    private void decodeImage() {
        String path = System.getProperty("zxing.image");
        if (path == null || path.isEmpty() || !new File(path).canRead()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String text = bitmap == null ? null : decode(bitmap);
        if (analyzeCallback == null) {
            return;
        }
        if (text != null) {
            analyzeCallback.onAnalyzeSuccess(bitmap, text);
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(binary, hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
