/*
 * Loads large images at a reduced size and writes them as JPEG within a size budget. Decoding
 * reads the bounds first, then decodes with a power-of-two sample size; compression retries from
 * quality 100 downward in steps of 10, keeping the last attempt in memory until it is written.
 */
package com.obnotro.lane.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the image file, sampled down by powers of two until its longer side is at most 1280
     * pixels.
     */
    public static Bitmap decodeSampledFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills in only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000 by 3000 image gives 4000 at 1 and 2000 at 2, both over 1280, then 1000
        // at 4, so sampleSize is 4 and the result is about 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as JPEG to path, lowering the quality until it fits in maxKb kilobytes (or
     * the quality reaches 10). True once written.
     */
    public static boolean compressToFile(Bitmap bitmap, String path, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Example: with maxKb 200, a 600 KB result at quality 100 is redone at 90, 80 and so on
        // until it is 200 KB or less, stopping at 10 whatever the size. Integer division lets
        // 200.9 KB pass.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        FileUtil.writeBytesToFile(path, out.toByteArray());
        return true;
    }
}
