/*
 * Keeps the recordings table in a SQLite database through SQLiteOpenHelper, which runs onCreate to
 * build the table the first time a database is obtained. Callers use init or open first. Open
 * stores the writable database in db, and every query and delete method here reads that field.
 * Rows come back as RecordingBean objects, and the delete methods remove rows only, not files on
 * disk.
 */
package com.vx.core.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The call recordings that the SIP engine saves: one row per file, duration in seconds, time in epoch ms. */
public class RecordingsStore extends SQLiteOpenHelper
{
  public static final String DATABASE_NAME = "recordings.db";
  public static final String TABLE = "recordings";
  private static final String[] COLUMNS = {"id", "path", "number", "duration", "time"};
  /**
   * Null until open is called, so getRecords, getRecordingPath and both deletes need open first.
   */
  private SQLiteDatabase db;

  public RecordingsStore(Context context)
  {
    super(context, DATABASE_NAME, null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, number TEXT, duration TEXT, time TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }

  /** Creates the schema on first use. */
  public RecordingsStore init()
  {
    getWritableDatabase();
    return this;
  }

  public void open()
  {
    db = getWritableDatabase();
  }

  /** Newest first. */
  public ArrayList<RecordingBean> getRecords()
  {
    ArrayList<RecordingBean> records = new ArrayList<RecordingBean>();
    // Time is stored as text, so it is cast to get a numeric order. Compared as text, "999" would
    // sort above "1000".
    Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "CAST(time AS INTEGER) DESC");
    while (cursor.moveToNext())
      records.add(new RecordingBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
    cursor.close();
    return records;
  }

  public String getRecordingPath(String id)
  {
    Cursor cursor = db.query(TABLE, new String[] {"path"}, "id = ?", new String[] {id}, null, null, null);
    // Null when no row has this id.
    String path = cursor.moveToFirst() ? cursor.getString(0) : null;
    cursor.close();
    return path;
  }

  public void deleteRecording(String id)
  {
    db.delete(TABLE, "id = ?", new String[] {id});
  }

  public void deleteAllRecordings()
  {
    db.delete(TABLE, null, null);
  }
}
