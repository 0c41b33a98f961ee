/*
 * Butter Knife binding for AvatarActivity. The constructor assigns the six view fields from
 * source. For the back image, camera layout and gallery layout it finds the view once, casts it
 * into its field and keeps it as view1, view2 or view3. unbind clears the fields and those
 * listeners, and throws if it is called a second time.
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

/**
 * Binds AvatarActivity. All three clickable views route to onClick through debounced
 * listeners.
 */
public class AvatarActivity_ViewBinding implements Unbinder {
    private  AvatarActivity target;

    public AvatarActivity_ViewBinding(AvatarActivity target, View source) {
        this.target = target;

        View view;
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.top_bar_back_img, "field 'topBarBackImg' and method 'onClick'");
        target.topBarBackImg = Utils.castView(view, R.id.top_bar_back_img, "field 'topBarBackImg'", ImageView.class);
        view1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.toptopLayout = Utils.findRequiredViewAsType(source, R.id.top_top_layout, "field 'toptopLayout'", LinearLayout.class);
        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatarImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.camera_layout, "field 'cameraLayout' and method 'onClick'");
        target.cameraLayout = Utils.castView(view, R.id.camera_layout, "field 'cameraLayout'", LinearLayout.class);
        view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.gallery_layout, "field 'galleryLayout' and method 'onClick'");
        target.galleryLayout = Utils.castView(view, R.id.gallery_layout, "field 'galleryLayout'", LinearLayout.class);
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * The stored click targets (back image, camera layout, gallery layout, in that order), kept so
     * that unbind can remove their listeners.
     */
    private View view1;

    private View view2;

    private View view3;

    @Override
    public void unbind() {
        AvatarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first; this is what makes a repeated unbind throw.
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.toptopLayout = null;
        target.avatarImg = null;
        target.cameraLayout = null;
        target.galleryLayout = null;

        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
    }
}
