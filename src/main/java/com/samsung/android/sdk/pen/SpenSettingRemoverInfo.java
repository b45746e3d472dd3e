package com.samsung.android.sdk.pen;

/** The remover's type: 0 small, 1 large. */
public class SpenSettingRemoverInfo {
    /**
     * Unset, the remover is the small one.
     */
    public int type = 0;
}
