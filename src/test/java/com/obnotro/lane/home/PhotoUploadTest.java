/*
 * Tests photo and avatar uploads from the Me tab. The app's pick and crop requests are answered by
 * hand with files written to the cache directory. The test then polls the server's media list or
 * account and downloads the stored URL to compare bytes. pickPhoto stops at the point where the
 * app has received the chosen file, so each test decides what to wait for next.
 */
package com.obnotro.lane.home;

import static com.obnotro.lane.JobSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.AvatarActivity;
import com.obnotro.lane.activity.MainActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Me tab -> album "+" -> from gallery -> the picked photo goes to OSS (the stand-in), then to the album on the server. */
public class PhotoUploadTest extends HomeCase {


    /** Picks a photo file with the given bytes from the gallery, as the user would. */
    private static MainActivity pickPhoto(byte[] bytes) throws Exception {
        MainActivity main = HomeSupport.login("5550004", "tom-1004");
        // The third tab holds the album, and page 1 of its pager is the photo list.
        main.findViewById(R.id.main_tab3).performClick();
        ((ViewPager) main.findViewById(R.id.vp_opration_doll)).setCurrentItem(1); // swipe to the album page
        until(() -> main.findViewById(R.id.recycler_view_photo) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view_photo)).getAdapter() != null); // the album has loaded
        main.findViewById(R.id.btn_add).performClick();
        // Index 1 is the dialog's second clickable row, the gallery choice that starts the pick
        // request.
        HomeSupport.clickableTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).get(1).performClick();
        File photo = new File(main.getCacheDir(), "beach.jpg");
        // The file exists before the result is delivered, because the app reads it while handling
        // the result.
        Files.write(photo.toPath(), bytes);
        ShadowActivity shadow = shadowOf(main);
        // Takes the request the tap started; the assertion confirms it is a gallery pick and not
        // some other request.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return main;
    }

    private static byte[] load(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // readAllBytes reads the whole download so the bytes can be compared one by one.
            return in.readAllBytes();
        }
    }

    @Test
    public void pickedPhotoIsUploadedToTheAlbum() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        pickPhoto(jpeg);
        until(() -> SettingsTest.apiHas("account/media?type=photo", "gallery.png"));
        // Takes the url of the first photo entry, so the new photo has to be the first in the
        // album.
        String url = new JSONObject(HomeSupport.api("account/media?type=photo")).getJSONArray("data").getJSONObject(0).getString("url");
        assertArrayEquals(jpeg, load(url)); // the album shows it from its URL
    }

    @Test
    public void emptyPhotoIsRefusedByTheUploadAndNotAdded() throws Exception {
        MainActivity main = pickPhoto(new byte[0]);
        until(() -> main.getString(R.string.tip_movie_upload_fail).equals(ShadowToast.getTextOfLatestToast()));
        // Checked once, right after the toast: not a single photo entry may exist on the server.
        assertFalse(SettingsTest.apiHas("account/media?type=photo", "\"type\":\"photo\""));
    }

    @Test
    public void newAvatarIsUploadedAndSaved() throws Exception {
        MainActivity main = HomeSupport.login("5550004", "tom-1004");
        main.findViewById(R.id.main_tab3).performClick();
        until(() -> main.findViewById(R.id.avatar_view) != null);
        main.findViewById(R.id.avatar_view).performClick();
        AvatarActivity avatar = HomeSupport.open(main, AvatarActivity.class);
        avatar.findViewById(R.id.gallery_layout).performClick();
        File photo = new File(avatar.getCacheDir(), "me.png"); // a real image: the screen previews it
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        ShadowActivity shadow = shadowOf(avatar);
        // The two requests are answered in turn: first the gallery pick, then the crop request
        // that the app starts after it receives the picked image.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // the crop screen answers with the cropped file
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("crop_image", photo.getPath()));
        // Finishing is taken as the sign that the save is done, so the account is read only
        // afterwards.
        until(avatar::isFinishing);
        String portrait = new JSONObject(HomeSupport.api("v3.1.0/account")).getJSONObject("data").getString("portrait");
        // The portrait has to lie under the server's media path and download as non-empty; if it
        // does not, the failure message shows the URL.
        assertTrue(portrait, portrait.contains("/media/") && load(portrait).length > 0);
    }
}
