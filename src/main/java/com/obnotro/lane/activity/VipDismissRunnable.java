/*
 * Closes VipActivity's payDialog when run, and does nothing if no dialog has been created.
 */
package com.obnotro.lane.activity;

class VipDismissRunnable implements Runnable {

    final VipActivity activity;

    VipDismissRunnable(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.payDialog != null){
            activity.payDialog.dismiss();
        }
    }
}
