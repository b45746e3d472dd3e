/*
 * Shows a grayscale strip and turns touches on it into colors. On each size change it reloads the
 * strip bitmap and shows it as the view's image. On each touch it clamps the x position, samples
 * the pixel at a fixed row, moves a cursor drawable there and reports the color with alpha 0xFE to
 * a listener. selectColorForGrayScale places the cursor from a color's HSV value instead, and
 * onDraw paints the visible cursor plus a gray border. close recycles the bitmaps and drops the
 * listener.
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
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
class SpenColorGrayScalseView extends ImageView {
    private boolean mIsCursorVisible;
    
    private onColorGrayScaleChangedListener mColorPickerColorChangeListener;
    
    private Bitmap mSpectrum;
    private BitmapDrawable mSpectrumDrawable;
    private BitmapDrawable mCursorDrawable;
    private int mWidth, mHeight;
    /**
     * Fixed row for sampling and cursor placement, set to 6.5 scaled by density; touch handling
     * may pull it up to fit the bitmap height.
     */
    private int mCurY;
    private Rect mCursorRect;
    private Paint mBorderPaint;
    private String mCustom_imagepath;
    /**
     * Scale passed to the image helper; its ceiling also serves as the edge margin when clamping
     * touch coordinates.
     */
    private float mRatio = 1;
    /**
     * Last color reported through onColorChanged, handed to onActionUp when the finger lifts.
     */
    private int mCurrentColor;
    SPenImageUtil mDrawimage;
    
    interface onColorGrayScaleChangedListener {
        public void onColorChanged(int color, int x, int y);
        public void onActionDown(boolean isActionDown);
        public void onActionUp(boolean isActionUp, int color);
    }

    public SpenColorGrayScalseView(Context context, String custom_imagepath, float ratio) {
        super(context);

        mCustom_imagepath = custom_imagepath;
        mIsCursorVisible = false;
        mCurY = 0;
        
        mCurrentColor = Color.WHITE;
        mDrawimage = new SPenImageUtil(context, mCustom_imagepath, ratio);
        mRatio = ratio;
        // initView loads the cursor through mDrawimage, so it must run after the helper is created
        // above.
        initView();
        mCurY = mDrawimage.getIntValueAppliedDensity(6.5f);
    }

    public void close() {
        if (mSpectrum != null) {
            mSpectrum.recycle();
            mSpectrum = null;
        }

        if (mSpectrumDrawable != null) {
            if (mSpectrumDrawable.getBitmap() != null) {
                mSpectrumDrawable.getBitmap().recycle();
            }
            mSpectrumDrawable = null;
        }

        if (mCursorDrawable != null) {
            if (mCursorDrawable.getBitmap() != null) {
                mCursorDrawable.getBitmap().recycle();
            }
            mCursorDrawable = null;
        }

        mColorPickerColorChangeListener = null;
        
        mCursorDrawable = null;
        mCursorRect = null;
        mBorderPaint = null;
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // During a drag the parent is told not to intercept, so a scrolling container cannot take
        // over the gesture.
        if(action == MotionEvent.ACTION_MOVE){
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        // This runs before the pixel is sampled below, so onActionUp gets the color from the
        // previous event, not from the lift point.
        if (action == MotionEvent.ACTION_UP)
        {
            playSoundEffect(SoundEffectConstants.CLICK);
            if (mColorPickerColorChangeListener != null) {
                mColorPickerColorChangeListener.onActionUp(true, mCurrentColor);
            }
        }
        
        int sx = (int) event.getX();
        int color = 0xffffffff;

        // Clamp example with ratio 1.5: gapX is 2, so x 0 to 2 becomes 3; on a 194-wide bitmap, x
        // 192 or more becomes 194 - 3 = 191.
        float gapX = (float)Math.ceil(mRatio);
        if (sx <= gapX) {
            sx = (int) gapX + 1;
        }

        if (mSpectrum != null) {
            if (mSpectrum.getWidth() <= sx + gapX) {
                sx = mSpectrum.getWidth() - (int) Math.ceil(mRatio * 2);
            }

            if (mSpectrum.getHeight() <= mCurY + gapX) {
                mCurY = mSpectrum.getHeight() - (int) Math.ceil(mRatio * 2);
            }
            color = mSpectrum.getPixel(sx, mCurY);
        }

        // Centers the cursor bounds on the sampled point.
        mCursorRect.set(sx - mWidth / 2, mCurY - mHeight / 2,
                mWidth / 2 + sx, mCurY + mHeight / 2);
        mCursorDrawable.setBounds(mCursorRect);

        if (mColorPickerColorChangeListener != null) {
            // Pure white becomes 0xFEFEFE, and every reported color gets alpha 0xFE, e.g.
            // 0xFF808080 is reported as 0xFE808080.
            if ((color & 0xffffff) == 0xffffff)
            {
                color = 0xFEFEFE;
            }
            mCurrentColor = 0xFE << 24 | (color & 0xffffff);
            mColorPickerColorChangeListener.onColorChanged(0xFE << 24 | (color & 0xffffff), sx, mCurY);
            mIsCursorVisible = true;
        }

        invalidate();
        return true;
    }
    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsCursorVisible)
        {
            mCursorDrawable.draw(canvas);
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBorderPaint);
    }

    
    public void setColorGrayScaleColorChangeListener( onColorGrayScaleChangedListener listener )
    {
        mColorPickerColorChangeListener = listener;        
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(w != oldw || h != oldh) {
            if (mSpectrum != null) {
                mSpectrum.recycle();
                mSpectrum = null;
            }
            // A new strip bitmap is loaded each time the size changes, with 194 by 13 as the base
            // size given to the helper, and replaces the view's image.
            mSpectrumDrawable = (BitmapDrawable)mDrawimage.setDrawableImg("snote_color_box_grayscale", 194, 13);
            mSpectrum = mSpectrumDrawable.getBitmap();
            setImageBitmap(mSpectrum);
        }
    }

    /**
     * Only the HSV value picks the position: sx = width * (1 - V), so on a 194-wide strip V = 0.25
     * gives 145 and white lands at x 0. The listener is not notified here.
     */
    public void selectColorForGrayScale(int color, double Grayvalue) {
        float hsv[] = new float[3];

        if(mSpectrumDrawable != null && mSpectrum != null) {
            if(getDrawable() == null) {
                setImageBitmap(mSpectrum);
            }

            Color.colorToHSV(color, hsv);
            int sx = (int) (mSpectrum.getWidth() * (1.0f - hsv[2])) ;

            mCursorRect.set(sx - mWidth/2, mCurY - mHeight/2,
                    mWidth/2 + sx, mCurY + mHeight/2);
            mCursorDrawable.setBounds(mCursorRect);
            mIsCursorVisible = true;
            invalidate();
        }
        else
        {
            // Reached when no strip bitmap exists yet, for instance before the first size change.
            Log.d("SpenColorGrayScale", "NullPointerExeption! Check resouce again");
        }
    }

    private void initView() {
        if (mCursorDrawable == null) {
            mCursorDrawable = (BitmapDrawable)mDrawimage.setDrawableImg("snote_color_select_kit", 10, 10, true);
        }
        mWidth = mCursorDrawable.getIntrinsicWidth();
        mHeight = mCursorDrawable.getIntrinsicHeight();
        // Initial bounds center the cursor on x 0 at the same density-scaled row as mCurY.
        mCursorRect = new Rect(-(mWidth/2), 
                                mDrawimage.getIntValueAppliedDensity(6.5f) - mHeight/2, 
                                mWidth/2, 
                                mDrawimage.getIntValueAppliedDensity(6.5f) + mHeight/2);
        mCursorDrawable.setBounds(mCursorRect);
        
        // onDraw paints this border after the cursor, so the border stays on top of it.
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(0xFF8C8C8C);
        mBorderPaint.setStrokeWidth(2.0f);
        mBorderPaint.setStyle(Paint.Style.STROKE);  
    }

    /**
     * Changes only whether onDraw paints the cursor; its position stays the same.
     */
    protected void setGrayCursorVisibility(boolean visible) {
        mIsCursorVisible = visible;
        invalidate();
    }

    protected boolean getGrayCursoVisibility() {
        return mIsCursorVisible;
    }
}
