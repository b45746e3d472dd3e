/*
 * Wraps one pen plug-in and forwards every call to it unchanged, keeping no state of its own. The
 * constructor and getPlugin are package-private, so pens come from classes in this package such as
 * SpenPenManager, which also reaches the plug-in to unload it.
 */
package com.samsung.android.sdk.pen.pen;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;

/** A pen created by SpenPenManager: it hands each call to its plug-in. */
public class SpenPen {
    private final SpenPenInterface mPlugin;

    SpenPen(SpenPenInterface plugin) {
        mPlugin = plugin;
    }

    SpenPenInterface getPlugin() {
        return mPlugin;
    }

    public void draw(MotionEvent event, RectF dirty) {
        mPlugin.draw(event, dirty);
    }

    public void setBitmap(Bitmap bitmap) {
        mPlugin.setBitmap(bitmap);
    }

    public void setReferenceBitmap(Bitmap bitmap) {
        mPlugin.setReferenceBitmap(bitmap);
    }

    public void setSize(float size) {
        mPlugin.setSize(size);
    }

    public float getSize() {
        return mPlugin.getSize();
    }

    public void setColor(int color) {
        mPlugin.setColor(color);
    }

    public int getColor() {
        return mPlugin.getColor();
    }

    public void setCurveEnabled(boolean curve) {
        mPlugin.setCurveEnabled(curve);
    }

    public boolean isCurveEnabled() {
        return mPlugin.isCurveEnabled();
    }

    public void setAdvancedSetting(String advancedSetting) {
        mPlugin.setAdvancedSetting(advancedSetting);
    }

    public String getAdvancedSetting() {
        return mPlugin.getAdvancedSetting();
    }

    public boolean getPenAttribute(int attribute) {
        return mPlugin.getPenAttribute(attribute);
    }
}
