/*
 * Runs a repeating task on a Handler that posts itself every 60 seconds while the service exists.
 * Each run asks MyApplication to send a heartbeat, but only while the app is in the background.
 * onCreate starts the loop and onDestroy cancels it. onStartCommand returns START_NOT_STICKY, so
 * the system does not recreate the service after killing it.
 */
package com.obnotro.lane.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.utils.AppUtil;

public class HeartbeatService extends Service {


    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // reschedules itself every minute
            handler.postDelayed(this,60*1000);
            boolean inBackground= AppUtil.getInstance().isAppInBackground(getApplicationContext());
            if(inBackground){
                MyApplication.getInstance().sendHeartbeat();
            }

        }
    };




    public void onCreate() {
        super.onCreate();
        // Removing the task first ensures only one copy of it is ever queued.
        handler.removeCallbacks(heartbeatTask);
        handler.post(heartbeatTask);
    }

    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(heartbeatTask);
    }



}
