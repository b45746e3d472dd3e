package com.samsung.android.sdk.pen;

/** The eraser's size. */
public class SpenSettingEraserInfo {
    /**
     * Used when the caller sets no size. The example sets 30.
     */
    public float size = 20;
}
