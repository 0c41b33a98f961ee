/*
 * Runs a bare Activity whose window is shrunk to 1×1 pixel at the top-left corner. It is started
 * from the application context and closed through two static methods. The static instance holds
 * the live activity between onCreate and onDestroy, so killHooligan can finish it without a
 * reference.
 */
package com.obnotro.lane.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.utils.Logger;

public class HooliganActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy. Null means none is running, and killHooligan then
     * only logs.
     */
    private static HooliganActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // 左上角 1x1 像素的窗口
        Window window = getWindow();
        // With START|TOP gravity, x and y are offsets from the top-left corner, so 0,0 places the
        // window there.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        Logger.logInfo("Hooligan", "--onDestroy->>>");
    }

    public static void killHooligan() {
        if (instance != null) {
            instance.finish();
        }
        Logger.logInfo("Hooligan", "--killHooligan->>>");
    }
    public static void startHooligan(){
        Intent intent = new Intent(MyApplication.getInstance(), HooliganActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
        Logger.logInfo("Hooligan", "--startHooligan->>>");
    }
}
