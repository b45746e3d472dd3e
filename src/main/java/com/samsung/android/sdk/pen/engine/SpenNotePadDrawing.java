/*
 * Shows a zoomed drawing pad. A strip of the main canvas is copied into a pad layer, and the
 * current pen draws live strokes into a floating layer. A semi-transparent bar, a moving-area
 * rectangle with a handle, and eraser or remover cursor circles are drawn on top. Touch
 * coordinates are multiplied by mBoxHeight / mHeight / mRatio before the pen draws them, and the
 * stroke is reported through ActionListener. onDraw scales the floating layer back up by the
 * inverse factor. onDraw shows nothing until createBitmap has made both layers, touch input is
 * refused until setPenSettingInfo has created a pen, and close releases everything.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.pen.SpenPen;
import com.samsung.android.sdk.pen.pen.SpenPenManager;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
class SpenNotePadDrawing extends View {
    /**
     * Packed ARGB colours used as they stand with Paint.setColor: the first for the bar and the
     * outline, the second for the moving-area fill.
     */
    private static final int PAD_BAR_COLOR = -1771936661;
    private static final int PAD_MOVING_RECT_COLOR = 1199164146;
    /**
     * Outline stroke width in pt; the constructor multiplies it by onePT.
     */
    private static final int STROKE_PAD_WIDTH = 4;
    /**
     * Alpha out of 255 applied to the bar image only; onDraw resets it to 255 afterwards because
     * mAntiAliasPaint is shared by every bitmap draw.
     */
    private static final int TRANSPARENCY_DEGREE = 150;

    /**
     * Handle image size in pt units; onDraw multiplies these by mOnePT, and setHandleSize replaces
     * them.
     */
    private int PAD_HANDLE_WIDTH = 31;
    private int PAD_HANDLE_HEIGHT = 34;

    /**
     * Canvas layers that updateFrameBuffer copies from: index 0 replaces the pad layer's pixels,
     * and the others are blended over it in list order.
     */
    private ArrayList<Bitmap> mCanvasLayer;
    /**
     * Index 0 is the bar image and index 1 the optional handle image; onDraw draws both.
     */
    private Bitmap[] mBitmap;
    /**
     * Owned by this view: recycled when replaced and in close. It is handed to the pen only when
     * the pen name is the MagicPen class name.
     */
    private Bitmap mReferenceBitmap;
    /**
     * Holds the stroke in progress, drawn by the pen in scaled-down coordinates and erased when a
     * stroke ends.
     */
    private Bitmap mFloatingLayer;
    /**
     * Holds the canvas region copied by updateFrameBuffer; getBitmap hands out this same bitmap.
     */
    private Bitmap mPadLayer;

    private Context mContext;
    private SpenPenManager mPenManager = null;
    private SpenPen mCurrentPen = null;
    private String mPenName;

    /**
     * Stroke being built; it is non-null only from a stroke start until that stroke is ended.
     */
    private SpenObjectStroke mStroke;

    private int mWidth;
    private int mHeight;
    /**
     * mBoxHeight / mHeight / mRatio is the factor that maps view touch coordinates into pen
     * coordinates; its inverse sizes the cursors and the floating layer.
     */
    private float mBoxHeight;

    private Paint mPadPaint;
    private Paint mPadLinePaint;
    private Paint mSrcPaint;
    private Paint mAntiAliasPaint;
    /**
     * Pixels per pt; every pt-based inset and size below is multiplied by it.
     */
    private final float mOnePT;

    private RectF mPadBarRect;
    private RectF mAutoMovingRect;
    private SpenSettingEraserInfo mEraserSettingInfo = null;
    private SpenSettingRemoverInfo mRemoverSettingInfo = null;
    private Paint mCirclePaint = null;
    /**
     * The cursor is hidden by parking it at -100 with non-positive radii, since onDraw draws a
     * circle only when its radius is above zero.
     */
    private PointF mCirclePoint = new PointF(-100, -100);
    private float mCircleRadius = 0;
    private float mRemoverRadius = 0;
    /**
     * True while the eraser or remover cursor is shown, from a DOWN until the next action that
     * does not move it.
     */
    private boolean isEraserCursor = false;
    /**
     * Set once a stroke has been ended in the current onTouchInput call, so the trailing CANCEL
     * check does not end it a second time.
     */
    private boolean mIsPenUp = false;
    /**
     * Set by a pointer down or up in onTouchEraser; the next single-pointer move then restarts the
     * cursor as if it were a DOWN.
     */
    private boolean mIsMultiTouch = false;
    /**
     * Set when the touch left the view during a stroke; the next in-bounds single-pointer move
     * then starts a fresh stroke.
     */
    private boolean mIsOOV = false;

    /**
     * Screen origin of the box plus the main canvas pan and zoom; absoluteCoordinate uses all of
     * them.
     */
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    private float mDeltaX = 0;
    private float mDeltaY = 0;
    private float mRatio = 1.0f;

    /**
     * Last in-bounds event; null means no stroke is open, so the next move synthesizes a stroke
     * start.
     */
    private MotionEvent preEvent = null;
    /**
     * Scratch for the MOVE path: x and y hold a history sample converted back to view coordinates,
     * and first is the index where the trailing in-bounds run of samples begins.
     */
    private float x = 0;
    private float y = 0;
    private int first = 0;

    /**
     * Reused by onDraw for every draw call; updateFrameBuffer declares its own local dstRect
     * instead.
     */
    Rect srcRect = new Rect();
    RectF dstRect = new RectF();

    /**
     * Only builds paints. Bitmaps, rects and scale values arrive later through the setters.
     */
    public SpenNotePadDrawing(Context context, float onePT) {
        super(context);

        mContext = context;
        mPadPaint = new Paint();
        mPadLinePaint = new Paint();
        mPadLinePaint.setColor(PAD_BAR_COLOR);
        mPadLinePaint.setStyle(Paint.Style.STROKE);
        // For example, onePT 2 gives an 8-pixel outline.
        mPadLinePaint.setStrokeWidth(STROKE_PAD_WIDTH * onePT);
        mSrcPaint = new Paint();
        // SRC replaces destination pixels, alpha included, so layer 0 is copied as it is rather
        // than blended.
        mSrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mSrcPaint.setAntiAlias(true);
        mAntiAliasPaint = new Paint();
        mAntiAliasPaint.setAntiAlias(true);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(Color.BLACK);
        mOnePT = onePT;
    }

    /**
     * Releases the reference bitmap, both layers, the pen and the pen manager, destroying the pen
     * before the manager is closed. mCanvasLayer and mBitmap come from setters and are only
     * dropped, not recycled. Because paints and rects are set to null, the view must not be drawn
     * or given touches after this call.
     */
    public void close() {
        mCanvasLayer = null;
        mBitmap = null;
        mStroke = null;

        if (mReferenceBitmap != null) {
            mReferenceBitmap.recycle();
            mReferenceBitmap = null;
        }

        if (mPenManager != null) {
            if (mCurrentPen != null) {
                mPenManager.destroyPen(mCurrentPen);
                mCurrentPen = null;
            }
            mPenManager.close();
            mPenManager = null;
        }

        if (mFloatingLayer != null && mFloatingLayer.isRecycled() == false) {
            mFloatingLayer.recycle();
            mFloatingLayer = null;
        }

        if (mPadLayer != null && mPadLayer.isRecycled() == false) {
            mPadLayer.recycle();
            mPadLayer = null;
        }

        mPadBarRect = null;
        mAutoMovingRect = null;
        mPadPaint = null;
        mPadLinePaint = null;
        mSrcPaint = null;
        mAntiAliasPaint = null;
        mCirclePaint = null;
        mCirclePoint = null;
        mEraserSettingInfo = null;
        mRemoverSettingInfo = null;
        preEvent = null;
        mActionListener = null;
        mContext = null;

    }

    /**
     * Any previous layers are recycled before the new ARGB_8888 bitmaps are made. The pen is then
     * pointed at the new floating layer because its old one has just been recycled. mWidth and
     * mHeight feed the touch scaling and the in-bounds test.
     */
    public void createBitmap(int width, int height) {
        if (mFloatingLayer != null) {
            mFloatingLayer.recycle();
        }
        mFloatingLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (mPadLayer != null) {
            mPadLayer.recycle();
        }
        mPadLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        if (mCurrentPen != null) {
            mCurrentPen.setBitmap(mFloatingLayer);
        }

        mWidth = width;
        mHeight = height;
    }

    public void setBitmap(Bitmap[] bitmap) {
        mBitmap = bitmap;
    }

    public void setLayer(ArrayList<Bitmap> layer) {
        mCanvasLayer = layer;
    }

    /**
     * mRatio is used by absoluteCoordinate, and it also scales touch input and the floating layer.
     */
    public void setPanAndZoom(float x, float y, float ratio) {
        mDeltaX = x;
        mDeltaY = y;
        mRatio = ratio;
    }

    public void setScreenStart(int x, int y) {
        mScreenStartX = x;
        mScreenStartY = y;
    }

    void setHandleSize(int w, int h) {
        PAD_HANDLE_WIDTH = w;
        PAD_HANDLE_HEIGHT = h;
    }

    /**
     * Stored without redrawing. Its height is the vertical offset of the pad below the bar, both
     * in onDraw and in the eraser and remover handlers.
     */
    public void setRect(RectF rect) {
        mPadBarRect = rect;
    }

    /**
     * Redraws at once; onDraw fills this rect and centres the handle image on its left edge.
     */
    public void updateRect(RectF rect) {
        mAutoMovingRect = rect;
        invalidate();
    }

    /**
     * Only the height is kept; it sets both the touch scale and the draw scale.
     */
    public void setHeightAndRate(float height, float rate) {
        mBoxHeight = height;
    }

    /**
     * Creates the pen manager on first use, then replaces the current pen with a new one named by
     * info.name. Any creation failure is printed and leaves mCurrentPen null, while mPenName
     * already holds the new name. If this runs before createBitmap, the pen gets a null layer
     * until createBitmap repoints it.
     */
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        if (mPenManager == null) {
            mPenManager = new SpenPenManager(mContext);
        }

        try {
            mPenName = info.name;
            if (mCurrentPen != null) {
                mPenManager.destroyPen(mCurrentPen);
                mCurrentPen = null;
            }
            mCurrentPen = mPenManager.createPen(info.name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no pen created, touch input is refused until a pen is set.
        if (mCurrentPen == null)
            return;

        mCurrentPen.setBitmap(mFloatingLayer);
        mCurrentPen.setColor(info.color);
        mCurrentPen.setSize(info.size);
        // attribute 3: curve support
        if (mCurrentPen.getPenAttribute(3)) {
            mCurrentPen.setCurveEnabled(info.isCurvable);
        }
        // attribute 4: advanced setting support
        if (mCurrentPen.getPenAttribute(4)) {
            mCurrentPen.setAdvancedSetting(info.advancedSetting);
        }
        // The reference bitmap is handed over again at every stroke start in onTouchInput, so one
        // set later still reaches the pen.
        if(mPenName != null && mPenName.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen") && mReferenceBitmap != null) {
            mCurrentPen.setReferenceBitmap(mReferenceBitmap);
        }
    }

    public void setEraserSettingInfo(SpenSettingEraserInfo info) {
        mEraserSettingInfo = info;
    }

    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
        mRemoverSettingInfo = info;
    }

    /**
     * Takes ownership of mRef and recycles the bitmap it replaces; a null argument is ignored and
     * keeps the current one.
     */
    public void setReferenceBitmap(Bitmap mRef) {
        if(mRef != null) {
            if(mReferenceBitmap != null)
                mReferenceBitmap.recycle();
            mReferenceBitmap = mRef;
        }
    }

    /**
     * The caller gets the live layer, which updateFrameBuffer overwrites and close recycles.
     */
    public Bitmap getBitmap() {
        return mPadLayer;
    }

    public void update() {
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Rebuilds the pad layer from the canvas layers for the screen rect boxRect, and redraws only
     * when isUpdate is true. It does nothing until the pad layer and the layer list both exist.
     */
    public void updateFrameBuffer(boolean isUpdate, RectF boxRect) {
        if (mPadLayer == null || mPadLayer.isRecycled() == true || mCanvasLayer == null)
            return;

        Canvas canvas = new Canvas(mPadLayer);
        // Cleared first so transparent parts of the layers do not show the previous contents.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        RectF abRectF = new RectF();
        // Example: screen start x 10, zoom 2 and pan x 5 map a left edge of 110 to (110 - 10) / 2
        // + 5 = 55.
        absoluteCoordinate(abRectF, boxRect);

        Rect abRect = new Rect();
        // Rounds outward, so 10.3..20.2 becomes 10..21 and partly covered pixels are copied too.
        ExtendRectFromRectF(abRect, abRectF);

        RectF dstRect = new RectF();
        dstRect.set(0, 0, mWidth, mHeight);

        // Each region is stretched over the whole pad layer, so the pad's zoom comes from the size
        // ratio of abRect to mWidth by mHeight.
        for (int layer = 0; layer < mCanvasLayer.size(); layer++) {
            Bitmap bitmap = mCanvasLayer.get(layer);
            if (bitmap != null && bitmap.isRecycled() == false) {
                // Writes the corner pixel back with its own value, which leaves the image
                // unchanged but marks it as modified before it is drawn.
                bitmap.setPixel(0, 0, bitmap.getPixel(0, 0));

                if (layer == 0) {
                    canvas.drawBitmap(bitmap, abRect, MakeNewExtendRect(dstRect), mSrcPaint);
                } else {
                    canvas.drawBitmap(bitmap, abRect, MakeNewExtendRect(dstRect), mAntiAliasPaint);
                }
            }
        }

        if (isUpdate) {
            postInvalidate();
        }
    }

    /**
     * Gets the stroke together with the pad-space event at its start, at each move and at its end;
     * the event's action tells which.
     */
    public interface ActionListener {
        void onUpdate(SpenObjectBase object, MotionEvent event);
    }

    private ActionListener mActionListener;

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Returns false only when no pen exists; otherwise the event is consumed. It builds a
     * one-pointer copy of pointer 0 scaled into pen coordinates, then starts, continues or ends
     * the stroke according to the action and whether the touch is inside the view.
     */
    boolean onTouchInput(MotionEvent event) {
        if (mCurrentPen == null)
            return false;

        mIsPenUp = false;

        // for multi touch. ex) 2fingers
        int action = event.getAction() & 0xff;

        RectF tmpRect = new RectF();
        MotionEvent ev;
        MotionEvent firstEv;

        long downTime = event.getDownTime();
        long eventTime = event.getEventTime();
        int metaState = event.getMetaState();
        int buttonState = event.getButtonState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int source = event.getSource();
        int flags = event.getFlags();

        // Only pointer 0 is copied, so the pen and the listener always receive one-pointer events.
        final MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[1];
        pp[0] = new MotionEvent.PointerProperties();
        pp[0].toolType = event.getToolType(0);
        final MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[1];
        pc[0] = new MotionEvent.PointerCoords();
        event.getPointerCoords(0, pc[0]);

        // History samples become batches in time order, followed by the current sample. Example:
        // mBoxHeight 200, mHeight 400 and mRatio 2 map x 100 to 100 * 200 / 400 / 2 = 25.
        if (event.getHistorySize() > 0) {
            pc[0].x = event.getHistoricalX(0) * mBoxHeight / mHeight / mRatio;
            pc[0].y = event.getHistoricalY(0) * mBoxHeight / mHeight / mRatio;
            pc[0].pressure = event.getHistoricalPressure(0);

            ev = MotionEvent.obtain(downTime, eventTime, action, 1, pp, pc, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags);

            for (int index = 1; index < event.getHistorySize(); index++) {
                pc[0].pressure = event.getHistoricalPressure(index);
                pc[0].x = event.getHistoricalX(index) * mBoxHeight / mHeight / mRatio;
                pc[0].y = event.getHistoricalY(index) * mBoxHeight / mHeight / mRatio;
                ev.addBatch(event.getHistoricalEventTime(index), pc, metaState);
            }

            pc[0].x = event.getX() * mBoxHeight / mHeight / mRatio;
            pc[0].y = event.getY() * mBoxHeight / mHeight / mRatio;
            pc[0].pressure = event.getPressure();
            ev.addBatch(event.getEventTime(), pc, metaState);
        } else {
            pc[0].x = event.getX(0) * mBoxHeight / mHeight / mRatio;
            pc[0].y = event.getY(0) * mBoxHeight / mHeight / mRatio;
            pc[0].pressure = event.getPressure(0);
            ev = MotionEvent.obtain(downTime, eventTime, action, 1, pp, pc, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
        }

        // The bounds test uses the raw view coordinates, not the scaled ones.
        RectF bitmapRect = new RectF(0, 0, mWidth, mHeight);
        if (bitmapRect.contains(event.getX(), event.getY()) == true) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    if(mPenName != null && mPenName.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen") && mReferenceBitmap != null) {
                        mCurrentPen.setReferenceBitmap(mReferenceBitmap);
                    }

                    mIsOOV = false;

                    // The stroke records the pen's current settings so the listener can rebuild it
                    // as drawn.
                    mStroke = new SpenObjectStroke();
                    mStroke.setPenName(mPenName);
                    mStroke.setColor(mCurrentPen.getColor());
                    mStroke.setPenSize(mCurrentPen.getSize());
                    mStroke.setCurveEnabled(mCurrentPen.isCurveEnabled());
                    mStroke.setAdvancedPenSetting(mCurrentPen.getAdvancedSetting());
                    mStroke.setToolType(event.getToolType(0));
                    if (mActionListener != null)
                        mActionListener.onUpdate(mStroke, ev);

                    mCurrentPen.draw(ev, tmpRect);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsPenUp = true;

                    // An up with no open stroke, such as after the touch left the view, is
                    // dropped. ev is recycled here because this return skips the recycle at the
                    // end.
                    if (preEvent == null) {
                        ev.recycle();
                        return true;
                    }

                    if (mActionListener != null) {
                        if (mStroke != null) {
                            mActionListener.onUpdate(mStroke, ev);
                        }
                    }

                    mStroke = null;

                    // The final draw still goes to the floating layer, which is then cleared
                    // because the finished stroke now belongs to the listener.
                    mCurrentPen.draw(ev, tmpRect);
                    mFloatingLayer.eraseColor(Color.TRANSPARENT);
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // After the touch has left the view, extra pointers keep input ignored. A
                    // single pointer clears the flag and preEvent so that this move begins a new
                    // stroke.
                    if (mIsOOV) {
                        if(event.getPointerCount() > 1)
                            break;
                        else{
                            mIsOOV = false;
                            preEvent = null;
                        }
                    }

                    if (preEvent == null) {
                        if(mPenName != null && mPenName.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen") && mReferenceBitmap != null) {
                            mCurrentPen.setReferenceBitmap(mReferenceBitmap);
                        }

                        // Both the caller's event and ev are relabelled DOWN, so the listener
                        // first sees a stroke start.
                        event.setAction(MotionEvent.ACTION_DOWN);
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        mStroke = new SpenObjectStroke();
                        mStroke.setPenName(mPenName);
                        mStroke.setColor(mCurrentPen.getColor());
                        mStroke.setPenSize(mCurrentPen.getSize());
                        mStroke.setCurveEnabled(mCurrentPen.isCurveEnabled());
                        mStroke.setAdvancedPenSetting(mCurrentPen.getAdvancedSetting());
                        mStroke.setToolType(event.getToolType(0));
                        first = 0;

                        // Walks the history backwards, converting each sample back to view
                        // coordinates (25 becomes 25 / 200 * 400 * 2 = 100), to find the last
                        // sample outside the view. The index + 1 bound keeps first a valid history
                        // index.
                        for (int index = ev.getHistorySize() - 1; index >= 0; index--) {
                            x = ev.getHistoricalX(index) / mBoxHeight * mHeight * mRatio;
                            y = ev.getHistoricalY(index) / mBoxHeight * mHeight * mRatio;

                            if (!bitmapRect.contains(x, y) && (index + 1) < ev.getHistorySize()) {
                                first = index + 1;
                                break;
                            }
                        }

                        // first stays 0 when no outside sample was found, and ev is kept.
                        // Otherwise ev is rebuilt from sample first onward so the stroke begins
                        // where the finger came back in.
                        if (first != 0) {
                            pc[0].x = ev.getHistoricalX(first);
                            pc[0].y = ev.getHistoricalY(first);
                            pc[0].pressure = event.getHistoricalPressure(first);
                            MotionEvent tempEv = MotionEvent.obtain(downTime, ev.getEventTime(), ev.getAction(), 1, pp, pc, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags);

                            for (int index = first + 1; index < ev.getHistorySize(); index++) {
                                pc[0].x = ev.getHistoricalX(index);
                                pc[0].y = ev.getHistoricalY(index);
                                pc[0].pressure = event.getHistoricalPressure(index);
                                tempEv.addBatch(ev.getHistoricalEventTime(index), pc, metaState);
                            }
                            // The final batch is the event's own current sample.
                            pc[0].x = ev.getX();
                            pc[0].y = ev.getY();
                            pc[0].pressure = event.getPressure();
                            tempEv.addBatch(ev.getEventTime(), pc, metaState);
                            ev.recycle();
                            ev = tempEv;
                        }

                        // The start point is the earliest sample in ev: its first history entry,
                        // or the current sample when there is no history.
                        if (ev.getHistorySize() == 0) {
                            pc[0].x = ev.getX();
                            pc[0].y = ev.getY();
                            pc[0].pressure = event.getPressure();

                        } else {
                            pc[0].x = ev.getHistoricalX(0);
                            pc[0].y = ev.getHistoricalY(0);
                            pc[0].pressure = event.getHistoricalPressure(0);

                        }

                        // A separate one-sample DOWN starts the pen at that point, and tmpRect is
                        // emptied before the move draw reuses it.
                        firstEv = MotionEvent.obtain(downTime, ev.getEventTime(), MotionEvent.ACTION_DOWN, 1, pp, pc, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
                        mCurrentPen.draw(firstEv, tmpRect);
                        firstEv.recycle();
                        tmpRect.setEmpty();
                    }

                    if (mActionListener != null) {
                        if (mStroke != null) {
                            mActionListener.onUpdate(mStroke, ev);
                        }
                    }
                    // Set back to MOVE so the pen continues the stroke, including on the event
                    // that was just relabelled DOWN.
                    ev.setAction(MotionEvent.ACTION_MOVE);
                    mCurrentPen.draw(ev, tmpRect);
                    invalidate();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
            }
            // The leave check below requires this stored event to be a move. Leaving right after a
            // DOWN, or after a move relabelled DOWN, therefore does not end the stroke there.
            preEvent = event;

        } else if (preEvent != null && preEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // The touch left the view during a stroke. The listener gets ev relabelled UP at the
            // outside point and the live layer is cleared, but the pen is not given this up.
            mIsOOV = true;
            //Move -> Up
            ev.setAction(MotionEvent.ACTION_UP);
            mIsPenUp = true;

            if (mActionListener != null) {
                if (mStroke != null) {
                    mActionListener.onUpdate(mStroke, ev);
                }
            }
            mStroke = null;
            preEvent = null;
            mFloatingLayer.eraseColor(Color.TRANSPARENT);
        }

        // A cancel that nothing above has ended, with mIsPenUp still false, still closes the open
        // stroke.
        if (action == MotionEvent.ACTION_CANCEL) {
            if (mIsPenUp == false) {
                if (mActionListener != null) {
                    if (mStroke != null)
                        mActionListener.onUpdate(mStroke, ev);
                }
                mStroke = null;
                preEvent = null;
                mFloatingLayer.eraseColor(Color.TRANSPARENT);
                mIsPenUp = true;
            }
        }

        // ev was obtained in this call, so it is recycled here on every path except the early
        // return.
        if (ev != null)
            ev.recycle();

        return true;
    }

    /**
     * Only moves and sizes the eraser cursor circle and redraws; it returns true for every event.
     */
    boolean onTouchEraser(MotionEvent event) {
        int action = event.getAction() & 0xff;

        // check touch cnt
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            mIsMultiTouch = true;
        }

        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            if (mIsMultiTouch) {
                action = MotionEvent.ACTION_DOWN;
                mIsMultiTouch = false;
            }
        }

        // The event is shifted by the bar height just to read the position below the bar, then
        // shifted back so the caller's event keeps its coordinates.
        event.offsetLocation(0, mPadBarRect.height());
        float x = event.getX();
        float y = event.getY();
        event.offsetLocation(0, -mPadBarRect.height());

        // This is the inverse of the touch scale. mRatio 2, mHeight 400 and mBoxHeight 200 give 4,
        // so eraser size 20 draws radius 40 with an 8-pixel line.
        float rate = mRatio * mHeight / mBoxHeight;
        if (mEraserSettingInfo == null) {
            // Without settings, a default info object supplies the size.
            mEraserSettingInfo = new SpenSettingEraserInfo();
        }

        if (action == MotionEvent.ACTION_DOWN) {
            isEraserCursor = true;
            mCircleRadius = mEraserSettingInfo.size * rate / 2;
            mCirclePoint.x = x;
            mCirclePoint.y = y;
            mCirclePaint.setStrokeWidth(2 * rate);
        } else {
            if (isEraserCursor) {
                if (action == MotionEvent.ACTION_MOVE) {
                    mCircleRadius = mEraserSettingInfo.size * rate / 2;
                    mCirclePoint.x = x;
                    mCirclePoint.y = y;
                    mCirclePaint.setStrokeWidth(2 * rate);
                } else {
                    // Any other action, such as up or cancel, hides the cursor by parking it
                    // off-view.
                    isEraserCursor = false;

                    mCircleRadius = -100;
                    mRemoverRadius = -100;
                    mCirclePoint.x = -100;
                    mCirclePoint.y = -100;
                }
            }
        }
        invalidate();
        return true;
    }

    /**
     * Works like onTouchEraser, but the diameter before scaling is 20 for remover type 0 and 40
     * for type 1. Other type values keep the previous radius. Pointer down and up move the cursor
     * here instead of hiding it.
     */
    boolean onTouchRemover(MotionEvent event) {
        int action = event.getAction() & 0xff;

        event.offsetLocation(0, mPadBarRect.height());
        float x = event.getX();
        float y = event.getY();
        event.offsetLocation(0, -mPadBarRect.height());

        float rate = mRatio * mHeight / mBoxHeight;
        if (mRemoverSettingInfo == null) {
            mRemoverSettingInfo = new SpenSettingRemoverInfo();
        }

        if (action == MotionEvent.ACTION_DOWN) {
            isEraserCursor = true;
            if (mRemoverSettingInfo.type == 0) {
                mRemoverRadius = 20 * rate / 2;
            } else if (mRemoverSettingInfo.type == 1) {
                mRemoverRadius = 40 * rate / 2;
            }
            mCirclePoint.x = x;
            mCirclePoint.y = y;
            mCirclePaint.setStrokeWidth(2 * rate);
        } else {
            if (isEraserCursor) {
                if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
                    if (mRemoverSettingInfo.type == 0) {
                        mRemoverRadius = 20 * rate / 2;
                    } else if (mRemoverSettingInfo.type == 1) {
                        mRemoverRadius = 40 * rate / 2;
                    }
                    mCirclePoint.x = x;
                    mCirclePoint.y = y;
                    mCirclePaint.setStrokeWidth(2 * rate);
                } else {
                    isEraserCursor = false;
                    mRemoverRadius = -100;
                    mCirclePoint.x = -100;
                    mCirclePoint.y = -100;
                }
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPadLayer != null && mPadLayer.isRecycled() == false) {
            mPadLayer.setPixel(0, 0, mPadLayer.getPixel(0, 0));
            // The pad layer is drawn below the bar, with 4 pt trimmed from its left, right and
            // bottom edges where the outline goes.
            srcRect.set((int) (4.0f * mOnePT), 0, (int) (mPadLayer.getWidth() - 4.0f * mOnePT), (int) (mPadLayer.getHeight() - 4.0f * mOnePT));
            dstRect.set(4.0f * mOnePT, mPadBarRect.height(), mPadLayer.getWidth() - 4.0f * mOnePT, mPadBarRect.height() + mPadLayer.getHeight() - 4.0f * mOnePT);
            canvas.drawBitmap(mPadLayer, srcRect, MakeNewExtendRect(dstRect), mAntiAliasPaint);
        }

        if (mFloatingLayer != null && mFloatingLayer.isRecycled() == false) {
            mFloatingLayer.setPixel(0, 0, mFloatingLayer.getPixel(0, 0));
            srcRect.set(0, 0, mFloatingLayer.getWidth(), mFloatingLayer.getHeight());
            // Scales the floating layer back up: pen x 25 with rate 400 / 200 * 2 = 4 lands at
            // pixel 100.
            float rate = mHeight / mBoxHeight * mRatio;
            dstRect.set(0, mPadBarRect.height(), mFloatingLayer.getWidth() * rate, mPadBarRect.height() + mFloatingLayer.getHeight() * rate);
            canvas.drawBitmap(mFloatingLayer, srcRect, MakeNewExtendRect(dstRect), mAntiAliasPaint);

            // The eraser and remover cursors share one centre, and each circle is drawn only while
            // its radius is positive.
            if (mCircleRadius > 0)
                canvas.drawCircle(mCirclePoint.x, mCirclePoint.y, mCircleRadius, mCirclePaint);
            if (mRemoverRadius > 0)
                canvas.drawCircle(mCirclePoint.x, mCirclePoint.y, mRemoverRadius, mCirclePaint);

            mPadPaint.setColor(PAD_BAR_COLOR);
            srcRect.set(0, 0, mWidth, (int) mPadBarRect.bottom);
            mAntiAliasPaint.setAlpha(TRANSPARENCY_DEGREE);
            dstRect.set(mPadBarRect.left + 4.0f * mOnePT, mPadBarRect.top + 4.0f * mOnePT, mWidth - 4.0f * mOnePT, mPadBarRect.bottom);
            // The bar image is stretched into the bar rect, inset 4 pt on the left and top.
            canvas.drawBitmap(mBitmap[0], null, dstRect, mAntiAliasPaint);
            mAntiAliasPaint.setAlpha(255);

            mPadPaint.setColor(PAD_MOVING_RECT_COLOR);
            // The moving-area rect is filled with 4 pt trimmed from its right and bottom.
            dstRect.set(mAutoMovingRect.left, mAutoMovingRect.top, mAutoMovingRect.right - 4.0f * mOnePT, mAutoMovingRect.bottom - 4.0f * mOnePT);
            canvas.drawRect(dstRect, mPadPaint);

            // Inset 2 pt with a 4 pt stroke, the outline covers the outer 4 pt of the view, which
            // is the margin trimmed from the pad layer.
            dstRect.set(2.0f * mOnePT, 2.0f * mOnePT, mWidth - 2.0f * mOnePT, mHeight + mPadBarRect.height() - 2.0f * mOnePT);
            canvas.drawRect(MakeNewExtendRect(dstRect), mPadLinePaint);

            if (mBitmap[1] != null) {
                srcRect.set(0, 0, mBitmap[1].getWidth(), mBitmap[1].getHeight());
                // Example: handle width 31 with onePT 2 gives 62 pixels, 31 on each side of the
                // rect's left edge. The bottom sits 2 pt above the rect's bottom.
                dstRect.set(mAutoMovingRect.left - (PAD_HANDLE_WIDTH / 2.0f) * mOnePT, mAutoMovingRect.bottom - (PAD_HANDLE_HEIGHT) * mOnePT - 2.0f * mOnePT, mAutoMovingRect.left + (PAD_HANDLE_WIDTH / 2.0f) * mOnePT, mAutoMovingRect.bottom - 2.0f * mOnePT);
                canvas.drawBitmap(mBitmap[1], srcRect, dstRect, mAntiAliasPaint);
            }
        }
        super.onDraw(canvas);
    }


    /**
     * Maps a screen rect into main canvas coordinates: subtract the screen start, divide by the
     * zoom, then add the pan.
     */
    private void absoluteCoordinate(RectF dstRectF, RectF srcRectF) {
        dstRectF.left = ((srcRectF.left - mScreenStartX) / mRatio) + mDeltaX;
        dstRectF.right = ((srcRectF.right - mScreenStartX) / mRatio) + mDeltaX;
        dstRectF.top = ((srcRectF.top - mScreenStartY) / mRatio) + mDeltaY;
        dstRectF.bottom = ((srcRectF.bottom - mScreenStartY) / mRatio) + mDeltaY;
    }

    /**
     * Fills dst in place; MakeNewExtendRect applies the same outward rounding but returns a new
     * Rect.
     */
    private void ExtendRectFromRectF(Rect dst, RectF src) {
        dst.left = (int) Math.floor(src.left);
        dst.top = (int) Math.floor(src.top);
        dst.right = (int) Math.ceil(src.right);
        dst.bottom = (int) Math.ceil(src.bottom);
    }

    /**
     * Allocates a new Rect on every call; it is used for destination rects in bitmap and outline
     * draws.
     */
    private Rect MakeNewExtendRect(RectF src) {
        return new Rect((int) Math.floor(src.left), (int) Math.floor(src.top), (int) Math.ceil(src.right), (int) Math.ceil(src.bottom));
    }
}
