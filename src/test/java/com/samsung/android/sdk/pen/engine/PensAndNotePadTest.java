/*
 * Robolectric tests of the preloaded pens made through SpenPenManager, and of the note pad drawing
 * surface. Each pen draws a stroke into a bitmap and reports the expected dirty rectangle, two
 * pens keep their advanced setting when given an empty one, and a refused native call surfaces as
 * an unchecked exception. The pad reports every touch of a stroke to its listener, composes its
 * layers and draws an eraser cursor. It splits a stroke that leaves its bounds, and it refuses
 * touches when its pen cannot be created.
 */
package com.samsung.android.sdk.pen.engine;

import static com.samsung.android.sdk.pen.engine.PenExample.PRELOAD;
import static com.samsung.android.sdk.pen.engine.PenExample.pixelsTouched;
import static com.samsung.android.sdk.pen.engine.PenExample.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.pen.SpenPen;
import com.samsung.android.sdk.pen.pen.SpenPenManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PensAndNotePadTest {
    /**
     * JUnit makes a new instance for each test, so the manager and both lists start fresh every
     * time.
     */
    private final SpenPenManager manager = new SpenPenManager(RuntimeEnvironment.getApplication());
    /**
     * told holds the action name of each update the pad reports, and strokes holds the object
     * reported with it, index for index.
     */
    private final List<String> told = new ArrayList<String>();
    private final List<SpenObjectBase> strokes = new ArrayList<SpenObjectBase>();

    /**
     * An example pad with the oblique pen, whose listener fills told and strokes.
     */
    private SpenNotePadDrawing pad() {
        SpenNotePadDrawing pad = PenExample.pad("ObliquePen");
        pad.setActionListener(new SpenNotePadDrawing.ActionListener() {
            public void onUpdate(SpenObjectBase object, MotionEvent event) {
                told.add(MotionEvent.actionToString(event.getAction()));
                strokes.add(object);
            }
        });
        return pad;
    }

    @Test
    public void eachPreloadPenIsCreatedByNameAndDrawsItsStroke() throws Exception {
        for (String name : PenExample.PENS) {
            // The manager creates pens by their full name, PRELOAD followed by the short name.
            SpenPen pen = manager.createPen(PRELOAD + name);
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            pen.setBitmap(bitmap);
            pen.setSize(4);
            pen.setColor(Color.GREEN);
            // dirty grows to cover what the draws touch: a line from (10,10) to (50,10) at size 4
            // spreads 2 pixels past each end and side, giving (8, 8, 52, 12).
            RectF dirty = new RectF();
            pen.draw(touch(MotionEvent.ACTION_DOWN, 10, 10), dirty);
            pen.draw(touch(MotionEvent.ACTION_MOVE, 50, 10), dirty);
            assertEquals(name, new RectF(8, 8, 52, 12), dirty);
            // (30,10) lies on the line and takes the pen's green; (30,30) lies 20 pixels off it
            // and must stay at 0.
            assertEquals(name, Color.GREEN, bitmap.getPixel(30, 10));
            assertEquals(name, 0, bitmap.getPixel(30, 30));
            assertEquals(4f, pen.getSize(), 0);
            manager.destroyPen(pen);
        }
    }

    @Test
    public void calligraphyAndObliquePensIgnoreAnEmptyAdvancedSetting() throws Exception {
        for (String name : PenExample.PENS) {
            SpenPen pen = manager.createPen(PRELOAD + name);
            // A non-empty setting goes in first, so the empty one that follows is seen either
            // replacing it or being ignored.
            pen.setAdvancedSetting("a=1;");
            pen.setAdvancedSetting("");
            // Only these two pens keep the earlier setting; every other preload pen must answer
            // the empty string.
            boolean ignores = name.equals("MontblancCalligraphyPen") || name.equals("ObliquePen");
            assertEquals(name, ignores ? "a=1;" : "", pen.getAdvancedSetting());
        }
    }

    @Test
    public void aRefusedNativeCallBecomesAnUncheckedException() throws Exception {
        SpenPen pen = manager.createPen(PRELOAD + "FountainPen");
        try {
            // 1000 is outside the native range; the refused call must leave the size at 10, the
            // value the catch block expects.
            pen.setSize(1000);
            fail("size outside the native range");
        } catch (IllegalArgumentException expected) {
            assertEquals(10f, pen.getSize(), 0);
        }
        try {
            pen.setAdvancedSetting(null);
            fail("null advanced setting");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A class that exists but is no pen must be refused with InstantiationException.
            manager.createPen("java.lang.String");
            fail("not a pen");
        } catch (InstantiationException expected) {
        }
    }

    @Test
    public void notePadTouchMakesAStrokeAndComposesTheLayers() {
        SpenNotePadDrawing pad = pad();
        // Down, move and up inside the pad form one stroke: the listener hears all three, and the
        // object reported with down is the one reported with up.
        pad.onTouchInput(touch(MotionEvent.ACTION_DOWN, 20, 20));
        pad.onTouchInput(touch(MotionEvent.ACTION_MOVE, 60, 20));
        pad.onTouchInput(touch(MotionEvent.ACTION_UP, 80, 20));
        assertEquals(List.of("ACTION_DOWN", "ACTION_MOVE", "ACTION_UP"), told);
        assertSame(strokes.get(0), strokes.get(2));
        assertEquals(SpenObjectBase.TYPE_STROKE, strokes.get(0).getType());

        // Redrawing the whole frame must touch all 200 * 100 = 20000 pixels, with white at the
        // centre.
        pad.updateFrameBuffer(false, new RectF(0, 0, 200, 100));
        assertEquals(200 * 100, pixelsTouched(pad.getBitmap()));
        assertEquals(Color.WHITE, pad.getBitmap().getPixel(100, 50));

        SpenSettingEraserInfo eraser = new SpenSettingEraserInfo();
        eraser.size = 30;
        pad.setEraserSettingInfo(eraser);
        // An eraser of size 30 pressed at (60,40); while it is down, the drawn screen must show a
        // dark cursor edge at (75,60).
        pad.onTouchEraser(touch(MotionEvent.ACTION_DOWN, 60, 40));
        Bitmap screen = Bitmap.createBitmap(200, 140, Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(screen));
        assertTrue("dark eraser cursor edge", Color.red(screen.getPixel(75, 60)) < 64);
        pad.onTouchEraser(touch(MotionEvent.ACTION_UP, 60, 40));
        // The screen is cleared to 0 before the redraw, so the white at (75,60) comes from this
        // draw and not from the one before.
        screen.eraseColor(0);
        pad.draw(new Canvas(screen));
        assertEquals("cursor gone after up", Color.WHITE, screen.getPixel(75, 60));
    }

    @Test
    public void aMoveThatLeavesThePadEndsTheStrokeAndReEnteringStartsANewOne() {
        SpenNotePadDrawing pad = pad();
        pad.onTouchInput(touch(MotionEvent.ACTION_DOWN, 20, 20));
        pad.onTouchInput(touch(MotionEvent.ACTION_MOVE, 60, 20));
        // x = 260 lies outside the pad, so this move is reported as ACTION_UP and ends the stroke;
        // the move back inside is reported as ACTION_DOWN with a new object.
        pad.onTouchInput(touch(MotionEvent.ACTION_MOVE, 260, 20));
        pad.onTouchInput(touch(MotionEvent.ACTION_MOVE, 70, 30));
        assertEquals(List.of("ACTION_DOWN", "ACTION_MOVE", "ACTION_UP", "ACTION_DOWN"), told);
        assertSame(strokes.get(0), strokes.get(2));
        assertNotSame(strokes.get(2), strokes.get(3));
        // The final up is accepted and closes the second stroke, whose object is the one reported
        // with the re-entering down.
        assertTrue(pad.onTouchInput(touch(MotionEvent.ACTION_UP, 70, 30)));
        assertEquals("ACTION_UP", told.get(4));
        assertSame(strokes.get(3), strokes.get(4));
    }

    @Test
    public void aPenThatCannotBeCreatedLeavesThePadRefusingTouches() {
        SpenNotePadDrawing pad = pad();
        SpenSettingPenInfo info = new SpenSettingPenInfo();
        // A preload name the manager cannot create: afterwards the pad must return false for a
        // touch and report nothing to its listener.
        info.name = PRELOAD + "NoSuchPen";
        pad.setPenSettingInfo(info);
        assertFalse(pad.onTouchInput(touch(MotionEvent.ACTION_DOWN, 20, 20)));
        assertTrue(told.isEmpty());
    }
}
