package com.samsung.android.sdk.pen;

import android.graphics.Color;

/** The pen a view draws with: its plug-in class name, colour, size, curve and advanced setting. */
public class SpenSettingPenInfo {
    /**
     * No default: null until the caller names the pen class.
     */
    public String name;
    public int color = Color.BLACK;
    public float size = 10;
    public boolean isCurvable = true;
    public String advancedSetting = "";
}
