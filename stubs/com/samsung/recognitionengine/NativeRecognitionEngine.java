// Stand-in for the native recognition engine (the SPenNRR library), which cannot be had: a
// Robolectric shadow of RecognitionEngineJNI that computes from its input, in plain Java.
// - Shapes: a gesture that stays close to its chord is a Line through its two ends (when Line is
//   allowed), any other gesture is Unknown with its own points; a polyline is smoothed into the
//   Line shapes of its corners; a shape's points are n per outline along its recognized points;
//   a Line within the given angle of an axis is put onto it.
// - Signatures: each is compared by its normalised path (centred, scaled to unit size, resampled
//   to PATH_POINTS points); a trainer keeps valid samples, a model of MIN_SIGNATURES_AMOUNT or more
//   is valid, and a verifier accepts a signature whose path is within the strictness level's
//   distance of a sample.
package com.samsung.recognitionengine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RecognitionEngineJNI.class)
public class NativeRecognitionEngine {
    /** How far from its chord, relative to the chord's length, a Line gesture may stray. */
    static final float LINE_TOLERANCE = 0.1f;
    static final int PATH_POINTS = 32;
    /** Path distance a verifier accepts at High, Medium and Low strictness. */
    static final float[] ACCEPTED_DISTANCE = {0.08f, 0.15f, 0.25f};

    private static final Map<Long, Object> objects = new HashMap<Long, Object>();
    private static long nextHandle = 1;

    private static class TrainerState {
        final List<float[]> samples = new ArrayList<float[]>();
        boolean validateNext;
    }

    private static class VerifierState {
        final List<float[]> samples;
        int level = Verifier.StrictnessLevel.StrictnessLevel_Medium.swigValue();

        VerifierState(List<float[]> samples) {
            this.samples = samples;
        }
    }

