/*
 * Robolectric tests drive a colour palette view, a grey-scale strip and two font-size drop-downs
 * through touch, key and click calls, then compare the lines their listeners added to the shared
 * told list with the expected strings. Each test starts from an empty told list and a freshly
 * set-up activity, supplied by the before method. Palette tests work out the cell index from the
 * touch point and from key moves, and check table switching and the picker cell. Grey-scale tests
 * compare reported colours and drawn bitmaps, and drop-down tests check the window height and item
 * selection.
 */
package com.samsung.android.sdk.pen.settingui;

import static com.samsung.android.sdk.pen.settingui.SettingViewsExample.SIZES;
import static com.samsung.android.sdk.pen.settingui.SettingViewsExample.anchor;
import static com.samsung.android.sdk.pen.settingui.SettingViewsExample.greyScale;
import static com.samsung.android.sdk.pen.settingui.SettingViewsExample.list;
import static com.samsung.android.sdk.pen.settingui.SettingViewsExample.palette;
import static com.samsung.android.sdk.pen.settingui.SettingViewsExample.tap;
import static com.samsung.android.sdk.pen.settingui.SettingViewsExample.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingViewsTest {
    private Activity activity;

    @Before
    public void open() {
        // told is static and shared by every test, so it is cleared before each one; without that,
        // earlier entries would shift the indexes the assertions read.
        told.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void paletteTellsItsListenerTheTappedAndEnteredCells() {
        SpenColorPaletteView palette = palette(activity);
        // x 150 is past the first 97-pixel cell and its 3-pixel gap (150 - 100 = 50), so the tap
        // lands in column 1 of row 0, reported as cell 1.
        tap(palette, MotionEvent.ACTION_DOWN, 150, 10);
        // Right moves from cell 1 to cell 2, and down adds a row of seven to give cell 9; only
        // enter reports, so told ends with two lines, not four.
        palette.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        palette.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
        palette.onKeyDown(KeyEvent.KEYCODE_ENTER, null);
        assertEquals(List.of("palette: cell 1 colour ff004c71", "palette: cell 9 colour ffa53b11"), told);
        palette.setNextColorTable(palette.getCurrentTableIndex());
        assertEquals(Color.rgb(51, 103, 253), palette.getColor());
        // Stepping back from table 1 is expected to land on index 4, not 0.
        palette.setBackColorTable(1);
        assertEquals(4, palette.getCurrentTableIndex());
    }

    @Test
    public void paletteCellIndexComesFromTheTouchPoint() {
        SpenColorPaletteView palette = palette(activity);
        // cells are (700 - 6 * 3) / 7 = 97 wide with a gap of 3, and 96 high
        tap(palette, MotionEvent.ACTION_DOWN, 97, 95);
        // (98, 96) sits in the gap after column 0 and on the first line of row 1, and it is
        // reported as cell 8, row 1 column 1, so a gap pixel counts toward the cell on its right.
        tap(palette, MotionEvent.ACTION_DOWN, 98, 96);
        // x 560 gives column 5, and y 500 is far below the second row, yet it yields cell 12 = 7 +
        // 5, so the row index stops at 1.
        tap(palette, MotionEvent.ACTION_DOWN, 560, 500);
        assertEquals("points past the grid clamp to the last row", List.of("palette: cell 0 colour ff0338d0",
                "palette: cell 8 colour ffe58a17", "palette: cell 12 colour fefffffe"), told);
    }

    @Test
    public void aColourFromAnotherTableClearsTheSelectionAndANewOneIsCustomInAllTables() {
        SpenColorPaletteView palette = palette(activity);
        palette.setColor(Color.rgb(255, 205, 193));
        palette.onKeyDown(KeyEvent.KEYCODE_ENTER, null);
        assertTrue("no cell selected, nothing told", told.isEmpty());
        assertEquals("the last selected cell's colour", Color.rgb(3, 56, 208), palette.getColor());

        // A colour that is in no table is kept as set, and it survives a table switch and picker
        // mode instead of being replaced by a cell colour.
        palette.setColor(0xFF123456);
        assertEquals(0xFF123456, palette.getColor());
        palette.setNextColorTable(palette.getCurrentTableIndex());
        palette.setColorPickerMode();
        assertEquals(0xFF123456, palette.getColor());
    }

    @Test
    public void spoidCellIsIgnoredWhileThePickerIsOff() {
        SpenColorPaletteView palette = palette(activity);
        tap(palette, MotionEvent.ACTION_DOWN, 150, 10);
        palette.setColorPickerEnable(false);
        // (690, 150) is row 1, column 6, which is cell 13; with the picker off it still adds a
        // line, but that line repeats cell 1.
        tap(palette, MotionEvent.ACTION_DOWN, 690, 150);
        assertEquals("the selection stays on cell 1", "palette: cell 1 colour ff004c71", told.get(1));
        palette.setColorPickerEnable(true);
        tap(palette, MotionEvent.ACTION_DOWN, 690, 150);
        assertTrue(told.get(2), told.get(2).startsWith("palette: cell 13 "));
    }

    @Test
    public void greyScaleReportsTheColourUnderTheTouch() {
        SpenColorGrayScalseView grey = greyScale(activity);
        // x 0 is reported at 2 and x 500 at 192, so the point is held inside the 194-pixel strip;
        // y 5 comes back as 7 both times.
        tap(grey, MotionEvent.ACTION_DOWN, 0, 5);
        // An up event adds its own line before the colour line for the same touch.
        tap(grey, MotionEvent.ACTION_UP, 500, 5);
        assertEquals(List.of("grey scale: colour fe808080 at 2,7", "grey scale: up with fe808080",
                "grey scale: colour fe808080 at 192,7"), told);
    }

    @Test
    public void greyScaleSelectionPutsTheCursorWhereATouchWould() {
        SpenColorGrayScalseView touched = greyScale(activity);
        tap(touched, MotionEvent.ACTION_DOWN, 96, 5);
        SpenColorGrayScalseView selected = greyScale(activity);
        // brightness 128 / 255 maps to x (int) (194 * (1 - 0.502)) = 96
        selected.selectColorForGrayScale(0xFF808080, 0);
        // Both bitmaps match the strip's 194 by 13 size, so the two draws can be compared pixel
        // for pixel, cursor included.
        Bitmap byTouch = Bitmap.createBitmap(194, 13, Bitmap.Config.ARGB_8888);
        Bitmap bySelect = Bitmap.createBitmap(194, 13, Bitmap.Config.ARGB_8888);
        touched.draw(new Canvas(byTouch));
        selected.draw(new Canvas(bySelect));
        assertTrue(byTouch.sameAs(bySelect));
    }

    @Test
    public void dropDownShowsUnderItsAnchorClampedAndTellsTheChosenItem() {
        View anchor = anchor(activity);
        // A requested height of 5000 is more than the room under the anchor, so show is expected
        // to cut the window height down to getMaxAvailableHeight.
        SPenFontSizeDropdown sizes = new SPenFontSizeDropdown(anchor, SIZES, 120, 5000, 1f);
        sizes.setOnItemSelectListner(new SPenFontSizeDropdown.SizeDropdownSelectListner() {
            public void onSelectItem(int item) {
                told.add("item " + item);
            }
        });
        sizes.show(0, 0, "12");
        assertTrue(sizes.window.isShowing());
        int room = sizes.window.getMaxAvailableHeight(anchor);
        assertTrue(room < 5000);
        assertEquals(room, sizes.window.getHeight());
        // Clicking position 3 reports item 3 to the listener and closes the window.
        list(sizes).performItemClick(null, 3, 3);
        assertEquals(List.of("item 3"), told);
        assertFalse(sizes.window.isShowing());

        // The second drop-down type asks for only 100 pixels, which fits, so its height is left
        // alone.
        SPenFontSizeDropdown2 small = new SPenFontSizeDropdown2(anchor, SIZES, 120, 100, 1f);
        small.show(0, 0, "none");
        assertEquals("a height that fits is kept", 100, small.window.getHeight());
        small.dismiss();
        assertFalse(small.window.isShowing());
    }
}
