/*
 * A plain Activity that only inflates a fixed layout resource when it is created.
 */
package com.obnotro.lane.activity;

import android.app.Activity;
import android.os.Bundle;

public class AgreeUserActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(2131493156);
        }

}
