// Host set-up: Robolectric's default shadows of TabActivity, TabHost and TabSpec only record the
// tabs and create no tab content. These empty shadows take their place, so the platform's own
// code runs and each tab's Intent starts its activity through LocalActivityManager, as on a
// device.
package host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

public final class RealTabs {
    private RealTabs() {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Extends no shadow, so no recording behaviour is inherited.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
