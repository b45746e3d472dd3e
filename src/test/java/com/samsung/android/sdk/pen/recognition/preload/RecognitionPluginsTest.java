/*
 * Robolectric tests of the preloaded recognition plug-ins and their helpers. The shape plug-in
 * answers a line or segments in the source stroke's pen. The signature plug-in registers samples,
 * keeps a model file, verifies at each strictness level and unregisters. Both plug-ins refuse
 * requests before onLoad or with empty input. The encrypted signatures file must round-trip and
 * survive truncation, stroke timestamps are cleaned on conversion, and the beautifier and stroke
 * builders shape the outlines. Answers are read from RecognitionExample.results through
 * awaitResult.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import static com.samsung.android.sdk.pen.recognition.preload.RecognitionExample.awaitResult;
import static com.samsung.android.sdk.pen.recognition.preload.RecognitionExample.describe;
import static com.samsung.android.sdk.pen.recognition.preload.RecognitionExample.results;
import static com.samsung.android.sdk.pen.recognition.preload.RecognitionExample.signature;
import static com.samsung.android.sdk.pen.recognition.preload.RecognitionExample.stroke;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectContainer;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenRecognitionInterface;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenSignatureVerificationInterface;
import com.samsung.recognitionengine.PointF;
import com.samsung.recognitionengine.PointFVector;
import com.samsung.recognitionengine.ShapeInfo;
import com.samsung.recognitionengine.ShapeType;
import com.samsung.recognitionengine.Signature;
import com.samsung.recognitionengine.Stroke;
import com.samsung.recognitionengine.TouchPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecognitionPluginsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshModel() throws Exception {
        // the plug-in keeps its model in a static field; each test has its own files folder
        Field model = NRRSignatureRecognitionPlugin.class.getDeclaredField("mModel");
        model.setAccessible(true);
        // Setting a static field by reflection takes null as its object; without this reset, a
        // model registered by an earlier test would carry into this one.
        model.set(null, null);
        // results is static too; clearing it means awaitResult cannot pick up an answer left over
        // from another test.
        results.clear();
    }

    /**
     * An AES CBC cipher with a fixed key and IV, so that ciphers made by separate calls, one
     * encrypting and one decrypting, agree on the same file.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    /**
     * request takes a list, so one stroke is wrapped in a new one-element list.
     */
    private static List<SpenObjectBase> objects(SpenObjectStroke stroke) {
        List<SpenObjectBase> input = new ArrayList<SpenObjectBase>();
        input.add(stroke);
        return input;
    }

    /**
     * Pairs the values into points, so points(0, 0, 10, 0) gives (0,0) and (10,0); it needs an
     * even number of values.
     */
    private static PointFVector points(float... xy) {
        PointFVector points = new PointFVector();
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new PointF(xy[i], xy[i + 1]));
        }
        return points;
    }

    @Test
    public void shapePluginAnswersALineForAStraightStrokeAndSegmentsForAScribble() throws Exception {
        NRRShapeRecognitionPlugin plugin = new NRRShapeRecognitionPlugin();
        // onLoad comes before any request; the empty-input test shows that a request made earlier
        // throws.
        plugin.onLoad(context);
        final List<List<SpenObjectBase>> inputs = new ArrayList<List<SpenObjectBase>>();
        // The input is recorded as well, so the test can check that the answer names the same list
        // object it was given.
        plugin.setResultListener(new SpenRecognitionInterface.ResultListener() {
            public void onResult(List<SpenObjectBase> input, List<SpenObjectBase> output) {
                inputs.add(input);
                results.add(output);
            }
        });
        // Four points near y = 2, running from x = 0 to 100; the answer must be a line of 3 points
        // along y = 2.
        List<SpenObjectBase> straight = objects(stroke(0, 0, 30, 2, 60, 1, 100, 4));
        plugin.request(straight);
        @SuppressWarnings("unchecked")
        List<SpenObjectBase> line = (List<SpenObjectBase>) awaitResult();
        assertSame(straight, inputs.get(0));
        assertEquals("Line: stroke of 3 points from (0.0, 2.0) to (100.0, 2.0)", describe(line));
        // The line comes back as a container; its first stroke must carry colour 0xFF0000FF and
        // size 3, the pen that stroke() gives its input.
        SpenObjectStroke drawn = (SpenObjectStroke) ((SpenObjectContainer) line.get(0)).getObjectList().get(0);
        assertEquals(0xFF0000FF, drawn.getColor());
        assertEquals(3f, drawn.getPenSize(), 0);

        // A closed diamond through (40,40), (80,0) and (40,-40) must come back marked Unknown,
        // with 4 * 50 = 200 points in its first stroke.
        plugin.request(objects(stroke(0, 0, 40, 40, 80, 0, 40, -40, 0, 0)));
        @SuppressWarnings("unchecked")
        List<SpenObjectBase> scribble = (List<SpenObjectBase>) awaitResult();
        assertEquals("Unknown", scribble.get(0).getExtraDataString("ShapeType"));
        assertEquals(4 * 50, ((SpenObjectStroke) ((SpenObjectContainer) scribble.get(0)).getObjectList().get(0)).getPoints().length);

        // an object that is no stroke before the stroke: the shape takes the stroke's pen
        List<SpenObjectBase> mixed = new ArrayList<SpenObjectBase>();
        // An empty container ahead of the same straight stroke; the description must still equal
        // the plain line's.
        mixed.add(new SpenObjectContainer());
        mixed.add(stroke(0, 0, 30, 2, 60, 1, 100, 4));
        plugin.request(mixed);
        @SuppressWarnings("unchecked")
        List<SpenObjectBase> afterContainer = (List<SpenObjectBase>) awaitResult();
        assertEquals(describe(line), describe(afterContainer));
        plugin.onUnload();
    }

    @Test
    public void signaturePluginRegistersKeepsTheModelVerifiesAndUnregisters() throws Exception {
        NRRSignatureRecognitionPlugin plugin = new NRRSignatureRecognitionPlugin();
        plugin.onLoad(context);
        plugin.setResultListener(new SpenSignatureVerificationInterface.ResultListener() {
            public void onResult(List<SpenObjectStroke> input, boolean result) {
                results.add(result);
            }
        });
        // Two samples leave no model file yet; the third register writes signatures/model.dat
        // under the files folder.
        plugin.register(signature(0));
        plugin.register(signature(1));
        assertFalse(new File(context.getFilesDir(), "signatures/model.dat").exists());
        plugin.register(signature(-1));
        assertEquals(3, plugin.getRegisteredCount());
        assertTrue(new File(context.getFilesDir(), "signatures/model.dat").exists());
        // A new NRRUserModel over the same folder must find the model in the file, so the model
        // outlives this plug-in's memory.
        assertEquals(NRRUserModel.LOADED_FROM_FILE, new NRRUserModel(context.getFilesDir().getAbsolutePath()).getState());

        // signature(2) must pass against the three registered samples, and the square-wave stroke
        // below must fail.
        plugin.request(signature(2));
        assertEquals(true, awaitResult());
        List<SpenObjectStroke> different = new ArrayList<SpenObjectStroke>();
        different.add(stroke(0, 0, 0, 50, 25, 50, 25, 0, 50, 0, 50, 50));
        plugin.request(different);
        assertEquals(false, awaitResult());

        // a signature between the high and the low strictness distance
        Bundle level = new Bundle();
        level.putInt(NRRSignatureRecognitionPlugin.VERIFICATION_LEVEL_KEY, NRRSignatureRecognitionPlugin.VERIFICATION_STRICTNESS_HIGH);
        plugin.setProperty(level);
        // signature(22) must fail at high strictness and pass at low, so a level set through
        // setProperty takes effect for the next request.
        plugin.request(signature(22));
        assertEquals(false, awaitResult());
        level.putInt(NRRSignatureRecognitionPlugin.VERIFICATION_LEVEL_KEY, NRRSignatureRecognitionPlugin.VERIFICATION_STRICTNESS_LOW);
        plugin.setProperty(level);
        plugin.request(signature(22));
        assertEquals(true, awaitResult());

        // unregisterAll must zero the count and delete the model file as well.
        plugin.unregisterAll();
        assertEquals(0, plugin.getRegisteredCount());
        assertFalse(new File(context.getFilesDir(), "signatures/model.dat").exists());
        plugin.onUnload();
    }

    @Test
    public void requestBeforeOnLoadOrWithEmptyInputThrows() throws Exception {
        // Before onLoad a request must throw IllegalStateException; after it, an empty list must
        // throw IllegalArgumentException. The signature plug-in below is held to the same two
        // rules.
        NRRShapeRecognitionPlugin shapes = new NRRShapeRecognitionPlugin();
        try {
            shapes.request(objects(stroke(0, 0, 1, 1)));
            fail("not loaded");
        } catch (IllegalStateException expected) {
        }
        shapes.onLoad(context);
        try {
            shapes.request(new ArrayList<SpenObjectBase>());
            fail("empty input");
        } catch (IllegalArgumentException expected) {
        }
        shapes.onUnload();

        NRRSignatureRecognitionPlugin signatures = new NRRSignatureRecognitionPlugin();
        try {
            signatures.request(signature(0));
            fail("not loaded");
        } catch (IllegalStateException expected) {
        }
        signatures.onLoad(context);
        try {
            signatures.request(new ArrayList<SpenObjectStroke>());
            fail("empty input");
        } catch (IllegalArgumentException expected) {
        }
        signatures.onUnload();
    }

    @Test
    public void strictnessOutsideOneToThreeFallsBackToMedium() {
        NRRSignatureRecognitionPlugin plugin = new NRRSignatureRecognitionPlugin();
        Bundle level = new Bundle();
        level.putInt(NRRSignatureRecognitionPlugin.VERIFICATION_LEVEL_KEY, 1);
        plugin.setProperty(level);
        // 7 lies outside one to three, so the level read back must be medium, even after a level
        // of 1 was set.
        level.putInt(NRRSignatureRecognitionPlugin.VERIFICATION_LEVEL_KEY, 7);
        plugin.setProperty(level);
        Bundle out = new Bundle();
        plugin.getProperty(out);
        assertEquals(NRRSignatureRecognitionPlugin.VERIFICATION_STRICTNESS_MEDIUM, out.getInt(NRRSignatureRecognitionPlugin.VERIFICATION_LEVEL_KEY));
    }

    @Test
    public void signaturesRoundTripThroughTheCipherAndATruncatedFileKeepsWholeSignatures() throws Exception {
        // The file's state carries from one step to the next: two appends, then a hand-written
        // truncated file, then bytes this key cannot read.
        File file = new File(context.getFilesDir(), "signatures.dat");
        Signature sample = NRRUserModel.convertSpenObjectStrokesToSignature(signature(0));
        // Two writers, opened one after the other, each append the sample, so the second must add
        // to the existing file rather than start it anew; the reader then finds 2 signatures.
        for (int i = 0; i < 2; i++) {
            NRRSignaturesWriter writer = new NRRSignaturesWriter(file.getPath(), cipher(Cipher.ENCRYPT_MODE), cipher(Cipher.DECRYPT_MODE));
            assertTrue(writer.append(sample));
            writer.close();
        }
        NRRSignaturesReader reader = new NRRSignaturesReader(file.getPath(), cipher(Cipher.DECRYPT_MODE));
        ArrayList<Signature> read = reader.read();
        reader.close();
        assertEquals(2, read.size());
        // Signature 1, stroke 0, point 5 must come back with x 50, y 20 and timestamp 1050, as the
        // sample held them.
        TouchPoint point = read.get(1).get(0).get(5);
        assertEquals(50f, point.getPoint().getX(), 0);
        assertEquals(20f, point.getPoint().getY(), 0);
        assertEquals(1050.0, point.getTimestamp(), 0);

        // Writes records through the cipher by hand: the first announces 1 stroke and has one line
        // of 12 numbers, two points; the second announces 2 strokes but has only one line.
        try (Writer out = new OutputStreamWriter(new CipherOutputStream(new FileOutputStream(file), cipher(Cipher.ENCRYPT_MODE)))) {
            out.write("1\n1 2 1 10 0 0 3 4 1 20 0 0 \n2\n5 6 1 30 0 0 \n");
        }
        reader = new NRRSignaturesReader(file.getPath(), cipher(Cipher.DECRYPT_MODE));
        read = reader.read();
        reader.close();
        // The reader keeps only the whole first signature, with its 2 points, and drops the
        // truncated second.
        assertEquals(1, read.size());
        assertEquals(2, read.get(0).get(0).size());

        // a file that cannot be read is kept as it is, not started anew
        byte[] unreadable = "not encrypted with this key".getBytes();
        Files.write(file.toPath(), unreadable);
        try {
            // The writer also takes a decrypting cipher; with bytes it cannot decrypt, its
            // constructor must throw IOException and leave the file byte for byte as it was.
            new NRRSignaturesWriter(file.getPath(), cipher(Cipher.ENCRYPT_MODE), cipher(Cipher.DECRYPT_MODE));
            fail("unreadable signatures file");
        } catch (IOException expected) {
        }
        assertArrayEquals(unreadable, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void timestampsFarApartAreDroppedAndDecreasingOnesHeld() {
        SpenObjectStroke stroke = new SpenObjectStroke();
        // Times 1000, 1010, 5000, 1020 and 1015: 5000 lies too far from its neighbours and is
        // dropped, leaving 4 points, and 1015 comes after 1020, so it is held at 1020.
        int[] times = {1000, 1010, 5000, 1020, 1015};
        for (int i = 0; i < times.length; i++) {
            stroke.addPoint(new android.graphics.PointF(i, i), 1f, times[i]);
        }
        List<SpenObjectStroke> strokes = new ArrayList<SpenObjectStroke>();
        strokes.add(stroke);
        Stroke converted = NRRUserModel.convertSpenObjectStrokesToSignature(strokes).get(0);
        assertEquals(4, converted.size());
        assertEquals(1020.0, converted.get(2).getTimestamp(), 0);
        assertEquals("held at the last kept time", 1020.0, converted.get(3).getTimestamp(), 0);
    }

    @Test
    public void moonBeautifierRecomputesItsSecondPointOnly() {
        // Moon points (0,0), (9,9), (4,0) and (2,4): only the second is recomputed, to (2,2), and
        // relevance 80 is kept.
        ShapeInfo moon = new ShapeInfo(ShapeType.ShapeType_Moon, points(0, 0, 9, 9, 4, 0, 2, 4), 80);
        ShapeInfo beautified = NRRShapeBeautifier.beautifyShape(moon);
        assertEquals(2f, beautified.getRecognizedPoints().get(1).getX(), 0);
        assertEquals(2f, beautified.getRecognizedPoints().get(1).getY(), 0);
        assertEquals(80, beautified.getRelevance());
        // A rect is left alone: the very same object comes back.
        ShapeInfo rect = new ShapeInfo(ShapeType.ShapeType_Rect, points(0, 0, 1, 0), 50);
        assertSame(rect, NRRShapeBeautifier.beautifyShape(rect));
        try {
            // A moon with only three points must be refused with IllegalArgumentException.
            NRRShapeBeautifier.beautifyShape(new ShapeInfo(ShapeType.ShapeType_Moon, points(0, 0, 1, 1, 2, 2), 1));
            fail("a moon needs four points");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void polygonsAreDrawnEdgeByEdgeAndAHexagramAsTwoTriangles() {
        NRRPenSettings pen = new NRRPenSettings("pen", 2, 0xFF00FF00);
        // A rect's 4 corners give 4 edges; the last edge stroke's point at index 2 is (0,0), so
        // the outline closes at the first corner.
        SpenObjectContainer rect = (SpenObjectContainer) new NRRSimpleShapeStrokesBuilder(pen,
                new ShapeInfo(ShapeType.ShapeType_Rect, points(0, 0, 10, 0, 10, 5, 0, 5), 90)).buildLayoutObject();
        assertEquals("closed outline", 4, rect.getObjectList().size());
        android.graphics.PointF[] last = ((SpenObjectStroke) rect.getObjectList().get(3)).getPoints();
        assertEquals(0f, last[2].x, 0);
        assertEquals(0f, last[2].y, 0);
        // An angle's 3 points stay open: 2 edges, with none from the last point back to the first.
        SpenObjectContainer angle = (SpenObjectContainer) new NRRSimpleShapeStrokesBuilder(pen,
                new ShapeInfo(ShapeType.ShapeType_Angle, points(0, 10, 0, 0, 10, 0), 90)).buildLayoutObject();
        assertEquals("open outline", 2, angle.getObjectList().size());

        // Corners i at (i,i): the first triangle runs 0-2, 2-4 and 4-0, the second 1-3, 3-5 and
        // 5-1, so stroke 2 ends at x 0 and stroke 3 starts at x 1.
        SpenObjectContainer star = (SpenObjectContainer) new NRRHexagramShapeStrokesBuilder(pen,
                new ShapeInfo(ShapeType.ShapeType_Hexagram, points(0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5), 90)).buildLayoutObject();
        assertEquals(6, star.getObjectList().size());
        android.graphics.PointF[] edge = ((SpenObjectStroke) star.getObjectList().get(2)).getPoints();
        assertEquals("first triangle closes at corner 0", 0f, edge[2].x, 0);
        edge = ((SpenObjectStroke) star.getObjectList().get(3)).getPoints();
        assertEquals("second triangle starts at corner 1", 1f, edge[0].x, 0);
        // The edge stroke carries the colour given in NRRPenSettings.
        assertEquals(0xFF00FF00, ((SpenObjectStroke) star.getObjectList().get(3)).getColor());
    }
}
