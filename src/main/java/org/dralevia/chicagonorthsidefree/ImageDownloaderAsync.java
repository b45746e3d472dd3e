package org.dralevia.chicagonorthsidefree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches an image off the UI thread and shows it in an ImageView only if that view still exists
 * when the task finishes.
 */
public class ImageDownloaderAsync extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewReference;

    private static final String TAG = "MOBIASPORTS";
    private static File datadir;

    //two weeks old files - i.e. 14d*24h*60m*60s*1000ms = 1209600000 ms
    private static long FILEAGE = 14L*24L*60L*60L*1000L;

    public ImageDownloaderAsync (ImageView imageview) {
        // A weak reference lets the view be collected while the download runs; onPostExecute then
        // skips it.
        imageViewReference = new WeakReference<ImageView>(imageview);
        imgpath = imageview.getContext().getString(R.string.img_dir);
    }
   
    private static String imgpath;
    // Actual download method, run in the task thread
    @Override
    protected Bitmap doInBackground(String... param) {
        // params comes from the execute() call: params[0] is the url.
       
    	String imgurl = param[0];
    	String imgfilename = "";
    	
    	//check extension
        int i = imgurl.lastIndexOf("/");
        if (i > 0) {
        	imgfilename = imgurl.substring(i+1);
        	int j = imgfilename.lastIndexOf(".");
        	if (j > 0) {
        		// The extension keeps its leading dot, such as ".png", which is what the
        		// comparisons expect.
        		String imgext = imgfilename.substring(j);
        		if (imgext.equalsIgnoreCase(".jpg") || imgext.equalsIgnoreCase(".jpeg") || imgext.equalsIgnoreCase(".png")) {
        			// Only jpg, jpeg and png names are saved here; after this call the file
        			// exists, so the next call just decodes it.
        			ImageDownloader.DownloadFromUrl(imgurl, imgfilename, imgpath);	
        		}
        	}
        }

        // Runs for every URL, including ones rejected by the extension check, and its result is
        // the bitmap handed to onPostExecute.
        return DownloadFromUrl(imgurl, imgfilename, imgpath);
    }

    // onPostExecute sets the image bitmap returned by
    // doInBackground
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task still reaches this method, and dropping the bitmap keeps a stale image
        // out of the view.
        if (isCancelled()) {
            bitmap = null;
        }
        	
        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

	@Override
	protected void onPreExecute() {
		Log.i("Async-Example", "onPreExecute Called");
	}

     /**
      * Saves the download under dataPath and returns the decoded local file, or null when it
      * cannot be decoded.
      */
     public static Bitmap DownloadFromUrl(String imageURL, String fileName, String dataPath) { //this is the downloader method
        File file = new File(fileName);
      try {
          URL url = new URL(imageURL);
          File extfile = new File(dataPath, fileName);
          long startTime = System.currentTimeMillis();
          if(!extfile.exists()){
        	  Log.i(TAG, "downloading new image at:" + url);
	      /* Open a connection to that URL. */
	            Log.i(TAG, "downloaded file name:" + fileName);
	            URLConnection ucon = url.openConnection();
	
	            /*
	             * Define InputStreams to read from the URLConnection.
	             */
	            InputStream is = ucon.getInputStream();
	            BufferedInputStream bis = new BufferedInputStream(is);
	
	            /*
	             * Read bytes to the Buffer until there is nothing more to read(-1).
	             */
	            ByteArrayOutputStream baf = new ByteArrayOutputStream();
	            byte[] data = new byte[50];
	            int current = 0;
	            try {
	                while ((current = bis.read(data, 0, data.length)) != -1) {
	                baf.write(data, 0, current);
	                 }
	            } finally {
	                bis.close();
	            }
	            
	
	             /* Write the bytes read to the local file. */
	             FileOutputStream fos = new FileOutputStream(dataPath + file);
	             try {
	                 fos.write(baf.toByteArray());
	             } catch (IOException e) {
	                 // A partly written file is removed, so a later call fetches the image again.
	                 new File(dataPath + file).delete();
	                 throw e;
	             } finally {
	                 fos.close();
	             }
	             Log.i(TAG, "download ready in " + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
          } else {
        	  Log.i(TAG, "file name exists:" + fileName);
          }
        
       
        } catch (IOException e) {
              Log.i(TAG, "Error: " + e);
        } finally {
        	// whatever happened, return what is stored locally (null if nothing)
        	return BitmapFactory.decodeFile(dataPath + file);
        }
    }
     
     
     /**Called to remove old files to save space. Files older than two weeks are removed
      * @param path of the local datadir to remove old files from
      */
 	public static void cleanupoldfiles(String path){
        datadir =  new File(path);
		if(datadir.listFiles(new imageFilterAsync()).length>0){
			for (File file : datadir.listFiles(new imageFilterAsync())) 
			{
				// Files whose age, measured from the last modification, exceeds two weeks are
				// removed.
				if (System.currentTimeMillis() - file.lastModified() > FILEAGE)
				{
					Log.i(TAG, "Deleting old file: " + file.getName());
					file.delete();
				}
			}
		}
	}

}
