/*
 * Reports a click on an item by its position and type.
 */
package com.obnotro.lane.handler;

public interface OnItemClickListener {

	public abstract void onItemClick(int position, int type);
}
