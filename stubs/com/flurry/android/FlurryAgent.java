// Stand-in for the Flurry analytics agent: the served Flurry 12/13 lacks
// onStartSession(Context, String). It sends nothing; it only keeps the session state and logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static int openSessions;

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        // The key is ignored; Flurry uses it.
        openSessions++;
    }

    public static void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", "event: " + eventId);
    }
}
