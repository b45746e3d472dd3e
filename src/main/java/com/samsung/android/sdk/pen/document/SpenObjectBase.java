/*
 * Base of page objects: a type code fixed by the subclass constructor (1 stroke, 4 container) plus
 * a map of named string extras. Putting the same key again replaces the value, and an unset key
 * reads as null.
 */
package com.samsung.android.sdk.pen.document;

import java.util.HashMap;
import java.util.Map;

/** An object of a page, with its type and named extra data. */
public class SpenObjectBase {
    public static final int TYPE_STROKE = 1;
    public static final int TYPE_CONTAINER = 4;

    private final int mType;
    private final Map<String, String> mExtraData = new HashMap<String, String>();

    protected SpenObjectBase(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setExtraDataString(String key, String value) {
        mExtraData.put(key, value);
    }

    public String getExtraDataString(String key) {
        return mExtraData.get(key);
    }
}
