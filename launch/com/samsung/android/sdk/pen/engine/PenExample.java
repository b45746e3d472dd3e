// The pen parts' example: does the host's part for the pen plug-ins and the note pad drawing
// (the native pen side is the stand-in penhost.NativePens) and prints what comes back. Started
// from the README.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.pen.SpenPen;
import com.samsung.android.sdk.pen.pen.SpenPenManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PenExample {
    /**
     * Each name in PENS is appended to this prefix to form the plug-in class name that
     * SpenPenManager.createPen loads by reflection. For example, "FountainPen" becomes
     * com.samsung.android.sdk.pen.pen.preload.FountainPen.
     */
    static final String PRELOAD = "com.samsung.android.sdk.pen.pen.preload.";
    static final String[] PENS = {"FountainPen", "MontblancFountainPen", "MontblancCalligraphyPen", "ObliquePen"};

    /**
     * Builds a single-pointer event whose down time and event time are both the current uptime.
     * The final 0 is the meta state.
     */
    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        return event;
    }

    /**
     * Any pixel whose ARGB value is not 0 counts. On a freshly created transparent bitmap this
     * measures what was drawn, but on a bitmap filled with white every pixel counts.
     */
    static int pixelsTouched(Bitmap bitmap) {
        int touched = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                touched += bitmap.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        return touched;
    }

    @Test
    public void pens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpenPenManager manager = new SpenPenManager(context);
        for (String name : PENS) {
            SpenPen pen = manager.createPen(PRELOAD + name);
            // Each pen gets its own new 100 x 100 bitmap, so its pixel count reflects only that
            // pen's stroke.
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            pen.setBitmap(bitmap);
            pen.setSize(6);
            pen.setColor(Color.BLUE);
            pen.setCurveEnabled(false);
            pen.setAdvancedSetting("width=2;");
            RectF dirty = new RectF();
            MotionEvent move = touch(MotionEvent.ACTION_MOVE, 20, 20);
            // addBatch makes (50, 40), with pressure 1 and size 1, the event's current sample. The
            // earlier (20, 20) stays in the event as a historical sample, so this move carries two
            // positions.
            move.addBatch(SystemClock.uptimeMillis(), 50, 40, 1, 1, 0);
            // Down, move and up are sent in that order with the same dirty rect. The rect's
            // contents after the up event are what gets printed as the stroke rect.
            pen.draw(touch(MotionEvent.ACTION_DOWN, 10, 10), dirty);
            pen.draw(move, dirty);
            pen.draw(touch(MotionEvent.ACTION_UP, 80, 40), dirty);
            String refused;
            // Size 500 is tried only after drawing. The simple name of any RuntimeException is
            // recorded, or "none" if the call returns. The printed size then shows which value the
            // pen kept.
            try {
                pen.setSize(500);
                refused = "none";
            } catch (RuntimeException e) {
                refused = e.getClass().getSimpleName();
            }
            System.out.println(name + ": size " + pen.getSize() + ", colour " + Integer.toHexString(pen.getColor())
                    + ", curve " + pen.isCurveEnabled() + ", advanced '" + pen.getAdvancedSetting()
                    + "', stroke rect " + dirty + ", pixels touched " + pixelsTouched(bitmap)
                    + ", size 500 refused with " + refused);
            // destroyPen unloads the plug-in and drops it from the manager, so the close call
            // after the loop finds nothing left to unload.
            manager.destroyPen(pen);
        }
        manager.close();
    }

    /** A 200 x 100 pad under a 20 high bar, on a white layer, drawing with a red pen of size 4. */
    static SpenNotePadDrawing pad(String penName) {
        SpenNotePadDrawing pad = new SpenNotePadDrawing(RuntimeEnvironment.getApplication(), 1f);
        pad.setRect(new RectF(0, 0, 200, 20));
        pad.updateRect(new RectF(150, 0, 200, 100));
        pad.setHandleSize(10, 10);
        pad.setBitmap(new Bitmap[] {Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)});
        pad.setHeightAndRate(100, 1f);
        pad.createBitmap(200, 100);
        ArrayList<Bitmap> layers = new ArrayList<Bitmap>();
        // The single layer is the same 200 x 100 as the pad's own bitmap and is filled white
        // before being handed over.
        layers.add(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        layers.get(0).eraseColor(Color.WHITE);
        pad.setLayer(layers);
        SpenSettingPenInfo info = new SpenSettingPenInfo();
        // The pen is named in the same preload class name form that the pens test uses.
        info.name = PRELOAD + penName;
        info.color = Color.RED;
        info.size = 4;
        pad.setPenSettingInfo(info);
        return pad;
    }

    @Test
    public void notePad() {
        SpenNotePadDrawing pad = pad("FountainPen");
        pad.setActionListener(new SpenNotePadDrawing.ActionListener() {
            public void onUpdate(com.samsung.android.sdk.pen.document.SpenObjectBase object, MotionEvent event) {
                // The cast means this listener expects every reported object to be a stroke.
                SpenObjectStroke stroke = (SpenObjectStroke) object;
                System.out.println("listener: " + MotionEvent.actionToString(event.getAction()) + " at ("
                        + event.getX() + ", " + event.getY() + "), stroke of " + stroke.getPenName()
                        + ", colour " + Integer.toHexString(stroke.getColor()) + ", size " + stroke.getPenSize());
            }
        });
        // One down, move, up sequence from (20, 20) to (150, 70) draws a stroke. Each update the
        // pad reports is printed with the stroke's pen name, colour and size.
        pad.onTouchInput(touch(MotionEvent.ACTION_DOWN, 20, 20));
        pad.onTouchInput(touch(MotionEvent.ACTION_MOVE, 120, 60));
        pad.onTouchInput(touch(MotionEvent.ACTION_UP, 150, 70));

        // The eraser size 30 is set before the eraser touch at (60, 40), and the remover type 1
        // before the remover touch at (90, 40).
        SpenSettingEraserInfo eraser = new SpenSettingEraserInfo();
        eraser.size = 30;
        pad.setEraserSettingInfo(eraser);
        pad.onTouchEraser(touch(MotionEvent.ACTION_DOWN, 60, 40));
        SpenSettingRemoverInfo remover = new SpenSettingRemoverInfo();
        remover.type = 1;
        pad.setRemoverSettingInfo(remover);
        pad.onTouchRemover(touch(MotionEvent.ACTION_DOWN, 90, 40));

        // The frame buffer is refreshed over the whole 200 x 100 pad before it is drawn to the
        // screen.
        pad.updateFrameBuffer(true, new RectF(0, 0, 200, 100));
        // The screen bitmap is 200 x 140, taller than the 100-high pad.
        Bitmap screen = Bitmap.createBitmap(200, 140, Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(screen));
        System.out.println("pad layer: " + pixelsTouched(pad.getBitmap()) + " pixels from the layers; screen: "
                + pixelsTouched(screen) + " pixels drawn, pixel under the eraser cursor edge "
                + Integer.toHexString(screen.getPixel(60 + 15, 60)));
        pad.close();
    }
}
