/*
 * Shows a list of font-size strings in a popup dropped below an anchor view and reports the tapped
 * position to a listener. The constructor wraps a ListView in a FrameLayout, fills it through
 * ListAdapter and sizes the inherited window. show selects the current item, limits the height to
 * the space below the anchor, sets focusability and drops the popup. updatePosition defers a refit
 * through mHandler and mRunnable. A click passes its index to SizeDropdownSelectListner and closes
 * the popup, and changeOrientation also closes it.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown menu class used for displaying font size lists.
 */
class SPenFontSizeDropdown extends SPenDropdownView implements AdapterView.OnItemClickListener {
    /**
     * Backing list for the adapter; show looks up the current item in it, and its indices are the
     * positions passed to the listener.
     */
    private final ArrayList<String> mItemList;
    private final Context context;
    private final SPenImageUtil mImageUtil;
    /**
     * Null until setOnItemSelectListner is called; until then a click only dismisses the popup.
     */
    private SizeDropdownSelectListner mListener = null;
    private final View root;
    private final ListView mListView;
    protected static final String mDefaultPath = "";
    private static final String mDropdownNormalPath = "";
    private static final String mDropdownPressPath = "tw_spinner_list_pressed_holo_light";
    private static final String mDropdownFocusPath = "tw_spinner_list_focused_holo_light";
    /**
     * May be null; every check treats null the same as accessibility being turned off.
     */
    private AccessibilityManager mAccessibilityManager;
    /**
     * Read once when the class loads; the SDK checks below compare it with 19.
     */
    protected static int mSdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Requested popup size, kept so show and mRunnable can reapply the width and re-clamp the
     * height.
     */
    private int windowWidth = 0;
    private int windowHeight = 0;
    /**
     * Static, so it is shared by all instances; it is false only during a window show or update
     * call and true otherwise.
     */
    protected static boolean isAutoScroll = true;

