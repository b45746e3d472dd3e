/*
 * Wraps a native pen engine behind the SpenPenInterface plugin calls. The constructor gets an int
 * handle from native_init, each public method passes that handle to a static native method, and
 * finalize releases it. Drawing needs a target first: draw and redrawPen do nothing until
 * setBitmap has stored a non-null bitmap that is not recycled. Setters that get false back from
 * native code pass the current SpenError code and this pen's toString to
 * SpenError.ThrowUncheckedException. The getters, construct, setProperty and getProperty make no
 * such check.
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

public class FountainPen implements SpenPenInterface {
	/**
	 * The same bitmap is handed to native code in setBitmap and kept here, so draw and redrawPen
	 * can test it for null or recycling before any native call.
	 */
	private Bitmap mBitmap;
	/**
	 * Handle to the native pen object, set once in the constructor and passed first to every
	 * native call, so it has to stay valid until finalize runs.
	 */
	public final int nativeFountainPen;

	public FountainPen() {
		this.nativeFountainPen = native_init();
	}

	/**
	 * Runs when the garbage collector reclaims the pen and frees the native object behind the
	 * handle, so no native call may use the handle after this.
	 */
	@Override
	protected void finalize() throws Throwable {
		native_finalize(this.nativeFountainPen);
		super.finalize();
	}

	public void construct() {
		native_construct(this.nativeFountainPen);
	}

	public void onLoad(Context context) {
		native_onLoad(this.nativeFountainPen);
	}

	/**
	 * Returns null because no key hint is needed; unlock below accepts any key, null included, by
	 * always returning true.
	 */
	public String getPrivateKeyHint() {
		return null;
	}

	public boolean unlock(String key) {
		return true;
	}

	/**
	 * Dropping the Java reference first makes draw and redrawPen return early until a later
	 * setBitmap, then the native side is told to unload.
	 */
	public void onUnload() {
		mBitmap = null;

		native_onUnload(this.nativeFountainPen);
	}

	public void setProperty(Bundle propertyMap) {
		native_setProperty(this.nativeFountainPen, propertyMap);
	}

	public void getProperty(Bundle propertyMap) {
		native_getProperty(this.nativeFountainPen, propertyMap);
	}

	public int getNativeHandle() {
		return this.nativeFountainPen;
	}

	/**
	 * Without a bitmap the call returns silently. A recycled bitmap is forgotten, so this and
	 * later calls return early until setBitmap supplies another one.
	 */
	public void draw(MotionEvent event, RectF dirty) {
		if (mBitmap != null) {
			// This test has to come before setPixel, because Bitmap.setPixel throws
			// IllegalStateException on a recycled bitmap, and on an immutable one too.
			if (mBitmap.isRecycled()) {
				mBitmap = null;
				return;
			}

			// write one pixel from Java before the native code draws into the bitmap
			mBitmap.setPixel(0, 0, 0);
			// Only pointer index 0 is read, so the event must carry at least one pointer.
			int toolType = event.getToolType(0);
			if (!native_draw(this.nativeFountainPen, event, dirty, toolType)) {
				// False from native_draw means the stroke was not drawn. The error code is read
				// from SpenError at once, before any other native call can change it.
				SpenError.ThrowUncheckedException(SpenError.getError(), toString());
			}
		}
	}

	/**
	 * Runs the same null, recycled and setPixel steps in the same order as draw, then calls
	 * native_redraw with the tool type of pointer 0.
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
			if (!native_redraw(this.nativeFountainPen, allEvent, dirty, toolType)) {
				SpenError.ThrowUncheckedException(SpenError.getError(), toString());
			}
		}
	}

	/**
	 * The field is set before the native call, so after a false result getBitmap still returns the
	 * rejected bitmap. A null argument skips native code and only stops draw and redrawPen on the
	 * Java side.
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		if ((bitmap != null) && (!native_setBitmap(this.nativeFountainPen, bitmap)))
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Ignores the reference bitmap; nothing is stored or sent to native code.
	 */
	public void setReferenceBitmap(Bitmap refBitmap) {
	}

	/**
	 * Java does no range check against getMinSettingValue or getMaxSettingValue; a false result
	 * from native code is reported through SpenError.
	 */
	public void setSize(float size) {
		if (!native_setSize(this.nativeFountainPen, size)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public float getSize() {
		return native_getSize(this.nativeFountainPen);
	}

	public float getMinSettingValue() {
		return native_getMinSettingValue(this.nativeFountainPen);
	}

	public float getMaxSettingValue() {
		return native_getMaxSettingValue(this.nativeFountainPen);
	}

	public void setColor(int color) {
		if (!native_setColor(this.nativeFountainPen, color)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public int getColor() {
		return native_getColor(this.nativeFountainPen);
	}

	public void setCurveEnabled(boolean curve) {
		if (!native_setCurveEnabled(this.nativeFountainPen, curve)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public boolean isCurveEnabled() {
		return native_isCurveEnabled(this.nativeFountainPen);
	}

	/**
	 * The string goes to native code as given, null and empty included.
	 */
	public void setAdvancedSetting(String xmlStr) {
		if (!native_setAdvancedSetting(this.nativeFountainPen, xmlStr)) {
			SpenError.ThrowUncheckedException(SpenError.getError(), toString());
		}
	}

	public String getAdvancedSetting() {
		return native_getAdvancedSetting(this.nativeFountainPen);
	}

	/**
	 * Shows no view and never calls the listener; hideAdvancedSetting below is empty as well.
	 */
	public void showAdvancedSetting(Context context, ChangeListener listener, ViewGroup viewGroup) {
	}

	public void hideAdvancedSetting() {
	}

	/**
	 * Only the arguments and the handle reach native code and mBitmap is not read, so this also
	 * works before setBitmap.
	 */
	public RectF getStrokeRect(PointF[] pts, float[] pressures, int[] timeStamps,
			float size, boolean isCurvable, String advancedSetting) {
		return native_getStrokeRect(this.nativeFountainPen, pts, pressures, timeStamps,
				size, isCurvable, advancedSetting);
	}

	public boolean getPenAttribute(int attribute) {
		return native_getPenAttribute(this.nativeFountainPen, attribute);
	}

	/**
	 * Creates the native pen object and returns the handle that every later native call takes.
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
