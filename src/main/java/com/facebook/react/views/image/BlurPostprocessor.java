/*
 * Blurs images in the Fresco pipeline: each source bitmap is shrunk to half its width and height,
 * stack-blurred at the set radius, and returned as a closeable reference.
 */
package com.facebook.react.views.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BaseRepeatedPostProcessor;

import net.qiujuer.genius.blur.StackBlur;

public class BlurPostprocessor extends BaseRepeatedPostProcessor {

    private float mRadius;

    /**
     * update() makes the pipeline run process again, so a new radius re-blurs images already
     * shown.
     */
    public void setBlur(float radius) {
        mRadius = radius;
        update();
    }

    @Override
    public String getName() {
        return "BlurPostprocessor";
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap,
            PlatformBitmapFactory bitmapFactory) {
        long startTime = System.currentTimeMillis();
        Bitmap destBitmap;
        // Blur a half-size copy of the source
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        destBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
        // The radius is truncated, so 2.9 blurs with 2, and it applies to the half-size copy.
        CloseableReference<Bitmap> ref = bitmapFactory.createBitmap(StackBlur.blurNatively(destBitmap, (int) mRadius, false));
        destBitmap.recycle();
        // Logs the elapsed milliseconds for the whole scale-and-blur step.
        Log.d("TAG", "Blur cost time " + (System.currentTimeMillis() - startTime));
        return ref;
    }
}
