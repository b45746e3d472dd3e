/*
 * Connects the SpenPenInterface plugin calls to a native pen engine through one int handle. The
 * handle comes from native_init in the constructor, goes first into every native call and is
 * released in finalize. Strokes reach the bitmap only after setBitmap has stored a usable one;
 * draw and redrawPen quietly skip a null bitmap and drop a recycled one. Most setters report a
 * false native result through SpenError.ThrowUncheckedException. setAdvancedSetting, unlike the
 * plain setters, also drops null, empty and separator-only strings before they reach native code.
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

public class MontblancCalligraphyPen implements SpenPenInterface {
	/**
	 * Kept alongside the native copy given in setBitmap so drawing can check it from Java first;
	 * cleared by onUnload or when found recycled.
	 */
	private Bitmap mBitmap;
	/**
	 * Native object handle, final and set once; it must not be used after finalize has freed it.
	 */
	public final int nativeMontblancCalligraphyPen;

	public MontblancCalligraphyPen() {
		this.nativeMontblancCalligraphyPen = native_init();
	}

	/**
	 * Frees the native object when the garbage collector reclaims this pen; the superclass
	 * finalizer runs afterwards.
	 */
	@Override
	protected void finalize() throws Throwable {
		native_finalize(this.nativeMontblancCalligraphyPen);
		super.finalize();
	}

	public void construct() {
		native_construct(this.nativeMontblancCalligraphyPen);
	}

	public void onLoad(Context context) {
		native_onLoad(this.nativeMontblancCalligraphyPen);
	}

	public String getPrivateKeyHint() {
		return null;
	}

	/**
	 * Any key, null included, unlocks the pen because the method always returns true, which fits
	 * getPrivateKeyHint returning null.
	 */
	public boolean unlock(String key) {
		return true;
	}

	/**
	 * After this, draw and redrawPen return early until setBitmap is called again, because mBitmap
	 * is null.
	 */
	public void onUnload() {
		mBitmap = null;
		native_onUnload(this.nativeMontblancCalligraphyPen);
	}

	public void setProperty(Bundle propertyMap) {
		native_setProperty(this.nativeMontblancCalligraphyPen, propertyMap);
	}

	public void getProperty(Bundle propertyMap) {
		native_getProperty(this.nativeMontblancCalligraphyPen, propertyMap);
	}

	public int getNativeHandle() {
		return this.nativeMontblancCalligraphyPen;
	}

	/**
	 * Returns with no effect when no bitmap is set. A recycled bitmap is cleared, so it is not
	 * touched again, and nothing is drawn.
	 */
	public void draw(MotionEvent event, RectF dirty) {
		if (mBitmap != null) {
			// Checked before setPixel, which throws IllegalStateException on a recycled bitmap;
			// that call also requires the bitmap to be mutable.
			if (mBitmap.isRecycled()) {
				mBitmap = null;
				return;
			}

			// write one pixel from Java before the native code draws into the bitmap
			mBitmap.setPixel(0, 0, 0);
			// The tool type is taken from pointer 0, so an event without pointers cannot be drawn.
			int toolType = event.getToolType(0);
			if (!native_draw(this.nativeMontblancCalligraphyPen, event, dirty, toolType)) {
				// The error code is fetched from SpenError right after the false result and passed
				// on with this pen's toString.
				SpenError.ThrowUncheckedException(SpenError.getError(), toString());
			}
		}
	}

	/**
	 * Mirrors draw step for step but hands the event to native_redraw instead of native_draw.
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
			if (!native_redraw(this.nativeMontblancCalligraphyPen, allEvent, dirty, toolType)) {
				SpenError.ThrowUncheckedException(SpenError.getError(), toString());
			}
		}
	}

	/**
	 * The bitmap is stored even if native_setBitmap then returns false. A null bitmap is stored
	 * without any native call, which stops drawing only on the Java side.
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		if ((bitmap != null) && (!native_setBitmap(this.nativeMontblancCalligraphyPen, bitmap)))
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Does nothing; the reference bitmap is neither stored nor passed on.
	 */
	public void setReferenceBitmap(Bitmap refBitmap) {
	}

	/**
	 * Java forwards the size without clamping it; a false result goes to SpenError.
	 */
	public void setSize(float size) {
		if (!native_setSize(this.nativeMontblancCalligraphyPen, size)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public float getSize() {
		return native_getSize(this.nativeMontblancCalligraphyPen);
	}

	public float getMinSettingValue() {
		return native_getMinSettingValue(this.nativeMontblancCalligraphyPen);
	}

	public float getMaxSettingValue() {
		return native_getMaxSettingValue(this.nativeMontblancCalligraphyPen);
	}

	public void setColor(int color) {
		if (!native_setColor(this.nativeMontblancCalligraphyPen, color)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public int getColor() {
		return native_getColor(this.nativeMontblancCalligraphyPen);
	}

	public void setCurveEnabled(boolean curve) {
		if (!native_setCurveEnabled(this.nativeMontblancCalligraphyPen, curve)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public boolean isCurveEnabled() {
		return native_isCurveEnabled(this.nativeMontblancCalligraphyPen);
	}

	/**
	 * A null or empty string returns at once with no native call and no error, so native code
	 * keeps its previous advanced setting.
	 */
	public void setAdvancedSetting(String xmlStr) {
		if ((xmlStr != null) && (!xmlStr.isEmpty())) {
			// The string is split on ";" only to count its parts, and the unsplit string is what
			// gets passed on. For "a;b" the split gives 2 parts, so the call is made. For ";;" it
			// gives an empty array, because String.split drops trailing empty strings, so nothing
			// is sent.
			String[] split = xmlStr.split(";");
			if (split.length != 0) {
				if (!native_setAdvancedSetting(this.nativeMontblancCalligraphyPen, xmlStr)) {
					SpenError.ThrowUncheckedException(SpenError.getError(), toString());
				}
			}
		}
	}

	public String getAdvancedSetting() {
		return native_getAdvancedSetting(this.nativeMontblancCalligraphyPen);
	}

	/**
	 * Shows no settings view and never calls the listener.
	 */
	public void showAdvancedSetting(Context context, SpenPenInterface.ChangeListener listener, ViewGroup viewGroup) {
	}

	public void hideAdvancedSetting() {
	}

	/**
	 * Works only from the arguments and the handle, without mBitmap, so stroke bounds can be asked
	 * for before any bitmap is set.
	 */
	public RectF getStrokeRect(PointF[] pts, float[] pressures, int[] timeStamps,
			float size, boolean isCurvable, String advancedSetting) {
		return native_getStrokeRect(this.nativeMontblancCalligraphyPen, pts, pressures, timeStamps,
				size, isCurvable, advancedSetting);
	}

	public boolean getPenAttribute(int attribute) {
		return native_getPenAttribute(this.nativeMontblancCalligraphyPen, attribute);
	}

	/**
	 * Creates the native pen object; the returned handle fills nativeMontblancCalligraphyPen.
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
