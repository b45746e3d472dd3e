/*
 * Shows the roster as a TableLayout built from the getAll(2) cursor. ScreenUpdate wipes and
 * rebuilds the table on create, on resume and whenever DataUpdater reports rows for rosterTable,
 * and each rebuild opens a fresh cursor. updateTable passes each row's seven text columns to
 * addRow, which makes a TableRow of seven cells. addRow treats Batting, Pitching, PLAYER and Name
 * as heading rows and shades alternate rows, counting from the last heading.
 */
package org.dralevia.chicagonorthsidefree;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class RosterActivity extends Activity {
	private Cursor cr;
	private DataUpdateListener dataListener;
    private static final String TAG = "MOBIASPORTS";
    private boolean haveData = false;
    /**
     * Shading counter that resets at each heading row. wipeTable does not reset it, so it carries
     * over between rebuilds until a heading is met.
     */
    int rowIndex=0;
    
    @Override
	protected void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
		FlurryAgent.logEvent("Roster");
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ScreenUpdate, because wipeTable and addRow look up
		// RosterTable in it.
		setContentView(R.layout.roster);	 
		
		ScreenUpdate();//update the roster initially if any is available
		
		
		DataUpdater.addListener(dataListener = new DataUpdateListener(){
	          @Override
	          public void dataUpdate(String dbName, long numberRecords){
	                // Only rosterTable updates with at least one record trigger a rebuild; other
	                // tables and zero counts change nothing.
	                if (dbName.equalsIgnoreCase("rosterTable") && (numberRecords > 0)){
	                	haveData = true;
	                	ScreenUpdate();
	                }                	
	          };
	          @Override
	          public void noRecordsFound(){
	        	  haveData = false;
	        	  return;
	          }
	        });
		

	}

	/**
	 * The table is wiped before it is rebuilt so rows are not added twice. Any exception is
	 * logged, and can leave a partly built table.
	 */
	private void ScreenUpdate(){
		try{
			wipeTable();
			updateTable();
		}
		catch(Exception ex){
			Log.e(TAG, "RosterActivity::ScreenUpdate " + ex.toString());
		}
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    ScreenUpdate();
	    
	    
	}
	

	@Override
	public void onDestroy() {
		// The listener is removed first so that no rebuild can open a new cursor afterwards. The
		// close is wrapped because cr is still null if no rebuild ever reached getAll, and any
		// exception from it is ignored.
		DataUpdater.removeListener(dataListener);
		try{
    		cr.close();
    	}
    	catch(Exception ex){}
		super.onDestroy();
	}

	private void wipeTable(){
		// Clear the table
    	TableLayout tbl =(TableLayout)findViewById(R.id.RosterTable);
    	tbl.removeAllViews();
		return;
	}
	
	public void updateTable(){		
		String rosterTableName="";
		String currName = "", currGames = ""; 
    	String currStat01 = "", currStat02 = "", currStat03 = ""; 
    	String currStat04 = "", currStat05 = "";
    	
    	
		// Each rebuild opens a new cursor in place of the previous one, which it closes. The latest
		// cursor is closed in onDestroy.
		if (cr != null) cr.close();
		cr = DataUpdater.getAll(2);
		// On an empty cursor moveToFirst fails and the loop runs zero times, leaving the table
		// empty after the wipe.
		cr.moveToFirst();
		
		// i counts from 1 and becomes the row index in the cell tags; for example, the third row's
		// name cell is tagged r_name_3.
		for(int i=1;i<=cr.getCount();i++){					
			// column 1
			rosterTableName = cr.getString(1);
			// Column 0 is not read. Columns 1 to 7 fill the name, games and five stat cells in
			// that order.
			currName = rosterTableName;
			currGames = cr.getString(2);
			currStat01 =cr.getString(3);
			currStat02 = cr.getString(4);
			currStat03 = cr.getString(5);
			currStat04 = cr.getString(6);
			currStat05 = cr.getString(7);
						
			addRow(i, currName, currGames, currStat01, currStat02, currStat03, currStat04, currStat05);
			cr.moveToNext();
    	}		    	
	}
	
	private void addRow(int index, String currName, String currGames, String currStat01, String currStat02, String currStat03, String currStat04, String currStat05){

		
		// Heading names reset the count without regard to case, so the heading becomes row 1 and
		// the first row after it row 2. The colour and style checks below compare with exact case.
		if(
				currName.equalsIgnoreCase("Batting") ||
				currName.equalsIgnoreCase("Pitching") ||
				currName.equalsIgnoreCase("PLAYER") ||
				currName.equalsIgnoreCase("Name")
				){
			rowIndex = 0;
		}
		
		rowIndex++;
		
    	TableLayout tbl = (TableLayout) this.findViewById(R.id.RosterTable);
    	TableRow newRow = new TableRow(this);
    	newRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
    	// True only for even counts, because integer division drops the half that division by 2.0
    	// keeps. For 3, 3/2 = 1 but 3/2.0 = 1.5, so the row stays unshaded; for 4, both give 2 and
    	// the row gets the dark colour.
    	if(rowIndex/2 == rowIndex/2.0){
    		newRow.setBackgroundColor(Color.parseColor(getResources().getString(R.string.roster_dark_row_color)));
    	}
    	// The heading colours are set after the shading, so they replace it on heading rows;
    	// PLAYER and Name rows become grey.
    	if(currName.equals("Batting")){
    		newRow.setBackgroundColor(Color.parseColor(getResources().getString(R.string.roster_batting_bar_color)));
    	}
    	if(currName.equals("Pitching")){
    		newRow.setBackgroundColor(Color.parseColor(getResources().getString(R.string.roster_pitching_color)));
    	}
    	if(currName.equals("PLAYER")){
    		newRow.setBackgroundColor(Color.GRAY);
    	}
    	if(currName.equals("Name")){
    		newRow.setBackgroundColor(Color.GRAY);
    	}
		// Only the name cell ellipsizes at its end. Every cell is a single line with 3 px padding
		// on each side.
		TextView newTxtView = new TextView(this);
		newTxtView.setSingleLine(true);
        newTxtView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        newTxtView.setTag("r_name_" + Integer.toString(index));
        newTxtView.setText(currName);
        newTxtView.setPadding(3,3,3,3);
        // Batting and Pitching cells are bold white on their coloured bars, and PLAYER cells are
        // bold black on grey. A Name row keeps the default text style. This styling is repeated
        // for each of the seven cells.
        if(currName.equals("Batting") || currName.equals("Pitching") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.WHITE);
        }
        if(currName.equals("PLAYER") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.BLACK);
        }
        
		newRow.addView(newTxtView);
		
		newTxtView = new TextView(this);
		newTxtView.setSingleLine(true);
		newTxtView.setTag("r_games_" + Integer.toString(index));
        newTxtView.setText(currGames);
        newTxtView.setPadding(3,3,3,3);
        if(currName.equals("Batting") || currName.equals("Pitching") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.WHITE);
        }
        if(currName.equals("PLAYER") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.BLACK);
        }
       	newRow.addView(newTxtView);
       	
       	newTxtView = new TextView(this);
		newTxtView.setSingleLine(true);
		newTxtView.setTag("r_stat01_" + Integer.toString(index));
        newTxtView.setText(currStat01);
        newTxtView.setPadding(3,3,3,3);
        if(currName.equals("Batting") || currName.equals("Pitching") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.WHITE);
        }
        if(currName.equals("PLAYER") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.BLACK);
        }
       	newRow.addView(newTxtView);
       	
       	newTxtView = new TextView(this);
		newTxtView.setSingleLine(true);
		newTxtView.setTag("r_stat02_" + Integer.toString(index));
        newTxtView.setText(currStat02);
        newTxtView.setPadding(3,3,3,3);
        if(currName.equals("Batting") || currName.equals("Pitching") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.WHITE);
        }
        if(currName.equals("PLAYER") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.BLACK);
        }
       	newRow.addView(newTxtView);
       	
       	newTxtView = new TextView(this);
		newTxtView.setSingleLine(true);
		newTxtView.setTag("r_stat03_" + Integer.toString(index));
        newTxtView.setText(currStat03);
        newTxtView.setPadding(3,3,3,3);
        if(currName.equals("Batting") || currName.equals("Pitching") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.WHITE);
        }
        if(currName.equals("PLAYER") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.BLACK);
        }
       	newRow.addView(newTxtView);
       	
       	newTxtView = new TextView(this);
		newTxtView.setSingleLine(true);
		newTxtView.setTag("r_stat04_" + Integer.toString(index));
        newTxtView.setText(currStat04);
        newTxtView.setPadding(3,3,3,3);
        if(currName.equals("Batting") || currName.equals("Pitching") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.WHITE);
        }
        if(currName.equals("PLAYER") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.BLACK);
        }
       	newRow.addView(newTxtView);

       	
       	newTxtView = new TextView(this);
		newTxtView.setSingleLine(true);
		newTxtView.setTag("r_stat05_" +  Integer.toString(index));
        newTxtView.setText(currStat05);
        newTxtView.setPadding(3,3,3,3);
        if(currName.equals("Batting") || currName.equals("Pitching") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.WHITE);
        }
        if(currName.equals("PLAYER") ){
        	newTxtView.setTypeface(null,Typeface.BOLD);
        	newTxtView.setTextColor(Color.BLACK);
        }
       	newRow.addView(newTxtView);
       	
       	// Rows are appended, so they appear in cursor order.
       	tbl.addView(newRow);
        return;
	}
}
