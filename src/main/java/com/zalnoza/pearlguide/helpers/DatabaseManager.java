/*
 * Creates and versions the app's SQLite file with two tables, a cache table and a favourites
 * table, named from CacheManager's constants. Neither table enforces unique keys; CacheManager's
 * check-before-insert keeps keys unique.
 */
package com.zalnoza.pearlguide.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnoza.pearlguide.Utils;

public class DatabaseManager extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "pearlguide.db";

    public DatabaseManager(Context context) {  
        super(context, DATABASE_NAME, null, DATABASE_VERSION);  
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    	String cacheTableQuery = "CREATE TABLE IF NOT EXISTS " + CacheManager.TABLE_NAME + " ("
   				+ CacheManager.COLUMN_ID + " INTEGER PRIMARY KEY, "
   				+ CacheManager.COLUMN_URL + " TEXT, "
				+ CacheManager.COLUMN_CONTENT + " TEXT)";
    	Utils.log(cacheTableQuery);
    	database.execSQL(cacheTableQuery);
    	
    	String favTableQuery = "CREATE TABLE IF NOT EXISTS " + CacheManager.FAV_TABLE_NAME + " ("
    			+ CacheManager.COLUMN_ID + " INTEGER PRIMARY KEY, "
    			+ CacheManager.COLUMN_POST_ID + " TEXT, "
    			+ CacheManager.COLUMN_CONTENT + " TEXT, "
    			+ CacheManager.COLUMN_POST_TYPE + " TEXT)";
    	Utils.log(favTableQuery);
    	database.execSQL(favTableQuery);
    }

    @Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Utils.log("onUpgrade");
		// Only the cache table is dropped, so the IF NOT EXISTS in onCreate keeps the favourites
		// table and its rows and recreates only the cache.
		database.execSQL("DROP TABLE IF EXISTS " + CacheManager.TABLE_NAME);
		onCreate(database);
	}
}
