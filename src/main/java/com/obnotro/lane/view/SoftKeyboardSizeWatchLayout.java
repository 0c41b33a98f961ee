/*
 * Works out the keyboard height on each global layout as the root view height minus the bottom of
 * the visible window frame. Only changes are reported. lastHeight holds the last value and starts
 * at -1, so the first layout always notifies: OnSoftClose when the height is 0, otherwise
 * OnSoftPop with the height.
 */
package com.obnotro.lane.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that watches the visible window height and tells its listeners when the soft keyboard
 * opens (with its height) or closes.
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    public interface OnResizeListener {
        void OnSoftPop(int height);

        void OnSoftClose();
    }

    private final List<OnResizeListener> listeners = new ArrayList<>();
    private final Rect visible = new Rect();
    private int lastHeight = -1;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            getWindowVisibleDisplayFrame(visible);
            int screen = getRootView().getHeight();
            // Example: a 1920 px root with visible bottom 1100 gives 820, which is above the 320
            // px threshold, so it counts as a keyboard.
            int keyboard = screen - visible.bottom;
            // Below a sixth of the screen the difference is system bars, not a keyboard.
            if (keyboard < screen / 6) {
                keyboard = 0;
            }
            if (keyboard == lastHeight) {
                return;
            }
            lastHeight = keyboard;
            for (OnResizeListener l : listeners) {
                if (keyboard > 0) {
                    l.OnSoftPop(keyboard);
                } else {
                    l.OnSoftClose();
                }
            }
        });
    }

    public void addResizeListener(OnResizeListener listener) {
        // There is no way to remove listeners, and a listener added twice is notified twice.
        listeners.add(listener);
    }
}
