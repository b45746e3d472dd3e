/*
 * Keeps a handwriting signature model for one writable location, both in memory and as encrypted
 * files. The constructor first tries to decrypt and parse a saved model file. If that fails, it
 * replays the saved file of accepted samples through a Trainer and, when the result is valid,
 * writes the model back out. addSignature converts pen strokes, feeds them to the trainer, appends
 * accepted samples to the samples file and retrains once the minimum count is reached. The public
 * instance methods are synchronized and share mState, mModel and mTrainer.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Build;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.Signature;
import com.samsung.recognitionengine.Stroke;
import com.samsung.recognitionengine.TouchPoint;
import com.samsung.recognitionengine.Trainer;
import com.samsung.recognitionengine.UserModel;
import com.samsung.recognitionengine.UserModelStringReader;
import com.samsung.recognitionengine.UserModelStringWriter;
import com.samsung.recognitionengine.Verifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("DefaultLocale")
class NRRUserModel {

	/**
	 * getState returns one of these values; mState starts at EMPTY and goes back to it on drop.
	 */
	public static final int EMPTY = 0;
	public static final int LOADED_FROM_FILE = 1;
	public static final int TRAINED_FROM_FILE = 2;
	public static final int TRAINED_FROM_USER_INPUT = 3;
	
	private static final String LOG_TAG = NRRUserModel.class.getSimpleName();
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String FILES_DIR = "signatures";
	private static final String MODEL_FILE = "model.dat";
	private static final String SIGNATURES_FILE = "signatures.dat";

	private final String mDirPath;
	private final String mModelFileName;
	private final String mSignaturesFileName;
	
	private int mState = EMPTY;
	/**
	 * Null whenever no valid model exists; getVerifier and getSignaturesNumber depend on this.
	 */
	private UserModel mModel;
	/**
	 * Created only by createTrainer, from addSignature or trainFromFile, and cleared by drop.
	 */
	private Trainer mTrainer;

	public NRRUserModel(String writablePath) {
		mDirPath = writablePath + File.separator + FILES_DIR;
		mModelFileName = mDirPath + File.separator + MODEL_FILE;
		mSignaturesFileName = mDirPath + File.separator + SIGNATURES_FILE;
		// Training from the samples file runs only when no valid model file could be read; if both
		// fail, the state stays EMPTY.
		if (loadModelFromFile())
			mState = LOADED_FROM_FILE;
		else if (trainFromFile()) {
			mState = TRAINED_FROM_FILE;
			// Saving lets the next construction take the load path; a failed save is ignored and
			// the state stays TRAINED_FROM_FILE.
			saveModelToFile();
		}
	}

	/**
	 * Returns the state of user model
	 * 
	 * @see EMPTY
	 * @see LOADED_FROM_FILE
	 * @see TRAINED_FROM_FILE
	 * @see TRAINED_FROM_USER_INPUT
	 */
	public synchronized int getState() {
		return mState;
	}

	public synchronized int getSignaturesNumber() {
		int nSignatures = 0;
		// The model's count wins over the trainer's, and with neither present the count is 0.
		if (mModel != null)
			nSignatures = (int) mModel.getSignaturesNumber();
		else if (mTrainer != null)
			nSignatures = (int) mTrainer.getSignaturesNumber();
		return nSignatures;
	}

	public synchronized Verifier getVerifier() {
		Verifier verifier = null;
		// Callers get null when there is no model or the model is not valid.
		if (mModel != null && mModel.isValid())
			verifier = new Verifier(mModel);
		return verifier;
	}
	
	/**
	 * Adds new signature to user model
	 * 
	 * @param	userStrokes strokes of the sample, converted with
	 * 			{@link NRRUserModel#convertSpenObjectStrokesToSignature(List)}.
	 * 			Accepted samples are appended to the signatures file; once enough
	 * 			samples are collected the model is trained.
	 * @return	always false
	 */
	public synchronized boolean addSignature(List<SpenObjectStroke> userStrokes) {
		if (userStrokes == null) return false;
		// A loaded model has no trainer behind it, so adding a sample clears memory and deletes
		// both files, and collection restarts from zero; after TRAINED_FROM_FILE the existing
		// trainer keeps growing.
		if (mState == LOADED_FROM_FILE) drop();
		if (mTrainer == null) createTrainer();
		Signature sample = convertSpenObjectStrokesToSignature(userStrokes);
		Trainer.EResult result = mTrainer.addSignature(sample);
		// Only samples the trainer reports as RES_OK are persisted, so a rejected sample never
		// reaches the samples file.
		if (result == Trainer.EResult.RES_OK)
			appendSignatureToFile(sample);
		// Retraining runs on every later addition as well: with a minimum of 3, the third, fourth
		// and each further sample each retrain. The state changes even when the model is invalid,
		// but only a valid model is saved.
		if (mTrainer.getSignaturesNumber() >= getMinimumRequiredCount()) {
			mModel = mTrainer.trainModel();
			mState = TRAINED_FROM_USER_INPUT;
			if (mModel != null && mModel.isValid())
				saveModelToFile();
		}
		return false;
	}

	/**
	 * Deleting both files means a later construction on the same path starts EMPTY.
	 */
	public synchronized void drop() {
		mModel = null;
		mTrainer = null;
		mState = EMPTY;
		dropFile(mModelFileName);
		dropFile(mSignaturesFileName);
	}
	
	private void dropFile(String fileName) {
		File file = new File(fileName);
		// The result of delete is ignored, so a file that cannot be removed stays silently.
		if (file.exists())
			file.delete();
	}

	private boolean loadModelFromFile() {
		boolean ok = false;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(
					new CipherInputStream(new FileInputStream(mModelFileName),
							createCipher(Cipher.DECRYPT_MODE))));
			// The saved model is written as one string, so only the first decrypted line is
			// parsed.
			String sModel = bufferedReader.readLine();
			UserModelStringReader reader = new UserModelStringReader(sModel);
			mModel = UserModel.readModel(reader);
			// A model that fails validation is discarded, which keeps mModel null and makes the
			// method return false.
			if (mModel == null || !mModel.isValid()) {
				mModel = null;
			} else {
				ok = true;
			}
		} catch (IOException e) {
			// A missing file lands here too, because FileNotFoundException is an IOException; this
			// is the usual result on a first run.
			Log.w(LOG_TAG, "Failed to read model from file " + mModelFileName + "!", e);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Log.w(LOG_TAG, "Failed to close reader!", e);
				}
			}
		}
		return ok;
	}

	private boolean saveModelToFile() {
		boolean ok = false;
		File dir = new File(mDirPath);
		// mkdirs returns false when the directory already exists, so isDirectory covers that case.
		if (dir.mkdirs() || dir.isDirectory()) {
			BufferedWriter bufferedWriter = null;
			try {
				UserModelStringWriter writer = new UserModelStringWriter();
				// Needs a non-null mModel; both callers check validity first.
				ok = mModel.writeModel(writer);
				if (ok) {
					bufferedWriter = new BufferedWriter(new OutputStreamWriter(new CipherOutputStream(
							new FileOutputStream(mModelFileName), createCipher(Cipher.ENCRYPT_MODE))));
					bufferedWriter.write(writer.getString());
				}
			} catch (IOException e) {
				Log.w(LOG_TAG, "Can not open file " + mModelFileName, e);
				ok = false;
			} finally {
				if (bufferedWriter != null) {
					try {
						// Closing the writer flushes it and lets the CipherOutputStream write the
						// final padded block; without it the file would be cut short.
						bufferedWriter.close();
					} catch (IOException e) {
						Log.w(LOG_TAG, "Failed to close writer!", e);
					}
				}
			}
		} else {
			Log.w(LOG_TAG, "Failed to create directory " + mDirPath);
		}
		return ok;
	}

	private boolean trainFromFile() {
		boolean ok = false;
		NRRSignaturesReader sr = null;
		try {
			sr = new NRRSignaturesReader(mSignaturesFileName, createCipher(Cipher.DECRYPT_MODE));
			ArrayList<Signature> sample = sr.read();
			// With no readable file or fewer samples than the minimum, no trainer is created and
			// the constructor leaves the state EMPTY.
			if (sample != null && sample.size() >= getMinimumRequiredCount()) {
				createTrainer();
				for (Signature signature : sample)
					mTrainer.addSignature(signature);
				mModel = mTrainer.trainModel();
				if (mModel != null && mModel.isValid()) {
					ok = true;
				} else {
					mModel = null;
				}
			}
		} catch (IOException e) {
			Log.w(LOG_TAG, "", e);
		} finally {
			if (sr != null) {
				sr.close();
			}
		}
		return ok;
	}

	private void createTrainer() {
		mTrainer = new Trainer();
		// Validation makes addSignature report whether each new sample is accepted, which
		// addSignature checks against RES_OK.
		mTrainer.setValidateNextSignature(true);
	}
	
	private boolean appendSignatureToFile(Signature signature) {
		boolean ok = false;
		File dir = new File(mDirPath);
		if (dir.mkdirs() || dir.isDirectory()) {
			NRRSignaturesWriter sw = null;
			try {
				// New ciphers are built for each append, all with the same key and IV as the model
				// file.
				sw = new NRRSignaturesWriter(mSignaturesFileName, createCipher(Cipher.ENCRYPT_MODE),
						createCipher(Cipher.DECRYPT_MODE));
				ok = sw.append(signature);
			} catch (IOException e) {
				Log.w(LOG_TAG, "Can not open file " + mSignaturesFileName, e);
			} finally {
				if (sw != null) {
					sw.close();
				}
			}
		} else {
			Log.w(LOG_TAG, "Failed to create directory " + mDirPath);
		}
		return ok;
	}
	
	public static Signature convertSpenObjectStrokesToSignature(List<SpenObjectStroke> spenObjectStrokes) {
		Signature retVal = new Signature();

		// This value carries across strokes, so points after the first in a stroke are compared
		// with the last timestamp kept in earlier strokes.
		int lastPointTimestamp = Integer.MIN_VALUE;
		for (int strokeIndex = 0; strokeIndex < spenObjectStrokes.size(); strokeIndex++) {
			SpenObjectStroke spenObjectStroke = spenObjectStrokes.get(strokeIndex);
			// The pressure, time, orientation and tilt arrays are indexed by the same index, so
			// they must be at least as long as the points array.
			int strokeLength = spenObjectStroke.getPoints().length;

			Stroke nrrStroke = new Stroke();

			PointF[] points = spenObjectStroke.getPoints();
			float[] pressures = spenObjectStroke.getPressures();
			int[] timeStamps = spenObjectStroke.getTimeStamps();
			float[] orientations = spenObjectStroke.getOrientations();
			float[] tilts = spenObjectStroke.getTilts();
			for (int pointIndex = 0; pointIndex < strokeLength; pointIndex++) {
				TouchPoint touchPoint = new TouchPoint();
				com.samsung.recognitionengine.PointF point = new com.samsung.recognitionengine.PointF(points[pointIndex].x, points[pointIndex].y);
				touchPoint.setPoint(point);
				touchPoint.setPressure(pressures[pointIndex]);
				touchPoint.setOrientation(orientations[pointIndex]);
				touchPoint.setTilt(tilts[pointIndex]);
				int currTimeStamp = timeStamps[pointIndex];
				// points that jump more than a second away from the last kept timestamp are dropped
				if (pointIndex == 0 || Math.abs(currTimeStamp - lastPointTimestamp) <= 1000) {
					// A kept point that goes backward in time takes the last timestamp instead, so
					// the recorded times never decrease. Example: a point at 4900 after 5000 is
					// stored as 5000.
					if (currTimeStamp < lastPointTimestamp)
						touchPoint.setTimestamp(lastPointTimestamp);
					else {
						touchPoint.setTimestamp(currTimeStamp);
						lastPointTimestamp = currTimeStamp;
					}
					nrrStroke.add(touchPoint);
				}
			}
			// A stroke with no points is still added, as an empty stroke.
			retVal.add(nrrStroke);
		}
		return retVal;
	}
	
	public static int getMinimumRequiredCount() {
		// The same threshold governs retraining in addSignature and replay in trainFromFile.
		return Trainer.MIN_SIGNATURES_AMOUNT;
	}

	@SuppressLint("DefaultLocale")
	private static Cipher createCipher(int mode) {
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(TRANSFORMATION);
		} catch (NoSuchAlgorithmException e) {
			Log.e(LOG_TAG, "No such algorithm!", e);
		} catch (NoSuchPaddingException e) {
			Log.e(LOG_TAG, "No such pudding!", e);
		}
		
		// With the transformation unavailable, the method returns null and callers pass that null
		// on.
		if (cipher == null) return null;
		
		// key is derived from device build properties
		StringBuilder key = new StringBuilder();
		key.append(Build.BOARD);
		key.append(Build.BOOTLOADER);
		key.append(Build.BRAND);
		key.append(Build.CPU_ABI);
		key.append(Build.CPU_ABI2);
		key.append(Build.SERIAL);
		// The decimal hash of the lower-cased property string is put in front of the string
		// itself, then cut to 16 bytes for AES-128; copyOf pads with zero bytes when the result is
		// shorter.
		byte[] keyBytes = (Integer.toString(key.toString().toLowerCase().hashCode()) + key.toString()).getBytes();
		keyBytes = Arrays.copyOf(keyBytes, 16);
		SecretKey keySpec = new SecretKeySpec(keyBytes, "AES");
		// The IV is fixed, so every encryption and decryption on the device uses the same key and
		// IV and saved files can be read back.
		byte[] ivBytes = { (byte) 0xb2, (byte) 0x12, (byte) 0xd5, (byte) 0xb2,
				(byte) 0x44, (byte) 0x21, (byte) 0xc3, (byte) 0xc3, (byte) 0x58,
				(byte) 0x9a, (byte) 0x4f, (byte) 0xcd, (byte) 0x37, (byte) 0xe4,
				(byte) 0x7b, (byte) 0x29 };
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		try {
			// Any failure in init makes the method return null instead of throwing.
			cipher.init(mode, keySpec, ivSpec);
		} catch (InvalidAlgorithmParameterException e) {
			Log.e(LOG_TAG, "Invalid Algorithm parameter!", e);
			cipher = null;
		} catch (InvalidKeyException e) {
			Log.e(LOG_TAG, "Invalid key!", e);
			cipher = null;
		}
		
		return cipher;
	}
}
