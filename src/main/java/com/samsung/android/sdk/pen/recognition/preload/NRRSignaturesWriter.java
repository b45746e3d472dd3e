/*
 * Appends signatures to the encrypted file that NRRSignaturesReader reads, in the same text
 * format. The constructor decrypts the current file into memory, reopens it for writing, which
 * truncates it, and writes the old plaintext back through the encrypting stream. This leaves the
 * writer positioned after the existing records. append serializes one signature per call. close
 * must be called to flush the buffered text and finish the cipher stream.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.util.Log;

import com.samsung.recognitionengine.Stroke;
import com.samsung.recognitionengine.TouchPoint;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * Writer for previously saved User's signatures
 */
class NRRSignaturesWriter {

    private static final String LOG_TAG = NRRSignaturesWriter.class.getSimpleName();
    private BufferedWriter mWriter;

    /**
     * CipherOutputStream cannot append, so the existing file is decrypted in full and re-encrypted
     * into a fresh stream before new signatures are added. A file that cannot be read throws and
     * is left untouched.
     */
    public NRRSignaturesWriter(String fileName, Cipher encryptCypher, Cipher decryptCypher) throws IOException {
        byte[] previousSignatures = null;
        CipherInputStream is = null;
        try {
            is = new CipherInputStream(new FileInputStream(fileName), decryptCypher);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The old content is copied in 16 KB chunks until the stream ends.
            byte[] data = new byte[16384];
            int rc;
            while ((rc = is.read(data, 0, data.length)) != -1) {
                bos.write(data, 0, rc);
            }
            bos.flush();
            // Plaintext of all existing records, ready to be re-encrypted.
            previousSignatures = bos.toByteArray();
        } catch (FileNotFoundException ex) {
            Log.w(LOG_TAG, "File with original signatures does not exist, may be plugin runing first time!", ex);
        } catch (IOException ex) {
            // The file is left as it is, so a failed read never wipes the saved signatures.
            Log.w(LOG_TAG, "IO error ocured while reading original signatures from file!", ex);
            // Rethrowing stops construction before any output stream opens, so the file is not
            // truncated.
            throw ex;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Log.w(LOG_TAG, "IO error ocured while closing file with original signatures!", ex);
                }
            }
        }
        CipherOutputStream os = null;
        // The previous content is rewritten when there was a file; otherwise the file is created
        // empty.
        if (previousSignatures != null) {
            try {
                // Opening the FileOutputStream truncates the file. From this point, the old
                // records exist only in previousSignatures.
                os = new CipherOutputStream(new FileOutputStream(fileName), encryptCypher);
                os.write(previousSignatures);
                os.flush();
            } catch (FileNotFoundException ex) {
                // os stays null, so the code below tries to open the file a second time with a
                // fresh stream.
                Log.e(LOG_TAG, "File with original signatures ca not be opend for writing!", ex);
            } catch (IOException ex) {
                Log.e(LOG_TAG, "IO exeption ocured while rewriting original signatures to file, prewious data will be destroyed!", ex);
                try {
                    // After this, os is null and the fresh-stream branch reopens the file,
                    // truncating it again. The old records are therefore not carried over.
                    os.close();
                } catch (IOException exi) {
                    exi.printStackTrace();
                }
                os = null;
            }
        }
        if (os != null) {
            // The text is encoded with the platform default charset, which is what the reader
            // decodes with.
            mWriter = new BufferedWriter(new OutputStreamWriter(os));
        } else {
            // Reached on first use, or after a failed rewrite; the file starts empty.
            mWriter = new BufferedWriter(new OutputStreamWriter(new CipherOutputStream(new FileOutputStream(fileName), encryptCypher)));
        }
    }

    public void close() {
        try {
            // Closing the cipher stream writes its final block. If close is skipped, appended text
            // left in the buffer or in the cipher can be missing from the file.
            mWriter.close();
        } catch (IOException ex) {
            Log.e(LOG_TAG, "Can not close writer!", ex);
        }
    }

    /**
     * Returns false for a null signature or a failed write. True only means the text was handed to
     * the buffered writer, not that it is on disk before close.
     */
    public boolean append(com.samsung.recognitionengine.Signature signature) {
        boolean retval = false;
        if (signature != null) {
            Stroke stroke;
            TouchPoint touchPoint;
            StringBuilder strBuilder = new StringBuilder();
            // Example: two strokes, the first with the single point (1, 2, 0.5, 100, 0, 0), give
            // "2\n1.0 2.0 0.5 100.0 0.0 0.0 \n" plus one more line for the second stroke. The
            // reader's tokenizer ignores the trailing space.
            strBuilder.append(signature.size());
            strBuilder.append('\n');
            for (int i = 0; i < signature.size(); i++) {
                stroke = signature.get(i);
                for (int j = 0; j < stroke.size(); j++) {
                    touchPoint = stroke.get(j);
                    strBuilder.append(touchPoint.getPoint().getX());
                    strBuilder.append(' ');
                    strBuilder.append(touchPoint.getPoint().getY());
                    strBuilder.append(' ');
                    strBuilder.append(touchPoint.getPressure());
                    strBuilder.append(' ');
                    strBuilder.append(touchPoint.getTimestamp());
                    strBuilder.append(' ');
                    strBuilder.append(touchPoint.getOrientation());
                    strBuilder.append(' ');
                    strBuilder.append(touchPoint.getTilt());
                    strBuilder.append(' ');
                }
                // Each stroke ends its own line. A stroke with no points becomes a blank line,
                // which the reader reads back as an empty stroke.
                strBuilder.append('\n');
            }
            try {
                mWriter.write(strBuilder.toString());
                retval = true;
            } catch (IOException ex) {
                Log.e(LOG_TAG, "Can not write to file!", ex);
            }
        }
        return retval;
    }
}
