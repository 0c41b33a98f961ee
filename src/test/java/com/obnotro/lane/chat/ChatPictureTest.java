/*
 * Checks sending a picture in a one-to-one chat from two accounts. One account picks an image; the
 * test answers the captured gallery intent with a small PNG written to the cache. It then reads
 * the outgoing image message off recipient 1004's relay queue, checks the sender id and downloads
 * the image from its URL. The other account gets the recharge hint instead of a picker.
 */
package com.obnotro.lane.chat;

import static com.obnotro.lane.JobSupport.until;
import static com.obnotro.lane.chat.ChatSupport.logIn;
import static com.obnotro.lane.chat.ChatSupport.openChat;
import static com.obnotro.lane.chat.ChatSupport.relayPoll;
import static com.obnotro.lane.chat.ChatSupport.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.ChatActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatPictureTest extends ChatCase {

    @Test
    public void aPictureFromTheGalleryIsUploadedAndReachesThePartner() throws Exception {
        logIn("5550001", "mia-1001"); // a broadcaster may send pictures
        ChatActivity chat = openChat("1004").get();
        chat.findViewById(R.id.camera_btn).performClick();
        tapInDialog(chat.getString(R.string.select_picture_label));
        // The started gallery intent is kept so the result goes back to that exact request.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        File photo = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40x30 PNG is enough, since only the arrival of bytes at the URL is checked.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        until(() -> relayPoll("1004").contains("RC:ImgMsg"));
        // The first queued message is checked, and its body is JSON text of its own, so it is
        // parsed a second time.
        JSONObject sent = new JSONArray(relayPoll("1004")).getJSONObject(0);
        JSONObject image = new JSONObject(sent.getString("body"));
        assertEquals("in-da1001", image.getJSONObject("user").getString("id"));
        // the partner's app loads it from the URL the app built (http://oss.<endpoint host>/key)
        try (java.io.InputStream in = new java.net.URL(image.getString("imageUri")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        RecyclerView rows = chat.findViewById(R.id.swipe_target); // her row shows the picture, no gift
        // The test waits until the newest row renders with its media view shown, then checks the
        // gift view in that same row is hidden.
        until(() -> rows.getChildCount() > 0 && rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.media_image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.gift_image).getVisibility());
    }

    @Test
    public void aViewerWithoutVipIsOfferedVipInsteadOfThePicker() {
        logIn("5550004", "tom-1004");
        ChatActivity chat = openChat("1001").get();
        chat.findViewById(R.id.camera_btn).performClick();
        // Any alert is awaited before its message is read, and that message must be the recharge
        // hint.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(chat.getString(R.string.money_chongzhi_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
