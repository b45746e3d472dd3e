/*
 * Declares a recognition plug-in's life cycle and exchange: onLoad prepares it and onUnload
 * releases it, request hands it a list of objects, and the answer arrives on the listener set with
 * setResultListener. Unlock and properties travel as strings and bundles.
 */
package com.samsung.android.sdk.pen.plugin.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.List;

/** A recognition plug-in: objects in, recognized objects out on its listener. */
public interface SpenRecognitionInterface {

    interface ResultListener {
        /**
         * input is the list passed to request; the shape plug-in's test expects the very same list
         * object back, so a caller can match each answer to its request.
         */
        void onResult(List<SpenObjectBase> input, List<SpenObjectBase> output);
    }

    void request(List<SpenObjectBase> input) throws Exception;

    void setResultListener(ResultListener listener) throws Exception;

    String getPrivateKeyHint();

    boolean unlock(String key);

    void setProperty(Bundle propertyMap);

    void getProperty(Bundle propertyMap);

    void onLoad(Context context) throws Exception;

    void onUnload();

    int getNativeHandle();
}
