/*
 * Started for a result, with a picture path in the "path" extra. onCreate decodes it downsampled,
 * and if decoding fails the activity finishes as cancelled at once. Confirm takes the centre
 * square of the decoded bitmap, scales it to 640 px if larger, saves it as a JPEG in the cache
 * directory and returns the file path under "crop_image". Cancel, or a failed write, returns
 * RESULT_CANCELED.
 */
package com.obnotro.lane.view.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obnotro.lane.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen: shows the picture at "path" in a square frame and, on confirm, writes the centred
 * square (at most 640 px a side) to a JPEG file whose path goes back under "crop_image".
 */
public class ClipImageActivity extends AppCompatActivity {
    private static final int MAX_SIDE = 640;
    /**
     * The decoded picture, set in onCreate and read by crop.
     */
    private Bitmap source;

    public static void startActivity(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFragment(Fragment fragment, String path, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ClipImageActivity.class);
        intent.putExtra("path", path);
        // Started through the fragment, so the result arrives in the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        source = decode(getIntent().getStringExtra("path"));
        // null covers both a missing extra and a file that BitmapFactory cannot decode.
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.clip_image_view)).setImageBitmap(source);
        findViewById(R.id.clip_cancel_tv).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.clip_confirm_tv).setOnClickListener(v -> {
            String path = crop();
            if (path != null) {
                setResult(RESULT_OK, new Intent().putExtra("crop_image", path));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        });
    }

    /**
     * Decodes with a power-of-two sample size so the shorter side stays at or above MAX_SIDE.
     */
    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: for 4000x3000, 3000/2 = 1500 and 3000/4 = 750 both reach 640, then 3000/8 = 375
        // stops the loop. sample is 4, so the decoded bitmap is 1000x750.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private String crop() {
        int side = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square, e.g. 1000x750 gives side 750 and an x offset of 125.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        if (side > MAX_SIDE) {
            // Scaled with filtering. Smaller squares keep their size, so the output is at most 640
            // px a side.
            square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        }
        // The name carries a timestamp, so each confirm writes a new file in the cache directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