    /**
     * The width and height are applied to the window here and again in show, where the height may
     * be reduced; ratio goes to the image helper that supplies the drawables and row sizes.
     */
    public SPenFontSizeDropdown(View anchor, ArrayList<String> itemList, int width, int height, float ratio) {
        super(anchor);
        windowWidth = width;
        windowHeight = height;
        context = anchor.getContext();
        mItemList = itemList;
        mImageUtil = new SPenImageUtil(context, mDefaultPath, ratio);
        mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        FrameLayout dropdownLayout = new FrameLayout(context);
        FrameLayout.LayoutParams dropdownLayoutParam =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dropdownLayout.setLayoutParams(dropdownLayoutParam);

        mListView = new ListView(context);
        mListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        dropdownLayout.addView(mListView);
        root = dropdownLayout;
        setContentView(root);
        // The adapter receives the same list object as mItemList, so adapter positions and
        // mItemList indices line up.
        ArrayAdapter<String> adapter = new ListAdapter(context, android.R.layout.simple_list_item_1, mItemList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(mImageUtil.setDrawableImg("tw_list_divider_holo_light"));
        // Divider height is in pixels.
        mListView.setDividerHeight(1);
        Drawable background = mImageUtil.setDrawableImg("tw_menu_dropdown_panel_holo_light");
        setBackgroundDrawable(background);
        window.setWidth(width);
        window.setHeight(height);

    }

    // Re-fits the shown popup to the height available below the anchor
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (context != null) {
                    int tempHeight = windowHeight;
                    // Example: a requested 600 with 400 available below the anchor gives 400,
                    // while a requested 300 stays 300.
                    if (windowHeight > window.getMaxAvailableHeight(anchor)) {
                        tempHeight = window.getMaxAvailableHeight(anchor);
                    } else {
                        tempHeight = windowHeight;
                    }
                    // The flag is cleared only for the duration of the update call.
                    isAutoScroll = false;
                    window.update(anchor, windowWidth, tempHeight);
                    isAutoScroll = true;
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from the window calls is printed and this refit is
                // skipped.
                e.printStackTrace();
            }
        }
    };
    /**
     * The no-argument Handler posts to the Looper of the thread that builds the dropdown. Field
     * initializers run before the constructor body, whatever their position in the class.
     */
    private final Handler mHandler = new Handler();

    /**
     * Removing any pending run before posting means a burst of calls produces one refit, 100 ms
     * after the last call; nothing is posted while the popup is hidden.
     */
    public void updatePosition() {
        if (mHandler != null && window != null && window.isShowing()) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 100);
        }

    }

    /**
     * setItem is matched with equals against mItemList, and if it is absent no row is selected. x
     * and y are offsets handed to showAsDropDown.
     */
    public void show(int x, int y, String setItem) {
        super.show();
        int index = mItemList.indexOf(setItem);
        if (index != -1) {
            mListView.setSelection(index);
        }
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int tempHeight = windowHeight;
        // Uses the same clamp as mRunnable, applied before showing so the popup opens within the
        // room below the anchor.
        if (windowHeight > window.getMaxAvailableHeight(anchor)) {
            tempHeight = window.getMaxAvailableHeight(anchor);
        } else {
            tempHeight = windowHeight;
        }
        window.setWidth(windowWidth);
        window.setHeight(tempHeight);

        // The popup is made non-focusable only when no hardware keyboard is exposed, accessibility
        // is off or unavailable, and the SDK is 19 or higher; in every other case it takes focus.
        if (context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES
                && (mAccessibilityManager == null || !mAccessibilityManager.isEnabled()) && mSdkVersion >= 19) {
            window.setFocusable(false);
        } else {
            window.setFocusable(true);
        }

        // The shared flag is false only while showAsDropDown runs.
        isAutoScroll = false;
        window.showAsDropDown(anchor, x, y);
        isAutoScroll = true;

        // Only a y offset of exactly 2 schedules the delayed refit.
        if (y == 2) {
            updatePosition();
        }
    }

    /**
     * The new configuration is not read; any orientation change simply closes the popup.
     */
    public void changeOrientation(Configuration config) {
        dismiss();
    }

    /**
     * Renders each size string as a single-line, end-ellipsized black label; getView and
     * getDropDownView style rows the same way.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class ListAdapter extends ArrayAdapter<String> {
        List<String> items = new ArrayList<String>();
        Context context = null;

        public ListAdapter(Context context, int textViewResourceId, List<String> list) {
            super(context, textViewResourceId, list);
            items = list;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view; a reused row gets its
            // text and style set again below.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setText(items.get(position));
            tv.setTextColor(Color.BLACK);
            // Text size, left padding and minimum row height come from the helper's
            // getIntValueAppliedDensity for 15, 6 and 37, and the text size is applied as pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mImageUtil.getIntValueAppliedDensity(15));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setPadding(mImageUtil.getIntValueAppliedDensity(6), 0, 0, 0);
            tv.setMinimumHeight(mImageUtil.getIntValueAppliedDensity(37));
            // The selector background is set only on SDK 19 or higher with accessibility off or
            // unavailable.
            if (mSdkVersion >= 19 && (mAccessibilityManager == null || !mAccessibilityManager.isEnabled())) {
                convertView.setBackground(mImageUtil.setDrawableSelectImg(mDefaultPath, mDropdownPressPath,
                        mDropdownFocusPath));
            }
            return convertView;
        }

        /**
         * ListView calls this method for its rows; it repeats the styling of getDropDownView.
         */
        @SuppressWarnings("deprecation")
        @TargetApi(16)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setText(items.get(position));
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mImageUtil.getIntValueAppliedDensity(15));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setPadding(mImageUtil.getIntValueAppliedDensity(6), 0, 0, 0);
            tv.setMinimumHeight(mImageUtil.getIntValueAppliedDensity(37));
            if (mSdkVersion >= 19 && (mAccessibilityManager == null || !mAccessibilityManager.isEnabled())) {
                convertView.setBackground(mImageUtil.setDrawableSelectImg(mDefaultPath, mDropdownPressPath,
                        mDropdownFocusPath));
            }

            return convertView;
        }

    }

    /**
     * position indexes mItemList. The popup closes after the listener returns, and also when no
     * listener is set.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mListener != null) {
            mListener.onSelectItem(position);
        }
        dismiss();
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnItemSelectListner(SizeDropdownSelectListner listner) {
        mListener = listner;
    }

    /**
     * Receives the clicked row's index, not its text.
     */
    public interface SizeDropdownSelectListner {
        public void onSelectItem(int item);
    }
}
