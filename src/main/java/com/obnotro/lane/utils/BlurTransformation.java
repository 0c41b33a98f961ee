/*
 * Glide bitmap transformation that yields a blurred copy of an image. transform draws the source
 * into a smaller pooled bitmap, then runs a horizontal and a vertical box-blur pass over its pixel
 * array, which together blur in two dimensions. The result is the source size divided by sampling;
 * the requested output size is not used. equals, hashCode and updateDiskCacheKey depend on radius
 * and sampling only, so Glide treats instances with equal values as the same transformation when
 * caching.
 */
package com.obnotro.lane.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Blurs the image: it is scaled down by sampling, then box-blurred with the given radius in pixels
 * of the scaled image.
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Prefix of the cache key and hash; it must stay unique among transformations.
     */
    private static final String ID = "com.obnotro.lane.utils.BlurTransformation";
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, float radius, int sampling) {
        // The radius is truncated to whole pixels and held at 1 or more, so 0.6 becomes 1 and 25.9
        // becomes 25; sampling below 1 becomes 1 so the divisions below never divide by zero.
        this.radius = Math.max(1, (int) radius);
        this.sampling = Math.max(1, sampling);
    }

    public BlurTransformation(Context context, float radius) {
        this(context, radius, 1);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 1000 by 600 source with sampling 4 gives a 250 by 150 bitmap; a tiny source
        // still gets at least 1 by 1.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling fits the whole source into the small bitmap; the filter
        // flag smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rows then columns on the same array blurs in both directions.
        boxBlur(pixels, width, height, radius, true);
        boxBlur(pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, each channel averaged over the
     * 2 * radius + 1 pixels around it.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Copy of the current row or column, so each average reads values from before this pass
        // rather than ones already blurred.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it, so
                // with radius 2 the first pixel averages 3 pixels, not 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = line[k];
                    // The unsigned shift keeps alpha in 0 to 255; a signed shift would make it
                    // negative for opaque pixels.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each average is at most 255, so the four channels fit back into their bytes
                // without overlap.
                pixels[horizontal ? l * width + i : i * width + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Instances that are equal always give equal hashes, as equals requires.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius and sampling go into the disk cache key, so results with different settings are
        // stored apart.
        messageDigest.update((ID + radius + sampling).getBytes(CHARSET));
    }
}
