/*
 * Takes a video through upload and through the actions of its long-press menu on the Me tab's
 * videos page. The picker result is delivered by hand as a MediaItem for a file in the cache
 * directory, while ShadowMediaMetadataRetriever supplies the size, duration and frame the app
 * reads from it. After the upload, menu long-presses the first row with real touch events and taps
 * a menu row by its text. Each action is confirmed both on the row's overlay layers and on the
 * server. A second test picks a file that does not exist and checks that the app recovers.
 */
package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.MainActivity;
import com.obnotro.lane.fragments.MediaUploadFragment;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import vn.tungdx.mediapicker.MediaItem;

/** Me tab -> videos -> "+" -> a video from the device: copied into the app's folder, uploaded, then managed from its long-press menu. */
public class VideoUploadTest extends HomeCase {

    /** Long-presses the first video with a finger (the press opens nothing over its menu) and taps the menu row with the text. */
    private static void menu(MainActivity main, RecyclerView videos, int text) {
        until(() -> videos.getChildCount() > 0 && !videos.getChildAt(0).findViewById(R.id.completeview).isShown()); // not "uploading"
        while (shadowOf(main).getNextStartedActivity() != null) ; // what was opened before
        View row = videos.getChildAt(0).findViewById(R.id.rl_item);
        // A real press: ACTION_DOWN at (1, 1), then the looper runs past the long-press timeout,
        // then ACTION_UP, so the view detects the long press before the release.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The extra 100 ms keeps the press past the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Because of the earlier drain, an intent found here would have come from this press;
        // there must be none.
        assertNull(shadowOf(main).getNextStartedActivity());
        for (TextView item : HomeSupport.clickableTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
            // Rows are matched by their resource text, so the menu order does not matter; a text
            // that is not found clicks nothing.
            if (item.getText().toString().equals(main.getString(text))) item.performClick();
        }
    }

    private static boolean shows(RecyclerView videos, int layer) {
        // Only the first row is checked, and an empty list counts as not shown.
        return videos.getChildCount() > 0 && videos.getChildAt(0).findViewById(layer).isShown();
    }

    /** Me tab -> the videos page, once its list has loaded. */
    private static RecyclerView openVideos(MainActivity main) {
        main.findViewById(R.id.main_tab3).performClick();
        ((ViewPager) main.findViewById(R.id.vp_opration_doll)).setCurrentItem(0);
        // Page 0 of the pager holds the videos; the list counts as loaded once it has an adapter.
        until(() -> main.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter() != null);
        return main.findViewById(R.id.recycler_view);
    }

    /** "+" -> "select a video" -> the device's video file is chosen in the picker. */
    private static void pick(MainActivity main, File clip) {
        main.findViewById(R.id.add_block).performClick();
        // Index 1 is the second clickable row of the add dialog.
        HomeSupport.clickableTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).get(1).performClick();
        ShadowActivity shadow = shadowOf(main);
        // Answers the request that the dialog started, passing the chosen file under
        // extra_media_selected as a one-item list.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("extra_media_selected", new ArrayList<>(Collections.singletonList(new MediaItem(Uri.fromFile(clip))))));
    }

    @Test
    public void pickedVideoUploadsThenIsLockedFreedAndDeleted() throws Exception {
        MainActivity main = HomeSupport.login("5550004", "tom-1004");
        RecyclerView videos = openVideos(main);
        File clip = new File(main.getCacheDir(), "clip.mp4");
        // Only a few bytes are written to disk; the metadata and frame below answer for the file's
        // content.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // no codec here: the device's decoder reports a 2x2 video and its frame, for the thumbnail
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "2");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "2");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        pick(main, clip);
        ViewPager pager = main.findViewById(R.id.vp_opration_doll);
        // Reads the uploadDone flag of the fragment the adapter returns for page 0.
        MediaUploadFragment page = (MediaUploadFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        until(() -> page.uploadDone); // the server took it; the row stays "uploading" until the back office's review notice
        // Each action is confirmed on the row's layer and on the server before the next one
        // starts, because menu waits only for the uploading overlay to go away.
        menu(main, videos, R.string.lock);
        until(() -> shows(videos, R.id.layer_lock) && SettingsTest.apiHas("account/media?type=video", "\"locked\":true"));
        menu(main, videos, R.string.unlock);
        until(() -> !shows(videos, R.id.layer_lock) && SettingsTest.apiHas("account/media?type=video", "\"locked\":false"));
        menu(main, videos, R.string.free);
        // Freeing is confirmed by the selected layer and by the account's photo now starting with
        // the server's oss path for user 1004.
        until(() -> shows(videos, R.id.layer_selected) && SettingsTest.apiHas("v3.1.0/account", "\"photo\":\"" + System.getProperty("lane.server") + "/oss/u1004/auth/"));
        menu(main, videos, R.string.delete);
        // Deleting has to empty both the list and the server's video entries.
        until(() -> videos.getChildCount() == 0 && !SettingsTest.apiHas("account/media?type=video", "\"type\":\"video\""));
    }

    @Test
    public void aVideoThatCannotBeCopiedIsDroppedAndAnotherMayBePicked() {
        MainActivity main = HomeSupport.login("5550004", "tom-1004");
        RecyclerView videos = openVideos(main);
        // The file is never written, so the app's copy of it fails.
        pick(main, new File(main.getCacheDir(), "gone.mp4")); // no longer on the device
        until(() -> main.getString(R.string.edit_error2).equals(ShadowToast.getTextOfLatestToast()));
        // Checked once after the toast: the dropped video must leave no row.
        assertEquals(0, videos.getChildCount());
        // Kept so it can be compared with the dialog that the next tap opens.
        Dialog choice = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.add_block).performClick();
        assertNotSame(choice, ShadowDialog.getLatestDialog()); // the choice again, not the one-upload-at-a-time warning
    }
}
