/*
 * Connects MainActivity's view fields and click handling to an inflated layout. The constructor
 * looks up each required view by id, writes it into the activity's package-visible fields and
 * gives each clickable view a debouncing listener that forwards to MainActivity.onClick. unbind
 * undoes the same steps, clearing fields and listeners.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound; unbind clears it and uses it to reject a second call.
     */
    private MainActivity target;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View tab0View;
    private View tab1View;
    private View newLoginView;
    private View tab2View;
    private View tab3View;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mainImg1 = Utils.findRequiredViewAsType(source, R.id.main_img1, "field 'mainImg1'", ImageView.class);
        target.mainImg0 = Utils.findRequiredViewAsType(source, R.id.main_img0, "field 'mainImg0'", ImageView.class);
        target.mainImg2 = Utils.findRequiredViewAsType(source, R.id.main_img2, "field 'mainImg2'", ImageView.class);
        target.mainImg3 = Utils.findRequiredViewAsType(source, R.id.main_img3, "field 'mainImg3'", ImageView.class);
        target.unReadLayout = Utils.findRequiredViewAsType(source, R.id.red_tv_layout, "field 'unReadLayout'", FrameLayout.class);
        target.unreadView = Utils.findRequiredViewAsType(source, R.id.unread_num, "field 'unreadView'", TextView.class);
        target.main_framelayout = Utils.findRequiredViewAsType(source, R.id.main_framelayout, "field 'main_framelayout'", ViewPager.class);
        // tv_new_login is both a bound field and a click source, so it is looked up once, cast for
        // the field and given a listener.
        View view = Utils.findRequiredView(source, R.id.tv_new_login, "field 'tv_new_login' and method 'onClick'");
        target.tv_new_login = Utils.castView(view, R.id.tv_new_login, "field 'tv_new_login'", TextView.class);
        newLoginView = view;
        // The Butter Knife debouncing listener filters rapid repeated clicks before forwarding to
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_tab0, "method 'onClick'");
        tab0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_tab1, "method 'onClick'");
        tab1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_tab2, "method 'onClick'");
        tab2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_tab3, "method 'onClick'");
        tab3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws IllegalStateException instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields is what lets MainActivity.updateUnreadBadge see unbound views through
        // its null checks.
        target.mainImg1 = null;
        target.mainImg0 = null;
        target.mainImg2 = null;
        target.mainImg3 = null;
        target.unReadLayout = null;
        target.unreadView = null;
        target.main_framelayout = null;
        target.tv_new_login = null;

        newLoginView.setOnClickListener(null);
        newLoginView = null;
        tab0View.setOnClickListener(null);
        tab0View = null;
        tab1View.setOnClickListener(null);
        tab1View = null;
        tab2View.setOnClickListener(null);
        tab2View = null;
        tab3View.setOnClickListener(null);
        tab3View = null;
    }
}
