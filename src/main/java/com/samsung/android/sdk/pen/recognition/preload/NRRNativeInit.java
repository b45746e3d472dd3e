/*
 * Loads the native NRR library. It first tries a fixed absolute path under the SDK package's data
 * directory. If that file is missing or fails to load, it loads by name from the system search
 * path. Only when both attempts fail does initialize throw IllegalStateException.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;

class NRRNativeInit {
    private static final String nrrLibName = "SPenNRR";
    private static final String LOG_TAG = NRRNativeInit.class.getSimpleName();

    NRRNativeInit() {
    }

    @SuppressLint("SdCardPath")
    public static void initialize() throws IllegalStateException {
        Log.d(LOG_TAG, "initialize");

        String libFullName = "/data/data/com.samsung.android.sdk.spen30/lib/libSPenNRR.so";
        File libFilePath = new File(libFullName);
        if (libFilePath.exists()) {
            try {
                // A link error falls back to loadLibrary below.
                System.load(libFullName);
                return;
            }
            catch (Exception | UnsatisfiedLinkError error) {
                Log.e(LOG_TAG, error.getMessage());
            }
        }
        try {
            // The short name maps to libSPenNRR.so under the platform's library lookup.
            System.loadLibrary(nrrLibName);
            return;
        }
        catch (Exception | UnsatisfiedLinkError error) {
            Log.e(LOG_TAG, error.getMessage());
            throw new IllegalStateException("NRR library is not initialized.");
        }
    }
}
