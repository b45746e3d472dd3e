/*
 * Shows the news list from the getAll(4) cursor and opens NewsDetailActivity with the tapped
 * story's id and list position. The adapter's constructor sets haveData, and ScheduleScreenUpdate
 * reads it to choose the delay before a Handler task first runs. After that first run, the task
 * requeries the cursor every second until onDestroy removes it. A DataUpdater listener reschedules
 * the task when the news table reports rows.
 */
package org.dralevia.chicagonorthsidefree;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

/**
 * Lists news headlines from a DataUpdater cursor. The cursor is requeried on a timer and on resume
 * or restart; the timer and the cursor end in onDestroy.
 */
public class NewsActivity extends ListActivity {
	private String[] columns;
	private int[] to;
	private Cursor cr;
	private DataUpdateListener dataListener;
    private Handler mHandler1 = new Handler();
    private Long mStartTime1 = 0L;
    private Long REGULAR_SCREEN_UPDATE_INTERVAL = 2000L; //Update the screen every 1/2 second if no data yet. Change to 60 seconds when we have data.
    private Long refreshCount = 0L;
    private static final String TAG = "MOBIASPORTS";
    public static final String PREFS_NAME = "MobiaPrefs";
    private boolean haveData = false;

	@Override
	protected void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
		FlurryAgent.logEvent("News List Start");
		
	}


	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A cache colour hint of 0 is transparent, which keeps the list from painting a solid
		// background behind rows while scrolling.
		getListView().setCacheColorHint(0);		
 		
		DataUpdater.addListener(dataListener = new DataUpdateListener(){
	          @Override
	          public void dataUpdate(String dbName, long numberRecords){
	                // Updates for other tables, or with zero records, are ignored. A news update
	                // with rows replaces the pending refresh with one due in 60 seconds.
	                if (dbName.equalsIgnoreCase("newsTable") && (numberRecords > 0)){
	                	haveData = true;
	                	ScheduleScreenUpdate();
	                }                	
	          };
	          @Override
	          public void noRecordsFound(){
	        	  haveData = false;
	        	  return;
	          }
	        });
		
		// GetContent must run first, because the adapter's constructor hands cr, columns and to to
		// SimpleCursorAdapter. That constructor also sets haveData, so the schedule call after it
		// picks 60000 ms when the cursor already has rows and 500 ms when it is empty.
		GetContent();
		setListAdapter(new mAdapter());
		ScheduleScreenUpdate();
	}
	
	private void GetContent(){
		Log.i(TAG, "NewsActivity::GettingContent");
		cr = DataUpdater.getAll(4);
		columns = new String[] {"title", "publisheddate"};
		to = new int[] {R.id.headline_entry, R.id.date_entry};
	}

    private Runnable mUpdateTimeTask1 = new Runnable() {
        @Override
		public void run() {
        	// The task reposts itself after a fixed 1000 ms, so the interval chosen in
        	// ScheduleScreenUpdate only sets the delay before the first run.
        	cr.requery();
        	Long refreshTimer = 1000L;
        	mHandler1.postDelayed(mUpdateTimeTask1, refreshTimer);
        }
    };

	private void ScheduleScreenUpdate(){
		if(haveData){
			REGULAR_SCREEN_UPDATE_INTERVAL = 60000L;
		}
		else{
			REGULAR_SCREEN_UPDATE_INTERVAL = 500L;
		}
		Log.i(TAG, "NewsActivity::ScheduleScreenUpdate");
        // Removing pending runs first leaves at most one copy of the task queued, however often
        // this is called.
        mHandler1.removeCallbacks(mUpdateTimeTask1);
		mHandler1.postDelayed(mUpdateTimeTask1, REGULAR_SCREEN_UPDATE_INTERVAL);
	}

	public void forceRefresh(){
		Log.i(TAG, "NewsActivity::forceRefresh");
		cr.requery();
		return;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "NewsActivity::onResume");
		cr.requery();
		return;
	}
	@Override
	public void onRestart() {
		super.onRestart();
		Log.i(TAG, "NewsActivity::onRestart");
		cr.requery();
		return;
	}

	@Override
	public void onDestroy() {
		// The listener and the timer go before the cursor is closed, so neither can requery it
		// afterwards.
		DataUpdater.removeListener(dataListener);
		mHandler1.removeCallbacks(mUpdateTimeTask1);
		cr.close();
		super.onDestroy();
	}
	
    
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		cr.moveToPosition(position);
		String newsid = cr.getString(cr.getColumnIndex("id"));
		Log.i(TAG, "Clicked news item: " + newsid);
		Intent intent = new Intent();
		intent.setClassName(this.getResources().getString(R.string.app_name_space), this.getResources().getString(R.string.app_name_space) +".NewsDetailActivity");
		intent.putExtra(this.getResources().getString(R.string.app_data_key) + ".newsid", newsid);
		// The detail screen opens its own getAll(4) cursor, and when this position extra is
		// present it moves to that position instead of searching by id.
		intent.putExtra(this.getResources().getString(R.string.app_data_key) + ".position", position);
		startActivity(intent);
	}

	class mAdapter extends SimpleCursorAdapter {
		mAdapter() {
			
			super (NewsActivity.this, R.layout.list_item, cr, columns, to);
			
			if(cr.getCount()>0){
				haveData = true;
				cr.requery();
			}
			else{
				haveData = false;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			
			// CursorAdapter.getView has already moved cr to this row, so imageurl belongs to the
			// row being drawn. A null or blank URL shows noimagelist, replacing any image left in
			// a recycled row.
			if(cr.getCount()>0){
				ImageView image = (ImageView)row.findViewById(R.id.image_entry);
				
				String url = cr.getString(cr.getColumnIndex("imageurl"));
				
				if (url!=null && url.trim().length() > 0) {
					Picasso pic = Picasso.with(NewsActivity.this);
					pic.load(url).into(image);

				}
				else {
					image.setImageResource(R.drawable.noimagelist);
				}
					
			}
			return(row);
		}
	}

}
