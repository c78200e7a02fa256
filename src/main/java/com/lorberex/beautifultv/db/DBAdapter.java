/*
 * Stores MyCenterData records in the SQLite file btv.db, which has four tables (Collection, Live,
 * History, Appointments) with the same columns and keyed by the text id column. Callers build the
 * adapter with a Context and call open() before any insert, query, update or delete, because those
 * methods use db, which stays null until open() assigns it. close() clears db again. Every query
 * passes its cursor to ConvertToPeople, which copies rows into a MyCenterData array and returns
 * null rather than an empty array when nothing matches. The nested DBOpenHelper creates the tables
 * and rebuilds them when the schema version changes to 2.
 */
package com.lorberex.beautifultv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorberex.beautifultv.entity.MyCenterData;

public class DBAdapter {
	
	private static final String DB_NAME = "btv.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases. onUpgrade
	 * only acts when the new version is exactly 2.
	 */
	private static final int DB_VERSION = 2;
	
	public static final String DB_COLLECTION_TABLE = "Collection";
	public static final String DB_LIVE_TABLE= "Live";
	public static final String DB_HISTORY_TABLE = "History";
	public static final String DB_APPOINTMENTS_TABLE ="Appointments";
	
	/**
	 * The integer sid column is never written by insert or updateOneData, so rows created here
	 * leave it null.
	 */
	public static final String KEY_SID = "sid";
	public static final String KEY_ID = "id";
	public static final String KEY_TIME = "time";
	public static final String KEY_IMEG = "img";
	public static final String KEY_TITLE = "title";
	public static final String KEY_TYPE = "type";
	public static final String KEY_PROGRESS = "progress";
	public static final String KEY_STAERTIME="starttime";
	public static final String KEY_ENDTIME="endtime";
	public static final String KEY_SERIESFLAG="seriesflag";
	
	/**
	 * Because id is the primary key, inserting a second row with an existing id fails and
	 * db.insert returns -1. A null time violates "not null" and fails the same way.
	 */
	private static final String Collection = "create table if not exists Collection (" +
            KEY_SID + " integer, " +
            KEY_ID + " text primary key, " +
            KEY_TIME + " text not null, " +
            KEY_IMEG + " text, " +
            KEY_TITLE + " text, " +
            KEY_TYPE + " text, " +
            KEY_PROGRESS + " text, " +
            KEY_STAERTIME + " text, " +
            KEY_ENDTIME + " text, " +
            KEY_SERIESFLAG + " text);";
	
	/**
	 * Same column layout as Collection; the four create statements differ only in table name.
	 */
	private static final String Live = "create table if not exists Live (" +
            KEY_SID + " integer, " +
            KEY_ID + " text primary key, " +
            KEY_TIME + " text not null, " +
            KEY_IMEG + " text, " +
            KEY_TITLE + " text, " +
            KEY_TYPE + " text, " +
            KEY_PROGRESS + " text, " +
            KEY_STAERTIME + " text, " +
            KEY_ENDTIME + " text, " +
            KEY_SERIESFLAG + " text);";
	
	private static final String History = "create table if not exists History (" +
            KEY_SID + " integer, " +
            KEY_ID + " text primary key, " +
            KEY_TIME + " text not null, " +
            KEY_IMEG + " text, " +
            KEY_TITLE + " text, " +
            KEY_TYPE + " text, " +
            KEY_PROGRESS + " text, " +
            KEY_STAERTIME + " text, " +
            KEY_ENDTIME + " text, " +
            KEY_SERIESFLAG + " text);";
	
	private static final String Appointments = "create table if not exists Appointments (" +
            KEY_SID + " integer, " +
            KEY_ID + " text primary key, " +
            KEY_TIME + " text not null, " +
            KEY_IMEG + " text, " +
            KEY_TITLE + " text, " +
            KEY_TYPE + " text, " +
            KEY_PROGRESS + " text, " +
            KEY_STAERTIME + " text, " +
            KEY_ENDTIME + " text, " +
            KEY_SERIESFLAG + " text);" ;
	
	private SQLiteDatabase db;
	public final Context context;
	
	private DBOpenHelper dbOpenHelper;
	
