/*
 * Blends two colors channel by channel by a fraction, always at full alpha.
 */
package com.qs10000.jls.utils;

import android.graphics.Color;

public class LinearGradientUtil {

    private int mStartColor;
    private int mEndColor;

    public LinearGradientUtil(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
    }

    public void setStartColor(int startColor) {
        mStartColor = startColor;
    }

    public void setEndColor(int endColor) {
        mEndColor = endColor;
    }

    /**
     * The fraction is not clamped, and the start alpha is ignored. Adding 0.5 before the int cast
     * rounds: red from 0 to 255 at 0.5 gives 127.5 + 0.5, so 128.
     */
    public int getColor(float fraction) {
        int red = Color.red(mStartColor);
        int blue = Color.blue(mStartColor);
        int green = Color.green(mStartColor);
        int redEnd = Color.red(mEndColor);
        int blueEnd = Color.blue(mEndColor);

        //四舍五入
        return Color.argb(255, (int) (red + ((redEnd - red) * fraction + 0.5)),
                (int) (green + ((Color.green(mEndColor) - green) * fraction + 0.5)),
                (int) (blue + ((blueEnd - blue) * fraction + 0.5)));
    }
}
