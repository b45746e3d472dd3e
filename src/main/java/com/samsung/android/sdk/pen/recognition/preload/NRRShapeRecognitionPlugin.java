/*
 * Turns a list of pen page objects into recognized, redrawn shapes and hands them to a result
 * listener on the main thread. onLoad must run first: it starts the native engine, builds a
 * recognizer limited to a fixed list of shape types, and creates a single-thread executor. Each
 * request copies the strokes into point lists and queues a RecognitionTask on that executor. A
 * task runs the recognizer under mMutex, which it shares with onUnload, then converts the first
 * candidate of each group into a stroke object through a builder chosen by shape type. The result
 * list is posted to the UI handler.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenRecognitionInterface;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeInfoVector;
import com.samsung.recognitionengine.ShapeRecognizer;
import com.samsung.recognitionengine.ShapeType;
import com.samsung.recognitionengine.ShapeTypeVector;
import com.samsung.recognitionengine.SizeTVector;
import com.samsung.recognitionengine.VectorPointFVectors;
import com.samsung.recognitionengine.VectorShapeInfoVectors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NRRShapeRecognitionPlugin implements SpenRecognitionInterface {
    private static final String LOG_TAG = NRRShapeRecognitionPlugin.class.getSimpleName();

    /**
     * Results are always delivered on the main looper, whichever thread runs the task.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards mRecognizer, so onUnload cannot clear it while a task is inside recognize or the
     * conversion that follows it.
     */
    private final Object mMutex = new Object();
    private ShapeRecognizer mRecognizer;
    private ExecutorService mExecutor;
    /**
     * Volatile because it is set from the caller's thread and read on the main thread when a
     * result arrives.
     */
    private volatile ResultListener mListener;

    @Override
    public void request(List<SpenObjectBase> input) throws Exception {
        // Both fields are set only by onLoad, so calling before onLoad, or after the executor was
        // created but not yet assigned, fails here.
        if (mRecognizer == null || mExecutor == null) {
            throw new IllegalStateException("Plugin should be loaded first");
        }

        if (input == null) {
            throw new NullPointerException();
        } else if (input.isEmpty()) {
            // A non-empty list that holds no stroke objects passes this check and produces a task
            // with zero gestures.
            throw new IllegalArgumentException();
        }

        // The single-thread executor runs queued tasks one at a time, in the order they were
        // requested.
        mExecutor.execute(new RecognitionTask(input));
    }

    @Override
    public void setResultListener(ResultListener listener) throws Exception {
        mListener = listener;
    }

    @Override
    public String getPrivateKeyHint() {
        return null;
    }

    @Override
    public boolean unlock(String key) {
        // Any key unlocks the plugin, including null.
        return true;
    }

    @Override
    public void setProperty(Bundle propertyMap) {
    }

    @Override
    public void getProperty(Bundle propertyMap) {
    }

    @Override
    public void onLoad(Context context) throws Exception {
        Log.e(LOG_TAG, "onLoad");
        synchronized (mMutex) {
            // The native engine is initialized before the recognizer is built, and both happen
            // under the lock that run and onUnload also take.
            NRRNativeInit.initialize();
            mRecognizer = new ShapeRecognizer(getAllowedShapes());
        }
        // Assigned last, so request still refuses work until both the recognizer and the executor
        // exist.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onUnload() {
        Log.e(LOG_TAG, "onUnload");
        // Tasks still queued, or waiting for the lock, are dropped. A task already inside the lock
        // finishes before mRecognizer is cleared, and it can still post a result afterwards.
        mExecutor.shutdownNow();
        synchronized (mMutex) {
            mRecognizer = null;
        }
    }

    @Override
    public int getNativeHandle() {
        return 0;
    }

    /**
     * The recognizer only chooses among these 38 types. The reserve of 50 sets capacity only and
     * does not add entries.
     */
    private static ShapeTypeVector getAllowedShapes() {
        ShapeTypeVector allowedShapes = new ShapeTypeVector();
        allowedShapes.reserve(50);
        allowedShapes.add(ShapeType.ShapeType_Square);
        allowedShapes.add(ShapeType.ShapeType_Rect);
        allowedShapes.add(ShapeType.ShapeType_Circle);
        allowedShapes.add(ShapeType.ShapeType_Ellipse);
        allowedShapes.add(ShapeType.ShapeType_Triangle);
        allowedShapes.add(ShapeType.ShapeType_Triangle_Equilateral);
        allowedShapes.add(ShapeType.ShapeType_Triangle_Isosceles);
        allowedShapes.add(ShapeType.ShapeType_Triangle_RightAngled);
        allowedShapes.add(ShapeType.ShapeType_Triangle_RightAngled_Isosceles);
        allowedShapes.add(ShapeType.ShapeType_Parallelogram);
        allowedShapes.add(ShapeType.ShapeType_Trapezium);
        allowedShapes.add(ShapeType.ShapeType_Isosceles_Trapezium);
        allowedShapes.add(ShapeType.ShapeType_RightAngled_Trapezium);
        allowedShapes.add(ShapeType.ShapeType_Pentagon);
        allowedShapes.add(ShapeType.ShapeType_Hexagon);
        allowedShapes.add(ShapeType.ShapeType_Elongated_Hexagon);
        allowedShapes.add(ShapeType.ShapeType_Cross);
        allowedShapes.add(ShapeType.ShapeType_Heart);
        allowedShapes.add(ShapeType.ShapeType_Diamond);
        allowedShapes.add(ShapeType.ShapeType_LeftArrow);
        allowedShapes.add(ShapeType.ShapeType_LeftRightArrow);
        allowedShapes.add(ShapeType.ShapeType_Moon);
        allowedShapes.add(ShapeType.ShapeType_Chevron);
        allowedShapes.add(ShapeType.ShapeType_Pentagon_Equilateral);
        allowedShapes.add(ShapeType.ShapeType_LShape);
        allowedShapes.add(ShapeType.ShapeType_ConcaveArrow);
        allowedShapes.add(ShapeType.ShapeType_Pie);
        allowedShapes.add(ShapeType.ShapeType_SandGlass);
        allowedShapes.add(ShapeType.ShapeType_ConcaveFlag);
        allowedShapes.add(ShapeType.ShapeType_Star4);
        allowedShapes.add(ShapeType.ShapeType_Star5);
        allowedShapes.add(ShapeType.ShapeType_Star6);
        allowedShapes.add(ShapeType.ShapeType_Hexagram);
        allowedShapes.add(ShapeType.ShapeType_Pentagram);
        allowedShapes.add(ShapeType.ShapeType_FlowchartTerminator);
        allowedShapes.add(ShapeType.ShapeType_Angle);
        allowedShapes.add(ShapeType.ShapeType_Arc);
        allowedShapes.add(ShapeType.ShapeType_Line);
        return allowedShapes;
    }

    private class RecognitionTask implements Runnable {
        private final List<SpenObjectBase> mInput;
        private final List<SpenObjectStroke> mStrokes = new ArrayList<>();
        /**
         * One point list per stroke, with the same index as mStrokes, built once when the task is
         * created rather than when it runs.
         */
        private final VectorPointFVectors mGestures;

        private RecognitionTask(List<SpenObjectBase> input) {
            // The caller's list is held without copying and is handed back unchanged to onResult
            // as the first argument.
            mInput = input;
            mGestures = new VectorPointFVectors();
            for (SpenObjectBase spenObjectBase : input) {
                // Only strokes become gestures. mStrokes keeps them in gesture order, so a gesture
                // index is a position in mStrokes, not in input.
                if (spenObjectBase.getType() == SpenObjectBase.TYPE_STROKE) {
                    SpenObjectStroke stroke = (SpenObjectStroke) spenObjectBase;
                    mStrokes.add(stroke);
                    PointFVector gesture = new PointFVector();
                    for (android.graphics.PointF p : stroke.getPoints()) {
                        // Each Android point is copied into the engine's own point type, one to
                        // one and in stroke order.
                        gesture.add(new com.samsung.recognitionengine.PointF(p.x, p.y));
                    }
                    mGestures.add(gesture);
                }
            }
        }

        @Override
        public void run() {
            synchronized (mMutex) {
                // A task that takes the lock after onUnload cleared the recognizer is dropped.
                if (mRecognizer == null) {
                    return;
                }
                // Uptime before and after recognize gives the elapsed milliseconds written to the
                // debug log.
                long recognizeTime = SystemClock.uptimeMillis();
                VectorShapeInfoVectors shapeInfos = mRecognizer.recognize(mGestures);
                recognizeTime = SystemClock.uptimeMillis() - recognizeTime;
                Log.d(LOG_TAG, "Recognition: elapsed time " + recognizeTime + " ms");

                // Conversion stays inside the lock because it calls mRecognizer again to map each
                // shape back to its gestures.
                final List<SpenObjectBase> output = convertLayoutObjects(shapeInfos);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the posted runnable runs, so one set in the
                        // meantime receives the result. If it is null, the result is dropped.
                        // output may be null when nothing was converted.
                        ResultListener listener = mListener;
                        if (listener != null) {
                            listener.onResult(mInput, output);
                        }
                    }
                });
            }
        }

        /**
         * One group comes from the recognizer per recognized shape, so the list is sized to the
         * group count. Groups that yield no object are skipped.
         */
        private List<SpenObjectBase> convertLayoutObjects(VectorShapeInfoVectors shapesInfos) {
            List<SpenObjectBase> result = new ArrayList<>(shapesInfos.size());

            for (int i = 0; i < shapesInfos.size(); i++) {
                ShapeInfoVector shapeInfoVector = shapesInfos.get(i);
                // only the first candidate of each group is converted
                for (int j = 0; j < shapeInfoVector.size() && j < 1; j++) {
                    SizeTVector gesturesIndexes = mRecognizer.getIndexesOfGesturesForShapeInfo(shapeInfoVector.get(j));
                    // The shape's first gesture index picks the stroke whose pen name, size and
                    // color style the new shape. For input [text, A, B], mStrokes is [A, B], so
                    // index 1 selects B.
                    SpenObjectStroke inputStroke = mStrokes.get((int) gesturesIndexes.get(0));
                    NRRPenSettings penSettings = new NRRPenSettings(inputStroke.getPenName(),
                            inputStroke.getPenSize(), inputStroke.getColor());
                    ShapeInfo shapeInfo = NRRShapeBeautifier.beautifyShape(shapeInfoVector.get(j));
                    // 15 degrees is passed as radians, which is about 0.262.
                    shapeInfo.adjustToAxis((float)Math.toRadians(15));
                    SpenObjectBase object = convertLayoutObject(penSettings, shapeInfo);
                    if (object != null) {
                        // Only non-null objects are tagged with the shape type name and added to
                        // the result.
                        object.setExtraDataString("ShapeType", shapeInfo.shapeTypeToString());
                        result.add(object);
                    }
                }
            }

            if (result.isEmpty()) {
                // Callers receive null, not an empty list, when no shape converted.
                result = null;
            }

            return result;
        }

        private SpenObjectBase convertLayoutObject(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
            Log.d(LOG_TAG, "convertLayoutObject: " + shapeInfo.shapeTypeToString());
            SpenObjectBase result;

            // Each shape type is mapped to the builder that draws it, and any type not listed goes
            // to the default builder. Line uses the default builder with explicit arguments
            // instead of its no-argument form.
            switch (shapeInfo.getShapeType()) {
                case ShapeType_Unknown:
                    result = new NRRUnknownShapeStrokesBuilder(penSettings, shapeInfo).buildLayoutObject();
                    break;
                case ShapeType_Line:
                    result = new NRRDefaultShapeStrokesBuilder(penSettings, shapeInfo).buildLayoutObject(3, false);
                    break;
                case ShapeType_Hexagram:
                    result = new NRRHexagramShapeStrokesBuilder(penSettings, shapeInfo).buildLayoutObject();
                    break;
                case ShapeType_Rect:
                case ShapeType_Star4:
                case ShapeType_Star5:
                case ShapeType_Star6:
                case ShapeType_Cross:
                case ShapeType_LShape:
                case ShapeType_Chevron:
                case ShapeType_Hexagon:
                case ShapeType_Elongated_Hexagon:
                case ShapeType_Triangle:
                case ShapeType_Parallelogram:
                case ShapeType_Angle:
                case ShapeType_LeftArrow:
                case ShapeType_LeftRightArrow:
                case ShapeType_ConcaveArrow:
                case ShapeType_Diamond:
                case ShapeType_Square:
                case ShapeType_Trapezium:
                case ShapeType_Isosceles_Trapezium:
                case ShapeType_RightAngled_Trapezium:
                case ShapeType_Pentagon:
                case ShapeType_Pentagon_Equilateral:
                case ShapeType_ConcaveFlag:
                case ShapeType_Heptagon:
                case ShapeType_SandGlass:
                case ShapeType_Triangle_Equilateral:
                case ShapeType_Triangle_Isosceles:
                case ShapeType_Triangle_RightAngled:
                case ShapeType_Triangle_RightAngled_Isosceles:
                case ShapeType_Pentagram:
                case ShapeType_LeftSquareBracket:
                case ShapeType_RightSquareBracket:
                    result = new NRRSimpleShapeStrokesBuilder(penSettings, shapeInfo).buildLayoutObject();
                    break;
                default:
                    result = new NRRDefaultShapeStrokesBuilder(penSettings, shapeInfo).buildLayoutObject();
                    break;
            }

            return result;
        }
    }
}