	/**
	 * Only keeps the context; no database is touched until open() is called.
	 */
	public DBAdapter(Context _context){
		this.context = _context;
	}

	/**
	 * Setting db to null makes a second close() a no-op. Other methods then need open() again
	 * before they can use db.
	 */
	public void close(){
		if (db != null){
			this.db.close();
			this.db = null;
		}
 
	}
	
	/**
	 * A new helper is built on each call. If the writable database cannot be opened, the adapter
	 * falls back to a read-only one, and later inserts, updates and deletes then fail. If the
	 * read-only open also throws, the SQLiteException reaches the caller.
	 */
	public void open() throws SQLiteException{
		dbOpenHelper = new DBOpenHelper(context,DB_NAME,null,DB_VERSION);
		try {
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex){
			db = dbOpenHelper.getReadableDatabase();
		}
	}
	
	/**
	 * The table argument chooses which of the four tables receives the row. The return value is
	 * the new rowid, or -1 on failure.
	 */
	public long insert(MyCenterData people,String table){
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_ID, people.id);
		newValues.put(KEY_TIME, people.time);
		newValues.put(KEY_IMEG, people.img);
		newValues.put(KEY_TITLE, people.title);
		newValues.put(KEY_TYPE, people.type);
		newValues.put(KEY_PROGRESS, people.progress);
		newValues.put(KEY_STAERTIME, people.startTime);
		newValues.put(KEY_ENDTIME, people.endTime);
		newValues.put(KEY_SERIESFLAG, people.seriesflag);
		return db.insert(table, null, newValues);
	}
	
	/**
	 * No selection and no ordering are given, so every row comes back in whatever order SQLite
	 * returns them.
	 */
	public MyCenterData [] queryAllData(String table){
		Cursor results = db.query(table, new String[] {
				KEY_ID, KEY_TIME, KEY_IMEG, KEY_TITLE, 
				KEY_TYPE, KEY_PROGRESS, KEY_STAERTIME, KEY_ENDTIME, KEY_SERIESFLAG},
				null, null, null, null, null);
		return ConvertToPeople(results);
	}
	
	/**
	 * The id is matched exactly against the primary key, so the result is either null or an array
	 * of one element. String.valueOf turns a null id into the text "null", which only matches a
	 * row stored with that literal id.
	 */
	public MyCenterData [] queryOneData(String id,String table){
		Cursor results = db.query(table, new String[]{KEY_ID,KEY_TIME, KEY_IMEG, KEY_TITLE, 
				KEY_TYPE, KEY_PROGRESS, KEY_STAERTIME, KEY_ENDTIME,KEY_SERIESFLAG}, 
				KEY_ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
		return ConvertToPeople(results);
	}
		        
	/**
	 * Titles are not unique, so this can return several records, for example three rows sharing a
	 * title give an array of length 3.
	 */
	public MyCenterData[] queryOneName(String title,String table){
		Cursor results = db.query(table, new String[]{KEY_ID,KEY_TIME, KEY_IMEG, KEY_TITLE, 
				KEY_TYPE, KEY_PROGRESS, KEY_STAERTIME, KEY_ENDTIME,KEY_SERIESFLAG}, 
				KEY_TITLE + "=?", new String[]{title}, null, null, null);
		return ConvertToPeople(results);
	}
	
	
	/**
	 * Builds one MyCenterData per cursor row, starting from the first row and advancing once per
	 * loop pass. For a cursor with 3 rows, it fills indexes 0, 1 and 2 and ends after the last
	 * row.
	 */
	private MyCenterData[] ConvertToPeople(Cursor cursor) {
		int resultCounts = cursor.getCount();
		// An empty result or a failed move to the first row yields null, so callers must check for
		// null before reading the array.
		if (resultCounts == 0 || !cursor.moveToFirst()) {
			return null;
		}
		MyCenterData [] peoples = new MyCenterData[resultCounts];
		for (int i = 0; i < resultCounts; i++) {
			peoples[i] = new MyCenterData();
			peoples[i].SID =cursor.getInt(0);
			// Each field is looked up by column name, so changing the column order in the query
			// lists does not change which field receives which value.
			peoples[i].id = cursor.getString(cursor.getColumnIndex(KEY_ID));
			peoples[i].time = cursor.getString(cursor.getColumnIndex(KEY_TIME));
			peoples[i].img = cursor.getString(cursor.getColumnIndex(KEY_IMEG));
			peoples[i].title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			peoples[i].type= cursor.getString(cursor.getColumnIndex(KEY_TYPE));
			peoples[i].progress= cursor.getString(cursor.getColumnIndex(KEY_PROGRESS));
			peoples[i].startTime= cursor.getString(cursor.getColumnIndex(KEY_STAERTIME));
			peoples[i].endTime = cursor.getString(cursor.getColumnIndex(KEY_ENDTIME));
			peoples[i].seriesflag=cursor.getString(cursor.getColumnIndex(KEY_SERIESFLAG));
			cursor.moveToNext();
		}
		return peoples;
	}
	
	/**
	 * With no where clause, every row is removed but the table itself is kept.
	 */
	public long deleteAllData (String tableName){
		//return删除了多少条行。
		return db.delete(tableName, null,null);
	}
	
	/**
	 * Returns 0 when no row has the given id.
	 */
	public long deleteOneData (String id,String tableName){
		return db.delete(tableName, KEY_ID + "=?", new String[]{String.valueOf(id)});
	}

	/**
	 * The row is chosen by the id argument, but its id column is overwritten with people.id. An
	 * update can therefore rename the key, and it fails if that new id already belongs to another
	 * row. On success the result is 0 or 1 rows changed.
	 */
	public long updateOneData(String id,MyCenterData people,String tableName){
		ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_ID, people.id);
		updateValues.put(KEY_TIME, people.time);
		updateValues.put(KEY_IMEG, people.img);
		updateValues.put(KEY_TITLE, people.title);
		updateValues.put(KEY_TYPE, people.type);
		updateValues.put(KEY_PROGRESS, people.progress);
		updateValues.put(KEY_STAERTIME, people.startTime);
		updateValues.put(KEY_ENDTIME, people.endTime);
		updateValues.put(KEY_SERIESFLAG, people.seriesflag);
		return db.update(tableName, updateValues, KEY_ID + "=?", new String[]{String.valueOf(id)});
	}
	
	/**
	 * SQLiteOpenHelper runs onCreate only when btv.db does not exist yet, and onUpgrade when the
	 * stored version is lower than DB_VERSION.
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper{
		
		public DBOpenHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
			super(context,name,factory,version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db){
			_db.execSQL(Collection);
			_db.execSQL(Live);
			_db.execSQL(History);
			_db.execSQL(Appointments);
			
		}
		
		private String CREATE_TEMP_Collection = "alter table collection rename to _temp_collection";
		private String CREATE_TEMP_Live = "alter table live rename to _temp_live";
		private String CREATE_TEMP_History = "alter table history rename to _temp_history";
		private String CREATE_TEMP_Appointments = "alter table appointments rename to _temp_appointments";
		                                                              
		private String INSERT_DATA_Collection = "insert into collection select * from _temp_collection";
		private String INSERT_DATA_Live = "insert into live select * from _temp_live";
		private String INSERT_DATA_History = "insert into history select * from _temp_history";
		private String INSERT_DATA_Appointments = "insert into appointments select * from _temp_appointments";
		                                                                                      
		private String DROP_Collection = "drop table _temp_collection";
		private String DROP_Live = "drop table _temp_live";
		private String DROP_History = "drop table _temp_history";
		private String DROP_Appointments = "drop table _temp_appointments";                                                              
		
		
		/**
		 * Upgrading to version 2 drops all four tables and recreates them empty, so every stored
		 * collection, live, history and appointment row is lost. For any other new version the
		 * schema is left unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		     if(newVersion==2){
		      db.execSQL("DROP TABLE IF EXISTS History");
              db.execSQL("DROP TABLE IF EXISTS Collection"); 
                 db.execSQL("DROP TABLE IF EXISTS Appointments"); 
                 db.execSQL("DROP TABLE IF EXISTS Live");
                 onCreate(db); 
		     }
		}
	}

	public MyCenterData[] MyCenterData() {
		return null;
	}
}
