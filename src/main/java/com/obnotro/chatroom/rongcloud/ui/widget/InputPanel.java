/*
 * Chat input bar: typed text goes to the listener on send, and a tapped emoji is inserted at the
 * cursor. The emoji board and the soft keyboard are kept from showing together. Opening the board
 * hides the keyboard, and tapping the field hides the board. The host calls onBackAction to close
 * the board on a back press.
 */
package com.obnotro.chatroom.rongcloud.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obnotro.lane.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat-room input bar: a text field, an emoji board toggled by the emoji button, and a send button
 * that hands the text to the panel listener and clears the field.
 */
public class InputPanel extends LinearLayout {

    public interface InputPanelListener {
        void onSendClick(String text);
    }

    private EditText editor;
    private GridView emojiBoard;
    private InputPanelListener listener;

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_input_panel, this);
        editor = findViewById(R.id.input_editor);
        emojiBoard = findViewById(R.id.input_emoji_board);
        List<String> emojis = new ArrayList<>();
        // Fills the board with the 80 code points U+1F600 to U+1F64F; Character.toChars turns each
        // one into a two-char surrogate pair, so each entry is a String rather than a char.
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
            emojis.add(new String(Character.toChars(cp)));
        }
        emojiBoard.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emojis));
        // Inserts at the start of the selection, so any selected text is kept and the emoji goes
        // before it.
        emojiBoard.setOnItemClickListener((parent, view, position, id) ->
                editor.getText().insert(editor.getSelectionStart(), emojis.get(position)));
        findViewById(R.id.input_emoji_btn).setOnClickListener(v -> {
            if (emojiBoard.getVisibility() == View.VISIBLE) {
                emojiBoard.setVisibility(View.GONE);
            } else {
                closeKeybord();
                emojiBoard.setVisibility(View.VISIBLE);
            }
        });
        editor.setOnClickListener(v -> emojiBoard.setVisibility(View.GONE));
        findViewById(R.id.input_send).setOnClickListener(v -> {
            String text = editor.getText().toString();
            // Whitespace-only text is not sent, but non-blank text is passed untrimmed; the field
            // is cleared even when no listener is set.
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            if (listener != null) {
                listener.onSendClick(text);
            }
            editor.setText("");
        });
    }

    public void setPanelListener(InputPanelListener listener) {
        this.listener = listener;
    }

    public void closeKeybord() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was opened.
            imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        }
    }

    /**
     * @return true when the back press closed the emoji board
     */
    public boolean onBackAction() {
        if (emojiBoard.getVisibility() == View.VISIBLE) {
            emojiBoard.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
