/*
 * Wraps one SQLite database holding seven tables: calendar, roster, standings, news, video and two
 * live tables. The constructor only builds the open helper. open() must run next to get the
 * database, writable if possible and read-only otherwise, and every later method works on that
 * shared db field until close(). Callers name the table on each insert, delete or query. The
 * helper creates all seven tables on first use, and when DATABASE_VERSION is higher than the
 * stored version it drops and recreates them, losing their rows.
 */
package org.dralevia.chicagonorthsidefree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//The DBAdapter class handles all the database methods
public class DBAdapter {
	    public static final String KEY_ID = "_id";
	    
	    private static final String TAG = "MOBIASPORTS";
	    
	    private static final String DATABASE_NAME = "org.dralevia.texasbaseball.db";
	    /**
	     * Raising this number makes the helper's onUpgrade drop and recreate every table on the
	     * next open.
	     */
	    private static final int DATABASE_VERSION = 3;
	    
	    /**
	     * After _id, the columns matchdate through ishome sit at positions 1 to 6, the same order
	     * in which CalendarActivity.addRow takes its arguments. Every column is not null, so a row
	     * missing any of them is not inserted.
	     */
	    private static final String CAL_DB_CREATE = "create table calendarTable (_id integer primary key autoincrement, "
			+ "matchdate text not null, otherteam text not null, scoreortime "
			+ "text not null, outcome text not null, day text not null, ishome text not null );";
	    
	    private static final String ROS_DB_CREATE = "create table rosterTable (_id integer primary key autoincrement, "
			+ "name text not null, games text not null, "
			+ "stat01 text not null, stat02 text not null, stat03 "
			+ "text not null, stat04 text not null, stat05 text not null );";
	    
	    private static final String STND_DB_CREATE = "create table standingsTable (_id integer primary key autoincrement, "
			+ "rank text not null, club text not null, matchesplayed "
			+ "text not null, won text not null, draw text not null, "
			+ "lost text not null, points text not null, "
			+ "lastfiveresults text not null, "
			+ "percentage text not null, gamesbehind text not null );";
	    
	    /**
	     * newsTable and videoTable share exactly the same column set.
	     */
	    private static final String NEWS_DB_CREATE = "create table newsTable (_id integer primary key autoincrement, "
			+ "id text not null, link text not null, "
			+ "source text not null, title "
			+ "text not null, imageurl text not null, imageurldetail "
			+ "text not null, content text not null, "
			+ "author text not null, guid "
			+ "text not null, publisheddate text not null );";
	    
	    private static final String VIDEO_DB_CREATE = "create table videoTable (_id integer primary key autoincrement, "
			+ "id text not null, link text not null, "
			+ "source text not null, title "
			+ "text not null, imageurl text not null, imageurldetail "
			+ "text not null, content text not null, "
			+ "author text not null, guid "
			+ "text not null, publisheddate text not null );";
	    
	    private static final String LIVE_DB_CREATE_1 = "create table liveTable1 (_id integer primary key autoincrement, "
			+ "myteam1 text not null, oteam1 text not null, location "
			+ "text not null, status text not null, status2 text not null, " +
					"myteam2 text not null, oteam2 text not null, " +
					"myscore text not null, oscore text not null );";

	    
	    private static final String LIVE_DB_CREATE_2 = "create table liveTable2 (_id integer primary key autoincrement, "
	    		+ "mline1 text not null, mline2 text not null, " +
				"oline1 text not null, oline2 text not null );";
	    
	    /**
	     * Stays null until open() runs; every method below dereferences it.
	     */
	    private SQLiteDatabase db;
	    private final Context context;
	    private myDbHelper dbHelper;
	    
	    public DBAdapter(Context _context) 
	    {
	        context = _context;
	        dbHelper = new myDbHelper(context, DATABASE_NAME, 
	                                        null, DATABASE_VERSION);        
	    }
	    
	    private static Context getResources() {
	    	return null;
	    }
	    
	    public DBAdapter open() throws SQLiteException 
	    {
	    	try{
	    		// If the database cannot be opened for writing, the read-only fallback is tried;
	    		// an exception from that second attempt propagates to the caller.
	    		db = dbHelper.getWritableDatabase();
		    	Log.i(TAG,"opened writable database");
	    	} catch (SQLiteException ex){
	    		db = dbHelper.getReadableDatabase();
	    		Log.i(TAG,"opened read-only database");
	    	}
	        
	        return this;
	    }
	    
	    public void close() 
	    {
	        db.close();
	    }
	    
	    public boolean isOpen() {
			return db.isOpen();
		}
	    
	    public long insertEntry(ContentValues cv,String dbName) 
	    {
	    	// Wraps the single insert in its own transaction; insert returns the new row id, or -1
	    	// if the row could not be inserted, and that value is returned unchanged.
	    	db.beginTransaction();
			long n = db.insert(dbName,null, cv);
	    	db.setTransactionSuccessful();
	    	db.endTransaction();
	    	
	    	return n;
	    }
	    
