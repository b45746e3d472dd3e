// Host set-up shared by the launcher and the tests: what a device does for the club app before
// and around it, and no more (its data folder, the feed server stand-in, letting the feed threads
// and the main looper run), and a plain print of what a screen shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import feedserver.FeedServer;

import java.io.File;
import java.time.Duration;

public final class Device {
    /**
     * Must match the port in the app's feed URLs, or the app's feed requests will not reach this
     * server.
     */
    public static final int FEED_PORT = 8089;
    public static final String DATA_DIR = "/data/data/org.dralevia.chicagonorthsidefree/";

    private Device() {
    }

    /** Creates the app's data folder and serves the feed folder on the port the feed URLs name. */
    public static FeedServer boot(File feeds) throws Exception {
        // The result of mkdirs is ignored, so an existing folder is not an error.
        new File(DATA_DIR).mkdirs();
        return new FeedServer(FEED_PORT, feeds).start();
    }

    /** Waits for the app's feed threads ("Regular", "Live"), then runs the main looper for a while. */
    public static void settle(Duration looperTime) throws InterruptedException {
        // Threads are found by name at this moment. A thread started after this scan is not waited
        // for, and each wait is capped at 20 s.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("Regular") || t.getName().equals("Live")) {
                t.join(20000);
            }
        }
        // Advances the main looper's clock by looperTime and runs what comes due.
        shadowOf(Looper.getMainLooper()).idleFor(looperTime);
    }

    /** The visible text of a view tree: a table row or list row a line, other texts a line each. */
    public static String show(View view) {
        StringBuilder out = new StringBuilder();
        show(view, out);
        return out.toString();
    }

    private static void show(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A row view is cast to ViewGroup, so a plain TextView row would throw ClassCastException.
        if (view instanceof TableRow || view.getParent() instanceof ListView) {
            String line = row((ViewGroup) view);
            // A row with no visible text adds no empty line.
            out.append(line).append(line.isEmpty() ? "" : "\n");
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            ListAdapter adapter = list.getAdapter();
            // Rows are built from the adapter with no view to reuse, so every item is listed, not
            // only laid-out ones. A null adapter lists nothing.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append(row((ViewGroup) adapter.getView(i, null, list))).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                show(group.getChildAt(i), out);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
    }

    private static String row(ViewGroup group) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Nested groups are flattened into the same line, cells joined by " | ".
            String cell = child instanceof ViewGroup ? row((ViewGroup) child)
                    : child instanceof TextView ? ((TextView) child).getText().toString()
                    : child instanceof ImageView ? image((ImageView) child) : "";
            if (child.getVisibility() == View.VISIBLE && cell.length() > 0) {
                line.append(line.length() > 0 ? " | " : "").append(cell);
            }
        }
        return line.toString();
    }

    private static String image(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return "[no image]";
        }
        // A drawable not created from a resource gives an id of 0 or less and is printed by its
        // size instead.
        int id = shadowOf(drawable).getCreatedFromResId();
        return id > 0 ? "[" + view.getResources().getResourceEntryName(id) + "]"
                : "[image " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight() + "]";
    }
}
