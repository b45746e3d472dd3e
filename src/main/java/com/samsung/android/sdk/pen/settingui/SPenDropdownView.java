package com.samsung.android.sdk.pen.settingui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A drop-down shown in a popup window under its anchor view. show() prepares the window; the
 * subclass sizes it and shows it as a drop-down of the anchor.
 */
class SPenDropdownView {
    protected final View anchor;
    protected final PopupWindow window;

    SPenDropdownView(View anchor) {
        this.anchor = anchor;
        // The window is built once and reused by every show.
        window = new PopupWindow(anchor.getContext());
    }

    /** A window that is showing is closed first, so a new position and size apply. */
    public void show() {
        if (window.isShowing()) {
            window.dismiss();
        }
        window.setTouchable(true);
        // Touches outside the window are also delivered to it, not only to the views behind.
        window.setOutsideTouchable(true);
    }

    /**
     * Dismissing a window that is not showing does nothing.
     */
    public void dismiss() {
        window.dismiss();
    }

    public void setContentView(View content) {
        window.setContentView(content);
    }

    public void setBackgroundDrawable(Drawable background) {
        window.setBackgroundDrawable(background);
    }
}
