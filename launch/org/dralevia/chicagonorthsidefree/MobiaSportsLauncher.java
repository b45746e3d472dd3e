// The start: runs the app's launcher activity MobiaSports under Robolectric, does the device's
// part (host.Device), then prints what each tab shows. Started from the README.
package org.dralevia.chicagonorthsidefree;

import android.app.ActionBar;
import android.view.View;
import android.widget.TabHost;

import feedserver.FeedServer;
import host.Device;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobiaSportsLauncher {

    @Test
    public void start() throws Exception {
        // The feed folder comes from the system property "feeds", default "stubs/feeds". It is
        // served before the activity is built so the app's feed requests find it.
        FeedServer feeds = Device.boot(new File(System.getProperty("feeds", "stubs/feeds")));
        // The finally block stops the feed server even when a step throws.
        try {
            MobiaSports app = Robolectric.buildActivity(MobiaSports.class).setup().get();
            // settle joins the "Regular" and "Live" threads and then idles the main looper for 15
            // s, so the first screen shows loaded feeds.
            Device.settle(Duration.ofSeconds(15));
            ActionBar bar = app.getActionBar();
            System.out.println("== " + app.getString(R.string.app_name) + ", title '" + bar.getTitle()
                    + "', ad view " + (app.findViewById(R.id.adView).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            TabHost tabs = app.getTabHost();
            for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
                // Each tab is selected in turn and settled again before its tag, the action bar
                // title and its visible text are printed.
                tabs.setCurrentTab(i);
                Device.settle(Duration.ofSeconds(15));
                System.out.println("== Tab " + tabs.getCurrentTabTag() + " ('" + bar.getTitle() + "')");
                System.out.print(Device.show(tabs.getCurrentView()));
            }
        } finally {
            feeds.stop();
        }
    }
}
