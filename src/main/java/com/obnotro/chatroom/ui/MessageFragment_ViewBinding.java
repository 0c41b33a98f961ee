/*
 * Connects the fragment's top bar right button to rightClick with ButterKnife's
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind detaches the listener and
 * drops both references.
 */
package com.obnotro.chatroom.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class MessageFragment_ViewBinding implements Unbinder {
    private MessageFragment target;

    private View view7f090306;

    public MessageFragment_ViewBinding(final MessageFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.top_bar_notificationImgbtn, "method 'rightClick'");
        view7f090306 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rightClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MessageFragment target = this.target;
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view7f090306.setOnClickListener(null);
        view7f090306 = null;
    }
}
