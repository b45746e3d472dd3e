package com.samsung.android.sdk.pen.util;

/**
 * Errors of the SDK's native side. getError() answers the last error the native side set; a
 * refused native call is turned into the unchecked exception that fits it.
 */
public class SpenError {
    public static final int SUCCESS = 0;
    public static final int E_INVALID_ARG = 1;
    public static final int E_INVALID_STATE = 2;

    private static native int native_getError();

    public static int getError() {
        return native_getError();
    }

    /**
     * Always throws, never returns; SUCCESS and any unknown code both end as RuntimeException with
     * the number in its message.
     */
    public static void ThrowUncheckedException(int errno, String message) {
        switch (errno) {
            case E_INVALID_ARG:
                throw new IllegalArgumentException("E_INVALID_ARG: " + message);
            case E_INVALID_STATE:
                throw new IllegalStateException("E_INVALID_STATE: " + message);
            default:
                throw new RuntimeException("error " + errno + ": " + message);
        }
    }
}
