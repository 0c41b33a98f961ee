/*
 * Binds a LoginActivity to its inflated layout through ButterKnife. The constructor looks up each
 * required view under a source view, stores the typed views into the activity's fields, and
 * attaches a click listener that forwards every click to the activity's single onClick method. Ten
 * of the clickable views are also kept here so unbind can later detach their listeners. The
 * constructor runs once after the layout exists, and unbind may run only once afterwards, since a
 * second call throws.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class LoginActivity_ViewBinding implements Unbinder
{
  /**
   * Set in the constructor and cleared by unbind, where null also serves as the marker that the
   * bindings were already released.
   */
  private LoginActivity activity;
  /**
   * This and the following View fields exist so unbind can reach each clickable view again and
   * remove its listener.
   */
  private View googleLoginView;
  private View instagramLoginView;
  private View indisaView;
  private View arView;
  private View backView;
  private View phoneLoginView;

  // Views bound only to the onClick handler, without a field in the activity
  private View tapTargetOne;
  private View tapTargetTwo;
  private View tapTargetThree;
  private View tapTargetFour;

  public LoginActivity_ViewBinding(final LoginActivity target, View source)
  {
    this.activity = target;

    // findRequiredView throws an IllegalStateException naming this description if the id is absent
    // under source, so a layout missing any of these views fails at bind time rather than leaving
    // a null field.
    View view = Utils.findRequiredView(source, R.id.google_login_layout, "field 'googleLoginLayout' and method 'onClick'");
    // castView checks the view's class, so a view of another type also fails binding, with the
    // field name in the message.
    target.googleLoginLayout = Utils.castView(view, R.id.google_login_layout, "field 'googleLoginLayout'", LinearLayout.class);
    this.googleLoginView = view;
    // The anonymous listener captures target, so the view keeps a reference to the activity until
    // unbind resets the listener. The debouncing base class ignores further clicks until it
    // re-enables itself after one is handled, so a quick double tap yields one onClick.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        // Every listener calls the same onClick with the clicked view, so the activity must tell
        // the sources apart from the view itself.
        target.onClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.instagram_login_layout, "field 'instagramLoginLayout' and method 'onClick'");
    target.instagramLoginLayout = Utils.castView(view, R.id.instagram_login_layout, "field 'instagramLoginLayout'", LinearLayout.class);
    this.instagramLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });

    // These four views receive fields but no listener, so unbind only nulls their fields.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.agreementTv = Utils.findRequiredViewAsType(source, R.id.agreement_tv, "field 'agreementTv'", TextView.class);
    target.languageLayout = Utils.findRequiredViewAsType(source, R.id.language_layout, "field 'languageLayout'", LinearLayout.class);
    target.realLayout = Utils.findRequiredViewAsType(source, R.id.real_layout, "field 'realLayout'", LinearLayout.class);

    view = Utils.findRequiredView(source, R.id.indisa_layout, "field 'indisaLayout' and method 'onClick'");
    target.indisaLayout = Utils.castView(view, R.id.indisa_layout, "field 'indisaLayout'", LinearLayout.class);
    this.indisaView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.ar_layout, "field 'arLayout' and method 'onClick'");
    target.arLayout = Utils.castView(view, R.id.ar_layout, "field 'arLayout'", LinearLayout.class);
    this.arView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });

    // Like the views above, this one is bound to a field only and gets no click handling.
    target.txt_vername = Utils.findRequiredViewAsType(source, R.id.txt_vername, "field 'txt_vername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onClick'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", ImageView.class);
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.phone_login_layout, "field 'phoneLoginLayout' and method 'onClick'");
    target.phoneLoginLayout = Utils.castView(view, R.id.phone_login_layout, "field 'phoneLoginLayout'", LinearLayout.class);
    this.phoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });

    // These four views are looked up by numeric id and get no activity field. Their only binding
    // is the click forward, and the description names just the method in any lookup failure.
    this.tapTargetOne = Utils.findRequiredView(source, 2131296528, "method 'onClick'");
    this.tapTargetOne.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });

    this.tapTargetTwo = Utils.findRequiredView(source, 2131296384, "method 'onClick'");
    this.tapTargetTwo.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });

    this.tapTargetThree = Utils.findRequiredView(source, 2131297188, "method 'onClick'");
    this.tapTargetThree.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });

    this.tapTargetFour = Utils.findRequiredView(source, 2131296603, "method 'onClick'");
    this.tapTargetFour.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind()
  {
    // Copied to a local first so the activity's fields can still be cleared after this.activity is
    // reset.
    LoginActivity target = this.activity;
    // A null here means unbind already ran, so a repeated call fails loudly instead of silently
    // doing nothing.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    // Nulling the activity's view fields lets the views be released even if the activity object
    // lives on after its layout.
    target.googleLoginLayout = null;
    target.instagramLoginLayout = null;
    target.bottomLayout = null;
    target.agreementTv = null;
    target.languageLayout = null;
    target.realLayout = null;
    target.indisaLayout = null;
    target.arLayout = null;
    target.txt_vername = null;
    target.btn_back = null;
    target.phoneLoginLayout = null;
    // Removing the listener drops the captured reference to the activity, and nulling the field
    // leaves this binding holding no view either.
    this.googleLoginView.setOnClickListener(null);
    this.googleLoginView = null;
    this.instagramLoginView.setOnClickListener(null);
    this.instagramLoginView = null;
    this.indisaView.setOnClickListener(null);
    this.indisaView = null;
    this.arView.setOnClickListener(null);
    this.arView = null;
    this.backView.setOnClickListener(null);
    this.backView = null;
    this.phoneLoginView.setOnClickListener(null);
    this.phoneLoginView = null;

    // The four field-less views are released the same way, because their listeners also capture
    // the activity.
    this.tapTargetOne.setOnClickListener(null);
    this.tapTargetOne = null;
    this.tapTargetTwo.setOnClickListener(null);
    this.tapTargetTwo = null;
    this.tapTargetThree.setOnClickListener(null);
    this.tapTargetThree = null;
    this.tapTargetFour.setOnClickListener(null);
    this.tapTargetFour = null;
  }
}
