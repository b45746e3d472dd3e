package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Loads the setting views' images by name from the app's drawables, as bitmaps, optionally sized
 * in density-applied pixels.
 */
class SPenImageUtil {
    private final Context mContext;

    SPenImageUtil(Context context, String customImagePath, float ratio) {
        mContext = context;
    }

    private Bitmap load(String name) {
        // getIdentifier answers 0 for a name with no drawable; nothing is decoded then and the
        // caller gets null.
        int id = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(mContext.getResources(), id);
    }

    /** The image at its own size, or null when the app has none of that name. */
    public Drawable setDrawableImg(String name) {
        Bitmap bitmap = load(name);
        return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
    }

    public Drawable setDrawableImg(String name, int width, int height) {
        return setDrawableImg(name, width, height, false);
    }

    /** The image scaled to width x height density-applied pixels, filtered when filter is set. */
    public Drawable setDrawableImg(String name, int width, int height, boolean filter) {
        Bitmap bitmap = load(name);
        if (bitmap == null) {
            return null;
        }
        // Sizes are scaled by the display density: 24 x 24 at density 1.5 gives a 36 x 36 bitmap.
        Bitmap sized = Bitmap.createScaledBitmap(bitmap, getIntValueAppliedDensity(width),
                getIntValueAppliedDensity(height), filter);
        return new BitmapDrawable(mContext.getResources(), sized);
    }

    /** A state list of the pressed, focused and normal images; an empty name gives no image. */
    public Drawable setDrawableSelectImg(String normal, String pressed, String focused) {
        StateListDrawable states = new StateListDrawable();
        if (!pressed.isEmpty()) {
            states.addState(new int[] {android.R.attr.state_pressed}, setDrawableImg(pressed));
        }
        if (!focused.isEmpty()) {
            states.addState(new int[] {android.R.attr.state_focused}, setDrawableImg(focused));
        }
        if (!normal.isEmpty()) {
            // Added last: a StateListDrawable uses the first matching entry, and the empty state
            // set matches every state, so placed earlier it would hide pressed and focused.
            states.addState(new int[] {}, setDrawableImg(normal));
        }
        return states;
    }

    public int getIntValueAppliedDensity(float value) {
        // Rounded to the nearest pixel: 3 at density 1.5 is 4.5 and gives 5.
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }
}
