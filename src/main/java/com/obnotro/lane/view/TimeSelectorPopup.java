/*
 * Focusable full-width popup built from popup_time_selector. Two NumberPickers share a 24-entry
 * label table, so each picker's value is the hour index 0-23. initEvent preloads both pickers.
 * Confirm passes both indices to the listener without dismissing, cancel dismisses, and
 * getIntentSelects maps the current values back to labels.
 */
package com.obnotro.lane.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.obnotro.lane.R;

/**
 * Bottom popup with two hour pickers, the preferred online hour and offline hour. The confirm
 * button reports both choices as options 0-23; the host dismisses the popup once they are saved.
 */
public class TimeSelectorPopup extends PopupWindow {

    public interface iOfflineOnItemClickListener {
        void onItemClick(int online, int offline);
    }

    /**
     * Filled once in the static block, e.g. index 7 becomes "07:00". Locale.US keeps the digits
     * ASCII.
     */
    private static final String[] HOURS = new String[24];

    static {
        for (int i = 0; i < HOURS.length; i++) {
            HOURS[i] = String.format(java.util.Locale.US, "%02d:00", i);
        }
    }

    private final NumberPicker onlinePicker;
    private final NumberPicker offlinePicker;
    private iOfflineOnItemClickListener listener;

    public TimeSelectorPopup(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_time_selector, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, together with a non-null background, lets back presses and outside touches
        // dismiss the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        onlinePicker = view.findViewById(R.id.online_picker);
        offlinePicker = view.findViewById(R.id.offline_picker);
        for (NumberPicker picker : new NumberPicker[]{onlinePicker, offlinePicker}) {
            picker.setMinValue(0);
            picker.setMaxValue(HOURS.length - 1);
            // The displayed labels replace the numbers shown, while getValue still returns the
            // index.
            picker.setDisplayedValues(HOURS);
        }
        view.findViewById(R.id.time_cancel_tv).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.time_confirm_tv).setOnClickListener(v -> {
            if (listener != null) {
                // Confirm does not dismiss; the host decides when to close.
                listener.onItemClick(onlinePicker.getValue(), offlinePicker.getValue());
            }
        });
    }

    public void setiOfflineOnItemClickListener(iOfflineOnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Preloads the pickers with {online, offline}; out-of-range options start at 0.
     */
    public void initEvent(int[] select) {
        // select must hold at least two entries, e.g. {25, 9} starts the pickers at 00:00 and
        // 09:00.
        onlinePicker.setValue(select[0] >= 0 && select[0] < HOURS.length ? select[0] : 0);
        offlinePicker.setValue(select[1] >= 0 && select[1] < HOURS.length ? select[1] : 0);
    }

    /**
     * The labels of the current choices: {online, offline}.
     */
    public String[] getIntentSelects() {
        // The pickers' range matches HOURS, so both lookups stay within the array.
        return new String[]{HOURS[onlinePicker.getValue()], HOURS[offlinePicker.getValue()]};
    }
}
