/*
 * Shows a standings table built from DataUpdater table 3, with one TableRow per cursor record, in
 * a soccer, football or baseball layout chosen from string resources. onResume wipes the table and
 * rebuilds it. A DataUpdater listener registered in onCreate records that data is present when a
 * "standingsTable" update with records arrives, then schedules a Handler task that rebuilds the
 * table and re-posts itself. The listener, the task and the lifecycle methods share the fields cr,
 * haveData and the update interval. onDestroy unregisters the listener, cancels the task and
 * closes the last cursor, while onStart and onStop bracket a Flurry session.
 */
package org.dralevia.chicagonorthsidefree;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class StandingsActivity extends Activity {
	private static final String TAG = "MOBIASPORTS";
	/**
	 * Cursor from the most recent updateTable call; it stays null until the first rebuild in
	 * onResume.
	 */
	private Cursor cr;
	private DataUpdateListener dataListener;
	/**
	 * Set by the listener: true after a standingsTable update with records, false after
	 * noRecordsFound. Only ScheduleScreenUpdate reads it, to pick the delay.
	 */
	private boolean haveData = false;

	private Handler mHandler1 = new Handler();
    /**
     * Delay the refresh task uses each time it re-posts itself; each ScheduleScreenUpdate call
     * rewrites it.
     */
    private Long REGULAR_SCREEN_UPDATE_INTERVAL = 60000L;  //In milliseconds
    
    /**
     * updateTable sets these to true from string resources, and nothing here clears them. Soccer
     * is tested before football, so soccer layout is used when both are set.
     */
    private boolean isSoccer = false;
    private boolean isFootball = false;

    @Override
	protected void onStart() {
	    super.onStart();
	    // The first parameter is the context, the second the Flurry API key
	    FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
        // Log the screen view event
        FlurryAgent.logEvent("Standings");        
	  }
	
	@Override
	protected void onStop() {
	    super.onStop();
	    // End the Flurry session
	    FlurryAgent.onEndSession(this);
   }
	
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.standings);
	  
	        // The listener is kept in dataListener so that onDestroy can unregister the same
	        // instance.
	        DataUpdater.addListener(dataListener = new DataUpdateListener () {
				@Override
				public void dataUpdate(String dbName, long numberRecords) {
					// Only updates of the standings table that carry at least one record start a
					// refresh; other tables and empty updates are ignored here.
					if (dbName.equalsIgnoreCase("standingsTable") && numberRecords > 0) {
						haveData = true;
						
						// Update list after new data arrives
						ScheduleScreenUpdate();
					}
				}

				@Override
				public void noRecordsFound() {
					// This only clears the flag and schedules nothing, so a pending task keeps its
					// current interval until the next ScheduleScreenUpdate.
					haveData = false;
				}
	        });
	    }
	    
	    /**
	     * Picks 60 s when data is present and 2 s otherwise, then posts the refresh task after
	     * that delay. Removing pending callbacks first keeps a single chain of the self-reposting
	     * task, so repeated updates restart the delay instead of adding parallel refreshes. The
	     * listener calls this right after setting haveData to true, so that path posts with 60000
	     * ms.
	     */
	    private void ScheduleScreenUpdate() {
	    	if (haveData){
	    		REGULAR_SCREEN_UPDATE_INTERVAL = 60000L;  // 60 seconds
	    	} else {
	    		REGULAR_SCREEN_UPDATE_INTERVAL = 2000L;  // 2 seconds
	    	}
	    		
	    	Log.i(TAG,"StandingsActivity::ScheduleScreenUpdate");
	    	mHandler1.removeCallbacks(mUpdateTimeTask1);
	    	mHandler1.postDelayed(mUpdateTimeTask1,REGULAR_SCREEN_UPDATE_INTERVAL);
	    }
	    
    /**
     * Rebuilds the table, then re-posts itself with the interval chosen at the last
     * ScheduleScreenUpdate call, so it repeats until onDestroy removes its callbacks.
     */
    private Runnable mUpdateTimeTask1 = new Runnable() {
    	public void run() {
    		wipeTable();
    		updateTable();

            // The field is read on every run, so a later ScheduleScreenUpdate call changes the
            // interval of the chain already running.
            Long refreshTimer =  REGULAR_SCREEN_UPDATE_INTERVAL; 
            mHandler1.postDelayed(mUpdateTimeTask1, refreshTimer);   		
    	}
    	};
    	
    public void onResume() {
    	super.onResume();
    	
    	// The table is wiped first because updateTable only appends rows.
    	wipeTable();
    	updateTable();
    }
    
    public void onDestroy() {
    	DataUpdater.removeListener(dataListener);
    	mHandler1.removeCallbacks(mUpdateTimeTask1);
    	// cr holds the cursor from the last updateTable call; updateTable closed the earlier ones.
    	cr.close();
    	super.onDestroy();	
    }
    
    private void wipeTable() {    
    	TableLayout tbl = (TableLayout) findViewById(R.id.StandingsTable);
		tbl.removeAllViews();    	
    }
    
    public void updateTable() {
		// Each call replaces cr with a new cursor, closing the previous one, and moves it to the
		// first record.
		if (cr != null) cr.close();
		cr = DataUpdater.getAll(3);
		cr.moveToFirst();		
		
	    // The sport flags are re-read from resources on every rebuild. A value other than "true"
	    // (case ignored) leaves the flag as it was.
	    String app_is_soccer = getResources().getString(R.string.app_is_soccer);
	    if (app_is_soccer.equalsIgnoreCase("true")){
	    	isSoccer = true;
	    }
	    String app_is_football = getResources().getString(R.string.app_is_football);
	    if (app_is_football.equalsIgnoreCase("true")){
	    	isFootball = true;
	    }

	    //Add a header to the soccer table
	    String standingsNeedHeader = getResources().getString(R.string.standings_needs_header);
	    // The header row takes index 0 so data rows can start at 1, and it is added only in soccer
	    // layout. Header texts go into the same parameters as data: col1 club, col2 won, col3
	    // draw, col4 lost, col5 points, col6 the L5R slot, col7 matches played.
	    if (standingsNeedHeader.equalsIgnoreCase("true")){
	    	   String col1 = getResources().getString(R.string.standings_col1);
	    	   String col2 = getResources().getString(R.string.standings_col2);
	    	   String col3 = getResources().getString(R.string.standings_col3);
	    	   String col4 = getResources().getString(R.string.standings_col4);
	    	   String col5 = getResources().getString(R.string.standings_col5);
	    	   String col6 = getResources().getString(R.string.standings_col6);
	    	   String col7 = getResources().getString(R.string.standings_col7);
	    	   getResources().getString(R.string.standings_col8);
	    	   if (isSoccer){
	    		   addRowSoccer (0,col1,col2,col3,col4,col5,col6,col7);
	    	   }
	    }

	    // i counts records from 1 to getCount() and becomes the row index in the view tags; the
	    // cursor moves forward once per pass. With 3 records the rows are tagged 1, 2 and 3, after
	    // a soccer header at 0, and an empty cursor adds no data rows.
	    int i = 1;
	    while ( i <= cr.getCount()) {  
    		if (isSoccer){
				// Soccer column mapping: 2 club, 3 matches played, 4 won, 5 draw, 6 lost, 7
				// points, 8 L5R.
				addRowSoccer (i, cr.getString(2), cr.getString(4),
						cr.getString(5),cr.getString(6),
						cr.getString(7),cr.getString(8),cr.getString(3));
				cr.moveToNext();
    		} else if (isFootball){
				// Football and baseball share one mapping: 2 club, 4 won, 5 draw, 6 lost, 7
				// points, 8 L5R, 9 percentage, 10 GB.
				addRowFootball (i, cr.getString(2), cr.getString(4),
						cr.getString(5),cr.getString(6),
						cr.getString(7),cr.getString(8), cr.getString(9), cr.getString(10));
				cr.moveToNext();
    		} else {
				addRowBaseball (i, cr.getString(2), cr.getString(4),
						cr.getString(5),cr.getString(6),
						cr.getString(7),cr.getString(8), cr.getString(9), cr.getString(10));
				cr.moveToNext();
    		}
			i++;
	    }
    }
    
	/**
	 * Adds one baseball row with club, won, lost, GB and percentage cells; draw, points and L5R
	 * are accepted but not shown. A row whose club cell holds a league, division or conference
	 * label gets a background color. League rows take their color from string resources, which
	 * must parse with Color.parseColor.
	 */
	private void addRowBaseball(int index, String currClub, String currWon,
			String currDraw, String currLost, String currPoints, String currL5R, String currPer,
			String currGB) {
		
		TableLayout tbl = (TableLayout) findViewById(R.id.StandingsTable);
		TableRow newRow = new TableRow(this);
		
		TableRow.LayoutParams tblParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		newRow.setLayoutParams(tblParams);
		
		if (currClub.equals("American League")){
			newRow.setBackgroundColor(Color.parseColor(getResources().getString(R.string.standings_american_color)));
		} else if (currClub.equals("National League")){
			newRow.setBackgroundColor(Color.parseColor(getResources().getString(R.string.standings_national_color)));

		} else if (currClub.equals("East")){
			newRow.setBackgroundColor(Color.LTGRAY);
		} else if (currClub.equals("Central")){
			newRow.setBackgroundColor(Color.LTGRAY);
		} else if (currClub.equals("West")){
			newRow.setBackgroundColor(Color.LTGRAY);
				
		} else if (currClub.equals("Eastern Conf")){
			newRow.setBackgroundColor(Color.RED);
		} else if (currClub.equals("Western Conf")){
			newRow.setBackgroundColor(Color.BLUE);
		} else if (currClub.equals("Atlantic")){
			newRow.setBackgroundColor(Color.GRAY);
		} else if (currClub.equals("Central")){
			newRow.setBackgroundColor(Color.GRAY);
		} else if (currClub.equals("Southeast")){
			newRow.setBackgroundColor(Color.GRAY);
		} else if (currClub.equals("Northwest")){
			newRow.setBackgroundColor(Color.GRAY);
		} else if (currClub.equals("Pacific")){
			newRow.setBackgroundColor(Color.GRAY);		
		} else if (currClub.equals("Southwest")){
			newRow.setBackgroundColor(Color.GRAY);
		}
		
			TextView newTxtView = new TextView(this);
			newTxtView.setSingleLine(true);
			newTxtView.setTag("r_club_" + Integer.toString(index));
			newTxtView.setText(currClub);
			newTxtView.setPadding(3, 3, 3, 3);
			
			// League label rows get bold white text over the league color.
			if (currClub.equals("American League") || currClub.equals("National League")){
				newTxtView.setTypeface(null, Typeface.BOLD);
				newTxtView.setTextColor(Color.WHITE);
			}   
			
			// Division labels get a fixed RGB text color; addRowFootball uses the same value as
			// the AFC conference background.
			if (currClub.equals("East") || currClub.equals("Central") || currClub.equals("West") ||
					currClub.equals("AFC West") || 
					currClub.equals("Southeast") || currClub.equals("Northwest") || 
					currClub.equals("Pacific") || currClub.equals("Southwest")){
				newTxtView.setTextColor(Color.rgb(182, 63, 63));
			}
			newRow.addView(newTxtView);
	
			TextView newTxtView1 = new TextView(this);		
			newTxtView1.setSingleLine(true);
			newTxtView1.setTag("r_won_" + Integer.toString(index));
			newTxtView1.setText(currWon);
			newTxtView1.setPadding(3, 3, 3, 3);
			// Only East, Central and West rows force black text in the number cells; other rows
			// keep the default text color.
			if (currClub.equals("East") || currClub.equals("Central") || currClub.equals("West")){
				newTxtView1.setTextColor(Color.BLACK);
			}
			newRow.addView(newTxtView1);
			
			TextView newTxtView2 = new TextView(this);		
			newTxtView2.setSingleLine(true);
			newTxtView2.setTag("r_lost_" + Integer.toString(index));
			newTxtView2.setText(currLost);
			newTxtView2.setPadding(3, 3, 3, 3);
			if (currClub.equals("East") || currClub.equals("Central") || currClub.equals("West")){
				newTxtView2.setTextColor(Color.BLACK);
			}
			newRow.addView(newTxtView2);
			
			TextView newTxtView3 = new TextView(this);		
			newTxtView3.setSingleLine(true);
			newTxtView3.setTag("r_gb_" + Integer.toString(index));
			newTxtView3.setText(currGB);
			newTxtView3.setPadding(3, 3, 3, 3);
			if (currClub.equals("East") || currClub.equals("Central") || currClub.equals("West")){
				newTxtView3.setTextColor(Color.BLACK);
			}
			newRow.addView(newTxtView3);
			
			TextView newTxtView4 = new TextView(this);		
			newTxtView4.setSingleLine(true);
			newTxtView4.setTag("r_per_" + Integer.toString(index));
			newTxtView4.setText(currPer);
			newTxtView4.setPadding(3, 3, 3, 3);
			if (currClub.equals("East") || currClub.equals("Central") || currClub.equals("West")){
				newTxtView4.setTextColor(Color.BLACK);
			}
			newRow.addView(newTxtView4);
	
			tbl.addView(newRow);    	
	}

	/**
	 * Adds one football row with club, won, lost, draw, GB and percentage cells; points and L5R
	 * are not shown. Conference rows get a fixed-color background with bold white text. Division
	 * rows get a light gray background with text in their conference's color.
	 */
	private void addRowFootball(int index, String currClub, String currWon,
			String currDraw, String currLost, String currPoints, String currL5R, String currPer,
			String currGB) {
		
		TableLayout tbl = (TableLayout) findViewById(R.id.StandingsTable);
		TableRow newRow = new TableRow(this);
		
		TableRow.LayoutParams tblParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		newRow.setLayoutParams(tblParams);
		
		if (currClub.equals("American Football Conference")){
			newRow.setBackgroundColor(Color.rgb(182, 63, 63));
		} else if (currClub.equals("National Football Conference")){
			newRow.setBackgroundColor(Color.rgb(47, 81, 157));
				
		} else if (currClub.equals("AFC East")){
			newRow.setBackgroundColor(Color.LTGRAY);
		} else if (currClub.equals("AFC North")){
			newRow.setBackgroundColor(Color.LTGRAY);
		} else if (currClub.equals("AFC South")){
			newRow.setBackgroundColor(Color.LTGRAY);
		} else if (currClub.equals("AFC West")){
			newRow.setBackgroundColor(Color.LTGRAY);
		} else if (currClub.equals("NFC East")){
			newRow.setBackgroundColor(Color.LTGRAY);
		} else if (currClub.equals("NFC North")){
			newRow.setBackgroundColor(Color.LTGRAY);
		} else if (currClub.equals("NFC South")){
			newRow.setBackgroundColor(Color.LTGRAY);
		} else if (currClub.equals("NFC West")){
			newRow.setBackgroundColor(Color.LTGRAY);
		}
		
		
			TextView newTxtView = new TextView(this);
			newTxtView.setSingleLine(true);
			newTxtView.setTag("r_club_" + Integer.toString(index));
			newTxtView.setText(currClub);
			newTxtView.setPadding(3, 3, 3, 3);
			if (currClub.equals("American Football Conference") || currClub.equals("National Football Conference")){
				newTxtView.setTypeface(null, Typeface.BOLD);
				newTxtView.setTextColor(Color.WHITE);
			}   
			if  (currClub.equals("AFC East") || currClub.equals("AFC North") || currClub.equals("AFC South") || currClub.equals("AFC West")) {
				newTxtView.setTextColor(Color.rgb(182, 63, 63));
			} 
			if  (currClub.equals("NFC East") || currClub.equals("NFC North") || currClub.equals("NFC South") || currClub.equals("NFC West")) {
				newTxtView.setTextColor(Color.rgb(47, 81, 157));
			} 

			newRow.addView(newTxtView);
	
			TextView newTxtView1 = new TextView(this);		
			newTxtView1.setSingleLine(true);
			newTxtView1.setTag("r_won_" + Integer.toString(index));
			newTxtView1.setText(currWon);
			newTxtView1.setPadding(3, 3, 3, 3);
			if (currClub.equals("East") || currClub.equals("Central") || currClub.equals("West")){
				newTxtView1.setTextColor(Color.BLACK);
			}
			newRow.addView(newTxtView1);
			
			TextView newTxtView2 = new TextView(this);		
			newTxtView2.setSingleLine(true);
			newTxtView2.setTag("r_lost_" + Integer.toString(index));
			newTxtView2.setText(currLost);
			newTxtView2.setPadding(3, 3, 3, 3);
			if (currClub.equals("East") || currClub.equals("Central") || currClub.equals("West")){
				newTxtView2.setTextColor(Color.BLACK);
			}
			newRow.addView(newTxtView2);
			
		    // The draw cell is not limited to one line, so its text can wrap.
		    TextView newTxtView3 = new TextView(this);		
			newTxtView3.setTag("r_draw_" + Integer.toString(index));
			newTxtView3.setText(currDraw);
			newTxtView3.setPadding(3, 3, 3, 3);
			if (currClub.equals("East") || currClub.equals("Central") || currClub.equals("West")){
				newTxtView3.setTextColor(Color.BLACK);
			}
			newRow.addView(newTxtView3);
						
			TextView newTxtView4 = new TextView(this);		
			newTxtView4.setSingleLine(true);
			newTxtView4.setTag("r_gb_" + Integer.toString(index));
			newTxtView4.setText(currGB);
			newTxtView4.setPadding(3, 3, 3, 3);
			if (currClub.equals("East") || currClub.equals("Central") || currClub.equals("West")){
				newTxtView4.setTextColor(Color.BLACK);
			}
			newRow.addView(newTxtView4);
			
			TextView newTxtView5 = new TextView(this);		
			newTxtView5.setSingleLine(true);
			newTxtView5.setTag("r_per_" + Integer.toString(index));
			newTxtView5.setText(currPer);
			newTxtView5.setPadding(3, 3, 3, 3);
			if (currClub.equals("East") || currClub.equals("Central") || currClub.equals("West")){
				newTxtView5.setTextColor(Color.BLACK);
			}
			newRow.addView(newTxtView5);
	
			tbl.addView(newRow);    	
	}

	/**
	 * Adds one soccer row showing club, matches played, won, draw, lost and points; L5R is
	 * accepted but not shown. Each cell's tag joins a column prefix with the row index, so index 4
	 * gives "r_points_4".
	 */
	private void addRowSoccer(int index, String currClub, String currWon,
			String currDraw, String currLost, String currPoints, String currL5R, String currMatchesPalyed) {
		
		TableLayout tbl = (TableLayout) findViewById(R.id.StandingsTable);
		TableRow newRow = new TableRow(this);
		
		TableRow.LayoutParams tblParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		newRow.setLayoutParams(tblParams);
		
		// A club cell equal to this literal marks a header-style row, which gets a gray
		// background.
		if (currClub.equals("Ομαδα")){
			newRow.setBackgroundColor(Color.GRAY);
		}     
		
		
			TextView newTxtView = new TextView(this);
			newTxtView.setSingleLine(true);
			newTxtView.setTag("r_club_" + Integer.toString(index));
			newTxtView.setText(currClub);
			newTxtView.setPadding(3, 3, 3, 3);
			newRow.addView(newTxtView);
	
			TextView newTxtView1 = new TextView(this);		
			newTxtView1.setSingleLine(true);
			newTxtView1.setTag("r_mp_" + Integer.toString(index));
			newTxtView1.setText(currMatchesPalyed);
			newTxtView1.setPadding(3, 3, 3, 3);
			newRow.addView(newTxtView1);
		
			TextView newTxtView2 = new TextView(this);		
			newTxtView2.setSingleLine(true);
			newTxtView2.setTag("r_won_" + Integer.toString(index));
			newTxtView2.setText(currWon);
			newTxtView2.setPadding(3, 3, 3, 3);
			newRow.addView(newTxtView2);
			
		    TextView newTxtView3 = new TextView(this);		
			newTxtView3.setSingleLine(true);
			newTxtView3.setTag("r_draw_" + Integer.toString(index));
			newTxtView3.setText(currDraw);
			newTxtView3.setPadding(3, 3, 3, 3);
			newRow.addView(newTxtView3);
						
			TextView newTxtView4 = new TextView(this);		
			newTxtView4.setSingleLine(true);
			newTxtView4.setTag("r_lost_" + Integer.toString(index));
			newTxtView4.setText(currLost);
			newTxtView4.setPadding(3, 3, 3, 3);
			newRow.addView(newTxtView4);
			
			TextView newTxtView5 = new TextView(this);		
			newTxtView5.setSingleLine(true);
			newTxtView5.setTag("r_points_" + Integer.toString(index));
			newTxtView5.setText(currPoints);
			newTxtView5.setPadding(3, 3, 3, 3);
			newRow.addView(newTxtView5);
	
			tbl.addView(newRow);
	}

}
