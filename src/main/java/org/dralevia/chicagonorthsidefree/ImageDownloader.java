package org.dralevia.chicagonorthsidefree;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads images to a local directory only when no file of that name is already there, and
 * removes image files older than FILEAGE.
 */
public class ImageDownloader {

    private static final String TAG = "MOBIASPORTS";
    private static File datadir;

    //two weeks old files - i.e. 14d*24h*60m*60s*1000ms = 1209600000 ms
    private static long FILEAGE = 14L*24L*60L*60L*1000L;

    /** Called by the app to download and save image.
     * @param imageURL the URL of image to download
     * @param fileName the name under which the downloaded file should be saved
     * @param path local path to save the dowloaded file to, e.g. /data/data/mobi.dralevia/
     */
     public static void DownloadFromUrl(String imageURL, String fileName, String path) { //this is the downloader method
        // Stored in the static field as a side effect, so a later call to either method replaces
        // it.
        datadir =  new File(path);
         try {
            URL url = new URL(imageURL);
            File file = new File(fileName);
            File extfile = new File(path, fileName);
            long startTime = System.currentTimeMillis();
            // An existing file is never fetched again, so a changed image at the same URL stays
            // stale until cleanup deletes the old copy.
            if(!extfile.exists()){
             	Log.i(TAG, "downloading new image at:" + url);
	            Log.i(TAG, "downloaded file name:" + fileName);
	            URLConnection ucon = url.openConnection();
	            InputStream is = ucon.getInputStream();
	            BufferedInputStream bis = new BufferedInputStream(is);
	            ByteArrayOutputStream baf = new ByteArrayOutputStream();
	            byte[] data = new byte[50];
	            int current = 0;
	            // read returns -1 only at end of stream; current may be less than 50, so only that
	            // many bytes are copied.
	            try {
	                while ((current = bis.read(data, 0, data.length)) != -1) {
	                	baf.write(data, 0, current);
	                }
	            } finally {
	                bis.close();
	            }
	            // path is joined to the name by plain string concatenation, so it must end with a
	            // separator, while the existence check uses new File(path, fileName).
	            FileOutputStream fos = new FileOutputStream(path + file);
	            try {
	                fos.write(baf.toByteArray());
	            } catch (IOException e) {
	                // A partly written file is removed, so a later call fetches the image again.
	                new File(path + file).delete();
	                throw e;
	            } finally {
	                fos.close();
	            }
    		    Log.i(TAG, "download ready in " + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
            } 
        } catch (IOException e) {
              // Failures are only logged; the caller gets no signal that nothing was saved.
              Log.i(TAG, "Error: " + e);
        }
    }
     
     
     /**Called to remove old files to save space. Files older than two weeks are removed
      * @param path of the local datadir to remove old files from
      */
 	public static void cleanupoldfiles(String path){
        datadir =  new File(path);
		// The filter runs twice, once for the size check and once for the loop.
		if(datadir.listFiles(new imageFilter()).length>0){
			for (File file : datadir.listFiles(new imageFilter())) 
			{
				// A file is deleted once it is more than 1209600000 ms old, for example on day 15
				// after its last write.
				if (System.currentTimeMillis() - file.lastModified() > FILEAGE)
				{
					Log.i(TAG, "Deleting old file: " + file.getName());
					file.delete();
				}
			}
		}
	}

}
