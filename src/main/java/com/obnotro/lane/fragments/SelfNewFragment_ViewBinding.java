/*
 * Wires click handling for six views of a SelfNewFragment layout. Each view is looked up by id,
 * stored in a field and given a DebouncingOnClickListener that forwards the click to
 * target.onClick, where the view id picks the action. unbind clears the target, removes every
 * listener and drops the view references; it may run only once, and a second call throws
 * IllegalStateException.
 */
package com.obnotro.lane.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class SelfNewFragment_ViewBinding implements Unbinder {
	private SelfNewFragment target;

	private View view2131296979;

	private View view2131296978;

	private View view2131296976;

	private View view2131296347;

	private View view2131296510;

	private View view2131296925;

	@UiThread
	public SelfNewFragment_ViewBinding(final SelfNewFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is missing from source, so the layout must contain all
		// six views.
		view = Utils.findRequiredView(source, R.id.first_tab_layout, "method 'onClick'");
		view2131296979 = view;
		// The debouncing listener drops a click that follows another too quickly, so rapid taps
		// reach onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.second_tab_layout, "method 'onClick'");
		view2131296978 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.third_tab_layout, "method 'onClick'");
		view2131296976 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.avatar_image, "method 'onClick'");
		view2131296347 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.settings_icon, "method 'onClick'");
		view2131296510 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.gender_icon, "method 'onClick'");
		view2131296925 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// target doubles as the bound flag: null means the bindings were already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		// Listeners are removed so the views no longer reach the fragment through the anonymous
		// listeners.
		view2131296979.setOnClickListener(null);
		view2131296979 = null;
		view2131296978.setOnClickListener(null);
		view2131296978 = null;
		view2131296976.setOnClickListener(null);
		view2131296976 = null;
		view2131296347.setOnClickListener(null);
		view2131296347 = null;
		view2131296510.setOnClickListener(null);
		view2131296510 = null;
		view2131296925.setOnClickListener(null);
		view2131296925 = null;
	}
}
