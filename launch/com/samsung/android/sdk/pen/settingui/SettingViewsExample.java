// The setting views' example: shows the colour palette, the grey scale and the two font-size
// drop-downs in an activity, works them as a user would and prints what their listeners get.
// Started from the README with the pen parts' example.
package com.samsung.android.sdk.pen.settingui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingViewsExample {
    /**
     * Listener calls and state lines are collected in call order and printed together at the end
     * of the test.
     */
    static final List<String> told = new ArrayList<String>();

    /**
     * Sending the event through dispatchTouchEvent lets the view's own touch handling run, as it
     * would for a real touch.
     */
    static void tap(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static SpenColorPaletteView palette(Activity activity) {
        // The palette is added to the activity's content at 700 x 200 and laid out at the same
        // size, so the tap at (150, 10) falls inside it.
        SpenColorPaletteView palette = new SpenColorPaletteView(activity, "", 1f);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(palette, 700, 200);
        palette.layout(0, 0, 700, 200);
        // The listener is set together with black as the starting colour, and records each
        // change's cell index and colour.
        palette.setInitialValue(new SpenColorPaletteView.OnColorChangedListener() {
            public void colorChanged(int color, int index) {
                told.add("palette: cell " + index + " colour " + Integer.toHexString(color));
            }
        }, android.graphics.Color.BLACK);
        return palette;
    }

    static SpenColorGrayScalseView greyScale(Activity activity) {
        // Unlike the palette, the grey scale is only laid out at 194 x 13, not added to the
        // content view. The tap at (50, 5) lies inside that area.
        SpenColorGrayScalseView grey = new SpenColorGrayScalseView(activity, "", 1f);
        grey.layout(0, 0, 194, 13);
        grey.setColorGrayScaleColorChangeListener(new SpenColorGrayScalseView.onColorGrayScaleChangedListener() {
            public void onColorChanged(int color, int x, int y) {
                told.add("grey scale: colour " + Integer.toHexString(color) + " at " + x + "," + y);
            }

            public void onActionDown(boolean isActionDown) {
                told.add("grey scale: down");
            }

            public void onActionUp(boolean isActionUp, int color) {
                told.add("grey scale: up with " + Integer.toHexString(color));
            }
        });
        return grey;
    }

    static View anchor(Activity activity) {
        View anchor = new View(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(anchor, 100, 40);
        return anchor;
    }

    static ListView list(SPenDropdownView dropdown) {
        // This assumes the drop-down window's content is a FrameLayout whose first child is the
        // list of sizes.
        return (ListView) ((FrameLayout) dropdown.window.getContentView()).getChildAt(0);
    }

    /**
     * Both drop-downs and their listeners share SIZES, and the listeners map an item index back to
     * its label: item 3 is "14" and item 5 is "24".
     */
    static final ArrayList<String> SIZES = new ArrayList<String>(Arrays.asList("8", "10", "12", "14", "18", "24"));

    @Test
    public void settingViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpenColorPaletteView palette = palette(activity);
        tap(palette, MotionEvent.ACTION_DOWN, 150, 10);
        // Key presses pass a null KeyEvent, so only the key code reaches the palette.
        palette.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        palette.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
        palette.onKeyDown(KeyEvent.KEYCODE_ENTER, null);
        // Next and back are each given the current table index. The table and colour logged in
        // between show the effect of each step.
        palette.setNextColorTable(palette.getCurrentTableIndex());
        told.add("palette: next table " + palette.getCurrentTableIndex() + ", selected colour " + Integer.toHexString(palette.getColor()));
        palette.setBackColorTable(palette.getCurrentTableIndex());
        palette.setColor(0xFF123456);
        told.add("palette: back to table " + palette.getCurrentTableIndex() + ", custom colour " + Integer.toHexString(palette.getColor()));

        SpenColorGrayScalseView grey = greyScale(activity);
        tap(grey, MotionEvent.ACTION_DOWN, 50, 5);
        tap(grey, MotionEvent.ACTION_UP, 50, 5);

        View anchor = anchor(activity);
        // A height of 5000 is asked for, and the logged window height shows what the drop-down
        // actually uses.
        SPenFontSizeDropdown sizes = new SPenFontSizeDropdown(anchor, SIZES, 120, 5000, 1f);
        sizes.setOnItemSelectListner(new SPenFontSizeDropdown.SizeDropdownSelectListner() {
            public void onSelectItem(int item) {
                told.add("drop-down: item " + item + " (" + SIZES.get(item) + ")");
            }
        });
        sizes.show(0, 0, "12");
        told.add("drop-down: showing " + sizes.window.isShowing() + ", height " + sizes.window.getHeight() + " of 5000 asked");
        // Clicking position 3 with id 3 should reach the listener as item 3, "14". The next line
        // logs whether the window stayed open.
        list(sizes).performItemClick(null, 3, 3);
        told.add("drop-down: showing after the choice " + sizes.window.isShowing());

        SPenFontSizeDropdown2 sizes2 = new SPenFontSizeDropdown2(anchor, SIZES, 120, 200, 1f);
        sizes2.setOnItemSelectListner(new SPenFontSizeDropdown2.SizeDropdownSelectListner() {
            public void onSelectItem(int item) {
                told.add("drop-down 2: item " + item + " (" + SIZES.get(item) + ")");
            }
        });
        // This one is shown with "24", the last size current, and position 5 is clicked.
        sizes2.show(0, 0, "24");
        told.add("drop-down 2: showing " + sizes2.window.isShowing() + ", height " + sizes2.window.getHeight());
        list(sizes2).performItemClick(null, 5, 5);
        for (String line : told) {
            System.out.println(line);
        }
    }
}
