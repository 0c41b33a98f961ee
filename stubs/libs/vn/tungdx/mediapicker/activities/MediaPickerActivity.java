// Stand-in for vn.tungdx.mediapicker's MediaPickerActivity: lists the device's videos (or photos) from the media store and returns the chosen ones.
package vn.tungdx.mediapicker.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

public class MediaPickerActivity extends Activity {

    private static final String EXTRA_OPTIONS = "extra_media_options";
    private static final String EXTRA_SELECTED = "extra_media_selected";

    private final List<Uri> uris = new ArrayList<>();
    private MediaOptions options;
    private ListView list;

    public static void open(Fragment fragment, int requestCode, MediaOptions options) {
        Intent intent = new Intent(fragment.getActivity(), MediaPickerActivity.class);
        intent.putExtra(EXTRA_OPTIONS, options);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The items chosen, from the picker's result; null when there is none. */
    @SuppressWarnings("unchecked")
    public static List<MediaItem> getMediaItemSelected(Intent data) {
        return data == null ? null : (List<MediaItem>) data.getSerializableExtra(EXTRA_SELECTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = (MediaOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        if (options == null) options = new MediaOptions.Builder().build();
        Uri store = options.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<String> names = new ArrayList<>();
        try (Cursor c = getContentResolver().query(store, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                uris.add(ContentUris.withAppendedId(store, c.getLong(0)));
                names.add(c.getString(1));
            }
        }
        list = new ListView(this);
        list.setChoiceMode(options.canSelectMultiple() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        list.setAdapter(new ArrayAdapter<>(this, options.canSelectMultiple()
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (!options.canSelectMultiple()) {
                ArrayList<MediaItem> one = new ArrayList<>();
                one.add(item(position));
                finishWith(one);
            }
        });
        setContentView(list);
    }

    /** With several allowed, leaving the list returns the checked items (cancelled when none). */
    @Override
    public void onBackPressed() {
        ArrayList<MediaItem> chosen = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; checked != null && i < uris.size(); i++) {
            if (checked.get(i)) chosen.add(item(i));
        }
        if (chosen.isEmpty()) {
            super.onBackPressed();
        } else {
            finishWith(chosen);
        }
    }

    private MediaItem item(int position) {
        return new MediaItem(uris.get(position));
    }

    private void finishWith(ArrayList<MediaItem> chosen) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED, chosen));
        finish();
    }
}
