/*
 * Verifies handwritten signatures for the pen SDK against signatures the user registered earlier.
 * onLoad starts the native engine and a single-thread executor, and creates the user model on the
 * first load only. register hands strokes to that model right away. request queues a task on the
 * executor: the task converts the strokes, runs the model's verifier at the strictness read when
 * the request was made, and posts the outcome to the main thread for the listener current at that
 * time. register and request need onLoad first and throw after onUnload. The strictness level is
 * kept between 1 and 3 through setProperty and getProperty.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenSignatureVerificationInterface;
import com.samsung.recognitionengine.Verifier;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * This class represents signature recognition plugin.
 */
public class NRRSignatureRecognitionPlugin implements SpenSignatureVerificationInterface {

    private static final String LOG_TAG = NRRSignatureRecognitionPlugin.class.getSimpleName();

    /* *
     * Verification strictness levels
     */
    public static final String VERIFICATION_LEVEL_KEY = "VerificationLevel";
    public static final int VERIFICATION_STRICTNESS_LOW = 1;
    public static final int VERIFICATION_STRICTNESS_MEDIUM = 2;
    public static final int VERIFICATION_STRICTNESS_HIGH = 3;

    private ExecutorService mExecutor;
    /**
     * Static, so every plugin instance shares one model. onUnload does not clear it, so it lives
     * as long as the class and keeps the files directory of the first context that loaded it.
     */
    private static volatile NRRUserModel mModel = null;
    private ResultListener mListener;
    /**
     * Bound to the main looper, so listener callbacks always arrive on the UI thread, whatever
     * thread called request.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Always 1, 2 or 3, because setProperty replaces any other value with medium.
     */
    private int mStrictLevel = VERIFICATION_STRICTNESS_MEDIUM;

    @Override
    public void onLoad(final Context context) {
        Log.d(LOG_TAG, "onLoad");
        NRRNativeInit.initialize();
        // A single worker thread verifies queued requests one at a time, in the order they were
        // submitted.
        mExecutor = Executors.newSingleThreadExecutor();
        // Later loads reuse the existing model, even when they pass a different context.
        if (mModel == null) {
            mModel = new NRRUserModel(context.getFilesDir().getAbsolutePath());
        }
    }

    @Override
    public void onUnload() {
        Log.d(LOG_TAG, "onUnload");
        // shutdownNow drops queued requests, so their listeners never receive a result. The null
        // makes register and request throw IllegalStateException until the next onLoad.
        mExecutor.shutdownNow();
        mExecutor = null;
    }

    @Override
    public int getNativeHandle() {
        return 0;
    }

    @Override
    public boolean unlock(final String key) {
        return true;

    }

    @Override
    public String getPrivateKeyHint() {
        return null;
    }

    @Override
    public void register(List<SpenObjectStroke> spenObjectStrokes) {
        Log.d(LOG_TAG, "register");
        if (mModel == null || mExecutor == null) {
            throw new IllegalStateException("Signature Engine is not Opened!");
        }
        if (spenObjectStrokes == null) {
            throw new NullPointerException("stroke is null");
        }

        // Runs on the caller's thread. A null list is rejected, but an empty list still reaches
        // the model.
        mModel.addSignature(spenObjectStrokes);
    }

    @Override
    public void request(List<SpenObjectStroke> spenObjectStrokes) {
        Log.d(LOG_TAG, "request");
        if (mModel == null || mExecutor == null) {
            throw new IllegalStateException("Signature Engine is not Opened!");
        }
        if (spenObjectStrokes == null) {
            throw new NullPointerException("stroke is null");

        }
        // Only request rejects an empty list; register lets it through.
        if (spenObjectStrokes.isEmpty()) {
            throw new IllegalArgumentException("stroke is empty");
        }
        // The current strictness is copied into the task here, so a later setProperty does not
        // change requests already queued.
        mExecutor.execute(new SignatureRecognitionTask(spenObjectStrokes, mStrictLevel));

    }

    @Override
    public int getMinimumRequiredCount() {
        return NRRUserModel.getMinimumRequiredCount();
    }

