/*
 * Binds CreateRoomActivity's annotated fields and click handlers. The constructor finds each view
 * by id in the given root, stores it in the activity's fields and attaches listeners that forward
 * every click to the activity's onClick. The click views are kept here so unbind can detach their
 * listeners. unbind then nulls the activity's fields and can succeed only once.
 */
package com.obnotro.chatroom.ui;

import com.obnotro.chatroom.R;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreateRoomActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CreateRoomActivity target;

  private View btnCreateView;

  private View btnBackView;

  private View labelRowView;

  private View nameRowView;

  private View noteRowView;

  /**
   * With no root given, the window's decor view is searched, so the activity's layout must already
   * be set.
   */
  public CreateRoomActivity_ViewBinding(CreateRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateRoomActivity_ViewBinding(final CreateRoomActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has another type.
    target.txt_roomName = Utils.findRequiredViewAsType(source, R.id.txt_roomName, "field 'txt_roomName'", TextView.class);
    target.txt_node = Utils.findRequiredViewAsType(source, R.id.txt_node, "field 'txt_node'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.txt_roomLabel = Utils.findRequiredViewAsType(source, R.id.txt_roomLabel, "field 'txt_roomLabel'", LinearLayout.class);
    // btn_create is both a bound field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'btn_create' and method 'onClick'");
    target.btn_create = Utils.castView(view, R.id.btn_create, "field 'btn_create'", TextView.class);
    btnCreateView = view;
    // Debouncing listeners drop a click that follows another too quickly, on top of the activity's
    // own canSubmit guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The remaining ids have no field, only a click listener; their views are kept just for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_label, "method 'onClick'");
    labelRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_roomName, "method 'onClick'");
    nameRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_note, "method 'onClick'");
    noteRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CreateRoomActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.txt_roomName = null;
    target.txt_node = null;
    target.tv_title = null;
    target.txt_roomLabel = null;
    target.btn_create = null;

    btnCreateView.setOnClickListener(null);
    btnCreateView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    labelRowView.setOnClickListener(null);
    labelRowView = null;
    nameRowView.setOnClickListener(null);
    nameRowView = null;
    noteRowView.setOnClickListener(null);
    noteRowView = null;
  }
}
