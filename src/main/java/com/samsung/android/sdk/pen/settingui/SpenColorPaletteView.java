/*
 * Draws a palette of fourteen cells in a 7-by-2 grid and reports the chosen cell's color to a
 * listener. Cells 0 to 11 hold preset colors, cell 12 holds the custom color and cell 13 holds the
 * picker icon. The active array, mColorTable, starts as its own copy of table 1, and
 * setNextColorTable or setBackColorTable later points it at one of the four tables. The
 * constructor loads the images and density-scaled gaps before any sizing or drawing. onSizeChanged
 * then derives the one cell rectangle that drawing, hit testing and the selection box all share,
 * and close drops those objects, so it has to be the last call.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

@SuppressLint("ViewConstructor")
class SpenColorPaletteView extends View {

	/**
	 * The grid holds 14 cells, 7 columns by 2 rows, and a cell's index is row * 7 + col. For
	 * example, row 1, column 2 is index 9.
	 */
	private static final int COLOR_NUM_MAX = 14;
	private static final int COLOR_COLUMN_NUM = 7;
	private static final int COLOR_ROW_NUM = 2;

	/**
	 * Marker value kept in cell 12 while no custom color has been stored; onDrawColorSet draws the
	 * rainbow image for it. Its alpha is 0xFE, so it never equals the opaque colors that setColor
	 * stores in that slot.
	 */
	private static final int USER_COLOR = 0xFEFFFFFE;
	/**
	 * Marker kept in cell 13 of every table; onDrawColorSet compares against it to draw the picker
	 * icon in place of a color chip.
	 */
	private static final int SPOID_ICON = -android.R.raw.nodomain;

	/**
	 * Slot shared by all five tables; setColor and setColorPickerColor write the same value into
	 * each table so the custom color stays in place when the table is switched.
	 */
	private static final int CUSTOM_COLOR_IDX = 12;
	protected static final int DEFAULT_COLOR = Color.BLACK;

	private Paint mBorderPaint;
	private Paint mColorPaint;

	private static final int WINDOW_BORDER_WIDTH = 0;
	/**
	 * These sizes are static and initView rescales them by the display density on every
	 * construction, so all instances share whatever values the latest one set.
	 */
	private static int ITEM_BORDER_WIDTH = 1;

	private static int ITEM_GAPX = 3;
	private static int ITEM_GAPY = 5;

	private Rect mCanvasRect;
	private Rect mItemRect;
	private Rect mSelectRect;

	/**
	 * Index into mColorTable, or -1 for no selection; at -1, drawSeleteBox draws nothing and no
	 * listener call is made.
	 */
	private int mSeletedItem = 0;

	private BitmapDrawable mDrSeleteBox;
	private BitmapDrawable mDrColorShadow;
	private BitmapDrawable mDrUserColor;
	private BitmapDrawable mDrSpoid;

	/**
	 * While this is true and cell 12 still holds USER_COLOR, the rainbow image is drawn there; the
	 * first touch-down on cell 12 sets it to false.
	 */
	boolean isRainbow = true;

	/**
	 * Last valid selection. Focus gain restores the selection from it, and getColor reads it while
	 * the selection is -1.
	 */
	private int mcurrentFocus = 0;
	/**
	 * Active table number, 1 to 4; it starts at 1 because mColorTable starts out holding table 1's
	 * colors.
	 */
	private int currentTableIndex = 1;

	private String mCustom_imagepath = "";
	SPenImageUtil mDrawimage;

	/**
	 * A separate array from mColorTable1 until a table switch makes the two share one array, so
	 * changes to mColorTable1 alone do not show here before that switch; setMontblancColorPalette
	 * writes both for this reason.
	 */
	private int[] mColorTable = new int[] { Color.rgb(3, 56, 208),
			Color.rgb(0, 76, 113), Color.rgb(40, 16, 103),
			Color.rgb(10, 9, 15), Color.rgb(84, 84, 84), Color.rgb(21, 93, 58),
			Color.rgb(69, 98, 22), Color.rgb(98, 54, 23),
			Color.rgb(229, 138, 23), Color.rgb(165, 59, 17),
			Color.rgb(169, 54, 77), Color.rgb(126, 14, 65), USER_COLOR,
			SPOID_ICON };

	private int[] mColorTable1 = new int[] { Color.rgb(3, 56, 208),
			Color.rgb(0, 76, 113), Color.rgb(40, 16, 103),
			Color.rgb(10, 9, 15), Color.rgb(84, 84, 84), Color.rgb(21, 93, 58),
			Color.rgb(69, 98, 22), Color.rgb(98, 54, 23),
			Color.rgb(229, 138, 23), Color.rgb(165, 59, 17),
			Color.rgb(169, 54, 77), Color.rgb(126, 14, 65), USER_COLOR,
			SPOID_ICON };

	private final int[] mColorTable3 = new int[] { Color.rgb(255, 205, 193),
			Color.rgb(249, 164, 143), Color.rgb(245, 126, 96),
			Color.rgb(255, 149, 165), Color.rgb(245, 77, 103),
			Color.rgb(237, 26, 59), Color.rgb(188, 4, 33),
			Color.rgb(139, 0, 124), Color.rgb(188, 4, 91),
			Color.rgb(140, 83, 122), Color.rgb(89, 66, 84),
			Color.rgb(102, 48, 10), USER_COLOR, SPOID_ICON };

	private final int[] mColorTable4 = new int[] { Color.rgb(252, 227, 60),
			Color.rgb(250, 199, 75), Color.rgb(203, 227, 108),
			Color.rgb(91, 221, 56), Color.rgb(65, 165, 38),
			Color.rgb(14, 128, 25), Color.rgb(102, 127, 42),
			Color.rgb(14, 128, 100), Color.rgb(19, 155, 105),
			Color.rgb(5, 89, 117), Color.rgb(17, 75, 157),
			Color.rgb(10, 41, 108), USER_COLOR, SPOID_ICON };

	private final int[] mColorTable2 = new int[] { Color.rgb(255, 255, 255),
			Color.rgb(253, 255, 45), Color.rgb(255, 131, 93),
			Color.rgb(255, 59, 91), Color.rgb(255, 73, 201),
			Color.rgb(202, 133, 255), Color.rgb(122, 55, 222),
			Color.rgb(1, 148, 46), Color.rgb(56, 168, 255),
			Color.rgb(51, 103, 253), Color.rgb(166, 165, 165),
			Color.rgb(0, 0, 0), USER_COLOR, SPOID_ICON, };

	private OnColorChangedListener mColorChangeListener = null;
	private final SPenTextUtil mStringUtil;

	private boolean mIsColorPickerEnable = true;

	// The layout height is fitted to the palette rows on the first draw only.
	private boolean mFirstExecuted = true;

	/**
	 * SPenImageUtil is created before initView because initView reads the density factor and loads
	 * the drawables through it.
	 */
	public SpenColorPaletteView(Context context, String _path, float ratio) {
		super(context);
		mStringUtil = new SPenTextUtil(context);
		mCustom_imagepath = _path;
		mDrawimage = new SPenImageUtil(context, mCustom_imagepath, ratio);
		initColorName();
		initView();
	}

	/**
	 * Overwrites the static description tables with localized strings, so each new instance
	 * refreshes them for every user. Entries 0 to 11 get a color name plus the tap-to-apply
	 * phrase; entries 12 and 13 get a single phrase each.
	 */
	private void initColorName() {
		Log.d("SPenColorPaletteView", "initColorName");
		mColorContentDescritionTable4[0] = mStringUtil
				.setString("string_color_gold") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[1] = mStringUtil
				.setString("string_color_orange") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[2] = mStringUtil
				.setString("string_color_chartreuse") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[3] = mStringUtil
				.setString("string_color_lime_green") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[4] = mStringUtil
				.setString("string_color_sea_green") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[5] = mStringUtil
				.setString("string_color_green") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[6] = mStringUtil
				.setString("string_color_olive_drab") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[7] = mStringUtil
				.setString("string_color_dark_cyan") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[8] = mStringUtil
				.setString("string_color_teal") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[9] = mStringUtil
				.setString("string_color_steel_blue") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[10] = mStringUtil
				.setString("string_color_blue") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[11] = mStringUtil
				.setString("string_color_dark_blue") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable4[12] = mStringUtil
				.setString("string_color_palette");
		mColorContentDescritionTable4[13] = mStringUtil
				.setString("string_color_picker_tts");
		mColorContentDescritionTable[0] = mStringUtil
				.setString("string_color_royal_blue") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[1] = mStringUtil
				.setString("string_color_indigo") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[2] = mStringUtil
				.setString("string_color_permanent_violet") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[3] = mStringUtil
				.setString("string_color_pitch_black") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[4] = mStringUtil
				.setString("string_color_grey") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[5] = mStringUtil
				.setString("string_color_viridian") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[6] = mStringUtil
				.setString("string_color_sap_green") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[7] = mStringUtil
				.setString("string_color_vandyke_brown") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[8] = mStringUtil
				.setString("string_color_yellow_ochre") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[9] = mStringUtil
				.setString("string_color_burnt_umber") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[10] = mStringUtil
				.setString("string_color_lilac") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[11] = mStringUtil
				.setString("string_color_burgundy") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable[12] = mStringUtil
				.setString("string_color_palette");
		mColorContentDescritionTable[13] = mStringUtil
				.setString("string_color_picker_tts");
		mColorContentDescritionTable1[0] = mStringUtil
				.setString("string_color_royal_blue") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[1] = mStringUtil
				.setString("string_color_indigo") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[2] = mStringUtil
				.setString("string_color_permanent_violet") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[3] = mStringUtil
				.setString("string_color_pitch_black") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[4] = mStringUtil
				.setString("string_color_grey") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[5] = mStringUtil
				.setString("string_color_viridian") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[6] = mStringUtil
				.setString("string_color_sap_green") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[7] = mStringUtil
				.setString("string_color_vandyke_brown") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[8] = mStringUtil
				.setString("string_color_yellow_ochre") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[9] = mStringUtil
				.setString("string_color_burnt_umber") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[10] = mStringUtil
				.setString("string_color_lilac") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[11] = mStringUtil
				.setString("string_color_burgundy") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable1[12] = mStringUtil
				.setString("string_color_palette");
		mColorContentDescritionTable1[13] = mStringUtil
				.setString("string_color_picker_tts");
		mColorContentDescritionTable2[0] = mStringUtil
				.setString("string_color_white") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[1] = mStringUtil
				.setString("string_color_yellow") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[2] = mStringUtil
				.setString("string_color_coral") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[3] = mStringUtil
				.setString("string_color_tomato") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[4] = mStringUtil
				.setString("string_color_hot_pink") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[5] = mStringUtil
				.setString("string_color_plum") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[6] = mStringUtil
				.setString("string_color_blue_violet") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[7] = mStringUtil
				.setString("string_color_forest_green") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[8] = mStringUtil
				.setString("string_color_sky_blue") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[9] = mStringUtil
				.setString("string_color_peacock_blue") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[10] = mStringUtil
				.setString("string_color_dark_grey") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[11] = mStringUtil
				.setString("string_color_black") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable2[12] = mStringUtil
				.setString("string_color_palette");
		mColorContentDescritionTable2[13] = mStringUtil
				.setString("string_color_picker_tts");
		mColorContentDescritionTable3[0] = mStringUtil
				.setString("string_color_peach_puff") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[1] = mStringUtil
				.setString("string_color_light_salmon") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[2] = mStringUtil
				.setString("string_color_dark_salmon") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[3] = mStringUtil
				.setString("string_color_light_pink") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[4] = mStringUtil
				.setString("string_color_magenta") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[5] = mStringUtil
				.setString("string_color_crimson") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[6] = mStringUtil
				.setString("string_color_red") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[7] = mStringUtil
				.setString("string_color_maroon") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[8] = mStringUtil
				.setString("string_color_purple") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[9] = mStringUtil
				.setString("string_color_medium_orchid") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[10] = mStringUtil
				.setString("string_color_dim_grey") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[11] = mStringUtil
				.setString("string_color_saddle_brown") + " "
				+ mStringUtil.setString("string_color_tap_to_apply");
		mColorContentDescritionTable3[12] = mStringUtil
				.setString("string_color_palette");
		mColorContentDescritionTable3[13] = mStringUtil
				.setString("string_color_picker_tts");
	}

	/**
	 * Swaps chips 0 and 11 of table 1 between two color sets. mColorTable is written too only
	 * while table 1 is active, because it may still be a separate array from mColorTable1. The
	 * non-Montblanc branch also rewrites the two matching descriptions.
	 */
	protected void setMontblancColorPalette(boolean isMontblanc) {
		if (isMontblanc) {
			if(currentTableIndex == 1){
				mColorTable[0] = Color.rgb(29, 42, 68);
				mColorTable[11] = Color.rgb(99, 46, 71);
			}
			mColorTable1[0] = Color.rgb(29, 42, 68);
			mColorTable1[11] = Color.rgb(99, 46, 71);
		} else {
			if(currentTableIndex == 1){
				mColorTable[0] = Color.rgb(3, 56, 208);
				mColorTable[11] = Color.rgb(126, 14, 65);
				mColorContentDescritionTable[0] = mStringUtil
						.setString("string_color_royal_blue")
						+ " "
						+ mStringUtil.setString("string_color_tap_to_apply");
				mColorContentDescritionTable[11] = mStringUtil
						.setString("string_color_burgundy")
						+ " "
						+ mStringUtil.setString("string_color_tap_to_apply");
			}
			mColorTable1[0] = Color.rgb(3, 56, 208);
			mColorTable1[11] = Color.rgb(126, 14, 65);
			mColorContentDescritionTable1[0] = mStringUtil
					.setString("string_color_royal_blue")
					+ " "
					+ mStringUtil.setString("string_color_tap_to_apply");
			mColorContentDescritionTable1[11] = mStringUtil
					.setString("string_color_burgundy")
					+ " "
					+ mStringUtil.setString("string_color_tap_to_apply");
		}
		invalidate();
	}

	/**
	 * Picks the normal or dimmed picker icon. onTouchEvent reads the same flag to decide whether
	 * cell 13 can be selected. The null check skips the image swap after close has dropped
	 * mDrawimage.
	 */
	protected void setColorPickerEnable(boolean flag) {
		mIsColorPickerEnable = flag;

		if (mDrawimage != null) {
			if (mIsColorPickerEnable) {
				mDrSpoid = (BitmapDrawable) mDrawimage.setDrawableImg("snote_color_spoid_normal",
						25, 25);
			} else {
				mDrSpoid = (BitmapDrawable) mDrawimage.setDrawableImg("snote_color_spoid_dim",
						25, 25);
			}
			invalidate();
		}
	}

	/**
	 * Recycles the four bitmaps and nulls the paints, rects, listener and image helper. Drawing or
	 * sizing afterwards would use these nulled fields, so nothing else should be called on the
	 * view after this.
	 */
	protected void close() {
		mCanvasRect = null;
		mItemRect = null;
		mSelectRect = null;
		mBorderPaint = null;
		mColorPaint = null;
		mColorChangeListener = null;

		if (mDrSeleteBox != null) {
			Bitmap bm = mDrSeleteBox.getBitmap();
			if (bm != null) {
				bm.recycle();
			}
			mDrSeleteBox = null;
		}
		if (mDrColorShadow != null) {
			Bitmap bm = mDrColorShadow.getBitmap();
			if (bm != null) {
				bm.recycle();
			}
			mDrColorShadow = null;
		}
		if (mDrUserColor != null) {
			Bitmap bm = mDrUserColor.getBitmap();
			if (bm != null) {
				bm.recycle();
			}
			mDrUserColor = null;
		}
		if (mDrSpoid != null) {
			Bitmap bm = mDrSpoid.getBitmap();
			if (bm != null) {
				bm.recycle();
			}
			mDrSpoid = null;
		}

		mCustom_imagepath = null;
		mDrawimage = null;
	}

	/**
	 * Advances from the given index rather than from currentTableIndex, wrapping 4 to 1: an index
	 * of 4 becomes 5 and then 1. An index outside 0 to 4 falls to the default case, which leaves
	 * the table unchanged but still stores the new number.
	 */
	protected void setNextColorTable(int index) {
		index++;
		if (index == 5)
			index = 1;

		currentTableIndex = index;

		switch (index) {
		case 1:
			mColorTable = mColorTable1;
			break;

		case 2:
			mColorTable = mColorTable2;
			break;

		case 3:
			mColorTable = mColorTable3;
			break;

		case 4:
			mColorTable = mColorTable4;
			break;

		default:
			break;
		}

		invalidate();
		// Rebuilds mCanvasRect, mItemRect and mSelectRect from the view's current bounds and
		// padding; the first two arguments reach only super.onSizeChanged.
		onSizeChanged(194, 55, getWidth(), getHeight());
	}

	/**
	 * Steps back from the given index, wrapping 1 to 4: 1 becomes 0 and then 4. Unlike
	 * setNextColorTable, it leaves the cell rectangles as they are.
	 */
	protected void setBackColorTable(int index) {
		index--;
		if (index == 0)
			index = 4;

		currentTableIndex = index;

		switch (index) {
		case 1:
			mColorTable = mColorTable1;
			break;

		case 2:
			mColorTable = mColorTable2;
			break;

		case 3:
			mColorTable = mColorTable3;
			break;

		case 4:
			mColorTable = mColorTable4;
			break;

		default:
			break;
		}

		invalidate();
	}

	protected int getCurrentTableIndex(){
		return currentTableIndex;
	}

	private void initView() {
		// getIntValueAppliedDensity(1.0f) gives the pixel count for one density unit, so a factor
		// of 3 makes the gaps 9 and 15 pixels and the border 3.
		ITEM_GAPX = 3 * mDrawimage.getIntValueAppliedDensity(1.0f);
		ITEM_GAPY = 5 * mDrawimage.getIntValueAppliedDensity(1.0f);
		ITEM_BORDER_WIDTH = 1 * mDrawimage.getIntValueAppliedDensity(1.0f);

		mBorderPaint = new Paint();
		mBorderPaint.setColor(0xFF000000);
		mBorderPaint.setStrokeWidth(WINDOW_BORDER_WIDTH);
		mBorderPaint.setStyle(Paint.Style.STROKE);

		mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Every chip image is requested at 25 by 25; the draw code later stretches it with
		// setBounds to the computed cell size.
		mDrSeleteBox = (BitmapDrawable) mDrawimage.setDrawableImg("snote_colorchip_select_box",
				25, 25);
		mDrColorShadow = (BitmapDrawable) mDrawimage.setDrawableImg("snote_colorchip_shadow",
				25, 25);
		mDrUserColor = (BitmapDrawable) mDrawimage
				.setDrawableImg("snote_colorbox_mini", 25, 25);

		if (mIsColorPickerEnable) {
			mDrSpoid = (BitmapDrawable) mDrawimage.setDrawableImg("snote_color_spoid_normal", 25,
					25);
		} else {
			mDrSpoid = (BitmapDrawable) mDrawimage
					.setDrawableImg("snote_color_spoid_dim", 25, 25);
		}
	}

	/**
	 * Stores the listener and selects the cell matching init_color in the active table, or none if
	 * no cell matches.
	 */
	public void setInitialValue(
			OnColorChangedListener color_changed_listener, int init_color) {
		mColorChangeListener = color_changed_listener;
		setSelectBoxPos(init_color);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int mPaddingLeft = getPaddingLeft();
		int mPaddingRight = getPaddingRight();
		int mPaddingTop = getPaddingTop();
		int mPaddingBottom = getPaddingBottom();

		// Built from getLeft and getTop, but only its width is used afterwards, so the offset does
		// not affect the cell size.
		mCanvasRect = new Rect(getLeft() + mPaddingLeft, getTop()
				+ mPaddingTop, getRight() - mPaddingRight, getBottom()
				- mPaddingBottom);

		// The 6 gaps between 7 columns are taken out first and the rest is split evenly. For
		// example, a width of 300 with a gap of 3 gives (300 - 18) / 7 = 40 pixels; the remainder
		// of 2 is dropped.
		int iTmpWidth = (mCanvasRect.width() - ITEM_GAPX
				* (COLOR_COLUMN_NUM - 1)) / COLOR_COLUMN_NUM;
		int iTmpHeight = iTmpWidth;

		// The cell is square only when the density factor is 4; otherwise it is one pixel shorter
		// than it is wide, so 40 wide gives 39 high.
		if (mDrawimage.getIntValueAppliedDensity(1.0f) == 4) {
			iTmpHeight = iTmpWidth;
		} else {
			iTmpHeight = iTmpWidth - 1;
		}
		mItemRect = new Rect(0, 0, iTmpWidth, iTmpHeight);
		// mSelectRect starts out one border width larger on each side, but drawSeleteBox resets it
		// to mItemRect before every use.
		mSelectRect = new Rect(mItemRect.left - ITEM_BORDER_WIDTH,
				mItemRect.top - ITEM_BORDER_WIDTH,
				mItemRect.right + ITEM_BORDER_WIDTH, mItemRect.bottom
						+ ITEM_BORDER_WIDTH);

		// The shadow bounds set here are only a starting value; onDrawColorSet resets them for
		// each cell it draws.
		mDrColorShadow.setBounds(mItemRect);
	}

	/**
	 * Arrow keys move the selection across the 14 cells and also record it as mcurrentFocus. A
	 * move that would leave the grid is passed to super, so focus can move on to a neighboring
	 * view.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("SpenColorPaletteView", "keycode = " + keyCode);

		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// From index 3, down gives 10; from index 8 it would give 15, which is not below 14,
			// so the key goes to super.
			if (mSeletedItem + COLOR_COLUMN_NUM >= 0
					&& mSeletedItem + COLOR_COLUMN_NUM < COLOR_NUM_MAX) {
				mSeletedItem += COLOR_COLUMN_NUM;
				mcurrentFocus = mSeletedItem;

				playSoundEffect(SoundEffectConstants.CLICK);
				invalidate();
				break;
			}
			result = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (mSeletedItem - COLOR_COLUMN_NUM >= 0
					&& mSeletedItem - COLOR_COLUMN_NUM < COLOR_NUM_MAX) {
				mSeletedItem -= COLOR_COLUMN_NUM;
				mcurrentFocus = mSeletedItem;

				playSoundEffect(SoundEffectConstants.CLICK);
				invalidate();
				break;
			}
			result = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right and left walk the linear index, so right from 6 wraps to 7, the first cell of
			// the next row.
			if (mSeletedItem + 1 >= 0 && mSeletedItem + 1 < COLOR_NUM_MAX) {
				mSeletedItem++;
				mcurrentFocus = mSeletedItem;

				playSoundEffect(SoundEffectConstants.CLICK);
				invalidate();
				break;
			}
			result = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mSeletedItem - 1 >= 0 && mSeletedItem - 1 < COLOR_NUM_MAX) {
				mSeletedItem--;
				mcurrentFocus = mSeletedItem;

				playSoundEffect(SoundEffectConstants.CLICK);
				invalidate();
				break;
			}
			result = super.onKeyDown(keyCode, event);
			break;

		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Enter reports the color at the selected index of the active table. With no selection
			// the listener is skipped, but the click still plays.
			if (mColorChangeListener != null && mSeletedItem != -1)
				mColorChangeListener.colorChanged(mColorTable[mSeletedItem],
						mSeletedItem);
			playSoundEffect(SoundEffectConstants.CLICK);
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		float tmpf;

		// Sizes the layout height once, on the first draw, to whole rows of width / 7 pixels. With
		// 14 cells the row count is 14 / 7 = 2 with no remainder, so a width of 280 gives 40 * 2 =
		// 80 plus the bottom padding.
		if (mFirstExecuted) {
			ViewGroup.LayoutParams paramsHight = getLayoutParams();
			int tmpDevideWidth = getWidth() / COLOR_COLUMN_NUM;
			tmpf = (float) mColorTable.length / (float) COLOR_COLUMN_NUM;
			int tmpint = mColorTable.length / COLOR_COLUMN_NUM;

			if (tmpf > tmpint)
				tmpint++;

			paramsHight.height = tmpDevideWidth * tmpint + getPaddingBottom();
			setLayoutParams(paramsHight);
			mFirstExecuted = false;
		}

		// Drawing happens in padding-shifted coordinates, so cell 0 starts at (0, 0) and the chips
		// and selection box line up with getColorIdx.
		try {
			onDrawColorSet(canvas);
		} catch (IOException e) {
			e.printStackTrace();
		}
		drawSeleteBox(canvas);
		canvas.restore();
	}

	/**
	 * Draws each of the 14 cells left to right, top to bottom. Each cell shows either a color chip
	 * with a shadow, the rainbow image for an empty custom slot, or the picker icon. It returns
	 * without drawing until onSizeChanged has built mCanvasRect.
	 */
	private void onDrawColorSet(Canvas canvas) throws IOException {
		if (mCanvasRect == null)
			return;
		// Fallback sizing if no rectangle exists yet; it uses the same width formula as
		// onSizeChanged, but its height test is whether the density factor is non-zero.
		if (mItemRect == null) {
			int iTmpWidth = (mCanvasRect.width() - ITEM_GAPX
					* (COLOR_COLUMN_NUM - 1)) / COLOR_COLUMN_NUM;

			int iTmpHeight = iTmpWidth;

			if (mDrawimage.getIntValueAppliedDensity(1.0f) != 0) {
				iTmpHeight = iTmpWidth;
			} else {
				iTmpHeight = iTmpWidth - 1;
			}
			mItemRect = new Rect(0, 0, iTmpWidth, iTmpHeight);
		}

		Rect tmpItemRect = new Rect(mItemRect);
		int color;
		for (int row = 0; row < COLOR_ROW_NUM; row++) {
			for (int col = 0; col < COLOR_COLUMN_NUM; col++) {
				color = mColorTable[row * COLOR_COLUMN_NUM + col];
				mColorPaint.setColor(color);

				// Once setColor or setColorPickerColor stores an opaque color in cell 12, it no
				// longer equals USER_COLOR and is drawn through the plain chip branch below.
				if (color == USER_COLOR) {
					if (isRainbow) {
						mDrUserColor.setBounds(tmpItemRect);
						mDrUserColor.draw(canvas);
					} else {
						canvas.drawRect(tmpItemRect, mColorPaint);
						mDrColorShadow.setBounds(tmpItemRect);
						mDrColorShadow.draw(canvas);
					}
				} else if (color == SPOID_ICON) {
					mDrSpoid.setBounds(tmpItemRect);
					mDrSpoid.draw(canvas);
				} else {
					canvas.drawRect(tmpItemRect, mColorPaint);
					mDrColorShadow.setBounds(tmpItemRect);
					mDrColorShadow.draw(canvas);
				}
				// Each cell moves one cell width plus ITEM_GAPX to the right: for 40-pixel cells
				// and a gap of 3, left edges fall at 0, 43, 86 and so on.
				tmpItemRect.offset(tmpItemRect.width() + ITEM_GAPX, 0);
			}
			// Returns to x = 0 by subtracting the current left edge and moves down one cell height
			// plus ITEM_GAPY.
			tmpItemRect.offset(-tmpItemRect.left, tmpItemRect.height()
					+ ITEM_GAPY);
		}
	}

	/**
	 * Places the selection image over the selected cell using the same spacing as onDrawColorSet,
	 * so both stay aligned.
	 */
	private void drawSeleteBox(Canvas canvas) {
		if (mSeletedItem != -1) {
			int col = mSeletedItem % COLOR_COLUMN_NUM;
			int row = mSeletedItem / COLOR_COLUMN_NUM;

			if (mItemRect == null) {
				int iTmpWidth = (mCanvasRect.width() - ITEM_GAPX
						* (COLOR_COLUMN_NUM - 1)) / COLOR_COLUMN_NUM;

				int iTmpHeight = iTmpWidth;

				if (mDrawimage.getIntValueAppliedDensity(1.0f) != 0) {
					iTmpHeight = iTmpWidth;
				} else {
					iTmpHeight = iTmpWidth - 1;
				}

				mItemRect = new Rect(0, 0, iTmpWidth, iTmpHeight);
			}
			if (mSelectRect == null)
				mSelectRect = new Rect(mItemRect.left - ITEM_BORDER_WIDTH,
						mItemRect.top - ITEM_BORDER_WIDTH, mItemRect.right
								+ ITEM_BORDER_WIDTH, mItemRect.bottom
								+ ITEM_BORDER_WIDTH);

			// Copying mItemRect here drops the one-border margin, so the box has exactly the
			// cell's size. For index 9 with 40 by 39 cells and gaps of 3 and 5, col 2 and row 1
			// give an offset of (86, 44).
			mSelectRect.set(mItemRect);
			mSelectRect.offset(
					(mSelectRect.width() + ITEM_GAPX) * col,
					(mSelectRect.height() + ITEM_GAPY) * row);

			mDrSeleteBox.setBounds(mSelectRect);
			mDrSeleteBox.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN hit-tests a new cell. For moves and ups the index stays at the current
		// selection, so those events change nothing and call no listener.
		int tmpColorIdx = mSeletedItem;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tmpColorIdx = getColorIdx(event.getX(), event.getY());
			// Indices below 13 are the color cells; the picker cell clicks only while the picker
			// is enabled.
			if (tmpColorIdx < 13 || mIsColorPickerEnable) {
				playSoundEffect(SoundEffectConstants.CLICK);
			}
			break;
		}

		// The custom cell is selected only on touch-down, which also clears the rainbow state so
		// cell 12 is drawn as a plain chip from then on; mcurrentFocus is not updated here.
		if (tmpColorIdx == CUSTOM_COLOR_IDX) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mSeletedItem = tmpColorIdx;
				if (isRainbow) {
					isRainbow = false;
				}
			}
		} else if (tmpColorIdx == COLOR_NUM_MAX - 1) {
			if (mIsColorPickerEnable) {
				mSeletedItem = tmpColorIdx;
				mcurrentFocus = mSeletedItem;
			}
		} else {
			mSeletedItem = tmpColorIdx;
			mcurrentFocus = mSeletedItem;
		}

		// Reports the color and index on touch-down only. For cell 13 the reported color is the
		// picker marker value, not a real color.
		if (mColorChangeListener != null && mSeletedItem != -1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mColorChangeListener.colorChanged(mColorTable[mSeletedItem],
						mSeletedItem);
				break;
			}
		}

		invalidate();
		return true;
	}

	/**
	 * Maps a touch point in view coordinates to a cell index. Each column's right edge is width *
	 * col + (col - 1) * gap, and rows are tested against height * row only.
	 */
	private int getColorIdx(float x, float y) {
		if (mItemRect == null) {
			int iTmpWidth = (mCanvasRect.width() - ITEM_GAPX
					* (COLOR_COLUMN_NUM - 1)) / COLOR_COLUMN_NUM;

			int iTmpHeight = iTmpWidth;

			if (mDrawimage.getIntValueAppliedDensity(1.0f) != 0) {
				iTmpHeight = iTmpWidth;
			} else {
				iTmpHeight = iTmpWidth - 1;
			}
			mItemRect = new Rect(0, 0, iTmpWidth, iTmpHeight);
		}

		int col = 1;
		int row = 1;

		// With 40-pixel cells and a gap of 3, x = 42 fails col 1 (42 > 40) and passes col 2 (42 <=
		// 83), giving column index 1.
		for (col = 1; col <= COLOR_COLUMN_NUM; col++) {
			if (x <= (mItemRect.width()) * col + (col - 1) * ITEM_GAPX) {
				break;
			}
		}
		for (row = 1; row <= COLOR_ROW_NUM; row++) {
			if (y < mItemRect.height() * row) {
				break;
			}
		}

		// Points past the last column or row are clamped to it, so a touch beyond the grid still
		// picks an edge cell. Negative coordinates fall into column and row 1.
		if (col > COLOR_COLUMN_NUM)
			col = COLOR_COLUMN_NUM;
		if (row > COLOR_ROW_NUM)
			row = COLOR_ROW_NUM;

		return (row - 1) * COLOR_COLUMN_NUM + (col - 1);
	}

	/**
	 * Selects the cell whose color equals the given one, forced to full alpha; transparent is
	 * treated as black first.
	 */
	public void setSelectBoxPos(int color) {
		if (color == Color.TRANSPARENT)
			color = DEFAULT_COLOR;

		// Forcing alpha to 0xFF means a color like 0x80112233 matches a chip stored as 0xFF112233.
		// USER_COLOR can never match because its alpha is 0xFE.
		color |= 0xFF000000;

		int i;
		// Searching from the end lets a later cell win when one color appears twice, such as a
		// custom color equal to a preset.
		for (i = mColorTable.length - 1; i >= 0; i--)
			if (color == mColorTable[i]) {
				mSeletedItem = i;
				break;
			}
		// With no match, the selection is cleared and mcurrentFocus keeps its earlier value.
		if (i < 0)
			mSeletedItem = -1;
		else
			mcurrentFocus = mSeletedItem;
		invalidate();
	}

	/**
	 * Focus loss hides the selection box by clearing the selection, and focus gain brings back the
	 * last remembered cell.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			mSeletedItem = mcurrentFocus;
			invalidate();
		} else {
			mSeletedItem = -1;
			invalidate();
		}
	}

	/**
	 * This selects a color. A preset color in the active table selects its cell. A preset from
	 * another table clears the selection. Any other color, and any color with alpha 0xFE, becomes
	 * the custom color in slot 12 of all five tables.
	 */
	public void setColor(int acolor) {
		// fullColor is what gets matched and stored; alphaValue only checks for the 0xFE alpha
		// that forces the custom slot. For example, 0xFE123456 stores 0xFF123456 in cell 12.
		int fullColor = acolor | 0xFF000000;
		int alphaValue = acolor & 0xFF000000;

		if (alphaValue != 0xFE000000) {
			int i;
			for (i = mColorTable.length - 1; i >= 0; i--) {
				if (fullColor == mColorTable[i]) {
					mSeletedItem = i;
					// A preset match clears the static flag that other classes can read to learn
					// whether the custom color is in use.
					IS_COLOR_GRADATION_SELECT = false;
					break;
				}
			}

			if (i < 0) {
				// Searches indices 12 down to 0 of the four tables, leaving out the picker cell. A
				// color found only in an inactive table clears the selection rather than changing
				// the custom slot.
				for (i = mColorTable.length - 2; i >= 0; i--) {
					if (fullColor == mColorTable1[i]
							|| fullColor == mColorTable2[i]
							|| fullColor == mColorTable3[i]
							|| fullColor == mColorTable4[i]) {
						mSeletedItem = -1;
						break;
					}
				}

				// The color is in no table, so it becomes the custom color in every table and is
				// selected.
				if (i < 0) {
					mSeletedItem = CUSTOM_COLOR_IDX;
					mColorTable[CUSTOM_COLOR_IDX] = fullColor;
					mColorTable1[CUSTOM_COLOR_IDX] = fullColor;
					mColorTable2[CUSTOM_COLOR_IDX] = fullColor;
					mColorTable3[CUSTOM_COLOR_IDX] = fullColor;
					mColorTable4[CUSTOM_COLOR_IDX] = fullColor;
					IS_COLOR_GRADATION_SELECT = true;
				}
			}
		} else {
			mSeletedItem = CUSTOM_COLOR_IDX;
			mColorTable[CUSTOM_COLOR_IDX] = fullColor;
			mColorTable1[CUSTOM_COLOR_IDX] = fullColor;
			mColorTable2[CUSTOM_COLOR_IDX] = fullColor;
			mColorTable3[CUSTOM_COLOR_IDX] = fullColor;
			mColorTable4[CUSTOM_COLOR_IDX] = fullColor;
			IS_COLOR_GRADATION_SELECT = true;
		}

		invalidate();
	}

	/**
	 * Stores a picker result as the custom color. Only a fully transparent alpha is replaced with
	 * 0xFF; any other alpha is stored as given.
	 */
	public void setColorPickerColor(int acolor) {
		if ((acolor & 0xFF000000) == 0) {
			acolor |= 0xFF000000;
		}
		mSeletedItem = CUSTOM_COLOR_IDX;
		mColorTable[CUSTOM_COLOR_IDX] = acolor;
		mColorTable1[CUSTOM_COLOR_IDX] = acolor;
		mColorTable2[CUSTOM_COLOR_IDX] = acolor;
		mColorTable3[CUSTOM_COLOR_IDX] = acolor;
		mColorTable4[CUSTOM_COLOR_IDX] = acolor;
		invalidate();
	}

	/**
	 * This returns the color of the selected cell in the active table, or of the last selected
	 * cell while nothing is selected.
	 */
	public int getColor() {
		return mColorTable[mSeletedItem == -1 ? mcurrentFocus : mSeletedItem];
	}

	/**
	 * Only sets the selection to the custom cell, without redrawing or calling the listener.
	 */
	public void setColorPickerMode() {
		mSeletedItem = CUSTOM_COLOR_IDX;
	}

	/**
	 * Receives the active table's value at the chosen index together with the index itself.
	 */
	interface OnColorChangedListener {
		public void colorChanged(int color, int index);
	}

	/**
	 * Defaults for the five description tables, indexed like the color cells; initColorName
	 * overwrites all 14 entries of each with localized strings when a view is constructed.
	 */
	public static String[] mColorContentDescritionTable = {
			"White, Tap to apply", "Yellow, Tap to apply",
			"Coral, Tap to apply", "Tomato, Tap to apply",
			"Hotpink, Tap to apply", "Plum, Tap to apply",
			"Blueviolet, Tap to apply", "Forestgreen, Tap to apply",
			"Dodgeblue, Tap to apply", "Royalblue, Tap to apply",
			"Darkgray, Tap to apply", "Black, Tap to apply",
			"Custom colour palette, Tap to apply", "Spuit, Button" };

	public static String[] mColorContentDescritionTable1 = {
			"White, Tap to apply", "Yellow, Tap to apply",
			"Coral, Tap to apply", "Tomato, Tap to apply",
			"Hotpink, Tap to apply", "Plum, Tap to apply",
			"Blueviolet, Tap to apply", "Forestgreen, Tap to apply",
			"Dodgeblue, Tap to apply", "Royalblue, Tap to apply",
			"Darkgray, Tap to apply", "Black, Tap to apply",
			"Custom colour palette, Tap to apply", "Spuit, Button" };

	public static String[] mColorContentDescritionTable2 = {
			"Peachpuff, Tap to apply", "Lightsalmon, Tap to apply",
			"Darksalmon, Tap to apply", "linghtpink, Tap to apply",
			"Palevioletred, Tap to apply", "Crimson, Tap to apply",
			"Red, Tap to apply", "Mediumvioletred, Tap to apply",
			"Purple, Tap to apply", "MediumOrchid, Tap to apply",
			"Dimgray, Tap to apply", "Saddlebrown, Tap to apply",
			"Custom colour palette, Tap to apply", "Spuit, Button" };

	public static String[] mColorContentDescritionTable3 = {
			"Gold, Tap to apply", "Orange, Tap to apply",
			"Greenyellow, Tap to apply", "Limegreen, Tap to apply",
			"Seegreen, Tap to apply", "Green, Tap to apply",
			"OliverDrab, Tap to apply", "Teal, Tap to apply",
			"DarkCyan, Tap to apply", "Steelblue, Tap to apply",
			"Blue, Tap to apply", "Darkblue, Tap to apply",
			"Custom colour palette, Tap to apply", "Spuit, Button" };

	public static String[] mColorContentDescritionTable4 = {
			"White, Tap to apply", "Yellow, Tap to apply",
			"Coral, Tap to apply", "Tomato, Tap to apply",
			"Hotpink, Tap to apply", "Plum, Tap to apply",
			"Blueviolet, Tap to apply", "Forestgreen, Tap to apply",
			"Dodgeblue, Tap to apply", "Royalblue, Tap to apply",
			"Darkgray, Tap to apply", "Black, Tap to apply",
			"Custom colour palette, Tap to apply", "Spuit, Button" };

	/**
	 * Static, so it is shared across instances; setColor sets it when the custom slot takes the
	 * color and clears it when a preset in the active table matches.
	 */
	protected static boolean IS_COLOR_GRADATION_SELECT = false;

}
