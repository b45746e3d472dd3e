package com.samsung.android.sdk.pen.recognition.preload;

/** The pen style a recognized shape is drawn with: the style of the stroke it came from. */
class NRRPenSettings {
    /**
     * Immutable, so one instance can be shared by every stroke of a shape.
     */
    private final String mPenName;
    private final float mPenSize;
    private final int mColor;

    NRRPenSettings(String penName, float penSize, int color) {
        mPenName = penName;
        mPenSize = penSize;
        mColor = color;
    }

    String getPenName() {
        return mPenName;
    }

    float getPenSize() {
        return mPenSize;
    }

    int getColor() {
        return mColor;
    }
}
