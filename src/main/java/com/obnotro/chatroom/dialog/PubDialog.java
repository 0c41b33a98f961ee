/*
 * Builds AlertDialogs on a given Context: a message dialog with one button, a single-choice list,
 * and a checkbox list that caps how many boxes a tap can check. It also reads an asset file into
 * one string. The list dialogs report back through HandlerDialog: handleOk gets a tapped index or
 * -1, and handleOkS gets the checked indices. The last dialog built of each kind is held in a
 * field so its own click handlers can dismiss it.
 */
package com.obnotro.chatroom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.obnotro.chatroom.R;
import com.obnotro.chatroom.utils.ToastUtils;
import com.obnotro.lane.adapter.CommonViewHolder;
import com.obnotro.lane.adapter.ListDataAdapter;
import com.obnotro.lane.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * checkedItems and checkCount belong to the instance. Selections made in one showMutilAlertDialog
 * are still there the next time it is shown.
 */
public class PubDialog {

    private AlertDialog listDialog, multiChoiceDialog;
    private Context context;
    /**
     * Goes up and down with user taps in step with checkedItems; checks made in code do not change
     * it.
     */
    private int checkCount = 0;
    /**
     * Maps a position in the items array to its label. Because it is keyed by position, tapping
     * the same entry again does not add a duplicate.
     */
    private HashMap<Integer, String> checkedItems;

    public PubDialog(Context context) {
        this.context = context;
        checkedItems = new HashMap<>();
    }

    /**
     * The single button has no listener, so tapping it only closes the dialog.
     */
    public static void showAlertDialog(Context context, int resId) {
        (new AlertDialog.Builder(context)).setMessage(resId).setPositiveButton(R.string.yes, null).show();
    }


    /**
     * Joins the asset's lines with no separators, so the lines "a" and "b" become "ab". Returns
     * null when opening or reading fails with IOException.
     */
    public String getArray(String filename) {
        String result = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context
                    .getAssets().open(filename), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                stringBuilder.append(line);
            result = stringBuilder.toString();
            bufReader.close();
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void showListAlertDialog(String title, String[] list, final HandlerDialog handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped index goes to the handler before the dialog is dismissed.
                handler.handleOk(which);
                // listDialog always refers to the dialog created last, so only that dialog is
                // dismissed here.
                listDialog.dismiss();
            }
        });
        listDialog = builder.create();
        listDialog.show();
    }


    /**
     * @param items       分类数组
     * @param preselected 预选分类
     * @param maxChecked  可选个数
     */
    public void showMutilAlertDialog(String title, String[] items, final String preselected, final int maxChecked, final HandlerDialog handler) {
        // The positions reported through handleOkS are indices into items. The limit of maxChecked
        // applies only to boxes the user taps.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        ListView lv = null;
        View view = LayoutInflater.from(context).inflate(R.layout.chat_room_dialog_moduel, null);
        lv = view.findViewById(R.id.lv);
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            strings.add(items[i]);
        }
        lv.setAdapter(new ListDataAdapter<String>(context, strings, R.layout.chat_room_dialog_item) {
            @Override
            public void convert(CommonViewHolder holder, final String item, final int position) {
                final CheckBox checkBox = holder.findView(R.id.cb);
                checkBox.setText(item);
                // Resets the recycled checkbox first. Preselection from preselected is then
                // applied further down.
                checkBox.setChecked(false);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isPressed separates user taps from setChecked calls in code. Only taps
                        // check the maxChecked limit or remove an entry.
                        if (buttonView.isPressed()) {
                            if (isChecked) {

                                // When maxChecked entries are already stored, the tap is undone and
                                // a toast shows the limit.
                                if (checkedItems.size() >= maxChecked) {
                                    // The stored entry count is checked before the new entry is
                                    // added, so with maxChecked 2 a third tap is undone and the
                                    // toast names the limit 2.
                                    ToastUtils.showToast(context, String.format(context.getString(R.string.str_user_add_category), maxChecked));
                                    buttonView.setChecked(false);
                                } else {
                                    checkedItems.put(position, item);
                                    checkCount++;
                                }
                            } else {
                                if (checkedItems.containsKey(position)) {
                                    checkCount--;
                                    checkedItems.remove(position);
                                }
                            }
                        } else {
                            // Changes made in code, such as the preselection below, store the
                            // entry without the maxChecked check, so preselection can store more
                            // than maxChecked entries.
                            checkedItems.put(position, item);
                        }
                    }
                });
                // Preselection matches by substring. An item "A" is checked when preselected is
                // "AB".
                if (!TextUtils.isEmpty(preselected) && preselected.contains(item)) {
                    Logger.log(position + "===>" + item);
                    checkBox.setChecked(true);
                }
            }
        });

        builder.setView(view);
        builder.setPositiveButton(context.getString(R.string.label_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Integer> positions = new ArrayList<>();
                        // Nothing checked reports -1 through handleOk instead of an empty list.
                        if (checkedItems.size() == 0) {
                            handler.handleOk(-1);
                            return;
                        }
                        // HashMap iteration order is not specified, so the positions are not
                        // guaranteed to come out in ascending order.
                        Iterator iter = checkedItems.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            positions.add((Integer) entry.getKey());
                        }
                        if (positions.size() > 0) {
                            handler.handleOkS(positions);
                            multiChoiceDialog.dismiss();
                        } else {
                            handler.handleOk(-1);
                        }
                    }
                });
        builder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        multiChoiceDialog.dismiss();
                    }
                });
        multiChoiceDialog = builder.create();
        multiChoiceDialog.show();
    }

    /**
     * Receives results from showListAlertDialog and showMutilAlertDialog.
     */
    public interface HandlerDialog {
        void handleOk(int position);

        void handleOkS(List<Integer> position);

    }
}
