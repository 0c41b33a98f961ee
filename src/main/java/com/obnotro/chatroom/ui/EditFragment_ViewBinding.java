/*
 * Binds EditFragment's title and input fields and routes its back and save buttons to
 * onViewClicked through debounced listeners, which drop a click that follows another too quickly.
 * unbind clears the fields and listeners and throws if called a second time.
 */
package com.obnotro.chatroom.ui;

import com.obnotro.chatroom.R;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View btnBackView;

  private View btnSaveView;

  /**
   * Views are searched in the given source; a missing id or a wrong view type raises an exception.
   */
  public EditFragment_ViewBinding(final EditFragment target, View source) {
    this.target = target;

    View view;
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txt_input = Utils.findRequiredViewAsType(source, R.id.txt_input, "field 'txt_input'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EditFragment target = this.target;
    // The null target marks bindings already cleared, so repeating unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_title = null;
    target.txt_input = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
