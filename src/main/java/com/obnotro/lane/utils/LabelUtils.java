/*
 * Turns a comma-separated label string into styled TextView chips in a FlexboxLayout or a
 * LinearLayout, and opens a multi-choice dialog over the app's label list. Both chip builders
 * clear the container first, so each call replaces earlier chips instead of adding to them. An
 * empty or null string leaves the container empty.
 */
package com.obnotro.lane.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.obnotro.chatroom.dialog.PubDialog;
import com.obnotro.lane.R;

/**
 * des labelUtils
 */
public class LabelUtils {

    /**
     * Every chip shares the one click listener, which must tell chips apart by the clicked view.
     * "a,b," gives two chips because String.split drops trailing empty strings, while "a,,b" gives
     * three, the middle one blank.
     */
    public static void addFlexLabels(Context mContext, FlexboxLayout layout, String label, View.OnClickListener onClickListener) {
        layout.removeAllViews();
        if (TextUtils.isEmpty(label)) {
            return;
        }
        String[] strings = label.split(",");
        int length = strings.length;
        for (int i = 0; i < length; i++) {
            String string = strings[i];
            TextView textView = new TextView(mContext);
            textView.setOnClickListener(onClickListener);
            textView.setText(string);
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled again. The padding and margins below are raw pixel values, not dp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) mContext.getResources().getDimension(R.dimen.px16));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mContext.getResources().getColor(R.color.red));
            textView.setBackgroundResource(R.drawable.me_label_bg);
            textView.setPadding(30,4,30,4);
            ViewGroup.MarginLayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            params.rightMargin = 40;
            params.topMargin = 30;
            layout.addView(textView, params);
        }
    }

    public static void addLinearLabels(Context mContext, LinearLayout linearLayout, String label) {
        linearLayout.removeAllViews();
        if (TextUtils.isEmpty(label)) {
            return;
        }
        String[] strings = label.split(",");
        int length = strings.length;
        for (int i = 0; i < length; i++) {
            String string = strings[i];
            TextView textView = new TextView(mContext);
            textView.setText(string);
            // Without a unit, setTextSize reads 13 as scaled pixels (sp), unlike the pixel size
            // used for the flex chips.
            textView.setTextSize(13);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(20,4,20,4);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            params.setMargins(10,6,10,6);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_fb84b8));
            textView.setBackgroundResource(R.drawable.details_label_bg);
            linearLayout.addView(textView, params);
        }
    }

    /**
     * label must not be null because it is split directly. The dialog receives the full option
     * array from R.array.label together with the raw comma-separated selection string.
     */
    public static void showLabelDialog(Context mContext, String label, PubDialog.HandlerDialog handlerDialog) {
        PubDialog pubDialog = new PubDialog(mContext);
        String[] labelArrays = mContext.getResources().getStringArray(R.array.label);
        boolean[] initLabel = new boolean[labelArrays.length];
        String[] selectLabel = label.split(",");
        //遍历下标并将下标对应位置收集在选中的数组中
        for (int i = 0; i < labelArrays.length; i++) {
            initLabel[i] = false;
            for (String string : selectLabel) {
                if (string.equals(labelArrays[i])) {
                    initLabel[i] = true;
                }
            }
        }
        pubDialog.showMutilAlertDialog(mContext.getString(R.string.interest), labelArrays, label,3,handlerDialog);
    }
}
