/*
 * Lets a DialogFragment report an action code, action ID and value.
 */
package com.obnotro.lane.handler;

public interface OnDialogActionListener {

	public void onDialogAction(androidx.fragment.app.DialogFragment dialog, int code, int actionID, int data2);
}
