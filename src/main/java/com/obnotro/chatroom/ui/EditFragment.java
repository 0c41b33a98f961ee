/*
 * Small dialog that edits one text value. The caller passes a title, a line count, the starting
 * text, whether empty text is allowed and a Hander. logic fills the views and opens the keyboard.
 * Save checks the text, closes the keyboard, hands the text to the Hander and dismisses the
 * dialog.
 */
package com.obnotro.chatroom.ui;

import com.obnotro.chatroom.R;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.chatroom.utils.Utility;
import com.obnotro.lane.base.BaseDialogFragment;

/**
 * Suppresses the lint check on fragments with non-default constructors, which this class uses to
 * receive its values.
 */
@SuppressLint("ValidFragment")
public class EditFragment extends BaseDialogFragment {

    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.txt_input)
    EditText txt_input;


    private String title;
    private String value;
    /**
     * Called once per successful save; null only after the no-argument constructor.
     */
    private Hander handler;
    private boolean allowEmpty;
    /**
     * Only whether this exceeds 1 matters.
     */
    private int lines;

    /**
     * Used when the system recreates the dialog, e.g. after a rotation. It has no callback then,
     * so logic() closes it.
     */
    public EditFragment() {
    }

    @SuppressLint("ValidFragment")
    public EditFragment(String title,int lines,String value,boolean allowEmpty,Hander handler) {
        this.title=title;
        this.lines=lines;
        this.value=value;
        this.handler=handler;
        this.allowEmpty=allowEmpty;
    }

    @Override
    protected void InitView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void logic() {
        if (handler == null) {
            dismiss();
            return;
        }
        Utility.openKeybord(txt_input, getContext());
        txt_input.setText(value);
        // Any count above 1 gives a three-line field, as with the note's 3. A count of 1 keeps the
        // layout's default.
        if (lines>1){
            txt_input.setLines(3);
        }
        txt_title.setText(title);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int LayoutId() {
        return R.layout.dialog_input;
    }



    @OnClick({R.id.btn_back,R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                dismiss();
                break;
            case R.id.btn_save:
                // Blocks saving an empty value unless allowEmpty allows it; the dialog stays open
                // and shows an error.
                if (!allowEmpty&&TextUtils.isEmpty(txt_input.getText())){
                    txt_input.setError(getString(R.string.notEmpty));
                    return;
                }
                // The keyboard is closed before the text is handed on and the dialog dismissed.
                Utility.closeKeybord(txt_input, getContext());
                handler.onSave(txt_input.getText().toString());
                dismiss();
                break;

        }
    }

    /**
     * Receives the entered text when Save passes the empty check.
     */
    public interface Hander{
        void onSave(String text);
    }
}