    @Override
    public int getRegisteredCount() {
        // Reads the shared static model directly, so it still answers after onUnload, since the
        // model outlives the executor.
        return mModel.getSignaturesNumber();
    }

    @Override
    public void unregisterAll() {
        Log.d(LOG_TAG, "unregisterAll()");
        // The model is shared, so this affects every plugin instance.
        mModel.drop();
    }

    @Override
    public void setResultListener(ResultListener listener) throws Exception {
        mListener = listener;
    }

    @Override
    public void setProperty(Bundle propertyMap) {
        if ((propertyMap != null) && propertyMap.containsKey(VERIFICATION_LEVEL_KEY)) {
            int level = propertyMap.getInt(VERIFICATION_LEVEL_KEY);
            // For example, 0 or 5 becomes medium (2). Bundle.getInt also returns 0 when the stored
            // value is not an int, so that case ends up medium as well. A missing key leaves the
            // level unchanged.
            if ((level < VERIFICATION_STRICTNESS_LOW) || (level > VERIFICATION_STRICTNESS_HIGH)) {
                Log.w(LOG_TAG, "Illegal parameter for verification strictness level: " +
                        level + ". Verification strictness will be set to medium");
                level = VERIFICATION_STRICTNESS_MEDIUM;
            }
            mStrictLevel = level;
            Log.d(LOG_TAG, "Strictness level set to " + mStrictLevel);
        }
    }

    @Override
    public void getProperty(Bundle propertyMap) {
        if (propertyMap != null) {
            propertyMap.putInt(VERIFICATION_LEVEL_KEY, mStrictLevel);
        }
    }

    /**
     * Runs on the main thread and passes back the same stroke list, so the listener can match each
     * result to its request.
     */
    private class ResultNotifier implements Runnable {
        private final List<SpenObjectStroke> mSpenObjectStrokes;
        private final boolean mResult;

        private ResultNotifier(List<SpenObjectStroke> spenObjectStrokes, boolean result) {
            this.mSpenObjectStrokes = spenObjectStrokes;
            this.mResult = result;
        }

        @Override
        public void run() {
            // The listener is read when the result is delivered, not when the request is made.
            // Replacing it redirects pending results, and setting it to null discards them.
            ResultListener listener = mListener;
            if (listener != null) {
                listener.onResult(mSpenObjectStrokes, mResult);
            }
        }
    }

    /**
     * Runs on the executor thread, so conversion and verification stay off the caller's thread.
     */
    private class SignatureRecognitionTask implements Runnable {
        private final List<SpenObjectStroke> mSpenObjectStrokes;
        private final Verifier.StrictnessLevel mStrictLevel;

        private SignatureRecognitionTask(final List<SpenObjectStroke> spenObjectStrokes, int strictLevel) {
            this.mSpenObjectStrokes = spenObjectStrokes;
            // Maps the plugin's 1..3 scale onto the engine's levels. Any value outside 1..3 falls
            // through to medium.
            switch (strictLevel) {
            case VERIFICATION_STRICTNESS_LOW:
                mStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_Low;
                break;
            case VERIFICATION_STRICTNESS_HIGH:
                mStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_High;
                break;
            case VERIFICATION_STRICTNESS_MEDIUM:
            default:
                mStrictLevel = Verifier.StrictnessLevel.StrictnessLevel_Medium;
                break;
            }
        }

        @Override
        public void run() {
            com.samsung.recognitionengine.Signature sig = NRRUserModel.convertSpenObjectStrokesToSignature(mSpenObjectStrokes);
            boolean result = false;
            // If the model gives no verifier, result stays false, so the request is reported as
            // not authentic instead of failing.
            Verifier verifier = mModel.getVerifier();
            if (verifier != null) {
                verifier.setStrictnessLevel(mStrictLevel);
                result = verifier.isAuthentic(sig);
            }
            Log.d(LOG_TAG, "result: " + result);
            // Handing the result to the UI handler keeps listener code off this worker thread.
            mUiHandler.post(new ResultNotifier(mSpenObjectStrokes, result));
        }
    }
}
