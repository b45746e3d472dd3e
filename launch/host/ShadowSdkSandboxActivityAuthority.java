// Host set-up for Robolectric on SDK 35: tabs whose content is an Intent go through
// LocalActivityManager, whose launch asks this platform class about SDK sandbox activities and
// fails under Robolectric. No activity here is a sandbox activity, so the answer is false.
package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Matched by class name, since the class is not in the public android.jar.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Always false, so every tab Intent starts as an ordinary activity.
        return false;
    }
}
