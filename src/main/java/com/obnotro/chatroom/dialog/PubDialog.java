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
 * hashMap and checkCount belong to the instance. Selections made in one showMutilAlertDialog are
 * still there the next time it is shown.
 */
public class PubDialog {

    private AlertDialog alertDialog1, alertDialog3;
    private Context context;
    private int checkCount = 0;
    private HashMap<Integer, String> hashMap;

    public PubDialog(Context context) {
        this.context = context;
        hashMap = new HashMap<>();
    }

    public static void showAlertDialog(Context context, int resId) {
        (new AlertDialog.Builder(context)).setMessage(resId).setPositiveButton(R.string.yes, null).show();
    }


    /**
     * Reads a whole UTF-8 asset and joins the lines without separators, so "a\nb" becomes "ab".
     * Returns null on IOException.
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

    public void showListAlertDialog(String title, String[] list, final HandlerDialog aIHandlerDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                aIHandlerDialog.handleOk(which);
                // alertDialog1 always refers to the dialog created last, so only that dialog is
                // dismissed here.
                alertDialog1.dismiss();
            }
        });
        alertDialog1 = builder.create();
        alertDialog1.show();
    }


    /**
     * @param fighters     分类数组
     * @param levelMessage 预选分类
     * @param maxN         可选个数
     */
    public void showMutilAlertDialog(String title, String[] fighters, final String levelMessage, final int maxN, final HandlerDialog aIHandlerDialog) {
        // The positions reported through handleOkS are indices into fighters. The limit of maxN
        // applies only to boxes the user taps.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        ListView lv = null;
        View view = LayoutInflater.from(context).inflate(R.layout.chat_room_dialog_moduel, null);
        lv = (ListView) view.findViewById(R.id.lv);
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < fighters.length; i++) {
            strings.add(fighters[i]);
        }
        lv.setAdapter(new ListDataAdapter<String>(context, strings, R.layout.chat_room_dialog_item) {
            @Override
            public void convert(CommonViewHolder holder, final String item, final int position) {
                final CheckBox checkBox = (CheckBox) holder.findView(R.id.cb);
                checkBox.setText(item);
                // Resets the recycled checkbox first. Preselection from levelMessage is then
                // applied further down.
                checkBox.setChecked(false);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isPressed separates user taps from setChecked calls in code. Only taps
                        // check the maxN limit or remove an entry.
                        if (buttonView.isPressed()) {
                            if (isChecked) {

                                // When maxN entries are already stored, the tap is undone and a
                                // toast shows the limit.
                                if (hashMap.size() >= maxN) {
                                    ToastUtils.showToast(context, String.format(context.getString(R.string.str_user_add_category), maxN));
                                    buttonView.setChecked(false);
                                } else {
                                    hashMap.put(position, item);
                                    checkCount++;
                                }
                            } else {
                                if (hashMap.containsKey(position)) {
                                    checkCount--;
                                    hashMap.remove(position);
                                }
                            }
                        } else {
                            // Changes made in code, such as the preselection, always store the
                            // position and skip the limit.
                            hashMap.put(position, item);
                        }
                    }
                });
                // Preselection matches by substring. An item "A" is checked when levelMessage is
                // "AB".
                if (!TextUtils.isEmpty(levelMessage) && levelMessage.contains(item)) {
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
                        List<Integer> handlerDialogList = new ArrayList<>();
                        if (hashMap.size() == 0) {
                            aIHandlerDialog.handleOk(-1);
                            return;
                        }
                        // Positions come out in HashMap iteration order, which is not guaranteed
                        // to be ascending.
                        Iterator iter = hashMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            handlerDialogList.add((Integer) entry.getKey());
                        }
                        // The dialog is dismissed here only when at least one position was chosen.
                        if (handlerDialogList.size() > 0) {
                            aIHandlerDialog.handleOkS(handlerDialogList);
                            alertDialog3.dismiss();
                        } else {
                            aIHandlerDialog.handleOk(-1);
                        }
                    }
                });
        builder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog3.dismiss();
                    }
                });
        // Kept in a field so the button listeners above can dismiss this dialog.
        alertDialog3 = builder.create();
        alertDialog3.show();
    }

    public interface HandlerDialog {
        void handleOk(int position);

        void handleOkS(List<Integer> position);

    }
}
