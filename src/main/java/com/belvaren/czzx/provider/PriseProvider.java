/*
 * A content provider over one SQLite table of liked news ids, kept in its own database file. All
 * five operations pass the caller's projection, selection and values straight to SQLiteDatabase
 * against that single table. They ignore which Uri was asked for, so any path under the authority
 * hits the same table.
 */
package com.belvaren.czzx.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The news items the user liked, one row each (PRISED_NEWSID), in the app's database.
 */
public class PriseProvider extends ContentProvider {
    public static final String AUTHORITY = "com.belvaren.czzx.prise";
    public static final Uri PRISE_URI = Uri.parse("content://" + AUTHORITY + "/prise");
    private static final String TABLE = "prise";
    private SQLiteOpenHelper db;

    @Override
    public boolean onCreate() {
        // The helper opens lazily. The database file and table are created on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        db = new SQLiteOpenHelper(getContext(), "prise.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                // The UNIQUE constraint on PRISED_NEWSID is what lets insert keep one row per
                // liked news id.
                d.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, PRISED_NEWSID TEXT UNIQUE)");
            }

            // Version 1 is the only schema, so there is nothing to migrate.
            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        // Returns true at once because no disk work happens until the first query or write.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The Uri is not looked at. Callers select rows by their own selection, for example on
        // PRISED_NEWSID.
        return db.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** A news id liked again stays one row. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // With CONFLICT_IGNORE, a second like of the same id leaves the existing row untouched and
        // insertWithOnConflict returns -1, so the returned Uri then ends in -1 rather than a row
        // id.
        long id = db.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return Uri.withAppendedPath(PRISE_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any Uri.
        return null;
    }
}
