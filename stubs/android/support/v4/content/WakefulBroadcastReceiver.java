// Stand-in for the support library's WakefulBroadcastReceiver, which the registries here do not
// serve: a plain BroadcastReceiver (no wake lock is held).
package android.support.v4.content;

import android.content.BroadcastReceiver;

/**
 * Lacks startWakefulService and completeWakefulIntent, unlike the support library.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
