package com.samsung.android.sdk.pen.settingui;

import android.content.Context;

/** The setting views' texts, by name from the app's strings. */
class SPenTextUtil {
    private final Context mContext;

    SPenTextUtil(Context context) {
        mContext = context;
    }

    public String setString(String name) {
        // A name with no string gives identifier 0, and getString then throws
        // Resources.NotFoundException.
        return mContext.getString(mContext.getResources().getIdentifier(name, "string", mContext.getPackageName()));
    }
}
