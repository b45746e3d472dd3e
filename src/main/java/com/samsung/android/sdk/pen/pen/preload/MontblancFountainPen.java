/*
 * Exposes a native pen engine to SpenPenInterface callers through one int handle. The handle comes
 * from native_init in the constructor, is used by every native call and is freed in finalize. draw
 * and redrawPen need the bitmap from setBitmap: they skip a null one and discard a recycled one,
 * then touch pixel 0,0 from Java and let native code draw. Setters that get false from native code
 * report the current SpenError code through SpenError.ThrowUncheckedException. construct,
 * setProperty and getProperty forward their call without that check.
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

public class MontblancFountainPen implements SpenPenInterface {
	/**
	 * Java-side copy of the drawing target, tested for null and recycling before each draw or
	 * redraw; onUnload and a recycled bitmap set it back to null.
	 */
	private Bitmap mBitmap;
	/**
	 * Native object handle assigned once from native_init; every native method takes it first, and
	 * finalize frees it.
	 */
	public final int nativeMontblancFountainPen;

	public MontblancFountainPen() {
		this.nativeMontblancFountainPen = native_init();
	}

	/**
	 * Called by the garbage collector; it releases the native object before the superclass
	 * finalizer, so the handle must not be used again.
	 */
	@Override
	protected void finalize() throws Throwable {
		native_finalize(this.nativeMontblancFountainPen);
		super.finalize();
	}

	public void construct() {
		native_construct(this.nativeMontblancFountainPen);
	}

	public void onLoad(Context context) {
		native_onLoad(this.nativeMontblancFountainPen);
	}

	public String getPrivateKeyHint() {
		return null;
	}

	/**
	 * Always returns true, whatever the key, so the pen never stays locked; getPrivateKeyHint has
	 * no hint to give and returns null.
	 */
	public boolean unlock(String key) {
		return true;
	}

	/**
	 * The bitmap reference is cleared before the native unload, so draw and redrawPen do nothing
	 * until a new setBitmap.
	 */
	public void onUnload() {
		mBitmap = null;
		native_onUnload(this.nativeMontblancFountainPen);
	}

	public void setProperty(Bundle propertyMap) {
		native_setProperty(this.nativeMontblancFountainPen, propertyMap);
	}

	public void getProperty(Bundle propertyMap) {
		native_getProperty(this.nativeMontblancFountainPen, propertyMap);
	}

	public int getNativeHandle() {
		return this.nativeMontblancFountainPen;
	}

	/**
	 * With no bitmap nothing happens. With a recycled one, the reference is cleared and the method
	 * returns, so later calls also return early until setBitmap.
	 */
	public void draw(MotionEvent event, RectF dirty) {
		if (mBitmap != null) {
			// Must run before setPixel: Bitmap.setPixel throws IllegalStateException on a recycled
			// bitmap and on an immutable one.
			if (mBitmap.isRecycled()) {
				mBitmap = null;
				return;
			}

			// write one pixel from Java before the native code draws into the bitmap
			mBitmap.setPixel(0, 0, 0);
			// Only pointer index 0 gives the tool type, so the event needs at least one pointer.
			int toolType = event.getToolType(0);
			if (!native_draw(this.nativeMontblancFountainPen, event, dirty, toolType)) {
				// On a false result, SpenError.getError is read at once, before another native
				// call can change the code, and passed on with this pen's toString.
				SpenError.ThrowUncheckedException(SpenError.getError(), toString());
			}
		}
	}

	/**
	 * Follows draw exactly, with the same checks and the pixel write, but ends in native_redraw.
	 */
	public void redrawPen(MotionEvent allEvent, RectF dirty) {
		if (mBitmap != null) {
			if (mBitmap.isRecycled()) {
				mBitmap = null;
				return;
			}
			// write one pixel from Java before the native code draws into the bitmap
			mBitmap.setPixel(0, 0, 0);

			int toolType = allEvent.getToolType(0);
			if (!native_redraw(this.nativeMontblancFountainPen, allEvent, dirty, toolType)) {
				SpenError.ThrowUncheckedException(SpenError.getError(), toString());
			}
		}
	}

	/**
	 * The field takes the new bitmap before native code can reject it, so getBitmap returns it
	 * even after a failure. With null, native code is not called and only Java-side drawing stops.
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		if ((bitmap != null) && (!native_setBitmap(this.nativeMontblancFountainPen, bitmap)))
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Discards the reference bitmap; nothing is kept or forwarded.
	 */
	public void setReferenceBitmap(Bitmap refBitmap) {
	}

	/**
	 * No clamping to getMinSettingValue or getMaxSettingValue happens in Java; native code
	 * decides, and a false result goes to SpenError.
	 */
	public void setSize(float size) {
		if (!native_setSize(this.nativeMontblancFountainPen, size)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public float getSize() {
		return native_getSize(this.nativeMontblancFountainPen);
	}

	public float getMinSettingValue() {
		return native_getMinSettingValue(this.nativeMontblancFountainPen);
	}

	public float getMaxSettingValue() {
		return native_getMaxSettingValue(this.nativeMontblancFountainPen);
	}

	public void setColor(int color) {
		if (!native_setColor(this.nativeMontblancFountainPen, color)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public int getColor() {
		return native_getColor(this.nativeMontblancFountainPen);
	}

	public void setCurveEnabled(boolean curve) {
		if (!native_setCurveEnabled(this.nativeMontblancFountainPen, curve)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public boolean isCurveEnabled() {
		return native_isCurveEnabled(this.nativeMontblancFountainPen);
	}

	/**
	 * Unlike setAdvancedSetting in the calligraphy pen, no null, empty or ";" check is made here;
	 * any string goes straight to native code.
	 */
	public void setAdvancedSetting(String xmlStr) {
		if (!native_setAdvancedSetting(this.nativeMontblancFountainPen, xmlStr)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public String getAdvancedSetting() {
		return native_getAdvancedSetting(this.nativeMontblancFountainPen);
	}

	/**
	 * Shows nothing and never calls the listener; hideAdvancedSetting is empty too.
	 */
	public void showAdvancedSetting(Context context, SpenPenInterface.ChangeListener listener, ViewGroup viewGroup) {
	}

	public void hideAdvancedSetting() {
	}

	/**
	 * Uses only the passed arrays, settings and handle, not mBitmap, so bounds can be computed
	 * before a bitmap is set.
	 */
	public RectF getStrokeRect(PointF[] pts, float[] pressures, int[] timeStamps,
			float size, boolean isCurvable, String advancedSetting) {
		return native_getStrokeRect(this.nativeMontblancFountainPen, pts, pressures, timeStamps,
				size, isCurvable, advancedSetting);
	}

	public boolean getPenAttribute(int attribute) {
		return native_getPenAttribute(this.nativeMontblancFountainPen, attribute);
	}

	/**
	 * Creates the native pen object and returns the handle stored in nativeMontblancFountainPen.
	 */
	private static native int native_init();

	private static native void native_finalize(int handle);

	private static native boolean native_construct(int handle);

	private static native boolean native_start(int handle,
			MotionEvent event, RectF rect, int toolType);

	private static native boolean native_move(int handle,
			MotionEvent event, RectF rect, int toolType);

	private static native boolean native_end(int handle,
			MotionEvent event, RectF rect, int toolType);

	private static native boolean native_draw(int handle,
			MotionEvent event, RectF rect, int toolType);

	private static native boolean native_redraw(int handle,
			MotionEvent event, RectF rect, int toolType);

	private static native boolean native_setProperty(int handle,
			Bundle propertyMap);

	private static native boolean native_getProperty(int handle,
			Bundle propertyMap);

	private static native boolean native_setBitmap(int handle,
			Bitmap bitmap);

	private static native boolean native_setReferenceBitmap(int handle,
			Bitmap bitmap);

	private static native boolean native_setSize(int handle, float size);

	private static native float native_getSize(int handle);

	private static native float native_getMinSettingValue(int handle);

	private static native float native_getMaxSettingValue(int handle);

	private static native boolean native_setColor(int handle, int color);

	private static native int native_getColor(int handle);

	private static native boolean native_setCurveEnabled(int handle,
			boolean curve);

	private static native boolean native_isCurveEnabled(int handle);

	private static native boolean native_setAdvancedSetting(int handle,
			String advancedSetting);

	private static native String native_getAdvancedSetting(int handle);

	private static native RectF native_getStrokeRect(int handle,
			PointF[] points, float[] pressures,
			int[] timeStamps, float size,
			boolean isCurvable, String advancedSetting);

	private static native boolean native_getPenAttribute(int handle,
			int attribute);

	private static native ArrayList<Object> native_command(int handle,
			int command, ArrayList<Object> args);

	private static native void native_onLoad(int handle);

	private static native void native_onUnload(int handle);
}
