/*
 * Image-loader post-processor that turns each decoded bitmap into a new square bitmap with only a
 * circle of the source visible and the corners transparent. One shared instance is handed out by
 * getInstance and used for every process call. The circle's diameter is the shorter side of the
 * source.
 */
package com.talteren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Cuts loaded avatars to a circle.
 */
public class MaskBitmapProcessor implements BitmapProcessor {

    private static MaskBitmapProcessor instance;

    /**
     * Lazily creates the single instance, and the lock keeps two threads from each creating one.
     */
    public static synchronized MaskBitmapProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new MaskBitmapProcessor();
        }
        return instance;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // A 200 by 100 source gives a 100 by 100 output, with the circle taken from the source's
        // left 100 by 100 square, because the shader is not offset.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels inside the circle, and CLAMP only matters outside
        // the source bounds, which the circle never reaches.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
