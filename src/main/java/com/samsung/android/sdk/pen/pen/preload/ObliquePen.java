/*
 * Wraps a native pen engine behind SpenPenInterface. Each instance gets a native handle from
 * native_init when its fields initialize, and nearly every public method passes that handle and
 * its arguments to a matching static native function. Setters and drawing calls check the native
 * boolean result and turn a false into an unchecked SpenError exception, while getters return the
 * native value directly. The only Java-side state is the target bitmap, which setBitmap stores and
 * registers natively, and which draw and redrawPen require to be present and not recycled.
 * finalize releases the native handle when the object is collected.
 */
package com.samsung.android.sdk.pen.pen.preload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;
import com.samsung.android.sdk.pen.util.SpenError;

import java.util.ArrayList;

public class ObliquePen implements SpenPenInterface {
    /**
     * Created once per instance during field initialization, before construct or onLoad can run;
     * every native call below uses this handle, and getNativeHandle exposes it.
     */
    public final int nativeObliquePen = native_init();
    /**
     * Drawing target; it is null until setBitmap supplies one, and it is reset to null by onUnload
     * or when a drawing call finds it recycled.
     */
    private Bitmap mBitmap;

    @Override
    protected void finalize() throws Throwable {
        // Releases the native state for this handle before normal Object finalization runs.
        native_finalize(this.nativeObliquePen);
        super.finalize();
    }

    private static native int native_init();

    private static native boolean native_construct(int handle);

    private static native boolean native_setProperty(int handle, Bundle bundle);

    private static native boolean native_getProperty(int handle, Bundle bundle);

    private static native void native_onLoad(int handle);

    private static native ArrayList<Object> native_command(int handle, int commandId, ArrayList<Object> arrayList);

    private static native boolean native_setAdvancedSetting(int handle, String name);

    private static native String native_getAdvancedSetting(int handle);

    /**
     * Its native boolean result is ignored here, unlike the setters below, which throw on false.
     */
    public void construct() {
        native_construct(nativeObliquePen);
    }

    /**
     * No key is required: the hint is null, and unlock accepts any string, including null.
     */
    @Override
    public String getPrivateKeyHint() {
        return null;
    }

    @Override
    public boolean unlock(String privateKey) {
        return true;
    }

    @Override
    public void onLoad(Context context) {
        native_onLoad(nativeObliquePen);
    }

    private static native void native_onUnload(int handle);

    @Override
    public void onUnload() {
        // The bitmap reference is dropped first, so draw and redrawPen do nothing until setBitmap
        // is called again.
        mBitmap = null;
        native_onUnload(nativeObliquePen);
    }

    @Override
    public void setProperty(Bundle bundle) {
        native_setProperty(nativeObliquePen, bundle);
    }

    @Override
    public void getProperty(Bundle bundle) {
        native_getProperty(nativeObliquePen, bundle);
    }

    @Override
    public int getNativeHandle() {
        return nativeObliquePen;
    }

    private static native boolean native_start(int handle, MotionEvent pointerMotionEvent, RectF rect, int surfaceType);

    private static native boolean native_move(int handle, MotionEvent pointerMotionEvent, RectF rect, int surfaceType);

    private static native boolean native_end(int handle, MotionEvent pointerMotionEvent, RectF rect, int surfaceType);

    private static native boolean native_draw(int handle, MotionEvent allMotionEvent, RectF rect, int surfaceType);

    private static native boolean native_redraw(int handle, MotionEvent allMotionEvent, RectF rect, int surfaceType);

    @Override
    public void draw(MotionEvent allMotionEvent, RectF rect) {
        // Three cases: with no bitmap the call returns silently; a recycled bitmap is forgotten so
        // later calls stop at the null check; otherwise the events are drawn natively.
        if (mBitmap == null) {
            return;
        } else if (mBitmap.isRecycled()) {
            mBitmap = null;
            return;
        } else {
            mBitmap.setPixel(0, 0, 0);
            // The tool type of pointer index 0 is passed as the surface type argument.
            if (!native_draw(nativeObliquePen, allMotionEvent, rect, allMotionEvent.getToolType(0))) {
                SpenError.ThrowUncheckedException(SpenError.getError(), toString());
                return;
            }
            return;
        }
    }

