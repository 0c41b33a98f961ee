/*
 * Receives messages delivered by a handler such as WeakHandler.
 */
package com.obnotro.lane.handler;

import android.os.Message;

public interface HandlerCallback {

	 void doHandler(Message msg);

}
