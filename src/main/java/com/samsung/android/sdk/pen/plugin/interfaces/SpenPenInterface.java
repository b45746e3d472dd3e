package com.samsung.android.sdk.pen.plugin.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A pen plug-in: it draws motion events into the bitmap it is given, with its size, colour, curve
 * and advanced setting.
 */
public interface SpenPenInterface {

    /** Told when a pen's advanced setting view changes the setting. */
    interface ChangeListener {
    }

    String getPrivateKeyHint();

    boolean unlock(String privateKey);

    void onLoad(Context context);

    void onUnload();

    void setProperty(Bundle bundle);

    void getProperty(Bundle bundle);

    int getNativeHandle();

    /**
     * Draws into the bitmap last given to setBitmap; dirty is filled with the area the call
     * changed.
     */
    void draw(MotionEvent event, RectF dirty);

    void redrawPen(MotionEvent event, RectF dirty);

    void setBitmap(Bitmap bitmap);

    Bitmap getBitmap();

    void setReferenceBitmap(Bitmap bitmap);

    /**
     * A size outside the native range is refused with IllegalArgumentException, and the previous
     * size stays.
     */
    void setSize(float size);

    float getSize();

    float getMinSettingValue();

    float getMaxSettingValue();

    void setColor(int color);

    int getColor();

    void setCurveEnabled(boolean curve);

    boolean isCurveEnabled();

    /**
     * Some preload pens keep their previous setting when given an empty string; null is refused
     * with IllegalArgumentException.
     */
    void setAdvancedSetting(String advancedSetting);

    String getAdvancedSetting();

    void showAdvancedSetting(Context context, ChangeListener listener, ViewGroup parent);

    void hideAdvancedSetting();

    RectF getStrokeRect(PointF[] points, float[] pressures, int[] timeStamps, float size,
                        boolean isCurvable, String advancedSetting);

    boolean getPenAttribute(int attribute);
}
