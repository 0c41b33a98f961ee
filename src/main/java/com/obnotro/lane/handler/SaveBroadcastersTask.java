/*
 * Saves a list of broadcasters through BroadcasterDao on an AsyncTask background thread. The list
 * is handed in at construction; doInBackground skips the save when it is empty, and the task
 * produces no result.
 */
package com.obnotro.lane.handler;

import android.os.AsyncTask;

import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.entity.SimpleBroadcaster;

import java.util.ArrayList;
import java.util.List;

public class SaveBroadcastersTask extends AsyncTask<String, Integer, String> {

    private List<SimpleBroadcaster> broadcasters = new ArrayList<>();
    public SaveBroadcastersTask(List<SimpleBroadcaster> broadcasters) {
        this.broadcasters = broadcasters;
    }
    @Override
    protected String doInBackground(String... params) {
        if(broadcasters.size()>0){
            BroadcasterDao.getInstance().saveAllBroadcasters(broadcasters);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
