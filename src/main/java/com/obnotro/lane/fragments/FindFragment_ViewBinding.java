/*
 * Binds five FindFragment view fields to their views by resource id, failing through Butter
 * Knife's required lookup when a view is absent. unbind nulls the same fields.
 */
package com.obnotro.lane.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.lane.R;
import com.obnotro.lane.view.WaveView;

public class FindFragment_ViewBinding implements Unbinder {
    private FindFragment target;

    public FindFragment_ViewBinding(final FindFragment target, View source) {
        this.target = target;

        // Each lookup names its field, so a failure message points to the field whose view is
        // missing.
        target.wholeLayout = Utils.findRequiredViewAsType(source, R.id.whole_layout, "field 'wholeLayout'", LinearLayout.class);
        target.rippleLayout = Utils.findRequiredViewAsType(source, R.id.rippleLayout, "field 'rippleLayout'", RelativeLayout.class);
        target.rippleImageView = Utils.findRequiredViewAsType(source, R.id.ripple_layout, "field 'rippleImageView'", WaveView.class);
        target.avatarSlotsLayout = Utils.findRequiredViewAsType(source, R.id.tuxiang_layout, "field 'avatarSlotsLayout'", RelativeLayout.class);
        target.rippleBottomLayout = Utils.findRequiredViewAsType(source, R.id.ripple_bottom_layout, "field 'rippleBottomLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FindFragment target = this.target;
        // A second unbind call throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wholeLayout = null;
        target.rippleLayout = null;
        target.rippleImageView = null;
        target.avatarSlotsLayout = null;
        target.rippleBottomLayout = null;
    }
}
