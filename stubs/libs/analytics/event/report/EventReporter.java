// Stand-in for the analytics SDK the app reports events and pages to (named in the first commit also as events.tracking.core and event.helper.analytics): events go to the log only.
package analytics.event.report;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EventReporter {

    private static final String TAG = "EventReporter";

    public static void onEvent(Context context, String eventId, Map<String, String> attributes, int value) {
        Log.d(TAG, eventId + " " + attributes + " " + value);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }
}
