/*
 * Lists videos from DataUpdater table 7 through a SimpleCursorAdapter that binds title and
 * publisheddate, with a thumbnail loaded from a file named after each row's id. The adapter, the
 * click handler and a Handler task all share the single cursor cr. onResume, onRestart and
 * forceRefresh requery it, and onDestroy cancels the task and closes it. The task, first posted an
 * hour after onCreate, requeries the list while the shared preference shouldRefreshVideo is set.
 * Tapping an item opens its link with an ACTION_VIEW intent.
 */
package org.dralevia.chicagonorthsidefree;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.flurry.android.FlurryAgent;

public class VideoActivity extends ListActivity {
    public static final String PREFS_NAME = "MobiaPrefs";

    private static final String TAG = "MOBIASPORTS";
	private static final Long REGULAR_SCREEN_UPDATE_INTERVAL = 3600000L;
	
	private String[] columns;
	private int[] to;
	private Cursor cr;

	private Handler mHandler1 = new Handler();
    /**
     * Wall-clock time of the first schedule. While it is 0, ScheduleScreenUpdate posts the task;
     * after that, ScheduleScreenUpdate does nothing.
     */
    private Long mStartTime1 = 0L;
    /**
     * Counts the refreshes in the current burst and is reset to 0 when it reaches 6.
     */
    private Long refreshCount = 0L;
	
    @Override
	protected void onStart() {
	    super.onStart();
	    // The first parameter is the context, the second the Flurry API key
	    FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
        // Log the screen view event
        FlurryAgent.logEvent("Video");        
	  }
	
	@Override
	protected void onStop() {
	    super.onStop();
	    // End the Flurry session
	    FlurryAgent.onEndSession(this);
   }

    
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// A hint of 0 turns off the list's solid-color scroll cache.
    	this.getListView().setCacheColorHint(0);
    	
        // GetContent must run before the adapter is built, because mAdapter's constructor reads
        // cr, columns and to.
        GetContent();
        setListAdapter(new mAdapter());
        ScheduleScreenUpdate();
    }

    /**
     * Loads the video cursor and the column-to-view mapping for the list adapter.
     */
    private void GetContent() {
        Log.i(TAG,"VideoActivity::GettingContent");

        cr = DataUpdater.getAll(7);
        
        // columns and to are parallel: title goes to headline_entry and publisheddate to
        // date_entry.
        columns = new String[] {"title","publisheddate"};
        to=new int[] {R.id.headline_entry, R.id.date_entry};
    }
    
    private void ScheduleScreenUpdate() {
    	Log.i(TAG,"VideoActivity::ScheduleScreenUpdate");
    	if (mStartTime1 == 0L){
    		mStartTime1 = System.currentTimeMillis();
    		mHandler1.removeCallbacks(mUpdateTimeTask1);
    		mHandler1.postDelayed(mUpdateTimeTask1,REGULAR_SCREEN_UPDATE_INTERVAL);
    	}
    }
    
    private Runnable mUpdateTimeTask1 = new Runnable() {
    	public void run() {
    	    final long start = mStartTime1;
    	    long millis = SystemClock.uptimeMillis() - start;
    	    int seconds = (int) (millis / 1000);
    	    seconds     = seconds % 60;

           Log.i(TAG,"VideoActivity::mUpdateTimeTask1 - Update video list view?");
           mHandler1.postAtTime(this, start + ((seconds + 1) * 1000));
    	   // While shouldRefreshVideo is false, refreshCount stays 0, so the task runs again every
    	   // 4 seconds without requerying. While it is true, six runs 4 s apart each requery. The
    	   // sixth run raises refreshCount to 6, which sets a 60-minute delay below and resets the
    	   // count.
    	   SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
           boolean shouldRefreshVideo = settings.getBoolean("shouldRefreshVideo", false);
           if (shouldRefreshVideo){
        	   Log.i(TAG,"VideoActivity::mUpdateTimeTask1 - yes, update video list view");
           		if (refreshCount < 6){
           			refreshCount++;
           			Log.i(TAG,"   refreshCount = " + refreshCount.toString());
           		} else {
           			Log.i(TAG,"   Setting shouldRefreshNews to false");
           	        SharedPreferences.Editor editor = settings.edit();
           	        editor.putBoolean("shouldRefreshVideo", false);
           	        
           	        editor.commit();
           		}
           		Log.i(TAG,"   Refresh video list from db");
           		// requery reloads the cursor in place, so the adapter bound to it shows new rows
           		// without being replaced.
           		cr.requery();
           } 
           else {
        	     Log.i(TAG,"VideoActivity::mUpdateTimeTask1 - No need to update list view");
           }
           Long refreshTimer =  (long) REGULAR_SCREEN_UPDATE_INTERVAL;  // 3,600,000 ms = 60 minutes
           if (refreshCount < 6){
        	   refreshTimer = 4000L;  // Still refreshing, so check again in 4 seconds
           } else {
        	   refreshCount = 0L;
           }
           mHandler1.postDelayed(mUpdateTimeTask1, refreshTimer);  // Reschedule itself
    	}
    	};

    public void forceRefresh() {
       	Log.i(TAG,"VideoActivity::forceRefresh");
        cr.requery();
    }
    
    public void onResume() {
       super.onResume();
    	Log.i(TAG,"VideoActivity::onResume");
    	cr.requery();
    }

    public void onRestart() {
        super.onRestart();
    	Log.i(TAG,"VideoActivity::onRestart");
    	cr.requery();
    }
       
    public void onDestroy() {
    	mHandler1.removeCallbacks(mUpdateTimeTask1);
    	cr.close();
    	super.onDestroy();	
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
			// The list position maps directly to the cursor row, and both the logged id and the
			// opened link are read from that row.
			cr.moveToPosition(position); 
			String newsid =  cr.getString(cr.getColumnIndex("id"));
			Log.i(TAG,"Clicked video item: " + newsid);

			// Open the video in an external viewer
			 startActivity(new Intent(
			           Intent.ACTION_VIEW, 
			           Uri.parse(cr.getString(cr.getColumnIndex("link"))))); 

	}
	
	class mAdapter extends SimpleCursorAdapter {
			mAdapter() {
				super(VideoActivity.this,
						R.layout.list_item, 
			            cr,                                            
			            columns,                            
		                to);
				}

				/**
				 * super.getView positions cr on this row, so the id read below belongs to the row
				 * being drawn.
				 */
				public View getView(int position, View convertView, ViewGroup parent) {
			        View row = super.getView(position, convertView, parent);
			
			
			        ImageView image = (ImageView) row.findViewById(R.id.image_entry);
			        // The path is the img_dir string followed by the id and ".jpg". decodeFile
			        // yields null when the file is missing or cannot be decoded, and then the
			        // noimagelist drawable is shown.
			        Bitmap bMap = BitmapFactory.decodeFile(getResources().getString(R.string.img_dir)+cr.getString(cr.getColumnIndex("id")) + ".jpg");
		    		if (bMap != null){
		    			image.setImageBitmap(bMap);
		    		} else {
		    				image.setImageResource(R.drawable.noimagelist);
		    		}
			        
			        return(row);
				}
	}
}
