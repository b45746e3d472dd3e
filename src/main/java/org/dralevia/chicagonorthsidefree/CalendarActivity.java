/*
 * Shows calendar entries as a grid of table rows built from a cursor obtained from DataUpdater.
 * onResume builds the grid once. After that, a listener registered in onCreate reacts to
 * calendarTable updates by calling ScheduleScreenUpdate, which picks an interval from haveData and
 * arms a Handler task. That task wipes and rebuilds the grid and re-posts itself. oldTeamName and
 * darkColor carry shading state from one addRow call to the next. onDestroy unregisters the
 * listener, stops the task and closes the last cursor.
 */
package org.dralevia.chicagonorthsidefree;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class CalendarActivity extends Activity {
	public static final String PREFS_NAME = "MobiaPrefs";
	private static final String TAG = "MOBIASPORTS";
	
	private Cursor cr;
	private DataUpdateListener dataListener;
	private Handler mHandler1 = new Handler();
	private Long mStartTime1 = 0L;
	/**
	 * Period the repeating task re-posts itself with; only ScheduleScreenUpdate changes it, so the
	 * running task keeps whatever the latest scheduling chose.
	 */
	private Long REGULAR_SCREEN_UPDATE_INTERVAL = 60000L;  //60000L = 1 minute;
	private Long refreshCount = 0L;
	private boolean haveData = false;
	/**
	 * Shading state is shared across addRow calls and across rebuilds, since wipeTable leaves it
	 * unchanged.
	 */
	private String oldTeamName = "";
	private boolean darkColor = false;
	
	@Override
    protected void onStart() {
		super.onStart();
		// Opens the Flurry session that onStop ends, keyed by a string resource, and logs a
		// Calendar event.
		FlurryAgent.onStartSession(this,this.getResources().getString(R.string.flurry_api_key));
		FlurryAgent.logEvent("Calendar");
    }

    @Override
    protected void onStop() {
    	super.onStop();
	    FlurryAgent.onEndSession(this);
        
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);
        
        // The listener is kept in a field so onDestroy can remove this same instance.
        DataUpdater.addListener(dataListener = new DataUpdateListener(){
            @Override
            public void dataUpdate(String db, long updateCount) {
            	// Only calendarTable updates with a positive count schedule a refresh; other
            	// tables and zero counts are ignored.
            	if(db.equalsIgnoreCase("calendarTable")){
            		if (updateCount > 0){
            			haveData = true;
            			ScheduleScreenUpdate();
            		}
            	}
            }
            @Override
            public void noRecordsFound() {
               haveData = false;
            }
        });

    }
    
	private void ScheduleScreenUpdate(){
		if (haveData){
			REGULAR_SCREEN_UPDATE_INTERVAL = 60000L;
		} else {
			REGULAR_SCREEN_UPDATE_INTERVAL = 2000L;
		}
		Log.i(TAG,"CalendarActivity::ScheduleScreenUpdate");
		// Removing the pending task first keeps a single self-repeating chain; otherwise each
		// update would start another one.
		mHandler1.removeCallbacks(mUpdateTimeTask1);
        mHandler1.postDelayed(mUpdateTimeTask1, REGULAR_SCREEN_UPDATE_INTERVAL);
	}
	
	private Runnable mUpdateTimeTask1 = new Runnable() {
	   public void run() {
	       wipeTable();
	       updateTable();
	       
	       // The interval is read on every run, so a later ScheduleScreenUpdate changes the period
	       // of the chain already running.
	       Long refreshTimer = REGULAR_SCREEN_UPDATE_INTERVAL;
	       mHandler1.postDelayed(mUpdateTimeTask1, refreshTimer);
	   }
	};
	
	@Override
	public void onResume(){
		super.onResume();
		wipeTable(); //needed so that when the activity is reloaded onResume doesn't duplicate the table
		updateTable();
	}
	
	@Override
	public void onDestroy(){
		DataUpdater.removeListener(dataListener);
		// Stops the self-repeating task so it cannot rebuild the views of a destroyed activity.
		mHandler1.removeCallbacks(mUpdateTimeTask1);
		cr.close();
		super.onDestroy();
	}

	
	private void wipeTable(){
		TableLayout tbl = (TableLayout)findViewById(R.id.CalendarTable); 
		tbl.removeAllViews();
	}
	
	public void updateTable(){   //adds the header row and then one row per calendar entry
		// Each call replaces cr with a new cursor and closes the previous one.
		if (cr != null) cr.close();
		cr = DataUpdater.getAll(1);

		cr.moveToFirst();
		
		String col1 = this.getResources().getString(R.string.cal_col1);
		String col2 = this.getResources().getString(R.string.cal_col2);
		String col3 = this.getResources().getString(R.string.cal_col3);
		String col4 = this.getResources().getString(R.string.cal_col4);
		String col5 = this.getResources().getString(R.string.cal_col5);
		
		// The header uses index 0 and puts the five labels in the same argument slots as the data.
		addRow(0,col1, col2,col3,col4,col5,"false",true);
		
		if (cr.getCount() > 0){
			haveData = true;
			// add the rows
			for (int i = 1; i <= cr.getCount(); i++) {
				addRow(i,cr.getString(1),
					     cr.getString(2), 
					     cr.getString(3), 
					     cr.getString(4), 
					     cr.getString(5),
					     cr.getString(6),
					     false);
				cr.moveToNext();
			}
		} else {
			haveData = false;
		}
	}
	
	private void addRow(int index,String currMatchDate, String currOtherTeam, String currScoreOrTime, String currOutcome, String currCompetition,String currIsHome, boolean isheader ){
		// Toggles the shade whenever the opponent differs, ignoring case, from the previous row's,
		// so runs of one opponent share a shade; starting light, opponents A, A, B give dark,
		// dark, light.
		if (!oldTeamName.equalsIgnoreCase(currOtherTeam)){
			if (darkColor){
				darkColor = false;
			} else {
				darkColor = true;
			}
			oldTeamName = currOtherTeam;
		}

		TableLayout tbl = (TableLayout)findViewById(R.id.CalendarTable); 
		TableRow newRow = new TableRow(this);
		TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
		newRow.setLayoutParams(params);
		if (darkColor&&!isheader){
			newRow.setBackgroundColor(Color.parseColor(this.getResources().getString(R.string.calendar_dark_row_color)));
		}
		if (isheader){
			String headercolor= this.getResources().getString(R.string.calendar_header_color);
			newRow.setBackgroundColor(Color.parseColor(headercolor));
		}
		// When all five shown texts are empty the row turns dark gray, overriding both the
		// dark-row and header colours; isHome is not part of this test.
		if ((currMatchDate.length() +currOtherTeam.length()+ currScoreOrTime.length() + currOutcome.length() + currCompetition.length()) ==0 ){
			newRow.setBackgroundColor(Color.DKGRAY);
		}
		//-------------------------------------------------------------------------
		
		//set the date column
		TextView newTxtView = new TextView(this);
		// Cells go in the order date, competition, outcome, opponent, then score or time, and
		// isHome is never shown; each tag ends in the row index, e.g. r_oteam_3.
		newTxtView.setSingleLine(true);
		newTxtView.setTag("r_date_"+Integer.toString(index));
		newTxtView.setText(currMatchDate);
		newTxtView.setPadding(3, 3, 3, 3);
		if (isheader){
			newTxtView.setTypeface(null, Typeface.BOLD);
		}
		newRow.addView(newTxtView);
		
		//set the DAY column
		TextView newTxtView1 = new TextView(this);
		newTxtView1.setSingleLine(true);
		newTxtView1.setTag("r_day_"+Integer.toString(index));
		newTxtView1.setText(currCompetition);
		newTxtView1.setPadding(3, 3, 3, 3);
		if (isheader){
			newTxtView1.setTypeface(null,Typeface.BOLD);
		}
		newRow.addView(newTxtView1);
		
		
		TextView newTxtView2 = new TextView(this);
		newTxtView2.setSingleLine(true);
		newTxtView2.setTag("r_result_"+Integer.toString(index));
		newTxtView2.setText(currOutcome);
		newTxtView2.setPadding(3, 3, 3, 3);
		if (isheader){
			newTxtView2.setTypeface(null, Typeface.BOLD);
		}
		newRow.addView(newTxtView2);
		
		TextView newTxtView3 = new TextView(this);
		newTxtView3.setSingleLine(true);
		newTxtView3.setTag("r_oteam_"+Integer.toString(index));
		newTxtView3.setText(currOtherTeam);
		newTxtView3.setPadding(3, 3, 3, 3);
		if (isheader){
			newTxtView3.setTypeface(null, Typeface.BOLD);
		}
		newRow.addView(newTxtView3);
		
		TextView newTxtView4 = new TextView(this);
		newTxtView4.setSingleLine(true);
		newTxtView4.setTag("r_scoretime_"+Integer.toString(index));
		newTxtView4.setText(currScoreOrTime);
		newTxtView4.setPadding(3, 3, 3, 3);
		if (isheader){
			newTxtView4.setTypeface(null, Typeface.BOLD);
		}
		newRow.addView(newTxtView4);
		
		
		// Add row to TableLayout.
		
		tbl.addView(newRow);
	}

    
}
