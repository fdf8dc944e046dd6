/*
 * Stores response caches and favourite posts in the SQLite tables that DatabaseManager creates.
 * Each database method opens its own helper and connection and closes them before it returns.
 * Cache rows are keyed by the MD5 hex of the request key, so saveDbCache and getDbCache must be
 * given the same key string. Favourites are keyed by post id and grouped by post type, and their
 * JSON content is stored as text and parsed back in getFavourites.
 */
package com.zalnoza.pearlguide.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnoza.pearlguide.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {
	/**
	 * These table and column names must match the CREATE TABLE statements in DatabaseManager,
	 * which builds them from these constants.
	 */
	public final static String TABLE_NAME = "cache";
	public final static String FAV_TABLE_NAME = "favourites";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_POST_ID = "post_id";
	public static final String COLUMN_POST_TYPE = "post_type";

	// Caching
	public static void saveDbCache(String theKey, String theContent, Context cxt) {
		DatabaseManager dbManager = new DatabaseManager(cxt);
		SQLiteDatabase db = dbManager.getWritableDatabase();
		ContentValues values = new ContentValues();
		Cursor cursor = null;
		values.put(COLUMN_CONTENT, theContent);

		// The hashed key is looked up first because the url column has no unique constraint; this
		// check keeps one row per key, and a hit updates that row's content in place.
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_URL + " = '" + CacheManager.md5(theKey) + "'";
		cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			Utils.log("Updating cache content: " + theKey);
			// Update
			db.update(TABLE_NAME, values, COLUMN_URL + " = ?", new String[] { CacheManager.md5(theKey) });
		} else {
			Utils.log("Inserting new cache: " + theKey);
			values.put(COLUMN_URL, CacheManager.md5(theKey));
			db.insert(TABLE_NAME, null, values);
		}
		cursor.close();
		db.close();
	}

	/**
	 * @param theUrl
	 *            (the url from which its request is sent NOT the content)
	 */
	public static String getDbCache(String theUrl, Context cxt) {
		// Stays null when no row matches, so callers can tell a cache miss from stored content.
		String res = null;
		DatabaseManager manager = new DatabaseManager(cxt);
		SQLiteDatabase db = manager.getReadableDatabase();
		String query = "SELECT " + COLUMN_CONTENT + " FROM " + TABLE_NAME + " WHERE " + COLUMN_URL + " = '" + md5(theUrl) + "'";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			res = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return res;
	}

	// -------------- FAVOURITES

	public static boolean isFavourite(String postId, Context cxt) {
		boolean isFav = false;
		DatabaseManager dbManager = new DatabaseManager(cxt);
		SQLiteDatabase db = dbManager.getWritableDatabase();
		String query = "SELECT * FROM " + FAV_TABLE_NAME + " WHERE " + COLUMN_POST_ID + " = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(postId) });
		// Any matching row counts, so the result is true if the id was saved under any post type.
		if (cursor.moveToFirst()) {
			isFav = true;
		}
		cursor.close();
		db.close();

		return isFav;
	}

	public static void saveFavourite(String postId, String postType, String postContent, Context cxt) {
		DatabaseManager dbManager = new DatabaseManager(cxt);
		SQLiteDatabase db = dbManager.getWritableDatabase();
		ContentValues values = new ContentValues();
		Cursor cursor = null;
		values.put(COLUMN_POST_ID, postId);
		values.put(COLUMN_POST_TYPE, postType);
		values.put(COLUMN_CONTENT, postContent);

		String query = "SELECT * FROM " + FAV_TABLE_NAME + " WHERE " + COLUMN_POST_ID + " = ?";
		cursor = db.rawQuery(query, new String[] { String.valueOf(postId) });

		// Inserts only when the id is absent, so saving an existing favourite again leaves its
		// stored type and content unchanged.
		if (!cursor.moveToFirst()) {
			Utils.log("Saving fav: " + postId);
			// Insert
			db.insert(FAV_TABLE_NAME, null, values);
		}

		cursor.close();
		db.close();
	}

	public static void removeFavourite(Context cxt, String id) {
		Utils.log("Removing fav: " + id);
		DatabaseManager dbManager = new DatabaseManager(cxt);
		SQLiteDatabase db = dbManager.getWritableDatabase();
		String removeQuery = "DELETE FROM " + FAV_TABLE_NAME + " WHERE " + COLUMN_POST_ID + " = ?";
		// Deletes every row with this id; an unknown id changes nothing.
		db.execSQL(removeQuery, new Object[] { id });
		db.close();
	}

	public static ArrayList<JSONObject> getFavourites(Context cxt, String postType) {
		Utils.log("Getting favourites: " + postType);
		DatabaseManager dbManager = new DatabaseManager(cxt);
		SQLiteDatabase db = dbManager.getReadableDatabase();
		ArrayList<JSONObject> favs = new ArrayList<JSONObject>();

		String query = "SELECT " + COLUMN_CONTENT + " FROM " + FAV_TABLE_NAME + " WHERE " + COLUMN_POST_TYPE + " = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(postType) });

		// Rows whose content is not valid JSON are logged and skipped, so the list can be shorter
		// than the row count, and it is empty when no row has this type.
		while (cursor.moveToNext()) {
			String fav = cursor.getString(0);
			try {
				favs.add(new JSONObject(fav));
			} catch (JSONException e) {
				Utils.log("Error initializing fav");
			}
		}

		cursor.close();
		db.close();

		return favs;
	}

	public static String md5(String in) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(in.getBytes());
			byte[] hash = digest.digest();
			int len = hash.length;
			// Each digest byte becomes two hex characters, so a 16-byte MD5 gives a 32-character
			// string.
			StringBuilder sb = new StringBuilder(len << 1);
			for (int i = 0; i < len; i++) {
				// Masking with 0xf0 before shifting drops the byte's sign bits: 0xA3 (-93) gives
				// 0xA0, then 10, written as 'a', and the low nibble 3 gives '3'.
				sb.append(Character.forDigit((hash[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(hash[i] & 0x0f, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only if the MD5 algorithm is unavailable.
		return "";
	}
}
