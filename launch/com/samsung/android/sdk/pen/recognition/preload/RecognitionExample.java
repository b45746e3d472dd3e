// The recognition plug-ins' example: does the host's part for the shape and signature plug-ins
// (the native engine is the stand-in com.samsung.recognitionengine.NativeRecognitionEngine) and
// prints what their listeners get. Started from the README.
package com.samsung.android.sdk.pen.recognition.preload;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenRecognitionInterface;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenSignatureVerificationInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecognitionExample {
    /**
     * Shared by all listeners and both tests: listeners append to it and awaitResult removes the
     * oldest entry. A result nobody consumed would therefore be read by the next wait.
     */
    static final List<Object> results = new ArrayList<Object>();

    /** A stroke through the points, 10 ms apart. */
    static SpenObjectStroke stroke(float... xy) {
        SpenObjectStroke stroke = new SpenObjectStroke();
        stroke.setPenName("com.samsung.android.sdk.pen.pen.preload.FountainPen");
        stroke.setPenSize(3);
        stroke.setColor(0xFF0000FF);
        // Values are read in x, y pairs, each point with pressure 1f. The stamp 1000 + 5 * i, with
        // i stepping by 2, gives 1000, 1010, 1020 and so on. An odd count of values throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < xy.length; i += 2) {
            stroke.addPoint(new PointF(xy[i], xy[i + 1]), 1f, 1000 + 5 * i);
        }
        return stroke;
    }

    /** A wavy signature, shifted by dy at its middle points. */
    static List<SpenObjectStroke> signature(float dy) {
        List<SpenObjectStroke> strokes = new ArrayList<SpenObjectStroke>();
        // Six points alternate between y 0 and about 20, and dy moves only the second and fourth.
        // With dy 22 those two points sit at y 42 while the last stays at 20.
        strokes.add(stroke(0, 0, 10, 20 + dy, 20, 0, 30, 20 + dy, 40, 0, 50, 20));
        return strokes;
    }

    /** Runs the main looper until a listener has answered. */
    static Object awaitResult() throws InterruptedException {
        // Runs at most 500 rounds of a 10 ms sleep plus a main looper idle, so callbacks delivered
        // through the looper get to run. The wait is roughly 5 s at most. If nothing has arrived
        // by then, remove(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.remove(0);
    }

    static String describe(List<SpenObjectBase> objects) {
        // A null output list is printed as "no shapes" rather than iterated.
        if (objects == null) {
            return "no shapes";
        }
        StringBuilder out = new StringBuilder();
        for (SpenObjectBase object : objects) {
            // Each output object is read as a container tagged with a "ShapeType" extra, and each
            // of its parts as a stroke. A stroke with no points would fail at points[0].
            out.append(object.getExtraDataString("ShapeType")).append(':');
            for (SpenObjectBase part : ((SpenObjectContainer) object).getObjectList()) {
                SpenObjectStroke stroke = (SpenObjectStroke) part;
                PointF[] points = stroke.getPoints();
                out.append(" stroke of ").append(points.length).append(" points from (").append(points[0].x)
                        .append(", ").append(points[0].y).append(") to (").append(points[points.length - 1].x)
                        .append(", ").append(points[points.length - 1].y).append(")");
            }
        }
        return out.toString();
    }

    @Test
    public void shapes() throws Exception {
        NRRShapeRecognitionPlugin plugin = new NRRShapeRecognitionPlugin();
        plugin.onLoad(RuntimeEnvironment.getApplication());
        plugin.setResultListener(new SpenRecognitionInterface.ResultListener() {
            public void onResult(List<SpenObjectBase> input, List<SpenObjectBase> output) {
                results.add(describe(output));
            }
        });
        List<SpenObjectBase> straight = new ArrayList<SpenObjectBase>();
        // An almost straight stroke: 100 across while y strays by at most 4.
        straight.add(stroke(0, 0, 30, 2, 60, 1, 100, 4));
        plugin.request(straight);
        System.out.println("straight stroke: " + awaitResult());
        List<SpenObjectBase> scribble = new ArrayList<SpenObjectBase>();
        // A closed path that returns to (0, 0) through (40, 40), (80, 0) and (40, -40).
        scribble.add(stroke(0, 0, 40, 40, 80, 0, 40, -40, 0, 0));
        plugin.request(scribble);
        System.out.println("scribble: " + awaitResult());
        plugin.onUnload();
    }

    @Test
    public void signatures() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NRRSignatureRecognitionPlugin plugin = new NRRSignatureRecognitionPlugin();
        plugin.onLoad(context);
        plugin.setResultListener(new SpenSignatureVerificationInterface.ResultListener() {
            public void onResult(List<SpenObjectStroke> input, boolean result) {
                results.add(result);
            }
        });
        // Three nearly identical signatures are registered, shifted by 0, 1 and -1.
        for (float dy : new float[] {0, 1, -1}) {
            plugin.register(signature(dy));
        }
        System.out.println("registered " + plugin.getRegisteredCount() + " of " + plugin.getMinimumRequiredCount());
        for (int level : new int[] {NRRSignatureRecognitionPlugin.VERIFICATION_STRICTNESS_HIGH,
                NRRSignatureRecognitionPlugin.VERIFICATION_STRICTNESS_LOW}) {
            // The strictness goes in a Bundle under VERIFICATION_LEVEL_KEY before either request,
            // so both requests in a round use the same level.
            Bundle property = new Bundle();
            property.putInt(NRRSignatureRecognitionPlugin.VERIFICATION_LEVEL_KEY, level);
            plugin.setProperty(property);
            plugin.request(signature(22));
            // The first answer is taken before the second request is sent, so the two booleans
            // cannot be swapped in the printout.
            Object close = awaitResult();
            List<SpenObjectStroke> different = new ArrayList<SpenObjectStroke>();
            // A path of vertical and horizontal runs, unlike the wavy registered signatures.
            different.add(stroke(0, 0, 0, 50, 25, 50, 25, 0, 50, 0, 50, 50));
            plugin.request(different);
            System.out.println("strictness " + level + ": close signature " + close + ", different signature " + awaitResult());
        }
        plugin.onUnload();
        // A fresh NRRUserModel on the files directory reads whatever the plug-in left there after
        // onUnload.
        NRRUserModel kept = new NRRUserModel(context.getFilesDir().getAbsolutePath());
        System.out.println("loaded again from disk: state " + kept.getState() + " (1 = loaded from file), "
                + kept.getSignaturesNumber() + " signatures");
        // The plug-in is loaded again so that unregisterAll acts on a loaded plug-in. The file
        // check that follows shows whether signatures/model.dat survived.
        plugin.onLoad(context);
        plugin.unregisterAll();
        System.out.println("after unregisterAll: " + plugin.getRegisteredCount() + " registered, model file "
                + (new java.io.File(context.getFilesDir(), "signatures/model.dat").exists() ? "kept" : "gone"));
        plugin.onUnload();
    }
}
