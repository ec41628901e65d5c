/*
 * Glide bitmap transformation that centre-crops the source to the target's aspect ratio and paints
 * it with rounded corners, optionally leaving some corners square. transform picks the crop size,
 * scales the radius to that size, draws through a translated shader into a pooled bitmap and
 * returns it. equals, hashCode and updateDiskCacheKey all derive from the radius and the four
 * flags, so Glide's caches keep differently configured instances apart.
 */
package com.qs10000.jls.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.orhanobut.logger.Logger;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CornerTransFormation implements Transformation<Bitmap> {

    /*
     * 按目标比例居中裁剪并绘制圆角
     */

    private BitmapPool bitmapPool;
    /**
     * A true flag leaves that corner square, because transform paints a radius-sized square over
     * the rounded corner.
     */
    private boolean leftTop;
    private boolean leftBottom;
    private boolean rightTop;
    private boolean rightBottom;
    /**
     * Corner radius in output pixels; transform rescales it to the crop size.
     */
    private float radius;

    public CornerTransFormation(Context context, float corner) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = corner;
        Logger.i("transformation in:" + radius);
    }

    public void setCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom){
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Logger.i("transformation transform");

        Bitmap bitmap = resource.get();

        int inWidth;
        int inHeight;
        inHeight = bitmap.getHeight();
        // Crops the largest source area that has the output's aspect ratio. For example, a 200x100
        // output on a 400x400 bitmap gives ratio 0.5, so the crop is 400x200. On a 400x100 bitmap,
        // 200 exceeds the height, so the crop becomes 100 high and 200 wide.
        if (outWidth>outHeight){
            float ratio = (float) outHeight/ (float) outWidth;
            inHeight = (int) (bitmap.getWidth()*ratio);
            inWidth = bitmap.getWidth();
            if (inHeight>bitmap.getHeight()){
                inHeight =  bitmap.getHeight();
                inWidth = (int) (bitmap.getHeight()*((float) outWidth/ (float) outHeight));
            }
        }else if (outWidth<outHeight){
            float ratio = (float) outWidth/ (float) outHeight;
            inWidth = (int) (bitmap.getHeight()*ratio);
            if (inWidth>bitmap.getWidth()){
                inWidth = bitmap.getWidth();
                inHeight = (int) (bitmap.getWidth()*((float) outHeight/ (float) outWidth));
            }
        }else{
            inWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
            inHeight = inWidth;
        }
        Logger.i("finalHeight:" + inHeight +","+outHeight);

        // The crop is drawn at its own size, so the radius is scaled from output pixels to crop
        // pixels. A radius of 10 with a 200-high crop for a 100-high output becomes 20.
        float radius = this.radius * ((float)inHeight/(float)outHeight);
        Logger.i("radius:" + radius);

        Bitmap reuseBitmap = bitmapPool.get(inWidth, inHeight, Bitmap.Config.ARGB_8888);
        if (reuseBitmap == null) {
            reuseBitmap = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(reuseBitmap);
        Paint p = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //根据参数进行裁剪
        int dx = (bitmap.getWidth() - inWidth) / 2;
        // These are centre offsets. For the 400x200 crop of a 400x400 bitmap, dy is 100, and
        // translating the shader by -100 samples the middle band.
        int dy = (bitmap.getHeight() - inHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        p.setShader(shader);
        p.setAntiAlias(true);
        // The rounded rect covers the whole canvas. Each flagged corner is then repainted as a
        // square with the same shader, so it shows unrounded image pixels.
        canvas.drawRoundRect(new RectF(0,0,canvas.getWidth(),canvas.getHeight()),radius,radius,p);
        if (leftTop){
            canvas.drawRect(0,0,radius,radius,p);
        }
        if (rightTop){
            canvas.drawRect(canvas.getWidth()-radius,0,canvas.getWidth(),radius,p);
        }
        if (leftBottom){
            canvas.drawRect(0,canvas.getHeight()-radius,radius,canvas.getHeight(),p);
        }
        if (rightBottom){
            canvas.drawRect(canvas.getWidth()-radius,canvas.getHeight()-radius,canvas.getWidth(),canvas.getHeight(),p);
        }

        return BitmapResource.obtain(reuseBitmap, bitmapPool);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CornerTransFormation) {
            CornerTransFormation other = (CornerTransFormation) o;
            return radius == other.radius && leftTop == other.leftTop && rightTop == other.rightTop
                    && leftBottom == other.leftBottom && rightBottom == other.rightBottom;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (getKeyString()).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getKeyString().getBytes(Charset.forName("UTF-8")));
    }

    private String getKeyString() {
        // Shared by hashCode and the disk cache key, so any new setting must be added here as well
        // as to equals.
        return "CornerTransFormation" + radius + leftTop + rightTop + leftBottom + rightBottom;
    }
}
