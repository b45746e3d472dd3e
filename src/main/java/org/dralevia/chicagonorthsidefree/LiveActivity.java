/*
 * Shows a live scoreboard for one game and redraws it on a timer once the data source reports
 * records. A listener registered with DataUpdater in onCreate starts a handler loop. Each pass of
 * that loop calls updateTable, which opens two cursors, writes the first row of cr1 into the
 * header views and stores the next refresh delay in shared preferences. It then fills the grid
 * from cr2 with either the baseball method or the basketball/football method, closes both cursors,
 * and reposts itself using the stored delay. Sport flags come from string resources read in
 * onStart, and a posted call reshapes the grid for football after layout.
 */
package org.dralevia.chicagonorthsidefree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class LiveActivity extends Activity {

  private static final String TAG = "MOBIASPORTS";
  /**
   * Delay before the first redraw. It is also the fallback the loop uses when no
   * liveRefreshInterval has been stored yet.
   */
  private static final Long mRegScreenUpdateInt = 10000L;
  /**
   * Created with the activity on the main thread, so runnables posted here run on the UI thread
   * and may touch views directly.
   */
  private Handler mHandler1 = new Handler();
  /**
   * cr1 supplies only its first row (teams, place, status, scores). cr2 is read row by row in
   * order, one row per period. updateTable opens and closes both on each redraw.
   */
  private Cursor cr1;
  private Cursor cr2;
  private DataUpdateListener dataListener;
  /**
   * Acts as a once-only latch: zero means the refresh loop has not been started. Nothing in this
   * class sets it back to zero.
   */
  private Long mStartTime1 = 0L;
    private boolean isSoccer = false;
    private boolean isBasketball = false;
    private boolean isFootball = false;
    private boolean haveData = false;
    /**
     * Set by updateTable from the latest cr1 row. It gates the baseball grid fill.
     */
    private boolean haveTeamNames = false;

  /**
   * This preferences file carries liveRefreshInterval from updateTable to the refresh runnable.
   */
  public static final String PREFS_NAME = "MobiaPrefs";
  @Override
  protected void onStart() {
      super.onStart();

      // Paired with onEndSession in onStop, so each visible period is one analytics session.
      FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
      FlurryAgent.logEvent("Live");

      // These flags are only ever set to true here. Together they choose which grid-filling method
      // updateTable calls.
      if("true".equalsIgnoreCase(getResources().getString(R.string.app_is_football))) {
          isFootball = true;
          // The fix-up reads the columns' widths, so it runs once the box is laid out.
          findViewById(R.id.live_stats_h2).post(new Runnable() {
              public void run() {
                  FixUpBoxForFootball();
              }
          });
      }

      if("true".equalsIgnoreCase(getResources().getString(R.string.app_is_basketball))) isBasketball = true;

  }

  @Override
  protected void onStop() {
     super.onStop();
     FlurryAgent.onEndSession(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.live);

    // Registered on each creation of the activity and removed in onDestroy. Only updates for
    // "Live" with at least one record start the refresh loop. noRecordsFound only clears haveData
    // and leaves a running loop alone.
    DataUpdater.addListener (dataListener = new DataUpdateListener(){

      public void dataUpdate(String dbName, long numberRecords){
        Log.d(TAG, "Listener::dataUpdate Number of Records from Event = " + Long.toString(numberRecords));
        if (dbName.equalsIgnoreCase("Live") && numberRecords > 0){
          haveData = true;

          // The cursors are null until updateTable first assigns them. The catch keeps a failed
          // count from skipping the scheduling call below.
          try {
            Log.d (TAG, "Listener: CR1 Number of Records = " + Integer.toString(cr1.getCount()));
            Log.d (TAG, "Listener: CR2 Number of Records = " + Integer.toString(cr2.getCount()));
          }
          catch (Exception ex){
            Log.e (TAG, "Listener: Error when trying to get CR counts. " + ex.toString());
          }

          // Later updates reach this call too, but the latch in ScheduleScreenUpdate means only
          // the first one starts the loop.
          LiveActivity.this.ScheduleScreenUpdate();
        }
      }

      public void noRecordsFound()
      {
        haveData = false;
      }
    });


  }

  private void ScheduleScreenUpdate()
  {
      // The first call stores the current time, so for example a second dataUpdate a second later
      // sees a non-zero value and returns.
      if (mStartTime1 == 0L) {
          mStartTime1 = System.currentTimeMillis();
          // Removing any queued copy first ensures only one instance of the runnable is waiting in
          // the handler.
          mHandler1.removeCallbacks(mUpdateTimeTask1);
          mHandler1.postDelayed(mUpdateTimeTask1, mRegScreenUpdateInt);

      }
  }

  /**
   * Self-rescheduling loop. The only calls that stop it are removeCallbacks in
   * ScheduleScreenUpdate and onDestroy; onStop leaves it posted.
   */
  private Runnable mUpdateTimeTask1 = new Runnable() {
    public void run() {

      updateTable(true);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // Read after updateTable, so the delay reflects the status just drawn. For example, a
        // status of "Final" stored 3600000, so the next redraw comes an hour later.
        Long refreshTimer = settings.getLong("liveRefreshInterval", mRegScreenUpdateInt);
        mHandler1.postDelayed(mUpdateTimeTask1, refreshTimer);
    }
  };


  /**
   * Rebuilds the whole screen from fresh cursors. The header views and refresh delay come from
   * cr1, the grid from cr2 through the sport-specific method, and both cursors are closed at the
   * end.
   */
  public void updateTable (Boolean resetCheckRefreshTime)
  {

    // With the database closed nothing is redrawn, but the loop still reposts with the previously
    // stored delay.
    if (DataUpdater.isOpen()) {
      // Cursors left open by a redraw that failed part way are closed first.
      if (cr1 != null) cr1.close();
      if (cr2 != null) cr2.close();
      // Get CR that matches the criteria
      cr1 = DataUpdater.getAll(5);

      // Select 2
      cr2 = DataUpdater.getAll(6);

      try {
        Log.d (TAG, "updateTable: CR1 Number of Records = " + Integer.toString(cr1.getCount()));
        Log.d (TAG, "updateTable: CR2 Number of Records = " + Integer.toString(cr2.getCount()));
      }
      catch (Exception ex){
        Log.e (TAG, "updateTable: Error when trying to get CR counts. " + ex.toString());
      }

      // Both fill methods rely on cr2 starting at its first row, since they advance it with
      // moveToNext as they go.
      cr1.moveToFirst(); // table 1
        cr2.moveToFirst(); // table 2

        String teams = "";
        TextView tvTopDiv = (TextView) findViewById(R.id.live_tv_teams);
        // With an empty cr1 the header views keep their old text and no new delay is stored, so
        // the loop keeps its previous interval.
        if (cr1.getCount() > 0) {
            String t1 = cr1.getString(cr1.getColumnIndex("oteam1"));
            String t2 = cr1.getString(cr1.getColumnIndex("myteam1"));
            String viaString = getResources().getString(R.string.AtString);

            // If either name is empty, the header is blanked with "" and haveTeamNames becomes
            // false, which stops the baseball grid fill.
            if (t1.length() > 0 && t2.length() > 0) {
                teams = t1 + " " + viaString + " " + t2;
                haveTeamNames = true;
            } else {
                haveTeamNames = false;
            }

            tvTopDiv.setText(teams);
            TextView tvTopDiv2 = (TextView) findViewById(R.id.live_tv_place);
            tvTopDiv2.setText(cr1.getString(cr1.getColumnIndex("location")));

            TextView tvTopDiv3 = (TextView) findViewById(R.id.live_tv_status);
            tvTopDiv3.setText(cr1.getString(cr1.getColumnIndex("status")));

            TextView tvTopDiv4 = (TextView) findViewById(R.id.live_bso);
            tvTopDiv4.setText(cr1.getString(cr1.getColumnIndex("status2")));
            Log.i(TAG, cr1.getString(cr1.getColumnIndex("status2")));

            TextView tvTopDiv5 = (TextView) findViewById(R.id.live_tv_home1);
            tvTopDiv5.setText(cr1.getString(cr1.getColumnIndex("myteam2")));

            TextView tvTopDiv6 = (TextView) findViewById(R.id.live_tv_away1);
            tvTopDiv6.setText(cr1.getString(cr1.getColumnIndex("oteam2")));

            TextView tvTopDiv7 = (TextView) findViewById(R.id.live_tv_score_home);
            tvTopDiv7.setText(cr1.getString(cr1.getColumnIndex("myscore")));

            TextView tvTopDiv8 = (TextView) findViewById(R.id.live_tv_score_away);
            tvTopDiv8.setText(cr1.getString(cr1.getColumnIndex("oscore")));

            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor pref = settings.edit();

            // The status text, lower-cased, sets the next delay. A status containing "refreshing"
            // gives 2000 ms, one containing "final" 3600000 ms (one hour). Any other non-blank
            // status gives 25000 ms, and a blank one gives one hour.
            String gameStatus = cr1.getString(cr1.getColumnIndex("status")).toLowerCase();
            Long refreshTimer = Long.valueOf(28000L);

            if (gameStatus.contains("refreshing")) {
                refreshTimer = Long.valueOf(2000L);
            } else if (gameStatus.contains("final")) {
                refreshTimer = Long.valueOf(3600000L);
            } else if (gameStatus.trim().length() != 0) {
                refreshTimer = Long.valueOf(25000L);
            } else {
                refreshTimer = Long.valueOf(3600000L);
            }

            pref.putLong("liveRefreshInterval", refreshTimer);
            // commit writes synchronously, so the refresh runnable's read right after this method
            // returns sees the new value.
            pref.commit();
            Log.i(TAG, "liveRefreshInterval set to " + refreshTimer.toString());

        }

      // Populate the main header Row

      if(!isBasketball && !isFootball) updateTableBaseball();
      else updateTableBasketball();

      // time to close the cursor
      try{
      // Closed only after the fill methods, because those read from these same cursors.
      cr1.close();
      cr2.close();
      } catch (Exception ioex)
      {
        Log.e("Err:liveAct.updateTable", ioex.toString());
      }



    } // end of if DataUpdater is open
    else
    {
      Log.i(TAG, "db is not open, ignoring update");
    }
  }



  /**
   * Fills a three-row grid: row 0 holds ids h1..h15, row 1 holds a1..a15 and row 2 holds b1..b15.
   * Column 0 holds team names, and each cr2 row gives one column of oline2 and mline2 values. The
   * last three cr2 rows go to columns 12 to 14.
   */
  public void updateTableBaseball()
  {
      // Populate the main header Row
      if (haveTeamNames && cr1.getCount() > 0 && cr2.getCount() > 0) {
          // Player row default id's
          int[][] liveRhe = {
                  //h1   h2   h3   h4   h5   h6   h7   h8   h9   h10   h11  h12   h13   h14   h15
                  {R.id.live_stats_h1, R.id.live_stats_h2, R.id.live_stats_h3, R.id.live_stats_h4, R.id.live_stats_h5, R.id.live_stats_h6, R.id.live_stats_h7, R.id.live_stats_h8, R.id.live_stats_h9, R.id.live_stats_h10, R.id.live_stats_h11, R.id.live_stats_h12, R.id.live_stats_h13, R.id.live_stats_h14, R.id.live_stats_h15},
                  {R.id.live_stats_a1, R.id.live_stats_a2, R.id.live_stats_a3, R.id.live_stats_a4, R.id.live_stats_a5, R.id.live_stats_a6, R.id.live_stats_a7, R.id.live_stats_a8, R.id.live_stats_a9, R.id.live_stats_a10, R.id.live_stats_a11, R.id.live_stats_a12, R.id.live_stats_a13, R.id.live_stats_a14, R.id.live_stats_a15},
                  {R.id.live_stats_b1, R.id.live_stats_b2, R.id.live_stats_b3, R.id.live_stats_b4, R.id.live_stats_b5, R.id.live_stats_b6, R.id.live_stats_b7, R.id.live_stats_b8, R.id.live_stats_b9, R.id.live_stats_b10, R.id.live_stats_b11, R.id.live_stats_b12, R.id.live_stats_b13, R.id.live_stats_b14, R.id.live_stats_b15}
          };

          // Row 1 takes the oteam1 name and row 2 takes the myteam1 name, matching the oline2 and
          // mline2 values filled below.
          TextView tv2 = (TextView) findViewById(liveRhe[1][0]);
          tv2.setText(cr1.getString(cr1.getColumnIndex("oteam1")));

          TextView tvH = (TextView) findViewById(liveRhe[2][0]);
          tvH.setText(cr1.getString(cr1.getColumnIndex("myteam1")));

          // The last three cr2 rows are not innings. For example, 12 rows gives 9 innings in
          // columns 1 to 9, and the remaining 3 rows land in columns 12 to 14. With 3 or fewer
          // rows the inning loop does not run.
          int numinnings = cr2.getCount() - 3;
          // Ten innings reach column index 10, whose header view is h11, so that header is made
          // visible. Column index 11 is never written here.
          if (numinnings == 10) {
              TextView mO11 = (TextView) findViewById(R.id.live_stats_h11);
              mO11.setVisibility(View.VISIBLE);
          }

          // Each pass writes one cr2 row and advances the cursor, leaving it on the first of the
          // trailing rows after the loop.
          for (int x = 1; x <= numinnings; x++) {
              TextView tvo1 = (TextView) findViewById(liveRhe[1][x]);
              tvo1.setText(cr2.getString(cr2.getColumnIndex("oline2")));

              TextView tvh1 = (TextView) findViewById(liveRhe[2][x]);
              tvh1.setText(cr2.getString(cr2.getColumnIndex("mline2")));

              cr2.moveToNext();
          }

          for (int x1 = 12; x1 < 15; x1++) {
              try {
                  // Stops quietly when fewer than three rows remain, for example when cr2 had only
                  // 2 rows in total.
                  if (!cr2.isAfterLast()) {
                      TextView tvo2 = (TextView) findViewById(liveRhe[1][x1]);
                      tvo2.setText(cr2.getString(cr2.getColumnIndex("oline2")));

                      TextView tvh2 = (TextView) findViewById(liveRhe[2][x1]);
                      tvh2.setText(cr2.getString(cr2.getColumnIndex("mline2")));

                      cr2.moveToNext();
                  }
              } catch (Exception exd) {
                  Log.e("Err:Populating RHE.", exd.toString());
              }

          }
      }
  }

    /**
     * Used for both basketball and football. Each cr2 row fills a header cell (mline1) and two
     * team cells (oline2, mline2). Rows fill columns 1 up to the period count, and the next row
     * goes to column 12.
     */
    public void updateTableBasketball()
    {
        // Populate the main header Row
        if (cr1.getCount() > 0 && cr2.getCount() > 0) {

            // Player row default id's
            int[][] liveRhe={
                    //h1   h2   h3   h4   h5   h6   h7   h8   h9   h10   h11  h12   h13   h14   h15
                    {R.id.live_stats_h1, R.id.live_stats_h2, R.id.live_stats_h3,  R.id.live_stats_h4,  R.id.live_stats_h5,  R.id.live_stats_h6,  R.id.live_stats_h7, R.id.live_stats_h8, R.id.live_stats_h9,  R.id.live_stats_h10, R.id.live_stats_h11, R.id.live_stats_h12, R.id.live_stats_h13, R.id.live_stats_h14, R.id.live_stats_h15},
                    {R.id.live_stats_a1, R.id.live_stats_a2, R.id.live_stats_a3,  R.id.live_stats_a4,  R.id.live_stats_a5,  R.id.live_stats_a6,  R.id.live_stats_a7, R.id.live_stats_a8, R.id.live_stats_a9,  R.id.live_stats_a10, R.id.live_stats_a11, R.id.live_stats_a12, R.id.live_stats_a13, R.id.live_stats_a14, R.id.live_stats_a15},
                    {R.id.live_stats_b1, R.id.live_stats_b2, R.id.live_stats_b3,  R.id.live_stats_b4,  R.id.live_stats_b5,  R.id.live_stats_b6,  R.id.live_stats_b7, R.id.live_stats_b8, R.id.live_stats_b9,  R.id.live_stats_b10, R.id.live_stats_b11, R.id.live_stats_b12, R.id.live_stats_b13, R.id.live_stats_b14, R.id.live_stats_b15}
            };

            TextView tv2 = (TextView) findViewById(liveRhe[1][0]);
            tv2.setText(cr1.getString(cr1.getColumnIndex("oteam1")));

            TextView tvH = (TextView) findViewById(liveRhe[2][0]);
            tvH.setText(cr1.getString(cr1.getColumnIndex("myteam1")));

            // Every cr2 row counts here, with no trailing rows subtracted. For example, 5 rows
            // fill columns 1 to 4 in the loop, and row 5 goes to column 12.
            int numQuarters = cr2.getCount();

            // Runs the reshape on every redraw, in addition to the call posted from onStart.
            if (isFootball) FixUpBoxForFootball();

            // This method is only reached for basketball or football, so this hides the
            // ball/strike/out table for football only.
            if (!isBasketball) {
                TableLayout tableLayout = (TableLayout) findViewById(R.id.LiveSubTableBso);
                tableLayout.setVisibility(View.INVISIBLE);
            }



            // Six rows means the loop reaches column index 5 (h6, a6, b6), so that column is shown
            // and labelled. The loop below then replaces the label with that row's mline1 value.
            if (numQuarters == 6)
            {
                TextView mO7 = (TextView) findViewById(R.id.live_stats_h6);
                mO7.setVisibility(View.VISIBLE);
                mO7.setText("OT");

                TextView mO8 = (TextView) findViewById(R.id.live_stats_a6);
                mO8.setVisibility(View.VISIBLE);

                TextView mO9 = (TextView) findViewById(R.id.live_stats_b6);
                mO9.setVisibility(View.VISIBLE);
            }

            int maxNumQ = numQuarters;
            // Football always reads five rows into columns 1 to 5, whatever the row count. The row
            // after them goes to column 12, the "Total" column.
            if(isFootball) maxNumQ = 6;

           // Runs after FixUpBoxForFootball, so header cells in these columns show mline1 values
           // in place of any labels set there.
           for (int x=1; x < maxNumQ; x++)
           {
               TextView tvh1 = (TextView) findViewById(liveRhe[0][x]);
               tvh1.setText(cr2.getString(cr2.getColumnIndex("mline1")));

               TextView tvo1 = (TextView) findViewById(liveRhe[1][x]);
               tvo1.setText(cr2.getString(cr2.getColumnIndex("oline2")));

               TextView tvh2 = (TextView) findViewById(liveRhe[2][x]);
               tvh2.setText(cr2.getString(cr2.getColumnIndex("mline2")));

               cr2.moveToNext();
           }

            // Index 12 is the h13/a13/b13 column. The catch turns a cursor already past its last
            // row into a log entry instead of a failed redraw.
            int extraInning=12;
            try {
                    TextView tvh1 = (TextView) findViewById(liveRhe[0][extraInning]);
                    tvh1.setText(cr2.getString(cr2.getColumnIndex("mline1")));

                    TextView tvo1 = (TextView) findViewById(liveRhe[1][extraInning]);
                    tvo1.setText(cr2.getString(cr2.getColumnIndex("oline2")));

                    TextView tvh2 = (TextView) findViewById(liveRhe[2][extraInning]);
                    tvh2.setText(cr2.getString(cr2.getColumnIndex("mline2")));

                    cr2.moveToNext();
            }
            catch (Exception exd){
                Log.e("Err:Populate basketball", exd.toString());
            }

        }

    }

    /**
     * Turns the baseball grid into a football box: it hides columns 7 to 11, 14 and 15, widens
     * columns 2 to 6, and makes column 13 a double-width "Total". The branch runs only when column
     * 2 is no wider than column 11. onStart posts the call, so it runs after layout, when the
     * widths are known.
     */
    private void FixUpBoxForFootball()
    {
        // kil OT
        TextView mO11a = (TextView) findViewById(R.id.live_stats_h11);
        int wide = mO11a.getWidth(); // this is OT column width.

        TextView mO2 = (TextView) findViewById(R.id.live_stats_h2);
        int s1 = mO2.getWidth();

        // After a reshape, h2 has been widened by 40 percent, so a later call can find it wider
        // than h11 and leave the grid as it is.
        if (s1<=wide)
        {
            // Column 6 is hidden here and shown again further down, after it has been widened.
            TextView mO6Killer = (TextView) findViewById(R.id.live_stats_h6);
            mO6Killer.setVisibility(View.INVISIBLE);

            TextView mO6Killer1 = (TextView) findViewById(R.id.live_stats_a6);
            mO6Killer1.setVisibility(View.INVISIBLE);

            TextView mO6Killer2 = (TextView) findViewById(R.id.live_stats_b6);
            mO6Killer2.setVisibility(View.INVISIBLE);

            TextView mO7 = (TextView) findViewById(R.id.live_stats_h7);
            mO7.setVisibility(View.INVISIBLE);
            // Zero width and padding collapse the column so the widened columns can use its space.
            // Invisibility alone would keep the space.
            mO7.setWidth(0);
            mO7.setPadding(0,0,0,0);

            TextView mO8 = (TextView) findViewById(R.id.live_stats_h8);
            mO8.setVisibility(View.INVISIBLE);
            mO8.setWidth(0);
            mO8.setPadding(0,0,0,0);

            TextView mO9 = (TextView) findViewById(R.id.live_stats_h9);
            mO9.setVisibility(View.INVISIBLE);
            mO9.setWidth(0);
            mO9.setPadding(0,0,0,0);

            TextView mO10 = (TextView) findViewById(R.id.live_stats_h10);
            mO10.setVisibility(View.INVISIBLE);
            mO10.setWidth(0);
            mO10.setPadding(0,0,0,0);

            // h11 loses its padding but keeps its width.
            TextView mO11 = (TextView) findViewById(R.id.live_stats_h11);
            mO11.setVisibility(View.INVISIBLE);
            mO11.setPadding(0,0,0,0);

            TextView mO14 = (TextView) findViewById(R.id.live_stats_h14);
            mO14.setVisibility(View.INVISIBLE);
            mO14.setWidth(0);
            mO14.setPadding(0,0,0,0);

            TextView mO15 = (TextView) findViewById(R.id.live_stats_h15);
            mO15.setVisibility(View.INVISIBLE);
            mO15.setWidth(0);
            mO15.setPadding(0,0,0,0);

            TextView mA7 = (TextView) findViewById(R.id.live_stats_a7);
            mA7.setVisibility(View.INVISIBLE);
            mA7.setWidth(0);
            mA7.setPadding(0,0,0,0);

            TextView mA8 = (TextView) findViewById(R.id.live_stats_a8);
            mA8.setVisibility(View.INVISIBLE);
            mA8.setWidth(0);
            mA8.setPadding(0,0,0,0);

            TextView mA9 = (TextView) findViewById(R.id.live_stats_a9);
            mA9.setVisibility(View.INVISIBLE);
            mA9.setWidth(0);
            mA9.setPadding(0,0,0,0);

            TextView mA10 = (TextView) findViewById(R.id.live_stats_a10);
            mA10.setVisibility(View.INVISIBLE);
            mA10.setWidth(0);
            mA10.setPadding(0,0,0,0);

            TextView mA11 = (TextView) findViewById(R.id.live_stats_a11);
            mA11.setVisibility(View.INVISIBLE);
            mA11.setWidth(0);
            mA11.setPadding(0,0,0,0);

            TextView mA14 = (TextView) findViewById(R.id.live_stats_a14);
            mA14.setVisibility(View.INVISIBLE);
            mA14.setWidth(0);
            mA14.setPadding(0,0,0,0);

            // a15 is only hidden and keeps its width and padding.
            TextView mA15 = (TextView) findViewById(R.id.live_stats_a15);
            mA15.setVisibility(View.INVISIBLE);


            TextView mBa7 = (TextView) findViewById(R.id.live_stats_b7);
            mBa7.setVisibility(View.INVISIBLE);
            mBa7.setWidth(0);
            mBa7.setPadding(0,0,0,0);

            TextView mBa8 = (TextView) findViewById(R.id.live_stats_b8);
            mBa8.setVisibility(View.INVISIBLE);
            mBa8.setWidth(0);
            mBa8.setPadding(0,0,0,0);

            TextView mBa9 = (TextView) findViewById(R.id.live_stats_b9);
            mBa9.setVisibility(View.INVISIBLE);
            mBa9.setWidth(0);
            mBa9.setPadding(0,0,0,0);

            TextView mBa10 = (TextView) findViewById(R.id.live_stats_b10);
            mBa10.setVisibility(View.INVISIBLE);
            mBa10.setWidth(0);
            mBa10.setPadding(0,0,0,0);

            TextView mBa11 = (TextView) findViewById(R.id.live_stats_b11);
            mBa11.setVisibility(View.INVISIBLE);
            mBa11.setWidth(0);
            mBa11.setPadding(0,0,0,0);

            TextView mBa14 = (TextView) findViewById(R.id.live_stats_b14);
            mBa14.setVisibility(View.INVISIBLE);
            mBa14.setWidth(0);
            mBa14.setPadding(0,0,0,0);

            TextView mBa15 = (TextView) findViewById(R.id.live_stats_b15);
            mBa15.setVisibility(View.INVISIBLE);
            mBa15.setWidth(0);
            mBa15.setPadding(0,0,0,0);

            // get existing width for first quarter
            TextView mO2a = (TextView) findViewById(R.id.live_stats_h2);

            // increase by 40%
            int w2 = (int) ((double)mO2a.getWidth() * 1.4);

            TextView mO1a = (TextView) findViewById(R.id.live_stats_h1);

            TextView mO2b = (TextView) findViewById(R.id.live_stats_h2);
            // Example: if h2 measured 50 px, w2 is 70 px. The same width goes to columns 2 to 6 in
            // all three rows.
            mO2b.setWidth(w2);

            TextView mO3b = (TextView) findViewById(R.id.live_stats_h3);
            mO3b.setWidth(w2);

            TextView mO4b = (TextView) findViewById(R.id.live_stats_h4);
            mO4b.setWidth(w2);

            TextView mO5b = (TextView) findViewById(R.id.live_stats_h5);
            mO5b.setWidth(w2);

            TextView mO6b = (TextView) findViewById(R.id.live_stats_h6);
            mO6b.setWidth(w2);

            TextView mO1o = (TextView) findViewById(R.id.live_stats_a1);

            TextView mO2o = (TextView) findViewById(R.id.live_stats_a2);
            mO2o.setWidth(w2);

            TextView mO3o = (TextView) findViewById(R.id.live_stats_a3);
            mO3o.setWidth(w2);

            TextView mO4o = (TextView) findViewById(R.id.live_stats_a4);
            mO4o.setWidth(w2);

            TextView mO5o = (TextView) findViewById(R.id.live_stats_a5);
            mO5o.setWidth(w2);

            TextView mO6o = (TextView) findViewById(R.id.live_stats_a6);
            mO6o.setWidth(w2);

            TextView mO1m = (TextView) findViewById(R.id.live_stats_b1);

            TextView mO2m = (TextView) findViewById(R.id.live_stats_b2);
            mO2m.setWidth(w2);

            TextView mO3m = (TextView) findViewById(R.id.live_stats_b3);
            mO3m.setWidth(w2);

            TextView mO4m = (TextView) findViewById(R.id.live_stats_b4);
            mO4m.setWidth(w2);

            TextView mO5m = (TextView) findViewById(R.id.live_stats_b5);
            mO5m.setWidth(w2);

            TextView mO6m = (TextView) findViewById(R.id.live_stats_b6);
            mO6m.setWidth(w2);

            // Show the OT column
            TextView mO6Kil = (TextView) findViewById(R.id.live_stats_h6);
            mO6Kil.setVisibility(View.VISIBLE);
            mO6Kil.setText("OT");

            TextView mO6Kil2 = (TextView) findViewById(R.id.live_stats_a6);
            mO6Kil2.setVisibility(View.VISIBLE);

            TextView mO6Kil3 = (TextView) findViewById(R.id.live_stats_b6);
            mO6Kil3.setVisibility(View.VISIBLE);

            TextView mTot1 = (TextView) findViewById(R.id.live_stats_h13);
            mTot1.setVisibility(View.VISIBLE);
            // Double the widened width, so 140 px in the 50 px example, to fit the game total.
            mTot1.setWidth(w2*2);
            mTot1.setText("Total");

            TextView mTot2 = (TextView) findViewById(R.id.live_stats_a13);
            mTot2.setVisibility(View.VISIBLE);
            mTot2.setWidth(w2*2);

            TextView mTot3 = (TextView) findViewById(R.id.live_stats_b13);
            mTot3.setVisibility(View.VISIBLE);
            mTot3.setWidth(w2*2);


            // Blanked, since a football status line has no ball/strike/out text for this view to
            // show.
            TextView mBSO = (TextView) findViewById(R.id.live_bso);
            mBSO.setVisibility(View.VISIBLE);
            mBSO.setText("");
        }
    }

  @Override
  public void onResume()
  {
    super.onResume();

    // When this resource is true, the screen is locked to portrait before the redraw.
    Boolean potraitOnly = getResources().getBoolean(R.bool.app_live_is_always_portrait);

    if (potraitOnly) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // Any exception from the redraw is dropped, so a bad row leaves the screen partly filled
    // instead of closing the activity.
    try
    {
        updateTable (true);
    } catch (Exception ex)
    {
            // no big deal
    }

  }

    @Override
    public void onRestart()
    {
        // Android follows onRestart with onStart and onResume, so a restart redraws twice.
        super.onRestart();
        try {
            updateTable (true);
        } catch (Exception ex)
        {
            // no big deal
        }

    }


    @Override
    public void onDestroy ()
    {
        // Unregistered here so DataUpdater no longer calls back into a destroyed activity.
        DataUpdater.removeListener(dataListener);
        try{
            // Stops the refresh loop. Without it the handler would keep calling updateTable after
            // destruction.
            mHandler1.removeCallbacks(mUpdateTimeTask1);
        } catch (Exception ex)
        {
            // no big deal
        }
        // The cursors may be null if no redraw ran. The catch absorbs that case.
        try {
            cr1.close();
            cr2.close();
        }
        catch (Exception ex) { }

        super.onDestroy();
    }

}
