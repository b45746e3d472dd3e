/*
 * Keeps one shared database handle and image folder, which initialize sets, and refreshes local
 * tables from XML feeds. For each table, updateDB, updateDBOLD and updateLiveDB fetch node lists
 * through FeedHelper.getFeed and turn each node into ContentValues keyed by the column names
 * declared here. They replace the table's rows and, except updateDBOLD, tell the registered
 * listeners through DataHasBeenUpdated. Screens read rows back through getIndex and getAll, which
 * choose a table and column list from an integer id. initialize must run before any database
 * method, because dba stays null until then, and cleanup closes the handle it opened.
 */
package org.dralevia.chicagonorthsidefree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataUpdater {
	
	/**
	 * Shared adapter that initialize assigns and cleanup closes. The update and query methods
	 * dereference it directly, so calling them before initialize throws NullPointerException; only
	 * isOpen catches that case.
	 */
	private static DBAdapter dba;
	/**
	 * Folder passed to ImageDownloader when updateDB stores video thumbnails, so it must be set by
	 * initialize before a video update runs.
	 */
	private static String imgpath;
	/**
	 * A copy-on-write list iterates over a snapshot, so a listener may add or remove itself inside
	 * dataUpdate or noRecordsFound without a ConcurrentModificationException, and notifications
	 * may run while another thread registers.
	 */
	private static List<DataUpdateListener> listeners = new CopyOnWriteArrayList<DataUpdateListener>();
	
	/**
	 * Log tag used by every Log.i call in the update methods.
	 */
	private static final String TAG = "MOBIASPORTS";
	
	//Calendar specific declarations
	public static final int DATE_COLUMN = 1;
	/**
	 * These indexes match positions in the calendar projection built by getIndex and getAll for id
	 * 1, where index 0 is KEY_ID. For example, cursor.getString(OTEAM_COLUMN) reads column 2,
	 * "otherteam", and ISHOME_COLUMN reads the seventh and last column.
	 */
	public static final int OTEAM_COLUMN = 2;
	public static final int SCORETIME_COLUMN = 3;
	public static final int OUTCOME_COLUMN = 4;
	public static final int DAY_COLUMN = 5;
	public static final int ISHOME_COLUMN = 6;
	public static final String KEY_DATE = "matchdate";
	public static final String KEY_OTEAM = "otherteam";
	public static final String KEY_SCORETIME = "scoreortime";
	public static final String KEY_OUTCOME = "outcome";
	/**
	 * Despite its name, this column is filled from the feed's Competition element in get_cal_CV.
	 */
	public static final String KEY_DAY = "day";
	public static final String KEY_ISHOME = "ishome";
	/**
	 * Table names are passed unchanged to DBAdapter for removal, insertion and queries, and
	 * updateDB also hands them to listeners as the dbname argument.
	 */
	public static final String CAL_DB_TABLE = "calendarTable";
	
	//News specific declarations
	public static final String NEWS_DB_TABLE = "newsTable";
	/**
	 * The feed's own id, kept separate from the local KEY_ID "_id" column. For video rows it also
	 * names the thumbnail file saved by updateDB.
	 */
	public static final String KEY_NEWS_ID = "id";
	public static final String KEY_LINK = "link";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_TITLE = "title";
	public static final String KEY_IMGURL = "imageurl";
	public static final String KEY_IMGDET = "imageurldetail";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_GUID = "guid";
	public static final String KEY_PUBLISHED = "publisheddate";
	
	//Roster specific declarations
	public static final String ROSTER_DB_TABLE = "rosterTable";
	/**
	 * Roster columns filled by get_ros_CV from the Name, Games and Stat01 to Stat05 elements.
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_GAMES = "games";
	public static final String KEY_STAT01 = "stat01"; 
	public static final String KEY_STAT02 = "stat02";
	public static final String KEY_STAT03 = "stat03";
	public static final String KEY_STAT04 = "stat04";
	public static final String KEY_STAT05 = "stat05";
	
	//Standings specific declarations
	public static final String STANDINGS_DB_TABLE = "standingsTable";
	/**
	 * Standings columns filled by get_stand_CV. The feed tags differ from these names, for example
	 * MatchesPlayed becomes matchesplayed and LastFiveResults becomes lastfiveresults.
	 */
	public static final String KEY_RANK = "rank";
	public static final String KEY_CLUB = "club";
	public static final String KEY_MP = "matchesplayed";
	public static final String KEY_WON = "won";
	public static final String KEY_DRAW = "draw";
	public static final String KEY_LOST = "lost";
	public static final String KEY_POINTS = "points";
	public static final String KEY_L5R = "lastfiveresults";
	public static final String KEY_PERCENT = "percentage";
	public static final String KEY_GB = "gamesbehind";
	
	//Live Score 1 specific declarations
	public static final String LIVE_DB_TABLE1 = "liveTable1";
	/**
	 * Live table 1 merges two feed sections. Keys ending in 1, plus location and both statuses,
	 * come from a MatchInfo node, while keys ending in 2 and both scores come from the Score node
	 * at the same position.
	 */
	public static final String KEY_LIVE_MYTEAM1 = "myteam1";
	public static final String KEY_LIVE_OTEAM1 = "oteam1";
	public static final String KEY_LIVE_LOCATION = "location";
	public static final String KEY_LIVE_STATUS = "status";
	public static final String KEY_LIVE_STATUS2 = "status2";
	public static final String KEY_LIVE_MYTEAM2 = "myteam2";
	public static final String KEY_LIVE_OTEAM2 = "oteam2";
	public static final String KEY_LIVE_MYSCORE = "myscore";
	public static final String KEY_LIVE_OSCORE = "oscore";
		
	//Live Score 2 specific declarations
	public static final String LIVE_DB_TABLE2 = "liveTable2";
	/**
	 * MLINE keys hold the Line1 and Line2 text of a MyStats node, and OLINE keys hold those of the
	 * OtherStats node at the same index.
	 */
	public static final String KEY_LIVE_MLINE1 = "mline1";
	public static final String KEY_LIVE_MLINE2 = "mline2";
	public static final String KEY_LIVE_OLINE1 = "oline1";
	public static final String KEY_LIVE_OLINE2 = "oline2";
		
	//Video specific declarations
	public static final String VIDEO_DB_TABLE = "videoTable";
			
	//General specific declarations
	public static final String KEY_ID = "_id";
	
	//This method checks to see if there are any listeners/subscribers 
	//for DataUpdater, and if so notifies them
	public static void DataHasBeenUpdated(String dbname,long numberofrecords){
		// A positive count calls dataUpdate with the table name and count on every listener. A
		// count of zero or below calls noRecordsFound instead, for example when insertEntries
		// reports nothing inserted or updateLiveDB stored no rows.
		if (listeners!=null){
			
			if (numberofrecords>0) {
				for (DataUpdateListener listener: listeners){
					listener.dataUpdate(dbname,numberofrecords);
				}
			} else {
				for (DataUpdateListener listener: listeners){
					listener.noRecordsFound();
				}

			}

		}
	}
	
	/**
	 * Listeners are held in a static list until removeListener, so a screen removes its own when
	 * it is destroyed. Adding the same listener twice makes it receive every notification twice.
	 */
	public static void addListener(DataUpdateListener listener) {
		listeners.add(listener);		
	}

	/**
	 * List.remove drops only the first equal entry, so a listener added twice must be removed
	 * twice. Removing one that was never added changes nothing.
	 */
	public static void removeListener(DataUpdateListener listener) {
		listeners.remove(listener);
	}

	
	/**
	 * Each call builds and opens a new adapter and replaces the static one; the earlier adapter is
	 * not closed here.
	 */
	public static void initialize(Context targetcontext,String imagepath){
		dba = new DBAdapter(targetcontext);
		dba.open();
		imgpath = imagepath;
	}
	
	/**
	 * After this, the update methods see dba.isOpen() as false and only log "Database is closed",
	 * as long as the adapter reports the closed state.
	 */
	public static void cleanup(){
		dba.close();
	}
	
	/**
	 * The catch covers calls made before initialize, when dba is null, so callers get false
	 * instead of an exception.
	 */
	public static boolean isOpen(){
		boolean dbopen;
		try{
			dbopen = dba.isOpen();
		} catch (Exception e){
			Log.e("Error reading db", e.toString());
			dbopen = false;
		}
		return dbopen;
	}
	
	/**
	 * Returns a cursor on entry ind of the table chosen by dbid. ind is handed unchanged to
	 * setCursorToEntry, so its meaning is the adapter's. An id outside 1 to 7 matches no case and
	 * returns null, which callers must check.
	 */
	public static Cursor getIndex(int ind, int dbid) {
		Cursor cur_out = null;
				
		// Ids: 1 calendar, 2 roster, 3 standings, 4 news, 5 and 6 live tables, 7 video. The order
		// of each projection array sets the cursor column indexes, which is why the *_COLUMN
		// constants line up with case 1.
		switch(dbid){
			case 1:
				String[] cal_permitted = {KEY_ID, KEY_DATE, KEY_OTEAM, KEY_SCORETIME, KEY_OUTCOME, KEY_DAY, KEY_ISHOME};
				cur_out = dba.setCursorToEntry(ind, CAL_DB_TABLE, cal_permitted);
				break;
			case 2:
				String[] ros_permitted = {KEY_ID, KEY_NAME, KEY_GAMES, KEY_STAT01, KEY_STAT02, KEY_STAT03, KEY_STAT04, KEY_STAT05};
				cur_out = dba.setCursorToEntry(ind, ROSTER_DB_TABLE, ros_permitted);
				break;
			case 3:
				String[] stand_permitted = {KEY_ID, KEY_RANK, KEY_CLUB, KEY_MP, KEY_WON, KEY_DRAW, KEY_LOST, KEY_POINTS, KEY_L5R, KEY_PERCENT,KEY_GB};
				cur_out = dba.setCursorToEntry(ind, STANDINGS_DB_TABLE, stand_permitted);
				break;
			case 4:
				String[] news_permitted = {KEY_ID, KEY_NEWS_ID, KEY_LINK, KEY_SOURCE, KEY_TITLE, KEY_IMGURL, KEY_IMGDET, KEY_CONTENT, KEY_AUTHOR,KEY_GUID,KEY_PUBLISHED};
				cur_out = dba.setCursorToEntry(ind, NEWS_DB_TABLE, news_permitted);
				break;
			case 5:
				String[] live_permitted1 = {KEY_ID, KEY_LIVE_MYTEAM1, KEY_LIVE_OTEAM1, KEY_LIVE_LOCATION, KEY_LIVE_STATUS, KEY_LIVE_STATUS2,
						KEY_LIVE_MYTEAM2, KEY_LIVE_OTEAM2, KEY_LIVE_MYSCORE, KEY_LIVE_OSCORE};
				cur_out = dba.setCursorToEntry(ind, LIVE_DB_TABLE1, live_permitted1);
				break;
			case 6:
				String[] live_permitted2 = {KEY_ID, KEY_LIVE_MLINE1, KEY_LIVE_MLINE2, KEY_LIVE_OLINE1, KEY_LIVE_OLINE2};
				cur_out = dba.setCursorToEntry(ind, LIVE_DB_TABLE2, live_permitted2);
				break;
			// Video uses the same projection as news because both are filled by get_news_CV.
			case 7:
				String[] vid_permitted = {KEY_ID, KEY_NEWS_ID, KEY_LINK, KEY_SOURCE, KEY_TITLE, KEY_IMGURL, KEY_IMGDET, KEY_CONTENT, KEY_AUTHOR,KEY_GUID,KEY_PUBLISHED};
				cur_out = dba.setCursorToEntry(ind, VIDEO_DB_TABLE, vid_permitted);
				break;
		}
		return cur_out;
	}
	
	/**
	 * Same id-to-table mapping and projections as getIndex, but the cursor covers every row. An
	 * unknown id returns null.
	 */
	public static Cursor getAll(int dbid){
		Cursor cur_out = null;
		
		switch(dbid){
			case 1:
				String[] cal_permitted = {KEY_ID, KEY_DATE, KEY_OTEAM, KEY_SCORETIME, KEY_OUTCOME, KEY_DAY, KEY_ISHOME};
				cur_out = dba.getAllEntries(CAL_DB_TABLE, cal_permitted);
				break;
			case 2:
				String[] ros_permitted = {KEY_ID, KEY_NAME, KEY_GAMES, KEY_STAT01, KEY_STAT02, KEY_STAT03, KEY_STAT04, KEY_STAT05};
				cur_out = dba.getAllEntries(ROSTER_DB_TABLE, ros_permitted);
				break;
			case 3:
				String[] stand_permitted = {KEY_ID, KEY_RANK, KEY_CLUB, KEY_MP, KEY_WON, KEY_DRAW, KEY_LOST, KEY_POINTS, KEY_L5R, KEY_PERCENT,KEY_GB};
				cur_out = dba.getAllEntries(STANDINGS_DB_TABLE, stand_permitted);
				break;
			case 4:
				String[] news_permitted = {KEY_ID, KEY_NEWS_ID, KEY_LINK, KEY_SOURCE, KEY_TITLE, KEY_IMGURL, KEY_IMGDET, KEY_CONTENT, KEY_AUTHOR,KEY_GUID,KEY_PUBLISHED};
				cur_out = dba.getAllEntries(NEWS_DB_TABLE, news_permitted);
				break;
			case 5:
				String[] live_permitted1 = {KEY_ID, KEY_LIVE_MYTEAM1, KEY_LIVE_OTEAM1, KEY_LIVE_LOCATION, KEY_LIVE_STATUS, KEY_LIVE_STATUS2,
						KEY_LIVE_MYTEAM2, KEY_LIVE_OTEAM2, KEY_LIVE_MYSCORE, KEY_LIVE_OSCORE};
				cur_out = dba.getAllEntries(LIVE_DB_TABLE1, live_permitted1);
				break;
			case 6:
				String[] live_permitted2 = {KEY_ID, KEY_LIVE_MLINE1, KEY_LIVE_MLINE2, KEY_LIVE_OLINE1, KEY_LIVE_OLINE2};
				cur_out = dba.getAllEntries(LIVE_DB_TABLE2, live_permitted2);
				break;
			case 7:
				String[] vid_permitted = {KEY_ID, KEY_NEWS_ID, KEY_LINK, KEY_SOURCE, KEY_TITLE, KEY_IMGURL, KEY_IMGDET, KEY_CONTENT, KEY_AUTHOR,KEY_GUID,KEY_PUBLISHED};
				cur_out = dba.getAllEntries(VIDEO_DB_TABLE, vid_permitted);
				break;
		}
		
		return cur_out;
	}
	
	/**
	 * Row-by-row variant of updateDB. Each entry goes through insertEntry separately; no
	 * thumbnails are downloaded and no listener is notified.
	 */
	public static void updateDBOLD(String urlstr, int dbid){
		
		if (dba.isOpen() && (urlstr != null)){
			
			int ir = 0;
			// Tag name handed to FeedHelper.getFeed for the repeated entry nodes. Table1 is used
			// for calendar, roster and standings, News for news and Video for video.
			String root = "Table1";
			String ctable = "";
						
			//Choose the correct table
			switch (dbid) {
				case 1:
					ctable = CAL_DB_TABLE;
					root = "Table1";
					break;
				case 2:
					ctable = ROSTER_DB_TABLE;
					root = "Table1";
					break;
				case 3:
					ctable = STANDINGS_DB_TABLE;
					root = "Table1";
					break;
				case 4:
					ctable = NEWS_DB_TABLE;
					root = "News";
					break;
				case 7:
					ctable = VIDEO_DB_TABLE;
					root = "Video";
					break;
			}
						
			NodeList rnl = FeedHelper.getFeed(urlstr, root);
			
			// Old rows are deleted only once the feed has returned at least one node, so an
			// unreachable or empty feed leaves the previous data in place.
			if ((rnl != null) && (rnl.getLength() > 0)){
				dba.removeAllEntries(ctable);
				Log.i(TAG,ctable + " feed is up!");
				Log.i(TAG, "Number of nodes in feed: = " + rnl.getLength());
				
				Log.i(TAG, ctable + ": Starting DB Insert");
				for (int i = 0; i < rnl.getLength(); i++) {

					Element entry = (Element) rnl.item(i);
					
					//Choose the correct entry values to be parsed
					if (entry != null) {
						
						// News (4) and video (7) share one parser because both tables use the same
						// columns.
						switch(dbid){
							case 4:
							case 7:
								dba.insertEntry(get_news_CV(entry), ctable);
								break;
							case 3:
								dba.insertEntry(get_stand_CV(entry), ctable);
								break;
							case 2:
								dba.insertEntry(get_ros_CV(entry), ctable);
								break;
							case 1:
								dba.insertEntry(get_cal_CV(entry), ctable);
								break;
						}
						// Counts only non-null entries. The total is logged but not returned.
						ir = ir + 1;
					}
				} 
				Log.i(TAG, ctable + ": Finished DB Insert");
				Log.i(TAG, "Number of items inserted: " + Integer.toString(ir));
			} else {
				Log.i(TAG,"Feed is down for " + ctable);
			}
		} else {
			Log.i(TAG,"Database is closed or feed is null");
		}
	}
	
	/**
	 * Fetches the feed for the table chosen by dbid, clears the table, parses every node into one
	 * ContentValues array and stores the array with a single insertEntries call. The count that
	 * call returns decides how listeners are notified. Example: a news feed with 12 nodes gives a
	 * 12-slot array, and if 12 rows are stored, listeners get dataUpdate("newsTable", 12).
	 */
	public static void updateDB(String urlstr, int dbid){
	
		if (dba.isOpen() && (urlstr != null)){
			
			int ir = 0;
			String root = "Table1";
			String ctable = "";
			
			//Choose the correct table
			switch (dbid) {
				case 1:
					ctable = CAL_DB_TABLE;
					root = "Table1";
					break;
				case 2:
					ctable = ROSTER_DB_TABLE;
					root = "Table1";
					break;
				case 3:
					ctable = STANDINGS_DB_TABLE;
					root = "Table1";
					break;
				case 4:
					ctable = NEWS_DB_TABLE;
					root = "News";
					break;
				case 7:
					ctable = VIDEO_DB_TABLE;
					root = "Video";
					break;
			}
			
			Log.i(TAG, ctable + ": Getting XML Feed");
			NodeList rnl = FeedHelper.getFeed(urlstr, root);
			Log.i(TAG, ctable + ": Getting XML Feed Completed");
			
			// As in updateDBOLD, a null or empty node list skips deletion, so the table keeps its
			// earlier rows and no listener is notified.
			if ((rnl != null) && (rnl.getLength() > 0)){
				
				Log.i(TAG, ctable + ": Deleting existing (old) data");
				// Deletion happens before any node is parsed, so the table is empty while the
				// array is being built.
				dba.removeAllEntries(ctable);
				Log.i(TAG, ctable + ": Done with deleting old data");
				Log.i(TAG,ctable + " feed is up!");
				Log.i(TAG, "Number of nodes in feed: = " + rnl.getLength());
				
				Log.i(TAG, ctable + ": Starting build of cva array");
				// Slot i holds node i. A node that is not present leaves its slot null, and that
				// node is not counted in ir.
				ContentValues[] cva = new ContentValues[rnl.getLength()];
				
				for (int i = 0; i < rnl.getLength(); i++) {
	
					Element entry = (Element) rnl.item(i);
					
					//Choose the correct entry values to be parsed
					if (entry != null) {

						switch(dbid){
							case 4:
							case 7:
								cva[i] = get_news_CV(entry);
								// Video thumbnails are saved as <id>.jpg in the image folder,
								// where VideoActivity reads them.
								if (dbid == 7) {
									ImageDownloader.DownloadFromUrl(cva[i].getAsString(KEY_IMGURL), cva[i].getAsString(KEY_NEWS_ID) + ".jpg", imgpath);
								}
								break;
							case 3:
								cva[i] = get_stand_CV(entry);
								break;
							case 2:
								cva[i] = get_ros_CV(entry);
								break;
							case 1:
								cva[i] = get_cal_CV(entry);
								break;
						}
						ir = ir + 1;
					}
				} 
				Log.i(TAG, ctable + ": Done with cva array build");
				
				Log.i(TAG, ctable + ": Starting DB Insert");
				long numinserted = dba.insertEntries(cva, ctable);
				// Listeners are told only after the batch insert, so a listener that calls getAll
				// from dataUpdate sees the new rows.
				DataHasBeenUpdated(ctable,numinserted);
				Log.i(TAG, ctable + ": Finished DB Insert");
				Log.i(TAG, "Number of cva items inserted: " + Long.toString(numinserted));
				Log.i(TAG, "Number of items inserted: " + Integer.toString(ir));

			} else {
				Log.i(TAG,"Feed is down for " + ctable);
			}
		} else {
			Log.i(TAG,"Database is closed or feed is null");
		}
	}
	
	/**
	 * Builds one calendar row from a feed node. Each of the six columns is always put, so every
	 * row has the same keys. A column gets the text of the tag's first child, or "" when the tag
	 * is missing or has no children; for example, <Outcome/> stores "".
	 */
	private static ContentValues get_cal_CV(Element entry){
		ContentValues getcv = new ContentValues();
		
		// getElementsByTagName searches all descendants, not only direct children, and item(0)
		// returns null when no element has that tag, which the null checks below rely on.
		Element MatchDate = (Element) entry.getElementsByTagName("MatchDate").item(0);
		Element OtherTeam = (Element) entry.getElementsByTagName("OtherTeam").item(0);
		Element ScoreOrTime = (Element) entry.getElementsByTagName("ScoreOrTime").item(0);
		Element Outcome = (Element) entry.getElementsByTagName("Outcome").item(0);
		Element Competition = (Element) entry.getElementsByTagName("Competition").item(0);
		Element IsHome = (Element) entry.getElementsByTagName("IsHome").item(0);

		if (MatchDate != null){
			if (MatchDate.getFirstChild() != null) {
				// Only the first child node is read. If the element's text is split across several
				// nodes, such as text followed by a CDATA section, the later parts are dropped.
				getcv.put(KEY_DATE, MatchDate.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_DATE, "");
			}
		} else {
			getcv.put(KEY_DATE, "");
		}
		
		if (OtherTeam != null){
			if (OtherTeam.getFirstChild() != null) {
				getcv.put(KEY_OTEAM, OtherTeam.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_OTEAM, "");
			}
		} else {
			getcv.put(KEY_OTEAM, "");
		}
		
		if (ScoreOrTime != null){
			if (ScoreOrTime.getFirstChild() != null) {
				getcv.put(KEY_SCORETIME, ScoreOrTime.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_SCORETIME, "");
			}
		} else {
			getcv.put(KEY_SCORETIME, "");
		}
		
		if (Outcome!= null){
			if (Outcome.getFirstChild() != null) {
				getcv.put(KEY_OUTCOME, Outcome.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_OUTCOME, "");
			}
		} else {
			getcv.put(KEY_OUTCOME, "");
		}
		
		if (Competition != null){
			if (Competition.getFirstChild() != null) {
				getcv.put(KEY_DAY, Competition.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_DAY, "");
			}
		} else {
			getcv.put(KEY_DAY, "");
		}
		
		if (IsHome != null){
			if (IsHome.getFirstChild() != null) {
				getcv.put(KEY_ISHOME, IsHome.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_ISHOME, "");
			}
		} else {
			getcv.put(KEY_ISHOME, "");
		}
		
		return getcv;
	}
	
	/**
	 * Builds one roster row from seven tags with the same missing-or-empty-to-"" rule as
	 * get_cal_CV, so every key is always present.
	 */
	private static ContentValues get_ros_CV(Element entry){
		ContentValues getcv = new ContentValues();
		
		Element Name = (Element) entry.getElementsByTagName("Name").item(0);
		Element Games = (Element) entry.getElementsByTagName("Games").item(0);
		Element Stat01 = (Element) entry.getElementsByTagName("Stat01").item(0);
		Element Stat02 = (Element) entry.getElementsByTagName("Stat02").item(0);
		Element Stat03 = (Element) entry.getElementsByTagName("Stat03").item(0);
		Element Stat04 = (Element) entry.getElementsByTagName("Stat04").item(0);
		Element Stat05 = (Element) entry.getElementsByTagName("Stat05").item(0);
		
		if (Name != null){
			if (Name.getFirstChild() != null) {
				getcv.put(KEY_NAME, Name.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_NAME, "");
			}
		} else {
			getcv.put(KEY_NAME, "");
		}
		
		if (Games != null){
			if (Games.getFirstChild() != null) {
				getcv.put(KEY_GAMES, Games.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_GAMES, "");
			}
		} else {
			getcv.put(KEY_GAMES, "");
		}
		
		if (Stat01 != null){
			if (Stat01.getFirstChild() != null) {
				getcv.put(KEY_STAT01, Stat01.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_STAT01, "");
			}
		} else {
			getcv.put(KEY_STAT01, "");
		}
		
		if (Stat02!= null){
			if (Stat02.getFirstChild() != null) {
				getcv.put(KEY_STAT02, Stat02.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_STAT02, "");
			}
		} else {
			getcv.put(KEY_STAT02, "");
		}
		
		if (Stat03 != null){
			if (Stat03.getFirstChild() != null) {
				getcv.put(KEY_STAT03, Stat03.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_STAT03, "");
			}
		} else {
			getcv.put(KEY_STAT03, "");
		}
		
		if (Stat04 != null){
			if (Stat04.getFirstChild() != null) {
				getcv.put(KEY_STAT04, Stat04.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_STAT04, "");
			}
		} else {
			getcv.put(KEY_STAT04, "");
		}
		
		if (Stat05 != null){
			if (Stat05.getFirstChild() != null) {
				getcv.put(KEY_STAT05, Stat05.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_STAT05, "");
			}
		} else {
			getcv.put(KEY_STAT05, "");
		}
		
		return getcv;
	}
	
	/**
	 * Builds one standings row from ten tags. A missing or childless tag stores "", and values
	 * stay strings exactly as the feed gives them.
	 */
	private static ContentValues get_stand_CV(Element entry){
		ContentValues getcv = new ContentValues();
		
		Element Rank= (Element) entry.getElementsByTagName("Rank").item(0);
		Element Club = (Element) entry.getElementsByTagName("Club").item(0);
		Element MP = (Element) entry.getElementsByTagName("MatchesPlayed").item(0);
		Element Won = (Element) entry.getElementsByTagName("Won").item(0);
		Element Draw = (Element) entry.getElementsByTagName("Draw").item(0);
		Element Lost = (Element) entry.getElementsByTagName("Lost").item(0);
		Element Points = (Element) entry.getElementsByTagName("Points").item(0);
		Element L5R = (Element) entry.getElementsByTagName("LastFiveResults").item(0);
		Element Percent = (Element) entry.getElementsByTagName("Percentage").item(0);
		Element GB = (Element) entry.getElementsByTagName("GamesBehind").item(0);
		
		if (Rank != null){
			if (Rank.getFirstChild() != null) {
				getcv.put(KEY_RANK, Rank.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_RANK, "");
			}
		} else {
			getcv.put(KEY_RANK, "");
		}
		
		if (Club != null){
			if (Club.getFirstChild() != null) {
				getcv.put(KEY_CLUB, Club.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_CLUB, "");
			}
		} else {
			getcv.put(KEY_CLUB, "");
		}
		
		if (MP != null){
			if (MP.getFirstChild() != null) {
				getcv.put(KEY_MP, MP.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_MP, "");
			}
		} else {
			getcv.put(KEY_MP, "");
		}
		
		if (Won != null){
			if (Won.getFirstChild() != null) {
				getcv.put(KEY_WON, Won.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_WON, "");
			}
		} else {
			getcv.put(KEY_WON, "");
		}
		
		if (Draw != null){
			if (Draw.getFirstChild() != null) {
				getcv.put(KEY_DRAW, Draw.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_DRAW, "");
			}
		} else {
			getcv.put(KEY_DRAW, "");
		}
		
		if (Lost != null){
			if (Lost.getFirstChild() != null) {
				getcv.put(KEY_LOST, Lost.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LOST, "");
			}
		} else {
			getcv.put(KEY_LOST, "");
		}
		
		if (Points != null){
			if (Points.getFirstChild() != null) {
				getcv.put(KEY_POINTS, Points.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_POINTS, "");
			}
		} else {
			getcv.put(KEY_POINTS, "");
		}
		
		if (L5R != null){
			if (L5R.getFirstChild() != null) {
				getcv.put(KEY_L5R, L5R.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_L5R, "");
			}
		} else {
			getcv.put(KEY_L5R, "");
		}
		
		if (Percent != null){
			if (Percent.getFirstChild() != null) {
				getcv.put(KEY_PERCENT, Percent.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_PERCENT, "");
			}
		} else {
			getcv.put(KEY_PERCENT, "");
		}
		
		if (GB != null){
			if (GB.getFirstChild() != null) {
				getcv.put(KEY_GB, GB.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_GB, "");
			}
		} else {
			getcv.put(KEY_GB, "");
		}
		return getcv;
	}
	
	/**
	 * Shared parser for news and video nodes. The ten feed tags are lowercase and equal the column
	 * names, and a missing or empty tag stores "".
	 */
	private static ContentValues get_news_CV(Element entry){
	ContentValues getcv = new ContentValues();
	
	Element id = (Element) entry.getElementsByTagName("id").item(0);
	Element link = (Element) entry.getElementsByTagName("link").item(0);
	Element source= (Element) entry.getElementsByTagName("source").item(0);
	Element title = (Element) entry.getElementsByTagName("title").item(0);
	Element imageurl = (Element) entry.getElementsByTagName("imageurl").item(0);
	Element imageurldetail = (Element) entry.getElementsByTagName("imageurldetail").item(0);
	Element content = (Element) entry.getElementsByTagName("content").item(0);
	Element author= (Element) entry.getElementsByTagName("author").item(0);
	Element guid= (Element) entry.getElementsByTagName("guid").item(0);
	Element publisheddate= (Element) entry.getElementsByTagName("publisheddate").item(0);
	
	// The id stored here becomes the thumbnail file name in updateDB for video rows.
	if (id != null){
		if (id.getFirstChild() != null) {
			getcv.put(KEY_NEWS_ID, id.getFirstChild().getNodeValue());
			id.getFirstChild().getNodeValue();
		} else {
			getcv.put(KEY_NEWS_ID, "");
		}
	} else {
		getcv.put(KEY_NEWS_ID, "");
	}
	
	if (link != null){
		if (link.getFirstChild() != null) {
			getcv.put(KEY_LINK, link.getFirstChild().getNodeValue());
		} else {
			getcv.put(KEY_LINK, "");
		}
	} else {
		getcv.put(KEY_LINK, "");
	}
	
	if (source != null){
		if (source.getFirstChild() != null) {
			getcv.put(KEY_SOURCE, source.getFirstChild().getNodeValue());
		} else {
			getcv.put(KEY_SOURCE, "");
		}
	} else {
		getcv.put(KEY_SOURCE, "");
	}
	
	if (title != null){
		if (title.getFirstChild() != null) {
			getcv.put(KEY_TITLE, title.getFirstChild().getNodeValue());
		} else {
			getcv.put(KEY_TITLE, "");
		}
	} else {
		getcv.put(KEY_TITLE, "");
	}
	
	if (imageurl != null){
		if (imageurl.getFirstChild() != null) {
			getcv.put(KEY_IMGURL, imageurl.getFirstChild().getNodeValue());
		} else {
			getcv.put(KEY_IMGURL, "");
		}
	} else {
		getcv.put(KEY_IMGURL, "");
	}
	
	if (imageurldetail != null){
		if (imageurldetail.getFirstChild() != null) {
			getcv.put(KEY_IMGDET, imageurldetail.getFirstChild().getNodeValue());
		} else {
			getcv.put(KEY_IMGDET, "");
		}
	} else {
		getcv.put(KEY_IMGDET, "");
	}
	
	if (content != null){
		if (content.getFirstChild() != null) {
			getcv.put(KEY_CONTENT, content.getFirstChild().getNodeValue());
		} else {
			getcv.put(KEY_CONTENT, "");
		}
	} else {
		getcv.put(KEY_CONTENT, "");
	}
	
	if (author != null){
		if (author.getFirstChild() != null) {
			getcv.put(KEY_AUTHOR, author.getFirstChild().getNodeValue());
		} else {
			getcv.put(KEY_AUTHOR, "");
		}
	} else {
		getcv.put(KEY_AUTHOR, "");
	}
	
	if (guid != null){
		if (guid.getFirstChild() != null) {
			getcv.put(KEY_GUID, guid.getFirstChild().getNodeValue());
		} else {
			getcv.put(KEY_GUID, "");
		}
	} else {
		getcv.put(KEY_GUID, "");
	}
	
	if (publisheddate != null){
		if (publisheddate.getFirstChild() != null) {
			getcv.put(KEY_PUBLISHED, publisheddate.getFirstChild().getNodeValue());
		} else {
			getcv.put(KEY_PUBLISHED, "");
		}
	} else {
		getcv.put(KEY_PUBLISHED, "");
	}
	
	return getcv;
	}
	
	/**
	 * Refreshes live table 1 when dbid is 1, from the MatchInfo and Score nodes of one feed, and
	 * live table 2 otherwise, from MyStats and OtherStats. The URL is fetched twice, once per root
	 * tag. Nodes are paired by position, so the i-th MatchInfo goes with the i-th Score. Unlike
	 * updateDB, this method empties the table when the feeds come back empty.
	 */
	public static void updateLiveDB(String urlstr, int dbid){
		int ir = 0;
		boolean dataupdated = false;
		if (dba.isOpen() && (urlstr != null)){
			
			String ctable = "";
			
			NodeList rnl1;
			NodeList rnl2;
						
			//Choose the correct table
			if (dbid == 1) {
					ctable = LIVE_DB_TABLE1;
					rnl1 = FeedHelper.getFeed(urlstr, "MatchInfo");
					rnl2 = FeedHelper.getFeed(urlstr, "Score");
			} else {
					ctable = LIVE_DB_TABLE2;
					rnl1 = FeedHelper.getFeed(urlstr, "MyStats");
					rnl2 = FeedHelper.getFeed(urlstr, "OtherStats");
			}
			
			// Both lists present: rows are built only where both lists have a node at index i.
			// item(i) returns null past the end of rnl2, so for dbid 1 a MatchInfo without a Score
			// at the same index gives no row here.
			if ((rnl1 != null) && (rnl1.getLength() > 0) && (rnl2 != null) && (rnl2.getLength() > 0)){
				dataupdated = true;
				dba.removeAllEntries(ctable);
				Log.i(TAG,"Live feeds are up!");
				Log.i(TAG, "Number of nodes in feed: = " + rnl1.getLength());
								
				for (int i = 0; i < rnl1.getLength(); i++) {

					Element entry1 = (Element) rnl1.item(i);
					Element entry2 = (Element) rnl2.item(i);
					//Choose the correct entry values to be parsed
					if ((entry1 != null) && (entry2 != null)) {
						if (dbid == 1) {
							dba.insertEntryLive(get_live_CV1(entry1, entry2), ctable);
						} else {
							dba.insertEntryLive(get_live_CV2(entry1, entry2), ctable);
						}
					} 
					ir = ir + 1;
				} 
				Log.i(TAG, "Number of items inserted: " + Integer.toString(ir));
			} else if ((rnl1 != null) && (rnl1.getLength() > 0) && (dbid == 1)){
				dataupdated = true;
				dba.removeAllEntries(ctable);
				Log.i(TAG,"Feed is up!");
				Log.i(TAG, "Number of nodes in feed: = " + rnl1.getLength());
								
				for (int i = 0; i < rnl1.getLength(); i++) {

					Element entry1 = (Element) rnl1.item(i);
					//Choose the correct entry values to be parsed
					if (entry1 != null) {
							dba.insertEntryLive(get_live_CV1(entry1, null), ctable);
							ir = ir + 1;
					} 
				} 
				Log.i(TAG, "Number of items inserted: " + Integer.toString(ir));
			} else {
				Log.i(TAG,"Feed is down for " + ctable);
				dba.removeAllEntries(ctable);
			}
		} else {
			Log.i(TAG,"Database is closed or feed is null");
		}
		// Listeners get "live" for either table, not the table name. A count of 0 reaches them as
		// noRecordsFound.
		if (dataupdated){
			DataHasBeenUpdated("live",ir);
		}
	}
	
	/**
	 * entry2 may be null when updateLiveDB takes the MatchInfo-only branch. The team-2 and score
	 * elements then stay null, and their columns are stored as "", so all nine keys are present
	 * either way.
	 */
	private static ContentValues get_live_CV1(Element entry1, Element entry2){
		ContentValues getcv = new ContentValues();
		Element MyTeam1 = null;
		Element MyTeam2 = null;
		Element OtherTeam1 = null;
		Element OtherTeam2 = null;
		Element Status = null;
		Element Status2 = null;
		Element Location = null;
		Element MyScore = null;
		Element OtherScore = null;
		
		MyTeam1 = (Element) entry1.getElementsByTagName("MyTeam").item(0);
		OtherTeam1 = (Element) entry1.getElementsByTagName("OtherTeam").item(0);
		Location = (Element) entry1.getElementsByTagName("Location").item(0);
		Status = (Element) entry1.getElementsByTagName("Status").item(0);
		Status2 = (Element) entry1.getElementsByTagName("Status2").item(0);
		// Both feed sections use the tag names MyTeam and OtherTeam, so the suffix in the variable
		// names tells which section each value came from.
		if (entry2 != null){
			MyTeam2 = (Element) entry2.getElementsByTagName("MyTeam").item(0);
			OtherTeam2 = (Element) entry2.getElementsByTagName("OtherTeam").item(0);
			MyScore = (Element) entry2.getElementsByTagName("MyScore").item(0);
			OtherScore = (Element) entry2.getElementsByTagName("OtherScore").item(0);	
		}
		
		if (MyTeam1 != null){
			if (MyTeam1.getFirstChild() != null) {
				getcv.put(KEY_LIVE_MYTEAM1, MyTeam1.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_MYTEAM1, "");
			}
		} else {
			getcv.put(KEY_LIVE_MYTEAM1, "");
		}
		
		if (OtherTeam1 != null){
			if (OtherTeam1.getFirstChild() != null) {
				getcv.put(KEY_LIVE_OTEAM1, OtherTeam1.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_OTEAM1, "");
			}
		} else {
			getcv.put(KEY_LIVE_OTEAM1, "");
		}
		
		if (Location != null){
			if (Location.getFirstChild() != null) {
				getcv.put(KEY_LIVE_LOCATION, Location.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_LOCATION, "");
			}
		} else {
			getcv.put(KEY_LIVE_LOCATION, "");
		}
		
		if (Status != null){
			if (Status.getFirstChild() != null) {
				getcv.put(KEY_LIVE_STATUS, Status.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_STATUS, "");
			}
		} else {
			getcv.put(KEY_LIVE_STATUS, "");
		}
		
		if (Status2 != null){
			if (Status2.getFirstChild() != null) {
				getcv.put(KEY_LIVE_STATUS2, Status2.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_STATUS2, "");
			}
		} else {
			getcv.put(KEY_LIVE_STATUS2, "");
		}
		
		if (MyTeam2 != null){
			if (MyTeam2.getFirstChild() != null) {
				getcv.put(KEY_LIVE_MYTEAM2, MyTeam2.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_MYTEAM2, "");
			}
		} else {
			getcv.put(KEY_LIVE_MYTEAM2, "");
		}
		
		if (OtherTeam2 != null){
			if (OtherTeam2.getFirstChild() != null) {
				getcv.put(KEY_LIVE_OTEAM2, OtherTeam2.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_OTEAM2, "");
			}
		} else {
			getcv.put(KEY_LIVE_OTEAM2, "");
		}
		
		if (MyScore != null){
			if (MyScore.getFirstChild() != null) {
				getcv.put(KEY_LIVE_MYSCORE, MyScore.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_MYSCORE, "");
			}
		} else {
			getcv.put(KEY_LIVE_MYSCORE, "");
		}
		
		if (OtherScore != null){
			if (OtherScore.getFirstChild() != null) {
				getcv.put(KEY_LIVE_OSCORE, OtherScore.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_OSCORE, "");
			}
		} else {
			getcv.put(KEY_LIVE_OSCORE, "");
		}
			
		return getcv;
	}

	/**
	 * Needs both nodes to be non-null, since it reads Line1 and Line2 from each. The same tag
	 * names are looked up in the MyStats node for the MLINE columns and in the OtherStats node for
	 * the OLINE columns, and a missing or empty tag stores "".
	 */
	private static ContentValues get_live_CV2(Element entry1, Element entry2){
		ContentValues getcv = new ContentValues();

		Element MLine1 = (Element) entry1.getElementsByTagName("Line1").item(0);
		Element MLine2 = (Element) entry1.getElementsByTagName("Line2").item(0);
		Element OLine1 = (Element) entry2.getElementsByTagName("Line1").item(0);
		Element OLine2 = (Element) entry2.getElementsByTagName("Line2").item(0);
				
		if (MLine1 != null){
			if (MLine1.getFirstChild() != null) {
				getcv.put(KEY_LIVE_MLINE1, MLine1.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_MLINE1, "");
			}
		} else {
			getcv.put(KEY_LIVE_MLINE1, "");
		}
		
		if (MLine2 != null){
			if (MLine2.getFirstChild() != null) {
				getcv.put(KEY_LIVE_MLINE2, MLine2.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_MLINE2, "");
			}
		} else {
			getcv.put(KEY_LIVE_MLINE2, "");
		}
		
		if (OLine1 != null){
			if (OLine1.getFirstChild() != null) {
				getcv.put(KEY_LIVE_OLINE1, OLine1.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_OLINE1, "");
			}
		} else {
			getcv.put(KEY_LIVE_OLINE1, "");
		}
		
		if (OLine2 != null){
			if (OLine2.getFirstChild() != null) {
				getcv.put(KEY_LIVE_OLINE2, OLine2.getFirstChild().getNodeValue());
			} else {
				getcv.put(KEY_LIVE_OLINE2, "");
			}
		} else {
			getcv.put(KEY_LIVE_OLINE2, "");
		}
			
		return getcv;
	}
	
}
