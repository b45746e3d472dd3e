/*
 * Presents font-size strings in a popup list below an anchor view and reports the tapped index to
 * a listener. The constructor wraps a ListView in a FrameLayout, attaches ListAdapter and sizes
 * the inherited window. show selects the current item, limits the height to the room below the
 * anchor and drops the popup at the given offsets. updatePosition queues a delayed refit through
 * mHandler and mRunnable. Tapping a row notifies SizeDropdownSelectListner and dismisses the
 * popup, and changeOrientation dismisses it too.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
class SPenFontSizeDropdown2 extends SPenDropdownView implements AdapterView.OnItemClickListener {
    /**
     * Backing list shared with the adapter; its indices are the positions reported to the
     * listener.
     */
    private final ArrayList<String> mItemList;
    private final Context context;
    private final SPenImageUtil mImageUtil;
    /**
     * Null until setOnItemSelectListner is called, and clicks then only dismiss the popup.
     */
    private SizeDropdownSelectListner mListener = null;
    private final View root;
    private final ListView mListView;
    /**
     * Requested size, kept so show and mRunnable can reapply the width and clamp the height.
     */
    private int windowWidth = 0;
    private int windowHeight = 0;

    /**
     * The anchor supplies the context and the drop position; ratio is passed straight to the image
     * helper, which supplies the divider, the panel background and the adapter's row sizes.
     */
    public SPenFontSizeDropdown2(View anchor, ArrayList<String> itemList, int width, int height, float ratio) {
        super(anchor);
        windowWidth = width;
        windowHeight = height;
        context = anchor.getContext();
        mItemList = itemList;
        mImageUtil = new SPenImageUtil(context, "", ratio);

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

        // The adapter receives the same list object as mItemList, so positions match its indices.
        ArrayAdapter<String> adapter = new ListAdapter(context, android.R.layout.simple_list_item_1, mItemList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(mImageUtil.setDrawableImg("tw_list_divider_holo_light"));
        mListView.setDividerHeight(1);

        Drawable background = mImageUtil.setDrawableImg("tw_menu_dropdown_panel_holo_light");
        setBackgroundDrawable(background);

        // Initial size; show resets the width and may lower the height.
        window.setWidth(width);
        window.setHeight(height);

    }

    // Re-fits the shown popup to the height available below the anchor
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        	// An IllegalArgumentException from the window calls is ignored, and the popup keeps
        	// its current size.
        	try {
                if (context != null) {
                    int tempHeight = windowHeight;
                    // Example: 600 requested with 450 available below the anchor gives 450, while
                    // 300 requested stays 300.
                    if (windowHeight > window.getMaxAvailableHeight(anchor)) {
                        tempHeight = window.getMaxAvailableHeight(anchor);
                    } else {
                        tempHeight = windowHeight;
                    }
                    window.update(anchor, windowWidth, tempHeight);
                }
            } catch (IllegalArgumentException e) {
            }
         }   
    };
    /**
     * The no-argument Handler posts to the Looper of the constructing thread, and it exists before
     * the constructor body runs.
     */
    private final Handler mHandler = new Handler();

    /**
     * Each call queues its own run 100 ms later without removing earlier ones, and it does not
     * check whether the popup is showing.
     */
    public void updatePosition() {
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 100);
        }

    }

    /**
     * setItem is matched with equals against mItemList, and if it is absent no row is selected.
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
        // The height is clamped before showing, so the popup opens within the space below the
        // anchor.
        if (windowHeight > window.getMaxAvailableHeight(anchor)) {
            tempHeight = window.getMaxAvailableHeight(anchor);
        } else {
            tempHeight = windowHeight;
        }
        window.setWidth(windowWidth);
        window.setHeight(tempHeight);

        // The size is set before this call, so the popup opens at the clamped height, offset by x
        // and y.
        window.showAsDropDown(anchor, x, y);
    }

    /**
     * The configuration is not read; any orientation change just closes the popup.
     */
    public void changeOrientation(Configuration config) {
        dismiss();
    }

    /**
     * Renders each string as a single-line, end-ellipsized black label, the same way in both row
     * methods.
     */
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
            // A new row is inflated only when there is no recycled view; reused rows are restyled
            // below.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setText(items.get(position));
            tv.setTextColor(Color.BLACK);
            // Text size, left padding and minimum height come from getIntValueAppliedDensity for
            // 18, 9 and 41, and the text size is applied as pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mImageUtil.getIntValueAppliedDensity(18));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setPadding(mImageUtil.getIntValueAppliedDensity(9), 0, 0, 0);
            tv.setMinimumHeight(mImageUtil.getIntValueAppliedDensity(41));

            return convertView;
        }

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
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mImageUtil.getIntValueAppliedDensity(18));
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setPadding(mImageUtil.getIntValueAppliedDensity(9), 0, 0, 0);
            tv.setMinimumHeight(mImageUtil.getIntValueAppliedDensity(41));

            return convertView;
        }
    }

    /**
     * The listener gets the mItemList index, then the popup closes whether or not a listener is
     * set.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mListener != null) {
            mListener.onSelectItem(position);
        }
        dismiss();
    }

    /**
     * Replaces any earlier listener; null turns notifications off.
     */
    public void setOnItemSelectListner(SizeDropdownSelectListner listner) {
        mListener = listner;
    }

    /**
     * Receives the clicked row's index rather than its text.
     */
    public interface SizeDropdownSelectListner {
        public void onSelectItem(int item);
    }

}
