/*
 * Callback that MatchDialog calls when its answer area is tapped.
 */
package com.obnotro.lane.dialog;

public interface ConfirmListener {

    public void onConfirm();

}
