/*
 * Builds a bottom-anchored dialog whose rows are created anew on each show() from the items queued
 * by addSheetItem and its aliases. The add methods and setTextColor only touch the list and the
 * colour field, so they may run before builder(). setCancelable, setCanceledOnTouchOutside and
 * show use the Dialog or layout that builder() creates.
 */
package com.obnotro.lane.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obnotro.lane.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet menu: a column of items (each with a colour, an optional icon and a listener) and
 * a cancel row. builder()/setup() must run before anything else; a tap on an item closes the sheet
 * and then calls the item's listener with the item's position (from 0).
 */
public class ActionSheetDialog {

    /**
     * Each constant holds a "#RRGGBB" string that show() parses with Color.parseColor, unless
     * setTextColor has set one colour for all rows.
     */
    public enum ButtonColor {
        Blue("#037BFF"), Gray("#8F8F8F"), White("#FFFFFF");

        private final String color;

        ButtonColor(String color) {
            this.color = color;
        }
    }

    /**
     * which is the zero-based index of the tapped row, in the order the items were added.
     */
    public interface OnButtonClickListener {
        void onClick(int which);
    }

    /**
     * The listener form used with anonymous classes: override whichever of onClick, onItemClick
     * or onAction the caller names; onClick hands on to onItemClick, and that to onAction.
     */
    public static abstract class ActionListener implements OnButtonClickListener {
        /**
         * With no override at all, a tap ends in the empty onAction and does nothing.
         */
        @Override
        public void onClick(int which) {
            onItemClick(which);
        }

        public void onItemClick(int which) {
            onAction(which);
        }

        public void onAction(int which) {
        }
    }

    /**
     * One queued row: an iconRes of 0 means no icon, and a null listener makes a tap only close
     * the sheet.
     */
    private static class SheetItem {
        String name;
        ButtonColor color;
        int iconRes;
        OnButtonClickListener listener;
    }

    private final Context context;
    private final List<SheetItem> items = new ArrayList<>();
    private Dialog dialog;
    private LinearLayout itemsLayout;
    /**
     * An Integer, so that null can mean no shared colour; each row then uses its own ButtonColor.
     */
    private Integer textColor;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        // A minimum width equal to the screen width in pixels lets the sheet span the whole
        // display.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        itemsLayout = view.findViewById(R.id.sheet_items);
        // The lambda reads the dialog field at click time, and the field is assigned on the next
        // line, so the listener works even though it is set before the Dialog exists.
        view.findViewById(R.id.sheet_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A transparent window background removes the default dialog frame, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT width together with bottom gravity pins the sheet to the bottom edge.
        window.setGravity(Gravity.START | Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setup() {
        return builder();
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * One colour for every item's text, in place of the items' own colours.
     */
    public ActionSheetDialog setTextColor(int color) {
        textColor = color;
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, ButtonColor color, OnButtonClickListener listener) {
        return addSheetItem(name, color, 0, listener);
    }

    public ActionSheetDialog addSheetItem(String name, ButtonColor color, int iconRes, OnButtonClickListener listener) {
        SheetItem item = new SheetItem();
        item.name = name;
        // A null colour falls back to Blue, so show() never parses a missing colour.
        item.color = color == null ? ButtonColor.Blue : color;
        item.iconRes = iconRes;
        item.listener = listener;
        items.add(item);
        return this;
    }

    public ActionSheetDialog addSheetItemWithIcon(String name, ButtonColor color, int iconRes, OnButtonClickListener listener) {
        return addSheetItem(name, color, iconRes, listener);
    }

    public ActionSheetDialog addItem(String name, ButtonColor color, OnButtonClickListener listener) {
        return addSheetItem(name, color, 0, listener);
    }

    public void show() {
        // Clearing first makes a second show() rebuild the rows from the current list instead of
        // adding them again.
        itemsLayout.removeAllViews();
        // Converts 14 dp to pixels for the current density. For example, at density 3.0 this gives
        // 42 px, and the icon gap below is half of that, 21 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so that each click lambda keeps its own row index.
            final int index = i;
            SheetItem item = items.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(pad, pad, pad, pad);
            // A colour from setTextColor wins over the item's ButtonColor.
            textView.setTextColor(textColor != null ? textColor : Color.parseColor(item.color.color));
            if (item.iconRes != 0) {
                Drawable icon = ContextCompat.getDrawable(context, item.iconRes);
                // The icon is drawn at its intrinsic size to the left of the text.
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                textView.setCompoundDrawablePadding(pad / 2);
            }
            textView.setOnClickListener(v -> {
                // The dismiss runs before the callback, so the sheet is already closing when the
                // listener runs.
                dialog.dismiss();
                if (item.listener != null) {
                    item.listener.onClick(index);
                }
            });
            itemsLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.show();
    }
}
