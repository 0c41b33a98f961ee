/*
 * Callback that MatchDialog calls when its close button is tapped.
 */
package com.obnotro.lane.dialog;

public interface CloseListener {

    public void onClose();

}