    private static synchronized long keep(Object object) {
        objects.put(nextHandle, object);
        return nextHandle++;
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T get(long handle) {
        return (T) objects.get(handle);
    }

    private static synchronized void forget(long handle) {
        objects.remove(handle);
    }

    // ---- signatures

    /** The signature's points, centred and scaled to unit size, resampled along its path. */
    static float[] path(Signature signature) {
        List<PointF> points = new ArrayList<PointF>();
        for (Stroke stroke : signature) {
            for (TouchPoint touchPoint : stroke) {
                points.add(touchPoint.getPoint());
            }
        }
        float[] box = bounds(points);
        float scale = Math.max(Math.max(box[2] - box[0], box[3] - box[1]), 1e-6f);
        PointFVector normalised = new PointFVector();
        for (PointF p : points) {
            normalised.add(new PointF((p.getX() - (box[0] + box[2]) / 2) / scale, (p.getY() - (box[1] + box[3]) / 2) / scale));
        }
        PointFVector resampled = alongPath(normalised, PATH_POINTS, false);
        float[] path = new float[PATH_POINTS * 2];
        for (int i = 0; i < PATH_POINTS; i++) {
            path[2 * i] = resampled.get(i).getX();
            path[2 * i + 1] = resampled.get(i).getY();
        }
        return path;
    }

    /** left, top, right, bottom of the points. */
    static float[] bounds(List<PointF> points) {
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (PointF p : points) {
            box[0] = Math.min(box[0], p.getX());
            box[1] = Math.min(box[1], p.getY());
            box[2] = Math.max(box[2], p.getX());
            box[3] = Math.max(box[3], p.getY());
        }
        return box;
    }

    static float distance(float[] a, float[] b) {
        float sum = 0;
        for (int i = 0; i < PATH_POINTS; i++) {
            sum += (float) Math.hypot(a[2 * i] - b[2 * i], a[2 * i + 1] - b[2 * i + 1]);
        }
        return sum / PATH_POINTS;
    }

    static float nearest(List<float[]> samples, float[] path) {
        float best = Float.MAX_VALUE;
        for (float[] sample : samples) {
            best = Math.min(best, distance(sample, path));
        }
        return best;
    }

    @Implementation
    protected static long new_Trainer() {
        return keep(new TrainerState());
    }

    @Implementation
    protected static void delete_Trainer(long trainer) {
        forget(trainer);
    }

    @Implementation
    protected static int Trainer_addSignature(long trainer, Trainer trainerObject, long signature, Signature signatureObject) {
        TrainerState state = get(trainer);
        int points = 0;
        double lastTime = -Double.MAX_VALUE;
        if (signatureObject.isEmpty()) {
            return Trainer.EResult.ERR_EMPTY_STROKES_NOT_ALLOWED.swigValue();
        }
        for (Stroke stroke : signatureObject) {
            if (stroke.isEmpty()) {
                return Trainer.EResult.ERR_EMPTY_STROKES_NOT_ALLOWED.swigValue();
            }
            for (TouchPoint touchPoint : stroke) {
                if (touchPoint.getTimestamp() < lastTime) {
                    return Trainer.EResult.ERR_DECREASING_TIMESTAMPS.swigValue();
                }
                lastTime = touchPoint.getTimestamp();
                points++;
            }
        }
        if (points < Trainer.MIN_NUMBER_OF_POINTS_IN_SIGNATURE) {
            return Trainer.EResult.ERR_NOT_ENOUGH_POINTS_IN_SIGNATURE.swigValue();
        }
        if (state.samples.size() >= Trainer.MAX_SIGNATURES_AMOUNT) {
            return Trainer.EResult.ERR_MAX_SIGNATURES_AMOUNT_EXCEEDED.swigValue();
        }
        float[] path = path(signatureObject);
        float loosest = ACCEPTED_DISTANCE[Verifier.StrictnessLevel.StrictnessLevel_Low.swigValue()];
        if (state.validateNext && !state.samples.isEmpty() && nearest(state.samples, path) > loosest) {
            return Trainer.EResult.ERR_SIGNATURE_WOULD_INVALIDATE_MODEL.swigValue();
        }
        state.samples.add(path);
        return Trainer.EResult.RES_OK.swigValue();
    }

    @Implementation
    protected static long Trainer_getSignaturesNumber(long trainer, Trainer trainerObject) {
        return ((TrainerState) get(trainer)).samples.size();
    }

    @Implementation
    protected static long Trainer_trainModel(long trainer, Trainer trainerObject) {
        return keep(new ArrayList<float[]>(((TrainerState) get(trainer)).samples));
    }

    @Implementation
    protected static void Trainer_setValidateNextSignature(long trainer, Trainer trainerObject, boolean value) {
        ((TrainerState) get(trainer)).validateNext = value;
    }

    @Implementation
    protected static boolean Trainer_getValidateNextSignature(long trainer, Trainer trainerObject) {
        return ((TrainerState) get(trainer)).validateNext;
    }

    @Implementation
    protected static boolean UserModel_isValid(long model, UserModel modelObject) {
        List<float[]> samples = get(model);
        return samples != null && samples.size() >= Trainer.MIN_SIGNATURES_AMOUNT;
    }

    @Implementation
    protected static long UserModel_getSignaturesNumber(long model, UserModel modelObject) {
        List<float[]> samples = get(model);
        return samples == null ? 0 : samples.size();
    }

    /** The string form: "NRRMODEL", the number of samples, then each sample's path coordinates. */
    @Implementation
    protected static String UserModel_writeModel(long model, UserModel modelObject) {
        List<float[]> samples = get(model);
        if (samples == null) {
            return null;
        }
        StringBuilder out = new StringBuilder("NRRMODEL ").append(samples.size());
        for (float[] sample : samples) {
            for (float value : sample) {
                out.append(' ').append(value);
            }
        }
        return out.toString();
    }

    @Implementation
    protected static long UserModel_readModel(String string) {
        if (string == null) {
            return 0;
        }
        try (Scanner in = new Scanner(string).useLocale(Locale.ROOT)) {
            if (!"NRRMODEL".equals(in.next())) {
                return 0;
            }
            int count = in.nextInt();
            List<float[]> samples = new ArrayList<float[]>();
            for (int s = 0; s < count; s++) {
                float[] sample = new float[PATH_POINTS * 2];
                for (int i = 0; i < sample.length; i++) {
                    sample[i] = Float.parseFloat(in.next());
                }
                samples.add(sample);
            }
            return in.hasNext() ? 0 : keep(samples);
        } catch (RuntimeException broken) {
            return 0;
        }
    }

    @Implementation
    protected static long new_Verifier(long model, UserModel modelObject) {
        List<float[]> samples = get(model);
        return keep(new VerifierState(samples == null ? new ArrayList<float[]>() : samples));
    }

    @Implementation
    protected static void delete_Verifier(long verifier) {
        forget(verifier);
    }

    @Implementation
    protected static boolean Verifier_isAuthentic(long verifier, Verifier verifierObject, long signature, Signature signatureObject) {
        VerifierState state = get(verifier);
        int points = 0;
        for (Stroke stroke : signatureObject) {
            points += stroke.size();
        }
        return points > 0 && nearest(state.samples, path(signatureObject)) <= ACCEPTED_DISTANCE[state.level];
    }

    @Implementation
    protected static void Verifier_setStrictnessLevel(long verifier, Verifier verifierObject, int level) {
        ((VerifierState) get(verifier)).level = level;
    }

    @Implementation
    protected static int Verifier_getStrictnessLevel(long verifier, Verifier verifierObject) {
        return ((VerifierState) get(verifier)).level;
    }

    // ---- shapes

    /** n points evenly spaced along the polyline through the points (closed: back to the first). */
    static PointFVector alongPath(PointFVector points, int n, boolean closed) {
        PointFVector corners = new PointFVector();
        corners.addAll(points);
        if (closed && points.size() > 1) {
            corners.add(points.get(0));
        }
        float length = 0;
        for (int i = 1; i < corners.size(); i++) {
            length += segment(corners, i);
        }
        PointFVector out = new PointFVector();
        int at = 1;
        float walked = 0;
        for (int k = 0; k < n; k++) {
            float target = n == 1 ? 0 : length * k / (n - 1);
            while (at < corners.size() - 1 && walked + segment(corners, at) < target) {
                walked += segment(corners, at++);
            }
            if (corners.size() == 1) {
                out.add(corners.get(0));
                continue;
            }
            PointF a = corners.get(at - 1);
            PointF b = corners.get(at);
            float part = segment(corners, at) == 0 ? 0 : Math.min(1, (target - walked) / segment(corners, at));
            out.add(new PointF(a.getX() + (b.getX() - a.getX()) * part, a.getY() + (b.getY() - a.getY()) * part));
        }
        return out;
    }

    private static float segment(PointFVector points, int i) {
        return (float) Math.hypot(points.get(i).getX() - points.get(i - 1).getX(), points.get(i).getY() - points.get(i - 1).getY());
    }

    /** Distance of p from the line through a and b. */
    private static float offChord(PointF p, PointF a, PointF b) {
        float length = (float) Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
        if (length == 0) {
            return (float) Math.hypot(p.getX() - a.getX(), p.getY() - a.getY());
        }
        return Math.abs((b.getX() - a.getX()) * (a.getY() - p.getY()) - (a.getX() - p.getX()) * (b.getY() - a.getY())) / length;
    }

    private static ShapeInfo line(PointF a, PointF b, int relevance) {
        PointFVector ends = new PointFVector();
        ends.add(a);
        ends.add(b);
        return new ShapeInfo(ShapeType.ShapeType_Line, ends, relevance);
    }

    @Implementation
    protected static VectorShapeInfoVectors ShapeRecognizer_recognize(ShapeTypeVector allowedShapes, VectorPointFVectors gestures) {
        VectorShapeInfoVectors result = new VectorShapeInfoVectors();
        for (int g = 0; g < gestures.size(); g++) {
            PointFVector gesture = gestures.get(g);
            if (gesture.isEmpty()) {
                continue;
            }
            PointF first = gesture.get(0);
            PointF last = gesture.get(gesture.size() - 1);
            float chord = (float) Math.hypot(last.getX() - first.getX(), last.getY() - first.getY());
            float farthest = 0;
            for (PointF p : gesture) {
                farthest = Math.max(farthest, offChord(p, first, last));
            }
            ShapeInfo shape;
            if (allowedShapes.contains(ShapeType.ShapeType_Line) && chord > 0 && farthest <= LINE_TOLERANCE * chord) {
                shape = line(first, last, Math.round(100 * (1 - farthest / (LINE_TOLERANCE * chord) / 2)));
            } else {
                PointFVector own = new PointFVector();
                own.addAll(gesture);
                shape = new ShapeInfo(ShapeType.ShapeType_Unknown, own, 0);
            }
            shape.gestureIndexes.add(g);
            ShapeInfoVector candidates = new ShapeInfoVector();
            candidates.add(shape);
            result.add(candidates);
        }
        return result;
    }

    /** The polyline's corners (points farther than 2% of its size from the simplified line) joined by Lines. */
    @Implementation
    protected static ShapeInfoVector PolylineSmoother_smoothPolyline(PointFVector points) {
        ShapeInfoVector lines = new ShapeInfoVector();
        if (points.size() < 2) {
            return lines;
        }
        float[] box = bounds(points);
        float tolerance = Math.max(1, 0.02f * (float) Math.hypot(box[2] - box[0], box[3] - box[1]));
        List<Integer> corners = new ArrayList<Integer>();
        corners.add(0);
        simplify(points, 0, points.size() - 1, tolerance, corners);
        corners.add(points.size() - 1);
        for (int i = 1; i < corners.size(); i++) {
            lines.add(line(points.get(corners.get(i - 1)), points.get(corners.get(i)), 100));
        }
        return lines;
    }

    private static void simplify(PointFVector points, int from, int to, float tolerance, List<Integer> corners) {
        int farthest = -1;
        float distance = tolerance;
        for (int i = from + 1; i < to; i++) {
            float d = offChord(points.get(i), points.get(from), points.get(to));
            if (d > distance) {
                distance = d;
                farthest = i;
            }
        }
        if (farthest >= 0) {
            simplify(points, from, farthest, tolerance, corners);
            corners.add(farthest);
            simplify(points, farthest, to, tolerance, corners);
        }
    }

    @Implementation
    protected static VectorPointFVectors ShapeInfo_generatePoints(ShapeInfo shapeInfo, long pointsPerOutline) {
        VectorPointFVectors outlines = new VectorPointFVectors();
        PointFVector points = shapeInfo.getRecognizedPoints();
        if (!points.isEmpty() && pointsPerOutline > 0) {
            ShapeType type = shapeInfo.getShapeType();
            boolean closed = type != ShapeType.ShapeType_Line && type != ShapeType.ShapeType_Unknown
                    && type != ShapeType.ShapeType_Arc && type != ShapeType.ShapeType_Angle;
            outlines.add(alongPath(points, (int) pointsPerOutline, closed));
        }
        return outlines;
    }

    @Implementation
    protected static void ShapeInfo_adjustToAxis(ShapeInfo shapeInfo, float maxAngle) {
        PointFVector points = shapeInfo.getRecognizedPoints();
        if (shapeInfo.getShapeType() != ShapeType.ShapeType_Line || points.size() != 2) {
            return;
        }
        PointF a = points.get(0);
        PointF b = points.get(1);
        double angle = Math.abs(Math.atan2(b.getY() - a.getY(), b.getX() - a.getX()));
        double fromHorizontal = Math.min(angle, Math.PI - angle);
        if (fromHorizontal <= maxAngle) {
            float y = (a.getY() + b.getY()) / 2;
            points.set(0, new PointF(a.getX(), y));
            points.set(1, new PointF(b.getX(), y));
        } else if (Math.PI / 2 - fromHorizontal <= maxAngle) {
            float x = (a.getX() + b.getX()) / 2;
            points.set(0, new PointF(x, a.getY()));
            points.set(1, new PointF(x, b.getY()));
        }
    }

    @Implementation
    protected static String ShapeInfo_shapeTypeToString(int shapeType) {
        return ShapeType.swigToEnum(shapeType).name().substring("ShapeType_".length());
    }
}
