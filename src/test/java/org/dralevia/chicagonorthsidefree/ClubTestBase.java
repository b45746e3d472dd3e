/*
 * Before each test, copies the tree under stubs/feeds into a new temporary folder and passes that
 * copy to Device.boot, keeping the returned FeedServer. It then empties Device.DATA_DIR and
 * initializes DataUpdater on the Robolectric application with that folder. After each test, it
 * stops that server, calls DataUpdater.cleanup and clears DataUpdater's static listeners list.
 * Tests change a served feed through writeFeed, so the tree under stubs/feeds is never written to.
 */
package org.dralevia.chicagonorthsidefree;

import feedserver.FeedServer;
import host.Device;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Serves a fresh copy of the sample feeds, which a test may change, and opens the app's database. */
public abstract class ClubTestBase {
    /**
     * Each feed URL is this base plus a file name, such as FEEDS + "news.xml"; its /northside/
     * part matches the northside subfolder that writeFeed writes into.
     */
    static final String FEEDS = "http://localhost:" + Device.FEED_PORT + "/northside/";
    protected File feedDir;
    private FeedServer feeds;

    @Before
    public void bootDevice() throws Exception {
        feedDir = Files.createTempDirectory("feeds").toFile();
        Path from = new File("stubs/feeds").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields each directory before its contents, so createDirectories has made
            // a file's parent folder before Files.copy runs for that file.
            for (Path p : (Iterable<Path>) files::iterator) {
                // The path below stubs/feeds is kept, so stubs/feeds/northside/news.xml becomes
                // northside/news.xml under feedDir.
                Path to = feedDir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        feeds = Device.boot(feedDir);
        // Deletes what an earlier test left in the data folder, so DataUpdater is initialized on
        // an empty folder.
        for (File f : new File(Device.DATA_DIR).listFiles()) {
            f.delete();
        }
        DataUpdater.initialize(RuntimeEnvironment.getApplication(), Device.DATA_DIR);
    }

    @After
    public void shutDownDevice() throws Exception {
        feeds.stop();
        DataUpdater.cleanup();
        // the app keeps its listeners in a static list; drop those of this test's activities
        Field listeners = DataUpdater.class.getDeclaredField("listeners");
        // setAccessible makes the reflective read work whatever the field's access, and get(null)
        // reads it as a static field.
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
    }

    /** Writes a feed file of the served folder. */
    protected void writeFeed(String name, String xml) throws Exception {
        // Files.write does not create folders, so the northside subfolder must come from the
        // copied tree.
        Files.write(new File(feedDir, "northside/" + name).toPath(), xml.getBytes("UTF-8"));
    }

    protected static void loadAllFeeds() {
        DataUpdater.updateDB(FEEDS + "calendar.xml", 1);
        DataUpdater.updateDB(FEEDS + "roster.xml", 2);
        DataUpdater.updateDB(FEEDS + "standings.xml", 3);
        DataUpdater.updateDB(FEEDS + "news.xml", 4);
        DataUpdater.updateDB(FEEDS + "video.xml", 7);
        DataUpdater.updateLiveDB(FEEDS + "live.xml", 1);
        DataUpdater.updateLiveDB(FEEDS + "live.xml", 2);
    }
}
