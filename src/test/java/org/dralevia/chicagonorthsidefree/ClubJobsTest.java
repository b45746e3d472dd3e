/*
 * Robolectric tests load the club's feed files through DataUpdater into numbered tables, then
 * check the tab activities, the story screen, the options menu, push-message handling and image
 * downloading that read those tables. The base class supplies loadAllFeeds, writeFeed, feedDir and
 * the FEEDS prefix; writeFeed replaces one feed file so that the next update call reads the new
 * content. The table numbers match the listener names: 1 calendar, 2 roster, 3 standings, 4 news,
 * 7 video, with live data split over 5 and 6. Reflection reaches private members (cr, listeners,
 * FixFeedForAws), and shared preferences and the theme number carry state the tests read back.
 */
package org.dralevia.chicagonorthsidefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import host.Device;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest extends ClubTestBase {
    /**
     * KEY prefixes the intent extra names and the activity class names that the app builds.
     */
    private static final String KEY = "org.dralevia.chicagonorthsidefree";

    /**
     * count opens a cursor over the whole table and closes it at once, so repeated counts leave no
     * open cursors behind.
     */
    private static int count(int table) {
        Cursor c = DataUpdater.getAll(table);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * prefs reads the same private preferences file the app writes to, so font size, news alerts
     * and refresh interval can be checked after the UI calls.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MobiaSports.PREFS_NAME, 0);
    }

    @Test
    public void regularFeedLoadFillsTablesAndTellsListeners() {
        // told records "table:count" for each update the listener hears, and "none" when no
        // records are found.
        final List<String> told = new ArrayList<String>();
        DataUpdater.addListener(new DataUpdateListener() {
            public void dataUpdate(String db, long updateCount) {
                told.add(db + ":" + updateCount);
            }

            public void noRecordsFound() {
                told.add("none");
            }
        });
        loadAllFeeds();
        assertEquals(4, count(1));
        assertEquals(5, count(2));
        assertEquals(4, count(3));
        assertEquals(3, count(4));
        assertEquals(2, count(7));
        // containsAll is used instead of equals, so the order of updates and any extra entries do
        // not matter; the two live entries match tables 5 (one row) and 6 (twelve rows).
        assertTrue(told.toString(), told.containsAll(List.of("calendarTable:4", "rosterTable:5",
                "standingsTable:4", "newsTable:3", "videoTable:2", "live:1", "live:12")));
        // each video row's thumbnail is saved as <id>.jpg in the image folder
        assertTrue(new File(Device.DATA_DIR, "v201.jpg").isFile());
        assertTrue(new File(Device.DATA_DIR, "v202.jpg").isFile());
    }

    @Test
    public void liveFeedLoadFillsBothLiveTables() {
        // Mode 1 fills the single match row read back with getIndex(1, 5), and mode 2 fills table
        // 6 with twelve rows.
        DataUpdater.updateLiveDB(FEEDS + "live.xml", 1);
        DataUpdater.updateLiveDB(FEEDS + "live.xml", 2);
        Cursor c = DataUpdater.getIndex(1, 5);
        assertEquals("Final", c.getString(c.getColumnIndex("status")));
        assertEquals("5", c.getString(c.getColumnIndex("myscore")));
        c.close();
        assertEquals(12, count(6));
    }

    @Test
    public void feedThatIsDownKeepsOldRowsButEmptiesLiveTables() {
        loadAllFeeds();
        // With both feed files gone, the calendar update keeps its four old rows, while both live
        // updates leave tables 5 and 6 empty.
        new File(feedDir, "northside/calendar.xml").delete();
        new File(feedDir, "northside/live.xml").delete();
        DataUpdater.updateDB(FEEDS + "calendar.xml", 1);
        DataUpdater.updateLiveDB(FEEDS + "live.xml", 1);
        DataUpdater.updateLiveDB(FEEDS + "live.xml", 2);
        assertEquals(4, count(1));
        assertEquals(0, count(5));
        assertEquals(0, count(6));
    }

    @Test
    public void matchInfoWithoutScoreStillFillsTheFirstLiveTable() throws Exception {
        // The match has no score elements, so myscore is stored as an empty string rather than
        // left out.
        writeFeed("live.xml", "<LiveData><MatchInfo><MyTeam>A</MyTeam><OtherTeam>B</OtherTeam>"
                + "<Status>Top 3rd</Status></MatchInfo></LiveData>");
        DataUpdater.updateLiveDB(FEEDS + "live.xml", 1);
        Cursor c = DataUpdater.getIndex(1, 5);
        assertEquals("Top 3rd", c.getString(c.getColumnIndex("status")));
        assertEquals("", c.getString(c.getColumnIndex("myscore")));
        c.close();
    }

    @Test
    public void newsTabListsHeadlinesAndTapOpensTheStory() {
        loadAllFeeds();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        String shown = Device.show(news.getListView());
        // Device.show renders each row as " | "-joined text with a placeholder for the image
        // column; here the news row has no picture.
        assertTrue(shown, shown.contains("[noimagelist] | Ticket office hours | Apr 07, 2026"));
        assertEquals(3, news.getListView().getCount());

        ListView list = news.getListView();
        // Clicking position 2 starts the story screen with that row's id 1003 and the position,
        // both under KEY-prefixed extra names.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(KEY + ".NewsDetailActivity", open.getComponent().getClassName());
        assertEquals("1003", open.getStringExtra(KEY + ".newsid"));
        assertEquals(2, open.getIntExtra(KEY + ".position", -1));
    }

    @Test
    public void storyScreenShowsSharesCyclesFontAndCloses() {
        loadAllFeeds();
        // The intent carries both the id and the position; the id selects the story.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(KEY + ".newsid", "1001").putExtra(KEY + ".position", 0);
        NewsDetailActivity story = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("Northside sweep the Hawks", ((TextView) story.findViewById(R.id.newstitle)).getText().toString());
        assertEquals("Apr 06, 2026\n\nClub office", ((TextView) story.findViewById(R.id.newsdate_link)).getText().toString());
        assertEquals("https://example.org/news/1001", ((TextView) story.findViewById(R.id.fulllink)).getText().toString());
        assertEquals("Northside sweep the Hawks", story.getActionBar().getTitle().toString());

        story.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(story).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Read this:\n\nhttps://example.org/news/1001\n\nSent from Chicago Northside (https://example.org/app)",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // the font size cycles 16, 20, 24, 16 and is kept for the next story
        TextView text = (TextView) story.findViewById(R.id.newsdetail);
        float density = story.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(16f * density, text.getTextSize(), 0.01);
        story.findViewById(R.id.btnFontSize).performClick();
        assertEquals(20f * density, text.getTextSize(), 0.01);
        story.findViewById(R.id.btnFontSize).performClick();
        assertEquals(24f * density, text.getTextSize(), 0.01);
        // Two clicks store 2, the step index (16 is 0, 20 is 1, 24 is 2), not the size in points.
        assertEquals(2L, prefs().getLong("NewsDetailFontSize", -1));
        // A new story screen built from the same intent reads the stored step and opens at 24.
        NewsDetailActivity next = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals(24f * density, ((TextView) next.findViewById(R.id.newsdetail)).getTextSize(), 0.01);
        story.findViewById(R.id.btnFontSize).performClick();
        assertEquals(16f * density, text.getTextSize(), 0.01);

        // The home item of the action bar finishes the screen.
        story.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(story.isFinishing());
    }

    @Test
    public void storyWithoutImageHidesTheImageAndAMissingStoryCloses() {
        loadAllFeeds();
        // With no id, the story is picked by position 1; that story has no image, so the image
        // view is GONE.
        Intent noImage = new Intent().putExtra(KEY + ".position", 1);
        NewsDetailActivity story = Robolectric.buildActivity(NewsDetailActivity.class, noImage).setup().get();
        assertEquals(android.view.View.GONE, story.findViewById(R.id.news_detail_image).getVisibility());
        assertFalse(story.isFinishing());

        // Id 9999 is in no table, so the screen finishes straight after set-up.
        Intent missing = new Intent().putExtra(KEY + ".newsid", "9999");
        assertTrue(Robolectric.buildActivity(NewsDetailActivity.class, missing).setup().get().isFinishing());
    }

    @Test
    public void tableTabsShowTheirTables() {
        loadAllFeeds();
        String roster = Device.show(Robolectric.buildActivity(RosterActivity.class).setup().get().findViewById(R.id.RosterTable));
        assertTrue(roster, roster.contains("T. Brennan | 3 | 2.45 | 2 | 0 | 19 | 18.1"));
        String standings = Device.show(Robolectric.buildActivity(StandingsActivity.class).setup().get().findViewById(R.id.StandingsTable));
        assertTrue(standings, standings.contains("Chicago Northside | 8 | 4 | - | .667"));
        String calendar = Device.show(Robolectric.buildActivity(CalendarActivity.class).setup().get().findViewById(R.id.CalendarTable));
        assertTrue(calendar, calendar.startsWith("Date | Day | Result | Opponent | Score/Time\nApr 04 | Sat | W | Riverside Hawks | W 5-3"));
    }

    @Test
    public void tabsCloseReplacedCursorsAndLetGoOfUpdatesAndTimersWhenDestroyed() throws Exception {
        loadAllFeeds();
        for (Class<? extends Activity> table : List.of(CalendarActivity.class, StandingsActivity.class, RosterActivity.class)) {
            ActivityController<? extends Activity> tab = Robolectric.buildActivity(table).setup();
            // cr is each tab's private cursor; calling updateTable must close the old one when it
            // swaps in a new cursor, or the cursors would leak.
            Field cursor = table.getDeclaredField("cr");
            cursor.setAccessible(true);
            Cursor before = (Cursor) cursor.get(tab.get());
            table.getMethod("updateTable").invoke(tab.get());
            assertTrue(table.getSimpleName(), before.isClosed());
            tab.pause().stop().destroy();
        }

        List<ActivityController<? extends Activity>> tabs = new ArrayList<ActivityController<? extends Activity>>();
        for (Class<? extends Activity> tab : List.of(CalendarActivity.class, StandingsActivity.class, RosterActivity.class,
                LiveActivity.class, NewsActivity.class, VideoActivity.class)) {
            tabs.add(Robolectric.buildActivity(tab).setup());
        }
        // Sending updates to all open tabs checks that each one handles them; "Live" is the name
        // the live tab answers to.
        for (String table : List.of("calendarTable", "standingsTable", "newsTable", "Live")) {
            DataUpdater.DataHasBeenUpdated(table, 1);
        }
        for (ActivityController<? extends Activity> tab : tabs) {
            tab.pause().stop().destroy();
        }
        // After all six tabs are destroyed, the static listener list must be empty, so each tab
        // removed itself on the way out.
        Field listeners = DataUpdater.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertEquals(List.of(), listeners.get(null));
        // Idling for two hours runs every pending timer; a next task time of zero means no tab
        // left a refresh queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals("no refresh left scheduled", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void liveTabShowsTheBoxAndStoresTheIntervalFromTheStatus() throws Exception {
        loadAllFeeds();
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        String box = Device.show(live.getWindow().getDecorView());
        assertTrue(box, box.contains("Chicago Northside | 0 | 2 | 0 | 1 | 0 | 0 | 2 | 0 | X | 5 | 9 | 0"));
        // A "Final" status stores 3,600,000 ms (one hour) as the refresh interval; the in-game
        // status below stores 25,000 ms, and a blank status goes back to one hour.
        assertEquals(3600000L, prefs().getLong("liveRefreshInterval", 0));

        writeFeed("live.xml", "<LiveData><MatchInfo><MyTeam>A</MyTeam><OtherTeam>B</OtherTeam>"
                + "<Status>Top 3rd</Status></MatchInfo></LiveData>");
        DataUpdater.updateLiveDB(FEEDS + "live.xml", 1);
        live.updateTable(true);
        assertEquals(25000L, prefs().getLong("liveRefreshInterval", 0));

        writeFeed("live.xml", "<LiveData><MatchInfo><MyTeam>A</MyTeam><Status> </Status></MatchInfo></LiveData>");
        DataUpdater.updateLiveDB(FEEDS + "live.xml", 1);
        live.updateTable(true);
        assertEquals(3600000L, prefs().getLong("liveRefreshInterval", 0));
    }

    @Test
    public void videoTabShowsSavedThumbnailsAndTapOpensThatVideo() {
        loadAllFeeds();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        String shown = Device.show(video.getListView());
        // The 40 by 30 image is the thumbnail saved during the feed load.
        assertTrue(shown, shown.contains("[image 40x30] | Meet the rookies"));
        ListView list = video.getListView();
        // Position 1 is video v202, opened with a view intent on its link.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/video/v202", open.getDataString());
    }

    @Test
    public void optionsMenuRefreshesSwitchesThemeAndTogglesNewsAlerts() throws Exception {
        MobiaSports app = Robolectric.buildActivity(MobiaSports.class).setup().get();
        // Settling for a second lets the start-up feed load finish before the menu is used.
        Device.settle(Duration.ofSeconds(1));
        RoboMenu menu = new RoboMenu(app);
        app.onCreateOptionsMenu(menu);

        writeFeed("roster.xml", "<NewDataSet><Table1><Name>New Player</Name></Table1></NewDataSet>");
        // menu_item_1 refreshes the feeds, so the one-player roster written just before replaces
        // the five loaded rows.
        assertTrue(app.onOptionsItemSelected(menu.findItem(R.id.menu_item_1)));
        Device.settle(Duration.ofSeconds(1));
        assertEquals(1, count(2));

        // a run that finds the database closed does not block the next refresh
        DataUpdater.cleanup();
        app.onOptionsItemSelected(menu.findItem(R.id.menu_item_1));
        Device.settle(Duration.ofSeconds(1));
        // The database is opened again before the next refresh, which must still run even though
        // the last one hit a closed database.
        DataUpdater.initialize(RuntimeEnvironment.getApplication(), Device.DATA_DIR);
        writeFeed("roster.xml", "<NewDataSet><Table1><Name>A</Name></Table1><Table1><Name>B</Name></Table1></NewDataSet>");
        app.onOptionsItemSelected(menu.findItem(R.id.menu_item_1));
        Device.settle(Duration.ofSeconds(1));
        assertEquals(2, count(2));

        // Alerts are on by default, so the item offers to disable them; each click flips both the
        // preference and the title.
        assertEquals("Disable news alerts", menu.findItem(R.id.menu_item_8).getTitle().toString());
        app.onOptionsItemSelected(menu.findItem(R.id.menu_item_8));
        assertFalse(prefs().getBoolean("NewsAlerts", true));
        assertEquals("Enable news alerts", menu.findItem(R.id.menu_item_8).getTitle().toString());
        app.onOptionsItemSelected(menu.findItem(R.id.menu_item_8));
        assertTrue(prefs().getBoolean("NewsAlerts", false));
        app.onOptionsItemSelected(menu.findItem(R.id.menu_item_7));
        assertTrue("settings leave the alerts as they are", prefs().getBoolean("NewsAlerts", false));

        // menu_item_5 switches the theme by finishing the activity and starting it again; the
        // restarted one uses the gray theme and a dark gray tab bar.
        app.onOptionsItemSelected(menu.findItem(R.id.menu_item_5));
        assertTrue(app.isFinishing());
        Intent restart = shadowOf((Activity) app).getNextStartedActivity();
        assertEquals(MobiaSports.class.getName(), restart.getComponent().getClassName());
        MobiaSports gray = Robolectric.buildActivity(MobiaSports.class, restart).setup().get();
        assertEquals(R.style.Theme_FbcGray, (int) shadowOf((Activity) gray).callGetThemeResId());
        assertEquals(gray.getColor(android.R.color.darker_gray),
                ((ColorDrawable) gray.getTabHost().getTabWidget().getBackground()).getColor());
        // The theme number lasts beyond this test, so it is set back to the default for the tests
        // that follow.
        Utils.setThemeNumber(Utils.THEME_DEFAULT);
    }

    @Test
    public void pushMessageWithANewsIdOpensThatStory() {
        loadAllFeeds();
        MobiaSports app = Robolectric.buildActivity(MobiaSports.class).setup().get();
        Bundle data = new Bundle();
        data.putString("title", "Breaking");
        data.putString("custom", "{\"a\":{\"newsid\":\"1003\"}}");
        // The push payload carries a JSON string whose "a" object holds the news id; idling the
        // main looper lets the receiver run.
        app.sendBroadcast(new Intent("com.onesignal.BackgroundBroadcast.RECEIVE").putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf((Activity) app).getNextStartedActivity();
        assertEquals(KEY + ".NewsDetailActivity", open.getComponent().getClassName());
        NewsDetailActivity story = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        assertEquals("Brennan named pitcher of the week", ((TextView) story.findViewById(R.id.newstitle)).getText().toString());
    }

    @Test
    public void pushMessageWithoutANewsIdOpensNothing() {
        MobiaSports app = Robolectric.buildActivity(MobiaSports.class).setup().get();
        Bundle data = new Bundle();
        data.putString("custom", "{\"a\":{\"other\":\"1\"}}");
        app.sendBroadcast(new Intent("com.onesignal.BackgroundBroadcast.RECEIVE").putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
        // With no newsid in the payload, no activity is started.
        assertNull(shadowOf((Activity) app).getNextStartedActivity());
    }

    @Test
    public void imageDownloadShowsTheSavedImageAndCleanupRemovesOldFiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // get() waits for the background download, and idling the main looper then runs the step
        // that sets the drawable on the view.
        new ImageDownloaderAsync(view).execute(FEEDS + "img/story2.png").get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(Device.DATA_DIR, "story2.png").isFile());
        assertNotNull(view.getDrawable());
        assertEquals(40, view.getDrawable().getIntrinsicWidth());

        File old = new File(Device.DATA_DIR, "old.jpg");
        File notes = new File(Device.DATA_DIR, "notes.txt");
        Files.write(old.toPath(), new byte[] {1});
        Files.write(notes.toPath(), new byte[] {1});
        // 15 days in milliseconds is 15 × 86,400,000 = 1,296,000,000.
        long fifteenDays = 15L * 24 * 60 * 60 * 1000;
        old.setLastModified(System.currentTimeMillis() - fifteenDays);
        notes.setLastModified(System.currentTimeMillis() - fifteenDays);
        // old.jpg is removed, while notes.txt of the same age and the fresh story2.png are kept,
        // so the cleanup goes by both file age and extension.
        ImageDownloaderAsync.cleanupoldfiles(Device.DATA_DIR);
        assertFalse(old.exists());
        assertTrue(notes.exists());
        assertTrue(new File(Device.DATA_DIR, "story2.png").exists());
    }

    @Test
    public void fixFeedForAwsPutsTheClubIdInEveryPlaceholder() throws Exception {
        Method fix = MobiaSports.class.getDeclaredMethod("FixFeedForAws", String.class, String.class);
        fix.setAccessible(true);
        // The activity is built without set-up, so onCreate does not run; the private method is
        // reached through reflection.
        MobiaSports app = Robolectric.buildActivity(MobiaSports.class).get();
        // Every _CLUBID_ is replaced, not just the first, and a URL with no placeholder comes back
        // unchanged.
        assertEquals("http://h/c9/x?club=c9", fix.invoke(app, "http://h/_CLUBID_/x?club=_CLUBID_", "c9"));
        assertEquals("http://h/x", fix.invoke(app, "http://h/x", "c9"));
    }
}