	    public long insertEntryLive(ContentValues cv,String dbName) 
	    {	
			// Same insert as insertEntry but outside any transaction this adapter starts.
			long n= -1;
			n = db.insert(dbName,null, cv);
	    	
	    	return n;
	    }
	    
	    public long insertEntries(ContentValues[] cvArray,String dbName) 
	    {
	    	int n = cvArray.length;
	    	int counter = 0;
	    	// All rows share one transaction, so the batch commits together. An exception skips
	    	// setTransactionSuccessful, so endTransaction rolls back and 0 is returned. counter
	    	// counts insert calls, and insert reports a failed row as -1 without throwing, so such
	    	// rows are still counted. An empty array returns 0.
	    	db.beginTransaction();
			try{
				for (int i=0;i<n;i++){
					db.insert(dbName,null, cvArray[i]);
					counter++;
				}
				db.setTransactionSuccessful();
		    	
		    } catch (Exception ex){
		    	counter = 0;
		    } finally {
		    	db.endTransaction();
		    }
					    	
	    	return counter;
	    }
	    
	    
	    public boolean removeEntry(long _rowIndex,String dbName) 
	    {
	    	// Builds the where clause from the number, e.g. _rowIndex 7 gives _id=7; returns true
	    	// only if a row was deleted.
	    	return db.delete(dbName, "_id" + "=" + _rowIndex, null) > 0;
	    	
	    }
	    
	    public boolean removeAllEntries(String _dbName) 
	    {
	        boolean result = false;
	        
			try{
				if (db.isOpen()){
					// _id>-1 matches every row because autoincrement ids start at 1; false comes
					// back for an empty table, a closed database or any exception.
					if (db.delete(_dbName, "_id" + ">-1", null) > 0) result = true;
				} else {
					Log.i(TAG,"removeAllEntries: db is closed");
				}
		        
		    } catch (Exception ex){
		    	result = false;
		    }
		    
		    return result;
	    }
	    
	    public Cursor getAllEntries(String _dbName,String[] _columns) 
	    {	  	    	
	        // Null selection and ordering return every row in storage order; null _columns returns
	        // all columns.
	        return db.query(_dbName, _columns, null, null, null, null, null);
	    }
	    
	    public Cursor setCursorToEntry(long _rowIndex,String _dbName,String[] _columns) throws SQLException
	    {
	    	Cursor mCursor =
	                db.query(true, _dbName, _columns, 
	                        "_id" + "=" + _rowIndex, null,
	                        null, null, null, null);
	        // The cursor is positioned on its first row before it is returned; an id with no match
	        // closes it and throws SQLException instead.
	        if ((mCursor.getCount() == 0) || !mCursor.moveToFirst()) 
	        {
	            mCursor.close();
	            throw new SQLException("No todo items found for row: " + _rowIndex);
	        }
	        return mCursor;
	    }
	    
	    
	    private static class myDbHelper extends SQLiteOpenHelper 
	    {
	        public myDbHelper(Context context, String name,
	                        SQLiteDatabase.CursorFactory factory, int version) 
	        {
	            super(context, name, factory, version);
	        }

	        // Called when no database exists in disk and the helper class needs
	        // to create a new one. 
	        @Override
	        public void onCreate(SQLiteDatabase _db) 
	        {
	            // Creates the seven tables in one pass; a failure in any statement propagates out
	            // of the helper.
	            _db.execSQL(CAL_DB_CREATE);
	            _db.execSQL(ROS_DB_CREATE);
	            _db.execSQL(STND_DB_CREATE);
	            _db.execSQL(NEWS_DB_CREATE);
	            _db.execSQL(VIDEO_DB_CREATE);
	            _db.execSQL(LIVE_DB_CREATE_1);
	            _db.execSQL(LIVE_DB_CREATE_2);
	        }        

	        // Called when there is a database version mismatch meaning that
	        // the version of the database on disk needs to be upgraded to 
	        // the current version.
	        @Override
	        public void onUpgrade(SQLiteDatabase _db, int _oldVersion, 
	                                                  int _newVersion) 
	        {
	            // Log the version upgrade.
	            Log.w("TaskDBAdapter", "Upgrading from version " + 
	                                _oldVersion + " to " +
	                                _newVersion + ", which will destroy all old data");
	            
	            // Drop the old tables and create new ones.
	            _db.execSQL("DROP TABLE IF EXISTS " + "calendarTable");
	            _db.execSQL("DROP TABLE IF EXISTS " + "rosterTable");
	            _db.execSQL("DROP TABLE IF EXISTS " + "standingsTable");
	            _db.execSQL("DROP TABLE IF EXISTS " + "newsTable");
	            _db.execSQL("DROP TABLE IF EXISTS " + "videoTable");
	            _db.execSQL("DROP TABLE IF EXISTS " + "liveTable1");
	            _db.execSQL("DROP TABLE IF EXISTS " + "liveTable2");
	            // Create a new one.
	            onCreate(_db);
	        }
	    }

}
