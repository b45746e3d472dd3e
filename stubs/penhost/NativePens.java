// Stand-in for the pen SDK's native pen libraries, which cannot be had: Robolectric shadows of the
// preload pens' native_* methods and of SpenError's native error. Each handle keeps its state
// (size within MIN_SIZE..MAX_SIZE, colour, curve, advanced setting, bitmap, properties); a refused
// value sets the error SpenError.getError() answers. draw and redraw paint the event's points as a
// plain line of the pen's colour and size into the set bitmap; getStrokeRect answers the points'
// bounds grown by half the size. No pen-specific rendering.
package penhost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.pen.preload.FountainPen;
import com.samsung.android.sdk.pen.pen.preload.MontblancCalligraphyPen;
import com.samsung.android.sdk.pen.pen.preload.MontblancFountainPen;
import com.samsung.android.sdk.pen.pen.preload.ObliquePen;
import com.samsung.android.sdk.pen.util.SpenError;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativePens {
    public static final float MIN_SIZE = 1;
    public static final float MAX_SIZE = 100;
    /** Pen attributes the stand-in supports: 3 curve, 4 advanced setting. */
    private static final int ATTRIBUTE_CURVE = 3;
    private static final int ATTRIBUTE_ADVANCED_SETTING = 4;

    private static final List<Handle> handles = new ArrayList<Handle>();
    private static int error = SpenError.SUCCESS;

    private static class Handle {
        float size = 10;
        int color = 0xFF000000;
        boolean curve = true;
        String advancedSetting = "";
        Bitmap bitmap;
        final Bundle properties = new Bundle();
        PointF last;
    }

    private static Handle handle(int handle) {
        return handles.get(handle - 1);
    }

    private static boolean fail(int errno) {
        error = errno;
        return false;
    }

    static int native_init() {
        handles.add(new Handle());
        return handles.size();
    }

    static boolean native_construct(int handle) {
        return true;
    }

    static void native_onLoad(int handle) {
    }

    static void native_onUnload(int handle) {
        handle(handle).bitmap = null;
    }

    static boolean native_setProperty(int handle, Bundle bundle) {
        handle(handle).properties.putAll(bundle);
        return true;
    }

    static boolean native_getProperty(int handle, Bundle bundle) {
        bundle.putAll(handle(handle).properties);
        return true;
    }

    static boolean native_setBitmap(int handle, Bitmap bitmap) {
        handle(handle).bitmap = bitmap;
        return true;
    }

    static boolean native_setSize(int handle, float size) {
        if (size < MIN_SIZE || size > MAX_SIZE) {
            return fail(SpenError.E_INVALID_ARG);
        }
        handle(handle).size = size;
        return true;
    }

    static float native_getSize(int handle) {
        return handle(handle).size;
    }

    static float native_getMinSettingValue(int handle) {
        return MIN_SIZE;
    }

    static float native_getMaxSettingValue(int handle) {
        return MAX_SIZE;
    }

    static boolean native_setColor(int handle, int color) {
        handle(handle).color = color;
        return true;
    }

    static int native_getColor(int handle) {
        return handle(handle).color;
    }

    static boolean native_setCurveEnabled(int handle, boolean curve) {
        handle(handle).curve = curve;
        return true;
    }

    static boolean native_isCurveEnabled(int handle) {
        return handle(handle).curve;
    }

    static boolean native_setAdvancedSetting(int handle, String advancedSetting) {
        if (advancedSetting == null) {
            return fail(SpenError.E_INVALID_ARG);
        }
        handle(handle).advancedSetting = advancedSetting;
        return true;
    }

    static String native_getAdvancedSetting(int handle) {
        return handle(handle).advancedSetting;
    }

    static boolean native_getPenAttribute(int handle, int attribute) {
        return attribute == ATTRIBUTE_CURVE || attribute == ATTRIBUTE_ADVANCED_SETTING;
    }

    static RectF native_getStrokeRect(int handle, PointF[] points, float[] pressures,
            int[] timeStamps, float size, boolean isCurvable, String advancedSetting) {
        if (points == null || points.length == 0) {
            fail(SpenError.E_INVALID_ARG);
            return null;
        }
        RectF rect = new RectF(points[0].x, points[0].y, points[0].x, points[0].y);
        for (PointF p : points) {
            rect.union(p.x, p.y);
        }
        rect.inset(-size / 2, -size / 2);
        return rect;
    }

    static boolean native_draw(int handle, MotionEvent event, RectF dirty, int toolType) {
        Handle h = handle(handle);
        if (h.bitmap == null || h.bitmap.isRecycled()) {
            return fail(SpenError.E_INVALID_STATE);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(h.color);
        paint.setStrokeWidth(h.size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        Canvas canvas = new Canvas(h.bitmap);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || h.last == null) {
            h.last = new PointF(event.getHistorySize() > 0 ? event.getHistoricalX(0) : event.getX(),
                    event.getHistorySize() > 0 ? event.getHistoricalY(0) : event.getY());
        }
        for (int i = 0; i <= event.getHistorySize(); i++) {
            float x = i < event.getHistorySize() ? event.getHistoricalX(i) : event.getX();
            float y = i < event.getHistorySize() ? event.getHistoricalY(i) : event.getY();
            canvas.drawLine(h.last.x, h.last.y, x, y, paint);
            RectF segment = new RectF(Math.min(h.last.x, x), Math.min(h.last.y, y), Math.max(h.last.x, x), Math.max(h.last.y, y));
            segment.inset(-h.size / 2, -h.size / 2);
            dirty.union(segment);
            h.last.set(x, y);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            h.last = null;
        }
        return true;
    }

    static boolean native_redraw(int handle, MotionEvent event, RectF dirty, int toolType) {
        handle(handle).last = null;
        return native_draw(handle, event, dirty, toolType);
    }

    @Implements(FountainPen.class)
    public static class NativeFountainPen {
        @Implementation protected static int native_init() { return NativePens.native_init(); }
        @Implementation protected static boolean native_construct(int handle) { return NativePens.native_construct(handle); }
        @Implementation protected static void native_onLoad(int handle) { NativePens.native_onLoad(handle); }
        @Implementation protected static void native_onUnload(int handle) { NativePens.native_onUnload(handle); }
        @Implementation protected static boolean native_setProperty(int handle, Bundle bundle) { return NativePens.native_setProperty(handle, bundle); }
        @Implementation protected static boolean native_getProperty(int handle, Bundle bundle) { return NativePens.native_getProperty(handle, bundle); }
        @Implementation protected static boolean native_setBitmap(int handle, Bitmap bitmap) { return NativePens.native_setBitmap(handle, bitmap); }
        @Implementation protected static boolean native_setSize(int handle, float size) { return NativePens.native_setSize(handle, size); }
        @Implementation protected static float native_getSize(int handle) { return NativePens.native_getSize(handle); }
        @Implementation protected static float native_getMinSettingValue(int handle) { return NativePens.native_getMinSettingValue(handle); }
        @Implementation protected static float native_getMaxSettingValue(int handle) { return NativePens.native_getMaxSettingValue(handle); }
        @Implementation protected static boolean native_setColor(int handle, int color) { return NativePens.native_setColor(handle, color); }
        @Implementation protected static int native_getColor(int handle) { return NativePens.native_getColor(handle); }
        @Implementation protected static boolean native_setCurveEnabled(int handle, boolean curve) { return NativePens.native_setCurveEnabled(handle, curve); }
        @Implementation protected static boolean native_isCurveEnabled(int handle) { return NativePens.native_isCurveEnabled(handle); }
        @Implementation protected static boolean native_setAdvancedSetting(int handle, String advancedSetting) { return NativePens.native_setAdvancedSetting(handle, advancedSetting); }
        @Implementation protected static String native_getAdvancedSetting(int handle) { return NativePens.native_getAdvancedSetting(handle); }
        @Implementation protected static boolean native_getPenAttribute(int handle, int attribute) { return NativePens.native_getPenAttribute(handle, attribute); }
        @Implementation protected static RectF native_getStrokeRect(int handle, PointF[] points, float[] pressures, int[] timeStamps, float size, boolean isCurvable, String advancedSetting) { return NativePens.native_getStrokeRect(handle, points, pressures, timeStamps, size, isCurvable, advancedSetting); }
        @Implementation protected static boolean native_draw(int handle, MotionEvent event, RectF dirty, int toolType) { return NativePens.native_draw(handle, event, dirty, toolType); }
        @Implementation protected static boolean native_redraw(int handle, MotionEvent event, RectF dirty, int toolType) { return NativePens.native_redraw(handle, event, dirty, toolType); }
    }

    @Implements(MontblancFountainPen.class)
    public static class NativeMontblancFountainPen {
        @Implementation protected static int native_init() { return NativePens.native_init(); }
        @Implementation protected static boolean native_construct(int handle) { return NativePens.native_construct(handle); }
        @Implementation protected static void native_onLoad(int handle) { NativePens.native_onLoad(handle); }
        @Implementation protected static void native_onUnload(int handle) { NativePens.native_onUnload(handle); }
        @Implementation protected static boolean native_setProperty(int handle, Bundle bundle) { return NativePens.native_setProperty(handle, bundle); }
        @Implementation protected static boolean native_getProperty(int handle, Bundle bundle) { return NativePens.native_getProperty(handle, bundle); }
        @Implementation protected static boolean native_setBitmap(int handle, Bitmap bitmap) { return NativePens.native_setBitmap(handle, bitmap); }
        @Implementation protected static boolean native_setSize(int handle, float size) { return NativePens.native_setSize(handle, size); }
        @Implementation protected static float native_getSize(int handle) { return NativePens.native_getSize(handle); }
        @Implementation protected static float native_getMinSettingValue(int handle) { return NativePens.native_getMinSettingValue(handle); }
        @Implementation protected static float native_getMaxSettingValue(int handle) { return NativePens.native_getMaxSettingValue(handle); }
        @Implementation protected static boolean native_setColor(int handle, int color) { return NativePens.native_setColor(handle, color); }
        @Implementation protected static int native_getColor(int handle) { return NativePens.native_getColor(handle); }
        @Implementation protected static boolean native_setCurveEnabled(int handle, boolean curve) { return NativePens.native_setCurveEnabled(handle, curve); }
        @Implementation protected static boolean native_isCurveEnabled(int handle) { return NativePens.native_isCurveEnabled(handle); }
        @Implementation protected static boolean native_setAdvancedSetting(int handle, String advancedSetting) { return NativePens.native_setAdvancedSetting(handle, advancedSetting); }
        @Implementation protected static String native_getAdvancedSetting(int handle) { return NativePens.native_getAdvancedSetting(handle); }
        @Implementation protected static boolean native_getPenAttribute(int handle, int attribute) { return NativePens.native_getPenAttribute(handle, attribute); }
        @Implementation protected static RectF native_getStrokeRect(int handle, PointF[] points, float[] pressures, int[] timeStamps, float size, boolean isCurvable, String advancedSetting) { return NativePens.native_getStrokeRect(handle, points, pressures, timeStamps, size, isCurvable, advancedSetting); }
        @Implementation protected static boolean native_draw(int handle, MotionEvent event, RectF dirty, int toolType) { return NativePens.native_draw(handle, event, dirty, toolType); }
        @Implementation protected static boolean native_redraw(int handle, MotionEvent event, RectF dirty, int toolType) { return NativePens.native_redraw(handle, event, dirty, toolType); }
    }

    @Implements(MontblancCalligraphyPen.class)
    public static class NativeMontblancCalligraphyPen {
        @Implementation protected static int native_init() { return NativePens.native_init(); }
        @Implementation protected static boolean native_construct(int handle) { return NativePens.native_construct(handle); }
        @Implementation protected static void native_onLoad(int handle) { NativePens.native_onLoad(handle); }
        @Implementation protected static void native_onUnload(int handle) { NativePens.native_onUnload(handle); }
        @Implementation protected static boolean native_setProperty(int handle, Bundle bundle) { return NativePens.native_setProperty(handle, bundle); }
        @Implementation protected static boolean native_getProperty(int handle, Bundle bundle) { return NativePens.native_getProperty(handle, bundle); }
        @Implementation protected static boolean native_setBitmap(int handle, Bitmap bitmap) { return NativePens.native_setBitmap(handle, bitmap); }
        @Implementation protected static boolean native_setSize(int handle, float size) { return NativePens.native_setSize(handle, size); }
        @Implementation protected static float native_getSize(int handle) { return NativePens.native_getSize(handle); }
        @Implementation protected static float native_getMinSettingValue(int handle) { return NativePens.native_getMinSettingValue(handle); }
        @Implementation protected static float native_getMaxSettingValue(int handle) { return NativePens.native_getMaxSettingValue(handle); }
        @Implementation protected static boolean native_setColor(int handle, int color) { return NativePens.native_setColor(handle, color); }
        @Implementation protected static int native_getColor(int handle) { return NativePens.native_getColor(handle); }
        @Implementation protected static boolean native_setCurveEnabled(int handle, boolean curve) { return NativePens.native_setCurveEnabled(handle, curve); }
        @Implementation protected static boolean native_isCurveEnabled(int handle) { return NativePens.native_isCurveEnabled(handle); }
        @Implementation protected static boolean native_setAdvancedSetting(int handle, String advancedSetting) { return NativePens.native_setAdvancedSetting(handle, advancedSetting); }
        @Implementation protected static String native_getAdvancedSetting(int handle) { return NativePens.native_getAdvancedSetting(handle); }
        @Implementation protected static boolean native_getPenAttribute(int handle, int attribute) { return NativePens.native_getPenAttribute(handle, attribute); }
        @Implementation protected static RectF native_getStrokeRect(int handle, PointF[] points, float[] pressures, int[] timeStamps, float size, boolean isCurvable, String advancedSetting) { return NativePens.native_getStrokeRect(handle, points, pressures, timeStamps, size, isCurvable, advancedSetting); }
        @Implementation protected static boolean native_draw(int handle, MotionEvent event, RectF dirty, int toolType) { return NativePens.native_draw(handle, event, dirty, toolType); }
        @Implementation protected static boolean native_redraw(int handle, MotionEvent event, RectF dirty, int toolType) { return NativePens.native_redraw(handle, event, dirty, toolType); }
    }

    @Implements(ObliquePen.class)
    public static class NativeObliquePen {
        @Implementation protected static int native_init() { return NativePens.native_init(); }
        @Implementation protected static boolean native_construct(int handle) { return NativePens.native_construct(handle); }
        @Implementation protected static void native_onLoad(int handle) { NativePens.native_onLoad(handle); }
        @Implementation protected static void native_onUnload(int handle) { NativePens.native_onUnload(handle); }
        @Implementation protected static boolean native_setProperty(int handle, Bundle bundle) { return NativePens.native_setProperty(handle, bundle); }
        @Implementation protected static boolean native_getProperty(int handle, Bundle bundle) { return NativePens.native_getProperty(handle, bundle); }
        @Implementation protected static boolean native_setBitmap(int handle, Bitmap bitmap) { return NativePens.native_setBitmap(handle, bitmap); }
        @Implementation protected static boolean native_setSize(int handle, float size) { return NativePens.native_setSize(handle, size); }
        @Implementation protected static float native_getSize(int handle) { return NativePens.native_getSize(handle); }
        @Implementation protected static float native_getMinSettingValue(int handle) { return NativePens.native_getMinSettingValue(handle); }
        @Implementation protected static float native_getMaxSettingValue(int handle) { return NativePens.native_getMaxSettingValue(handle); }
        @Implementation protected static boolean native_setColor(int handle, int color) { return NativePens.native_setColor(handle, color); }
        @Implementation protected static int native_getColor(int handle) { return NativePens.native_getColor(handle); }
        @Implementation protected static boolean native_setCurveEnabled(int handle, boolean curve) { return NativePens.native_setCurveEnabled(handle, curve); }
        @Implementation protected static boolean native_isCurveEnabled(int handle) { return NativePens.native_isCurveEnabled(handle); }
        @Implementation protected static boolean native_setAdvancedSetting(int handle, String advancedSetting) { return NativePens.native_setAdvancedSetting(handle, advancedSetting); }
        @Implementation protected static String native_getAdvancedSetting(int handle) { return NativePens.native_getAdvancedSetting(handle); }
        @Implementation protected static boolean native_getPenAttribute(int handle, int attribute) { return NativePens.native_getPenAttribute(handle, attribute); }
        @Implementation protected static RectF native_getStrokeRect(int handle, PointF[] points, float[] pressures, int[] timeStamps, float size, boolean isCurvable, String advancedSetting) { return NativePens.native_getStrokeRect(handle, points, pressures, timeStamps, size, isCurvable, advancedSetting); }
        @Implementation protected static boolean native_draw(int handle, MotionEvent event, RectF dirty, int toolType) { return NativePens.native_draw(handle, event, dirty, toolType); }
        @Implementation protected static boolean native_redraw(int handle, MotionEvent event, RectF dirty, int toolType) { return NativePens.native_redraw(handle, event, dirty, toolType); }
    }

    @Implements(SpenError.class)
    public static class NativeSpenError {
        @Implementation
        protected static int native_getError() {
            return error;
        }
    }
}
