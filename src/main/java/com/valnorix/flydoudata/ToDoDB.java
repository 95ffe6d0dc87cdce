/*
 * Keeps saved recipes in one SQLite table whose _id auto-increments. SQLiteOpenHelper creates the
 * table on first open and calls onUpgrade when DATABASE_VERSION rises; onUpgrade drops and
 * recreates the table, which loses all saved rows. select returns every row unfiltered and
 * unordered. insert returns the new row id, or -1 on failure.
 */
package com.valnorix.flydoudata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//收藏的美食：_id、标题、简介、链接；
public class ToDoDB extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "todo_db";
	private final static int DATABASE_VERSION = 1;
	private final static String TABLE_NAME = "todo_table";
	public final static String FIELD_id = "_id";
	public final static String FIELD_TITLE = "food_title";
	public final static String FIELD_CONTENT = "food_content";
	public final static String FIELD_LINK = "link";

	public ToDoDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + FIELD_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FIELD_TITLE + " TEXT, "
				+ FIELD_CONTENT + " TEXT, " + FIELD_LINK + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public Cursor select() {
		return this.getReadableDatabase().query(TABLE_NAME, new String[] { FIELD_id, FIELD_TITLE, FIELD_CONTENT, FIELD_LINK }, null, null, null, null, null);
	}

	public long insert(String title, String content, String link) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TITLE, title);
		cv.put(FIELD_CONTENT, content);
		cv.put(FIELD_LINK, link);
		return this.getWritableDatabase().insert(TABLE_NAME, null, cv);
	}

	public void delete(int id) {
		// The id is passed as a bound argument; an id with no row deletes nothing.
		this.getWritableDatabase().delete(TABLE_NAME, FIELD_id + " = ?", new String[] { Integer.toString(id) });
	}
}
