/*
 * Robolectric tests that start the MobiaSports activity on top of ClubTestBase's served feeds and
 * let Device.settle run before reading views. The first test checks the tab host: six tabs, live
 * selected, the action bar title, a visible ad view, and the text of the live tab. It then checks
 * the calendar table after switching tabs. The second test gives the activity a Material Light
 * theme before setup and checks that choosing the news tab still sets the title.
 */
package org.dralevia.chicagonorthsidefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabHost;
import android.widget.TableLayout;

import host.Device;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MobiaSportsTest extends ClubTestBase {

    @Test
    public void startShowsTheTabsFilledFromTheFeeds() throws Exception {
        MobiaSports app = Robolectric.buildActivity(MobiaSports.class).setup().get();
        Device.settle(Duration.ofSeconds(15));

        TabHost tabs = app.getTabHost();
        assertEquals(6, tabs.getTabWidget().getTabCount());
        assertEquals("live", tabs.getCurrentTabTag());
        assertEquals("  Live", app.getActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, app.findViewById(R.id.adView).getVisibility());
        assertTrue(Device.show(tabs.getCurrentView()).contains("Riverside Hawks at Chicago Northside"));

        tabs.setCurrentTabByTag("calendar");
        Device.settle(Duration.ofSeconds(3));
        TableLayout calendar = (TableLayout) tabs.getCurrentView().findViewById(R.id.CalendarTable);
        assertEquals("header and four games", 5, calendar.getChildCount());
        assertTrue(Device.show(calendar).contains("Apr 11 | Sat | Lakeshore Pilots | 7:05 PM"));
    }

    @Test
    public void withNoActionBarTitleViewTheTitleStillFollowsTheTabs() throws Exception {
        ActivityController<MobiaSports> start = Robolectric.buildActivity(MobiaSports.class);
        // The theme must be set before setup(), which runs the activity's create step, so that the
        // layout and action bar are built with it.
        start.get().setTheme(android.R.style.Theme_Material_Light);
        MobiaSports app = start.setup().get();
        Device.settle(Duration.ofSeconds(1));
        // The title is read right after the tab change, with no settle in between.
        app.getTabHost().setCurrentTabByTag("news");
        assertEquals("  News", app.getActionBar().getTitle().toString());
    }
}
