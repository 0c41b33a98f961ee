/*
 * Gives every home test a newly started ApiServer and stops it after the test, once the main
 * looper has run whatever the test left posted.
 */
package com.obnotro.lane.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.server.ApiServer;

/** The home tests' server, started before each test and stopped after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeCase {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        // JUnit runs this before any set-up declared in a subclass.
        server = ApiServer.start();
    }

    @After
    public void stop() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's posted re-enabling of clicks
        server.stop();
    }
}
