/*
 * Looks up nine views of MemberChildInfoFragm in the given root by id, checks each against its
 * expected type and stores it in the fragment's matching field. unbind clears those fields again.
 */
package com.obnotro.lane.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class MemberChildInfoFragm_ViewBinding implements Unbinder {
  private MemberChildInfoFragm target;

  public MemberChildInfoFragm_ViewBinding(MemberChildInfoFragm target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and names the field in
    // the message.
    target.activityTimeTv = Utils.findRequiredViewAsType(source, R.id.id_userinfo_activity_time, "field 'activityTimeTv'", TextView.class);
    target.inviteLayout = Utils.findRequiredViewAsType(source, R.id.id_invite_layout, "field 'inviteLayout'", LinearLayout.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.id_userinfo_location, "field 'locationTv'", TextView.class);
    target.toInviteLayout = Utils.findRequiredViewAsType(source, R.id.id_toinvite_layout, "field 'toInviteLayout'", LinearLayout.class);
    target.domainTv = Utils.findRequiredViewAsType(source, R.id.id_userinfo_hangye, "field 'domainTv'", TextView.class);
    target.onlineLayout = Utils.findRequiredViewAsType(source, R.id.id_online_layout, "field 'onlineLayout'", LinearLayout.class);
    target.onlineTv = Utils.findRequiredViewAsType(source, R.id.id_userinfo_online_time, "field 'onlineTv'", TextView.class);
    target.introduceTv = Utils.findRequiredViewAsType(source, R.id.id_userinfo_introduce, "field 'introduceTv'", TextView.class);
    target.activityTipTv = Utils.findRequiredViewAsType(source, R.id.id_userinfo_activity_tip, "field 'activityTipTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, so the field can be cleared before the fragment's
    // view fields are nulled.
    MemberChildInfoFragm target = this.target;
    // Calling unbind twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityTimeTv = null;
    target.inviteLayout = null;
    target.locationTv = null;
    target.toInviteLayout = null;
    target.domainTv = null;
    target.onlineLayout = null;
    target.onlineTv = null;
    target.introduceTv = null;
    target.activityTipTv = null;
  }
}
