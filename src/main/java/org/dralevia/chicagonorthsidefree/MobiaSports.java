/*
 * Hosts the app's tab screen and keeps a local sports database filled from remote feeds. onCreate
 * sets the theme and layout, opens the database through DataUpdater, registers a push broadcast
 * receiver and builds the tabs that string resources switch on. It then starts one regular fetch
 * and one live fetch and schedules repeats of each on its own Handler. Each fetch runs on a new
 * Thread. The isRegularThreadRunning and isLiveThreadRunning flags are set before a thread starts
 * and cleared in its finally block, so a second fetch of the same kind is not started while one
 * runs. The options menu offers refresh, themes, a news alert toggle and exit, while the lifecycle
 * callbacks manage the analytics session, save the last update time and close the database once no
 * fetch is running.
 */
package org.dralevia.chicagonorthsidefree;

import android.app.ActionBar;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MobiaSports extends TabActivity {

    // Update interval for checking for new database info
    private static final Long REGULAR_DB_UPDATE_INTERVAL = 60*60*1000L;
	/**
	 * 15*60*60 = 54,000 ms, about 54 seconds; used as the live interval whenever the
	 * "liveRefreshInterval" preference has not been stored.
	 */
	private static final Long LIVE_DB_UPDATE_INTERVAL_AFTER_FIRST_UPDATE = 15*60*60L;
	private static final Long STARTUP_DB_UPDATE_INTERVAL = 5*60*1000L;

    /**
     * Set in onCreateOptionsMenu; until then it is null and SetupNewsAlertsMenu's title update
     * throws into its own catch.
     */
    private Menu menuGlobal;

    /**
     * This class reads and writes the keys lastUpdate, NewsAlerts, liveRefreshInterval,
     * shouldRefreshNews and shouldRefreshVideo in this preferences file.
     */
    public static final String PREFS_NAME = "MobiaPrefs";
    private static final String TAG = "MOBIASPORTS";
    
    /**
     * Handler 1 drives regular fetches and handler 2 live ones; each is created in its Schedule
     * method and bound to the Looper of the thread that calls it, here the main thread from
     * onCreate.
     */
    private Handler mHandler1, mHandler2;
    /**
     * Set from System.currentTimeMillis in the Schedule methods and read by the matching timer
     * task.
     */
    private Long mStartTime1, mStartTime2;

	/**
	 * Rebuilt by the background runnables on every run, so both threads write CLUB_ID and
	 * LANGUAGE_ID, always with the same resource values.
	 */
	private String CLUB_ID;
	private String LANGUAGE_ID;
	private String CALENDAR_FEED;
	private String NEWS_FEED;
	private String STANDINGS_FEED;
	private String ROSTER_FEED;
	private String VIDEO_FEED;
	private String GAMESTATUS_FEED;

    private boolean isFootball;

    /**
     * Loaded from "lastUpdate" in onCreate, set to wall-clock time whenever a regular fetch is
     * started, and saved in onStop.
     */
    private Long lastUpdateTime;

    /**
     * Guard flags read by runBackgroundTasks, the refresh menu item and onDestroy; true from just
     * before a thread starts until its runnable's finally block.
     */
    private boolean isRegularThreadRunning;
    private boolean isLiveThreadRunning;

    private Thread regularthread;
    private Thread livethread;

	private boolean hasNotifications;
    private Long LIVE_DB_UPDATE_INTERVAL = 1000L;
    private boolean userHasEnabledNewsAlerts = true;
    /**
     * Read by mUpdateTimeTask2 and set by the tab change listener; scheduled live fetches run only
     * while it is true.
     */
    private boolean updateLive = true;
    private OneSignalBackgroundDataReceiver pushReceiver;

    /**
     * Regular fetch body, run on the "Regular" thread: builds the five feed URLs, pulls each into
     * the database, then flags news and video for refresh.
     */
    private Runnable doBackgroundThreadProcessingRegular = new Runnable() {
   	public void run() {
          try{
            Log.i (TAG, "MobiaSports::doBackgroundThreadProcessingRegular");

            CLUB_ID = getResources().getString(R.string.clubID);
            LANGUAGE_ID = getResources().getString(R.string.languageID);
            // Each URL is the resource base plus "?clubID=" + CLUB_ID + "&languageID=" +
            // LANGUAGE_ID, after which FixFeedForAws swaps any _CLUBID_ placeholder in the base.
            CALENDAR_FEED = FixFeedForAws(getResources().getString(R.string.feed_cal) + 
							                      "?clubID=" + CLUB_ID + "&languageID=" + LANGUAGE_ID, CLUB_ID);
            STANDINGS_FEED = FixFeedForAws(getResources().getString(R.string.feed_stand) + 
						                          "?clubID=" + CLUB_ID + "&languageID=" + LANGUAGE_ID, CLUB_ID);
            NEWS_FEED = FixFeedForAws(getResources().getString(R.string.feed_news) + 
						                         "?clubID=" + CLUB_ID + "&languageID=" + LANGUAGE_ID, CLUB_ID);
			VIDEO_FEED = FixFeedForAws(getResources().getString(R.string.feed_video) + 
		                          			   "?clubID=" + CLUB_ID + "&languageID=" + LANGUAGE_ID, CLUB_ID);
            ROSTER_FEED = FixFeedForAws(getResources().getString(R.string.feed_ros) + 
						                           "?clubID=" + CLUB_ID + "&languageID=" + LANGUAGE_ID, CLUB_ID);

            // If the DB is closed the fetch is skipped until the next scheduled or manual run.
            if (DataUpdater.isOpen()) {
                Log.i (TAG, "doBackgroundThreadProcessingRegular::Updating regular data");
                // second argument is the data type: 1 calendar, 2 roster, 3 standings, 4 news, 7 video
                DataUpdater.updateDB(CALENDAR_FEED, 1);
            	DataUpdater.updateDB(ROSTER_FEED, 2);
            	DataUpdater.updateDB(STANDINGS_FEED, 3);
            	DataUpdater.updateDB(NEWS_FEED, 4);
				DataUpdater.updateDB(VIDEO_FEED, 7);
      	
            	// Reached only when all five updateDB calls return without throwing; an exception
            	// jumps to the catch and leaves both flags unchanged.
            	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	            SharedPreferences.Editor editor = settings.edit();
	            editor.putBoolean("shouldRefreshNews", true);
				editor.putBoolean("shouldRefreshVideo", true);
	            editor.commit();
	            Log.i(TAG, "Setting shouldRefreshNews to true");
				Log.i(TAG, "Setting shouldRefreshVideo to true");
            } else {
               Log.i (TAG, "db is not open, ignoring update");
            }	

        }catch(Exception e){
          Log.e("Err:doBkgrdThdPrcsngReg", e.toString());
        } finally {
          // Cleared however the run ended, so a closed DB or a failed feed does not block the
          // next scheduled or manual regular update.
          isRegularThreadRunning = false;
        }
      }
    };

    /**
     * Live fetch body, run on the "Live" thread: one game status feed is passed to updateLiveDB
     * twice, with types 1 and 2.
     */
    private Runnable doBackgroundThreadProcessingLive = new Runnable() {
   	public void run() {
          try{
			 CLUB_ID = getResources().getString(R.string.clubID);
		   	 LANGUAGE_ID = getResources().getString(R.string.languageID);
			 GAMESTATUS_FEED = FixFeedForAws(getResources().getString(R.string.feed_live) + 
		                        			 "?clubID=" + CLUB_ID + "&languageID=" + LANGUAGE_ID, CLUB_ID);
		 
             if (DataUpdater.isOpen()) {
                 Log.i (TAG, "doBackgroundThreadProcessingLive::Updating live data");
                 DataUpdater.updateLiveDB(GAMESTATUS_FEED, 1);
                 DataUpdater.updateLiveDB(GAMESTATUS_FEED, 2);
			 } else {
				Log.i (TAG, "db is not open, ignoring update");
	         }
        }catch(Exception e){
          Log.e("Err:doBkgrndTrdPrcsngLv", e.toString());
        } finally {
          // Same rule as the regular thread: cleared however the run ended.
          isLiveThreadRunning = false;
        }
      }
    };

	/**
	 * Regular timer task: re-posts itself relative to mStartTime1, starts a regular fetch if none
	 * is running, then queues itself again one hour later.
	 */
	private Runnable mUpdateTimeTask1 = new Runnable() {
      public void run() {
     	 try{
            final long start = mStartTime1;

            // Example: 125 s elapsed gives minutes 2 and seconds 5, so nextsecs = (120 + 6) * 1000
            // = 126,000 and the task is posted for start + 126,000.
            int seconds = (int) ((SystemClock.uptimeMillis() - start) / 1000);
            int minutes = seconds / 60;
            seconds     = seconds % 60;
		    int nextsecs=((minutes*60)+(seconds+1))*1000;
            mHandler1.postAtTime(this, start + nextsecs);

            Log.i(TAG, "Performing scheduled regular db update" );
            runBackgroundTasks(1);
			// Any exception above skips this line, because the catch only logs.
			mHandler1.postDelayed(mUpdateTimeTask1, REGULAR_DB_UPDATE_INTERVAL);
		 }catch(Exception e){
            Log.e("Err:mUpdateTimeTask1", e.toString());
          }
      }
    };

	/**
	 * Live timer task: same re-posting arithmetic as mUpdateTimeTask1, but fetches only while
	 * updateLive is true and waits the stored live interval.
	 */
	private Runnable mUpdateTimeTask2 = new Runnable() {
		  public void run() {
		 	 try{
		         final long start = mStartTime2;

		         int seconds = (int) ((SystemClock.uptimeMillis() - start) / 1000);
		         int minutes = seconds / 60;
		         seconds     = seconds % 60;
				 int nextsecs=((minutes*60)+(seconds+1))*1000;
		         mHandler2.postAtTime(this, start + nextsecs);

		 		if (updateLive == true)
					{
				  		Log.i(TAG, "Performing scheduled live db update" );
					 	runBackgroundTasks(2);		
					}
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				// Read again on every run, so a newly stored interval applies from the next post;
				// the default is 54,000 ms.
				Long refreshInterval = settings.getLong("liveRefreshInterval", LIVE_DB_UPDATE_INTERVAL_AFTER_FIRST_UPDATE);
         	mHandler2.postDelayed(mUpdateTimeTask2, refreshInterval);

		     }catch(Exception e){
		            Log.e("Err:mUpdateTimeTask2", e.toString());
		     }
		  }
	};
   
    /** Called when the activity is first created. */
    
    public void onCreate(Bundle savedInstanceState) {
   	  		// Every step below runs inside one try, so an exception logs and skips all the later
   	  		// steps, tabs and scheduling included.
   	  		try{
				super.onCreate(savedInstanceState);

				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
							
            	// get/store user configurable settings
				Integer.parseInt(getResources().getString(R.string.default_theme_number));
				userHasEnabledNewsAlerts = settings.getBoolean("NewsAlerts", true);
				
				// The theme is applied before setContentView, because Android applies a theme only
				// to views inflated after it is set.
				Utils.onActivityCreateSetTheme(this);
				setContentView(R.layout.main);
                // Must follow setContentView, since HandleTopBar looks up adView in the inflated
                // layout.
                HandleTopBar(null);	

				lastUpdateTime = settings.getLong("lastUpdate", 0L);
				
				// initialize the database (and clean up any outdated files)
				if (!DataUpdater.isOpen()) {
					// The database is opened before any fetch starts; the runnables skip their
					// work whenever DataUpdater reports it closed.
					DataUpdater.initialize(this, getResources().getString(R.string.img_dir));
				}
				ImageDownloader.cleanupoldfiles(getResources().getString(R.string.img_dir));

				// push messages from the push service's background broadcast
				pushReceiver = new OneSignalBackgroundDataReceiver(this);
				// RECEIVER_EXPORTED lets broadcasts from other apps, such as the push service,
				// reach this receiver.
				registerReceiver(pushReceiver, new IntentFilter("com.onesignal.BackgroundBroadcast.RECEIVE"), Context.RECEIVER_EXPORTED);

				// setup the tabs
            	setupTabHost();
 
				// start the threads
            	try {
                	// On a fresh activity the thread field is null, so isAlive throws a
                	// NullPointerException and the catch sets the flag to false.
                	isRegularThreadRunning = regularthread.isAlive();
            	} catch (Exception t) {
					Log.e ("Err:reglr thrd not init", t.toString());
                    isRegularThreadRunning = false;
            	} 
            	try {
                	isLiveThreadRunning = livethread.isAlive();
            	} catch (Exception t) {
					Log.e ("Err:live thrd not init", t.toString());
                    isLiveThreadRunning = false;
            	} 

				if (!isRegularThreadRunning) {
            	    runBackgroundTasks(1);
				}
				if (!isLiveThreadRunning) {
            	    runBackgroundTasks(2);
				}
				// schedule updates
            	ScheduleRegularDBUpdate();
				ScheduleLiveDBUpdate();

				RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
				mainLayout.setBackgroundResource(R.drawable.background_gradient);
				
			} catch (Exception e1) {
         		Log.e("Err:setupTabHost", e1.toString());
      		}
    }
    
    /**
     * Builds the tabs from resource switches, picks the starting tab, styles the action bar and
     * tab titles, and installs the tab change listener.
     */
    private void setupTabHost() {
    	try{
		
       	  	Resources res = getResources(); // Resource object to get Drawables
          	TabHost tabHost = getTabHost();

			String hasNews = getResources().getString(R.string.app_has_news);
			// Tabs are added in a fixed order (news, calendar, live, standings, roster, video),
			// each only when its resource equals "true", ignoring case.
			if (hasNews.equalsIgnoreCase("true")) {
		      	// News tab
		      	Intent intent = new Intent().setClass(this, NewsActivity.class);

		      	TabHost.TabSpec spec = tabHost.newTabSpec("news").
				  				     				setIndicator(getResources().getText(R.string.tab_news), 
							                         			 res.getDrawable(R.drawable.ic_tab_news)).
					                 				setContent(intent);
		      	tabHost.addTab(spec);
			 }

			String hasCalendar = getResources().getString(R.string.app_has_calendar);
			if (hasCalendar.equalsIgnoreCase("true")) {
		      	// Calendar tab
		      	Intent intent = new Intent().setClass(this, CalendarActivity.class);
		      	TabHost.TabSpec spec = tabHost.newTabSpec("calendar").
			     					  				setIndicator(getResources().getText(R.string.tab_cal), 
			                       				 				res.getDrawable(R.drawable.ic_tab_calendar)).
			         			  						setContent(intent);
				tabHost.addTab(spec);
			 }

			String hasLive = getResources().getString(R.string.app_has_live);
			if (hasLive.equalsIgnoreCase("true")) {
		      	// Live tab
		      	Intent intent = new Intent().setClass(this, LiveActivity.class);
		      	TabHost.TabSpec spec = tabHost.newTabSpec("live").
						  					setIndicator(getResources().getText(R.string.tab_live), 
						                 						res.getDrawable(R.drawable.ic_tab_live)).
		        						  	 setContent(intent);
				tabHost.addTab(spec);
			 }

			String hasStandings = getResources().getString(R.string.app_has_standings);
			if (hasStandings.equalsIgnoreCase("true")) {
		      	// Standings tab
		      	Intent intent = new Intent().setClass(this, StandingsActivity.class);
		      	TabHost.TabSpec spec = tabHost.newTabSpec("standings").
						  					setIndicator(getResources().getText(R.string.tab_stand), 
						                 						res.getDrawable(R.drawable.ic_tab_standings)).
		        						  	 setContent(intent);
				tabHost.addTab(spec);
			 }

			String hasRoster = getResources().getString(R.string.app_has_roster);
			if (hasRoster.equalsIgnoreCase("true")) {
		      	// Roster tab
		      	Intent intent = new Intent().setClass(this, RosterActivity.class);
		      	TabHost.TabSpec spec = tabHost.newTabSpec("roster").
						  				setIndicator(getResources().getText(R.string.tab_ros), 
						                 					res.getDrawable(R.drawable.ic_tab_roster)).
		        						  setContent(intent);
				tabHost.addTab(spec);
      		 }
			  
			String hasVideo = getResources().getString(R.string.app_has_video);
			if (hasVideo.equalsIgnoreCase("true")) {
				// Video tab
				Intent intent = new Intent().setClass(this, VideoActivity.class);
				TabHost.TabSpec spec = tabHost.newTabSpec("video").
							setIndicator(getResources().getText(R.string.tab_video), 
											res.getDrawable(R.drawable.ic_tab_video)).
								setContent(intent);
				tabHost.addTab(spec);
				}
            
			// get a handle to actionBar
	  		ActionBar actionBar = getActionBar();
            
            // get starting tab
			if (hasLive.equalsIgnoreCase("true")) {
		       	// The starting tab is chosen by priority live, news, calendar, standings,
		       	// otherwise index 4; an index counts only the tabs actually added.
		       	tabHost.setCurrentTab(2);
			 	actionBar.setTitle("  " + getResources().getText(R.string.tab_live));
            } else if (hasNews.equalsIgnoreCase("true")){
	  	   		tabHost.setCurrentTab(0);
	  	   		actionBar.setTitle("  " + getResources().getText(R.string.tab_news));
            } else if (hasCalendar.equalsIgnoreCase("true")){
	  	   		tabHost.setCurrentTab(1);
		   		actionBar.setTitle("  " + getResources().getText(R.string.tab_cal));
			} else if (hasStandings.equalsIgnoreCase("true")){
	  	   		tabHost.setCurrentTab(3);
		   		actionBar.setTitle("  " + getResources().getText(R.string.tab_stand));
			} else {
	  	   		tabHost.setCurrentTab(4);
		   		actionBar.setTitle("  " + getResources().getText(R.string.tab_ros));
			}
		 	// Looks up the platform's own action bar title view by name. If no view has that id,
		 	// abTitle is null and the title keeps the platform's colour.
		 	int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        	TextView abTitle = (TextView) findViewById(titleId);
        	if (abTitle != null) abTitle.setTextColor(getResources().getColor(R.color.actionbar_font_color_c));
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_background_color_c)));
		  	actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
 
	  		// Clears the padding on every tab indicator that was added.
	  		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) {
            	tabHost.getTabWidget().getChildAt(i).setPadding(0, 0, 0, 0);
	        }

			for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) {
			    // Keeps each tab title on one line and lets it scroll sideways.
			    TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); 
			    tv.setSingleLine(true);
			    tv.setHorizontallyScrolling(true);
			}		

			// isFootball is only ever set to true, here; it stays false if the resource is
			// anything but "true".
			String app_is_football = getResources().getString(R.string.app_is_football);
            if (app_is_football.equalsIgnoreCase("true")) {
                isFootball = true;
            }

			// On each tab change the listener turns scheduled live fetches on only for the live
			// tab and sets the action bar title to that tab's label.
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		    		@Override
		    		public void onTabChanged(String tabId) {
						Log.i (TAG, "OnTabChanged: " + tabId);

		    			if (tabId == "live") {
							updateLive = true;
		    			} else  {
		    				updateLive = false;
		    			}
		        		ActionBar actionBar = getActionBar();
		    			if (tabId == "live") {
		    				actionBar.setTitle("  " + getResources().getText(R.string.tab_live));
		    			} else if (tabId == "news") {
		    				actionBar.setTitle("  " + getResources().getText(R.string.tab_news));
		    			} else if (tabId == "calendar")  {
		    				actionBar.setTitle("  " + getResources().getText(R.string.tab_cal));
		    			} else if (tabId == "standings") {
		    				actionBar.setTitle("  " + getResources().getText(R.string.tab_stand));
						} else if (tabId == "roster") {
		    				actionBar.setTitle("  " + getResources().getText(R.string.tab_ros));
						} else if (tabId == "video") {
		    				actionBar.setTitle("  " + getResources().getText(R.string.tab_video));
		    			}
					}
				}
			);
		} catch (Exception e1) {
         	Log.e("Err:setupTabHost", e1.toString());
      	}
    }
    
    // OPERATION_TYPE: 1 = regular update, 2 = live update
    private void runBackgroundTasks(int OPERATION_TYPE) {
      try {
        // A request is dropped while a thread of the same kind is still running.
        if (OPERATION_TYPE == 1 && isRegularThreadRunning == false) {
            mainProcessing();
        }

        if (OPERATION_TYPE == 2 && isLiveThreadRunning == false) {
        	// showtoast has an empty body, so nothing is shown here.
        	showtoast(getResources().getText(R.string.toast_refresh));
            liveProcessing();
        }

	    }catch(Exception e){
	            Log.e("Err:runBackgroundTasks", e.toString());
	    }
   }
   
   /**
    * Starts a regular fetch on a new thread named "Regular".
    */
   private void mainProcessing() {
      try{
         // The flag is set on the calling thread before start, so a second call made before the
         // new thread runs already sees true.
         isRegularThreadRunning = true;
         
         // Update timestamp of last Update attempt
		 lastUpdateTime = System.currentTimeMillis();
	     Log.i (TAG, "MobiaSports::mainProcessing - currentTimeMillis=" + lastUpdateTime.toString());
        
		 regularthread =  new Thread(null, doBackgroundThreadProcessingRegular, "Regular");
         regularthread.start();

      } catch(Exception e){
              Log.e("Err:mainProcessing", e.toString());
      }
   }
   
   /**
    * Starts a live fetch on a new thread named "Live", setting the guard flag first for the same
    * reason as mainProcessing.
    */
   private void liveProcessing() {
      try{
         isLiveThreadRunning = true;
         
		 livethread =  new Thread(null, doBackgroundThreadProcessingLive, "Live");
         livethread.start();

      } catch(Exception e){
              Log.e("Err:liveProcessing", e.toString());
      }
   }

	/* Replaces _CLUBID_ with Actual club id for AWS-hosted feeds */
	private String FixFeedForAws(String feed, String clubid) {
		try {
			// Every occurrence is replaced; for example "x/_CLUBID_/y" with clubid "12" becomes
			// "x/12/y". A null feed throws into the catch and comes back null.
			if (feed.contains("_CLUBID_")) {
				feed = feed.replace("_CLUBID_", clubid);
			}
		} catch (Exception e) {
			Log.e ("Err:FixFeedForAws", e.toString());
		}
		return feed;
	}
   
  	/**
  	 * Creates handler 1 and posts the first regular timer run one hour from now.
  	 */
  	private void ScheduleRegularDBUpdate() {
      mHandler1 = new Handler();
      mStartTime1 = System.currentTimeMillis();
      mHandler1.removeCallbacks(mUpdateTimeTask1);
      mHandler1.postDelayed(mUpdateTimeTask1, REGULAR_DB_UPDATE_INTERVAL);
   }

  /**
   * Creates handler 2 and posts the first live timer run after the stored live interval.
   */
  private void ScheduleLiveDBUpdate() {
  	try {
		mHandler2 = new Handler();
    	mStartTime2 = System.currentTimeMillis();
    	mHandler2.removeCallbacks(mUpdateTimeTask2);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);			
		Long refreshInterval = settings.getLong("liveRefreshInterval", LIVE_DB_UPDATE_INTERVAL_AFTER_FIRST_UPDATE);

    	mHandler2.postDelayed(mUpdateTimeTask2, refreshInterval);
  	} catch(Exception e){
          Log.e("Err:SchdlLveDBUpdte", e.toString());
  	}
  }
   
  	/**
  	 * Inflates the menu, keeps it for later title changes and sets the alert item's title from the
  	 * saved preference; returning false on error stops Android from showing the menu.
  	 */
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu) {
		boolean isHandled = true;		
		try {
        	super.onCreateOptionsMenu(menu);
        	MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu, menu);
 	
            menuGlobal = menu;
            
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);			
		    SetupNewsAlertsMenu(settings.getBoolean("NewsAlerts", true));
        	
		} catch (Exception e2) {
			Log.e("Err:onCreateOptionsMenu", e2.toString());
			isHandled = false;
		}  
        return isHandled;
        
    }

	/**
	 * Saves the alert choice, mirrors it in userHasEnabledNewsAlerts and retitles the menu item.
	 */
	private void SetupNewsAlertsMenu(boolean EnabledByUser) {
		try {
			// store whether or not the user has enabled news alerts in app preferences
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);			
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean("NewsAlerts", EnabledByUser);
	        editor.commit();
			userHasEnabledNewsAlerts = EnabledByUser;
			// the item offers the action that is next
			menuGlobal.findItem(R.id.menu_item_8).setTitle(EnabledByUser ? R.string.menu_disable_alerts : R.string.menu_enable_alerts);
 		
		} catch (Exception e3) {
			Log.e("Err:SetupNewsAlertsMenu", e3.toString());
		}
	}
   
	/**
	 * Refresh returns early; theme, settings and alert items fall through to the ThemeChange
	 * event; unknown items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
           
        boolean isHandled = false;            
		try {
            super.onOptionsItemSelected(item);
        	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);    
			settings.edit();
            
			String themeName = "";
			// A Flurry session is started on every item selection.
			FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));

			// Handle item selection
			switch (item.getItemId()) {
				case (R.id.menu_item_1):  
					FlurryAgent.logEvent("RefreshData");

					// refresh data
					if (!isRegularThreadRunning && !isLiveThreadRunning) {
						Log.i (TAG, "Manual update of feeds requested");
						runBackgroundTasks(1);
						runBackgroundTasks(2);
					} else {
						Log.i (TAG, "Ignoring refresh request, feeds already updating");
					}	
					showtoastRefresh("Refreshing data ...");
				    isHandled = true;  
                    return isHandled;  
            
                case (R.id.menu_item_3):  
	            	Log.i (TAG, "switching theme to team");  
                    isHandled = true;  
					themeName = "TeamDefault";
					Utils.changeToTheme(this, Utils.THEME_DEFAULT, themeName);
                    break;  
                case (R.id.menu_item_4):  
	            	Log.i (TAG, "switching theme to white");  
	                isHandled = true;  
					themeName = "White";
					Utils.changeToTheme(this, Utils.THEME_WHITE, themeName);
                    break;  
                case (R.id.menu_item_5):  
	            	Log.i (TAG, "switching theme to gray");  
                    isHandled = true;  
					themeName = "Gray";
					Utils.changeToTheme(this, Utils.THEME_GRAY, themeName);
                    break;  
            
                case (R.id.menu_item_6):  
	            	Log.i (TAG, "switching theme to black");  
                    isHandled = true;  
					themeName = "Black";
					Utils.changeToTheme(this, Utils.THEME_BLACK, themeName);
                    break;  

				case (R.id.menu_item_7):
					Log.i (TAG, "launch settings activity");
					isHandled = true;
					break;
				case (R.id.menu_item_8):
					Log.i (TAG, "enable/disable news alerts");
					isHandled = true;
					// get the current setting for NewsAlerts from Menu item text

					MenuItem mi = menuGlobal.findItem(R.id.menu_item_8);
					// The current state is read back from the title that SetupNewsAlertsMenu set,
					// which names the next action, so a title containing "enable" means alerts are
					// off now.
					if (mi.getTitle().toString().toLowerCase().contains("enable")) {
						// enable news alerts
						SetupNewsAlertsMenu(true);
					} else {
						// disable news alerts
						SetupNewsAlertsMenu(false);
					}

					break;
				case (R.id.menu_item_2):  
		   			// EXIT ROUTINE 
		            Log.i (TAG, "Quitting app");  
		    		// Ends the whole process at once, so none of the lines after this call run.
		    		System.exit(0);
                        
				default:  
					return super.onOptionsItemSelected(item);  
           	}                     
			// Reached only for the theme, settings and news alert items. For the last two
			// themeName is still empty, so the event is "ThemeChange-".
			FlurryAgent.logEvent("ThemeChange-" + themeName);
		} catch (Exception e6) {
			Log.e("Err:onOptionsItmSlctd", e6.toString());
			isHandled = false;
		}  
        return isHandled;  
    }
    
    /**
     * Opens a Flurry session and logs an app start event tagged with the club id.
     */
    @Override
    protected void onStart() {
       try{   
    	   super.onStart();
		   FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_api_key));
    	   FlurryAgent.logEvent("App Start-" + getResources().getText(R.string.clubID));
       } catch (Exception e1) {
         	Log.e("Err:onStart", e1.toString());
      	} 
    }
    
    /**
     * Ends the Flurry session and saves lastUpdateTime so onCreate can load it next time.
     */
    @Override
    protected void onStop() {
    	try {
	       super.onStop();
    	   FlurryAgent.onEndSession(this);
	   
	       SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	       SharedPreferences.Editor editor = settings.edit();
	       editor.putLong("lastUpdate", lastUpdateTime);
           editor.commit();

    	} catch (Exception e1) {
        	Log.e("Err:onStop", e1.toString());
    	} 
	}
    
	/**
	 * Shows the ad view and requests an ad when app_has_ads is "true", ignoring case, and
	 * otherwise hides a visible ad view.
	 */
	public void HandleTopBar(Configuration newConfig) {
		// display the ads
   		try{	
   			AdView  adView = (AdView) this.findViewById(R.id.adView);
            String app_has_ads = getResources().getString(R.string.app_has_ads);
            if((app_has_ads).equalsIgnoreCase("true")) {	
	            if (adView.getVisibility() != View.VISIBLE) {
	            	adView.setVisibility(View.VISIBLE);
	            }
		    	AdRequest adRequest = new AdRequest.Builder().build(); // Create an ad request.
		    	adView.loadAd(adRequest); // Start loading the ad in the background.
            } else {
                if (adView.getVisibility() == View.VISIBLE) {
                    if (adView.getVisibility() == View.VISIBLE) {
	           	    	adView.setVisibility(View.GONE);
                    }
                }
            }
		    
		    if (newConfig == null) {
				getResources().getConfiguration();
		    }
		    
   		} catch (Exception e2) {
	        Log.e("Err:HandleTopBar", e2.toString());
   		}
	}

	/**
	 * Passes the new configuration to HandleTopBar, which loads a new ad when ads are enabled.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			HandleTopBar(newConfig);
    	} catch (Exception e1) {
        	Log.e("Err:onCnfigChanged", e1.toString());
    	} 
    }

    /**
     * Stops both timer tasks, closes the database unless a fetch thread is still marked running,
     * and unregisters the push receiver.
     */
    @Override
    public void onDestroy() {
    	try {
			super.onDestroy();
			// kill the timer(s)
			mHandler1.removeCallbacks(mUpdateTimeTask1);
			mHandler2.removeCallbacks(mUpdateTimeTask2);

			// A running fetch still writes to the database, so cleanup is skipped and the database
			// stays open.
			if (isRegularThreadRunning || isLiveThreadRunning) {
				// we still have background threads running so keep db open
				Log.i (TAG, "onDestroy: keeping db open since thread(s) are running");
			} else {
				// cleanup the database
				Log.i (TAG, "onDestroy: cleaning up db");
				DataUpdater.cleanup();
			}
			unregisterReceiver(pushReceiver);
    	} catch (Exception e1) {
        	Log.e("Err:onDestroy", e1.toString());
    	} 
	}

    /**
     * Reopens the database if a previous onDestroy cleaned it up, so later fetches do not skip
     * their work.
     */
    @Override
    public void onResume() {
    	try {
			super.onResume();
		
	    	// reopen database, in case this is a re-start
			if (!DataUpdater.isOpen()) {
				Log.i (TAG, "onResume: reopening database");
				DataUpdater.initialize(this, getResources().getString(R.string.img_dir));
			}
    	} catch (Exception e1) {
        	Log.e("Err:onResume", e1.toString());
    	} 
	}

	/**
	 * Shows a long toast through the application context, used for the manual refresh message.
	 */
	private void showtoastRefresh(CharSequence text) {
		try {
			int duration = Toast.LENGTH_LONG;
			Context context = getApplicationContext();
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();	
		} catch (Exception e) {
            Log.e("Err:showtoastRefresh", e.toString());
        }
	}

	// background refresh toasts are disabled
	private void showtoast(CharSequence text) {
	}

}