    @Override
    public void redrawPen(MotionEvent allMotionEvent, RectF rect) {
        // Same guard as draw, but rendering goes through native_redraw.
        if (mBitmap == null) {
            return;
        } else if (mBitmap.isRecycled()) {
            mBitmap = null;
            return;
        } else {
            mBitmap.setPixel(0, 0, 0);
            if (!native_redraw(nativeObliquePen, allMotionEvent, rect, allMotionEvent.getToolType(0))) {
                SpenError.ThrowUncheckedException(SpenError.getError(), toString());
                return;
            }
            return;
        }
    }

    private static native boolean native_setBitmap(int handle, Bitmap bitmap);

    @Override
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // A null bitmap is stored without any native call. A non-null bitmap is stored before it
        // is registered, so it stays set even if native registration fails and throws.
        if (mBitmap != null && !native_setBitmap(nativeObliquePen, mBitmap)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    private static native boolean native_setReferenceBitmap(int handle, Bitmap bitmap);

    @Override
    public void setReferenceBitmap(Bitmap bitmap) {
    }

    private static native boolean native_setSize(int handle, float size);

    @Override
    public void setSize(float size) {
        // A rejected size surfaces as an unchecked exception rather than as a return value.
        if (!native_setSize(nativeObliquePen, size)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    private static native float native_getSize(int handle);

    @Override
    public float getSize() {
        return native_getSize(nativeObliquePen);
    }

    private static native float native_getMinSettingValue(int handle);

    @Override
    public float getMinSettingValue() {
        return native_getMinSettingValue(nativeObliquePen);
    }

    private static native float native_getMaxSettingValue(int handle);

    @Override
    public float getMaxSettingValue() {
        return native_getMaxSettingValue(nativeObliquePen);
    }

    private static native boolean native_setColor(int handle, int color);

    @Override
    public void setColor(int color) {
        if (!native_setColor(nativeObliquePen, color)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    private static native int native_getColor(int handle);

    @Override
    public int getColor() {
        return native_getColor(nativeObliquePen);
    }

    private static native boolean native_setCurveEnabled(int handle, boolean isEnabled);

    @Override
    public void setCurveEnabled(boolean isEnabled) {
        if (!native_setCurveEnabled(nativeObliquePen, isEnabled)) {
            SpenError.ThrowUncheckedException(SpenError.getError(), toString());
        }
    }

    private static native boolean native_isCurveEnabled(int handle);

    @Override
    public boolean isCurveEnabled() {
        return native_isCurveEnabled(nativeObliquePen);
    }

    private static native void native_finalize(int handle);

    @Override
    public void setAdvancedSetting(String advancedSetting) {
        // Null or empty strings are ignored. A string made only of semicolons, such as ";;",
        // splits into zero parts because split drops trailing empty strings, so it is ignored too.
        // Any other string is passed whole to native code, not split.
        if (advancedSetting != null && !advancedSetting.isEmpty()) {
            String[] splitValues = advancedSetting.split(";");
            if (splitValues.length != 0 && !native_setAdvancedSetting(nativeObliquePen, advancedSetting)) {
                SpenError.ThrowUncheckedException(SpenError.getError(), toString());
            }
        }
    }

    @Override
    public String getAdvancedSetting() {
        return native_getAdvancedSetting(nativeObliquePen);
    }

    @Override
    public void showAdvancedSetting(Context context, SpenPenInterface.ChangeListener listener, ViewGroup parent) {
    }

    @Override
    public void hideAdvancedSetting() {
    }

    private static native boolean native_getPenAttribute(int handle, int type);

    private static native RectF native_getStrokeRect(int handle, PointF[] points, float[] pressures, int[] times, float size, boolean isCurveEnabled, String setting);

    @Override
    public RectF getStrokeRect(PointF[] points, float[] pressures, int[] times, float size,
                               boolean isCurveEnabled, String setting) {
        // Bounds are computed natively from the handle and the given inputs alone; mBitmap is not
        // consulted.
        return native_getStrokeRect(nativeObliquePen, points, pressures, times, size, isCurveEnabled, setting);
    }

    @Override
    public boolean getPenAttribute(int type) {
        return native_getPenAttribute(nativeObliquePen, type);
    }
}
