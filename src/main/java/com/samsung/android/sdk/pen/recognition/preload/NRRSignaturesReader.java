/*
 * Loads saved signatures from an encrypted text file into recognition engine Signature objects.
 * The constructor opens the file through a CipherInputStream, read parses the whole stream, and
 * close releases it. Each record is a line holding a stroke count, followed by that many lines,
 * one per stroke. Each stroke line holds its points as space-separated groups of six numbers: x,
 * y, pressure, timestamp, orientation and tilt. This is the same text that
 * NRRSignaturesWriter.append produces.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.util.Log;

import com.samsung.recognitionengine.PointF;
import com.samsung.recognitionengine.Stroke;
import com.samsung.recognitionengine.TouchPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Reader for previously saved User's signatures
 */
class NRRSignaturesReader {

    private static final String LOG_TAG = NRRSignaturesReader.class.getSimpleName();
    /**
     * Each point takes six tokens. A token's position in the line, taken modulo six, picks which
     * field of the point it fills.
     */
    private static final int NUMBER_OF_COMPONENTS = 6;
    private static final int COMPONENT_X = 0;
    private static final int COMPONENT_Y = 1;
    private static final int COMPONENT_PRESSURE = 2;
    private static final int COMPONENT_TIMESTAMP = 3;
    private static final int COMPONENT_ORIENTATION = 4;
    private static final int COMPONENT_TILT = 5;

    private BufferedReader mReader;

    public NRRSignaturesReader(String fileName, Cipher cipher) throws FileNotFoundException {
        // The cipher must already be set up for decryption. A missing file throws
        // FileNotFoundException here, not in read. No charset is given, so the platform default is
        // used, the same as the writer.
        mReader = new BufferedReader(new InputStreamReader(new CipherInputStream(new FileInputStream(fileName), cipher)));
    }

    public void close() {
        try {
            mReader.close();
        } catch (IOException ex) {
            Log.w(LOG_TAG, "", ex);
        }
    }

    public ArrayList<com.samsung.recognitionengine.Signature> read() {
        int strokesNumber;
        int componentNumber;
        StringTokenizer tokenizer;
        String str;
        ArrayList<com.samsung.recognitionengine.Signature> signatures = new ArrayList<>();
        com.samsung.recognitionengine.Signature signature;
        Stroke stroke;
        TouchPoint touchPoint;
        try {
            while ((str = mReader.readLine()) != null) {
                signature = new com.samsung.recognitionengine.Signature();
                // A count that is not a number throws NumberFormatException, which read does not
                // catch, so it reaches the caller. A count of zero or less gives a signature with
                // no strokes.
                strokesNumber = Integer.valueOf(str);
                while (strokesNumber > 0) {
                    if ((str = mReader.readLine()) != null) {
                        stroke = new Stroke();
                        tokenizer = new StringTokenizer(str, " ");
                        componentNumber = 0;
                        touchPoint = null;
                        while (tokenizer.hasMoreElements()) {
                            String token = tokenizer.nextToken();
                            // Example: for "1 2 0.5 100 0 0 3 4 ...", tokens 0 to 5 fill the first
                            // point, and token 6 (the 3) maps to index 0 again and starts the
                            // second point.
                            switch (componentNumber % NUMBER_OF_COMPONENTS) {
                                case COMPONENT_X:
                                    // A finished point is added only when the next x value
                                    // arrives. This is why the last point needs the separate add
                                    // after the loop.
                                    if (touchPoint != null) {
                                        stroke.add(touchPoint);
                                    }
                                    touchPoint = new TouchPoint();
                                    touchPoint.setPoint(new PointF(Float.valueOf(token), 0));
                                    break;
                                case COMPONENT_Y:
                                    // PointF is rebuilt with the x already stored and the new y.
                                    touchPoint.setPoint(new PointF(touchPoint.getPoint().getX(), Float.valueOf(token)));
                                    break;
                                case COMPONENT_PRESSURE:
                                    touchPoint.setPressure(Float.valueOf(token));
                                    break;
                                case COMPONENT_TIMESTAMP:
                                    touchPoint.setTimestamp(Double.valueOf(token));
                                    break;
                                case COMPONENT_ORIENTATION:
                                    touchPoint.setOrientation(Float.valueOf(token));
                                    break;
                                case COMPONENT_TILT:
                                    touchPoint.setTilt(Float.valueOf(token));
                                    break;
                                default:
                                    break;
                            }
                            componentNumber++;
                        }
                        // the last point of the line has no following point to trigger its addition
                        if (touchPoint != null) {
                            stroke.add(touchPoint);
                        }
                        signature.add(stroke);
                        --strokesNumber;
                    } else {
                        // The file ended in the middle of a record. The partly read signature is
                        // dropped, and the complete records before it are returned.
                        return signatures;
                    }
                }
                signatures.add(signature);
            }
        } catch (IOException ex) {
            // Any read error throws away the signatures read so far, so the caller gets an empty
            // list, never a partial one.
            Log.w(LOG_TAG, "Can not read from file!", ex);
            signatures.clear();
        } catch (NullPointerException ex) {
            Log.w(LOG_TAG, "tokenizer is null", ex);
            // A NullPointerException during parsing is treated like an I/O error: the result is
            // empty.
            signatures.clear();
        }
        return signatures;
    }
}
