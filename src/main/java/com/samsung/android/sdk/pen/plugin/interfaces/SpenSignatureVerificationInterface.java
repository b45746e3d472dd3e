/*
 * Declares a signature verification plug-in: register adds the user's sample signatures,
 * getRegisteredCount and unregisterAll count and clear them, and request checks a signature. The
 * verdict goes to the listener set with setResultListener.
 */
package com.samsung.android.sdk.pen.plugin.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;

import java.util.List;

/** A signature verification plug-in: registers the user's samples and verifies signatures. */
public interface SpenSignatureVerificationInterface {

    interface ResultListener {
        /**
         * input is the strokes given to request, and result is the verdict on them: true when they
         * pass as the registered user's signature.
         */
        void onResult(List<SpenObjectStroke> input, boolean result);
    }

    void onLoad(Context context);

    void onUnload();

    int getNativeHandle();

    boolean unlock(String key);

    String getPrivateKeyHint();

    void register(List<SpenObjectStroke> strokes);

    void request(List<SpenObjectStroke> strokes);

    int getMinimumRequiredCount();

    int getRegisteredCount();

    void unregisterAll();

    void setResultListener(ResultListener listener) throws Exception;

    void setProperty(Bundle propertyMap);

    void getProperty(Bundle propertyMap);
}
