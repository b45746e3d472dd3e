/*
 * Creates pen plug-ins by class name in a fixed order: no-arg construction, a check against
 * SpenPenInterface, a public no-arg construct method, then onLoad with the manager's context. Each
 * pen stays in mPens until destroyPen removes it and unloads its plug-in, and close destroys
 * whatever remains.
 */
package com.samsung.android.sdk.pen.pen;

import android.content.Context;

import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Creates pens from their plug-in class names (the preload pens, for example
 * com.samsung.android.sdk.pen.pen.preload.FountainPen): each is constructed and loaded, and
 * unloaded again by destroyPen or close.
 */
public class SpenPenManager {
    private final Context mContext;
    private final ArrayList<SpenPen> mPens = new ArrayList<SpenPen>();

    public SpenPenManager(Context context) {
        mContext = context;
    }

    public SpenPen createPen(String className)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Object plugin = Class.forName(className).newInstance();
        if (!(plugin instanceof SpenPenInterface)) {
            throw new InstantiationException(className + " is not a pen plug-in");
        }
        try {
            // getMethod finds only public methods. A missing construct method, or an exception
            // thrown inside it, becomes an InstantiationException, and the pen is then neither
            // loaded nor tracked.
            plugin.getClass().getMethod("construct").invoke(plugin);
        } catch (NoSuchMethodException | InvocationTargetException e) {
            throw new InstantiationException(className + ": " + e);
        }
        SpenPenInterface pen = (SpenPenInterface) plugin;
        pen.onLoad(mContext);
        SpenPen spenPen = new SpenPen(pen);
        mPens.add(spenPen);
        return spenPen;
    }

    public void destroyPen(SpenPen pen) {
        // remove returns false for a pen that is unknown or already destroyed, so onUnload runs at
        // most once per pen.
        if (mPens.remove(pen)) {
            pen.getPlugin().onUnload();
        }
    }

    public void close() {
        // The loop always takes the first element because each destroyPen call shrinks the list.
        while (!mPens.isEmpty()) {
            destroyPen(mPens.get(0));
        }
    }
}
