/*
 * SQLite-backed singleton for the download database, with download-file, resource-directory,
 * preview and config tables. getInstance builds one helper on the application context, and later
 * calls return it whatever context they pass. Each single-value table is kept to one row by
 * deleting all rows before inserting row id 0. Reads return the first row, or null when the table
 * is empty or the query fails.
 */
package com.bp.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper implements
        DownloadDbContract {
    private final static int DATABASE_VERSION = 5;
    private final static String DATABASE_NAME = "download";

    private static DownloadDbContract instance;

    public static DownloadDbContract getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the static instance does not hold a short-lived
            // context.
            instance = new DownloadDbHelper(context.getApplicationContext(),
                    DATABASE_NAME, null, DATABASE_VERSION);
        }
        return instance;
    }

    private DownloadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                             int version) {
        super(context, name, factory, version);
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(downloadFileTableSql());
        db.execSQL(resPreviewDirTableSql());
        db.execSQL(resRealDirTableSql());
        db.execSQL(previewTableSql());
        db.execSQL(configTableSql());
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL("drop table if exists download_file");
        db.execSQL("drop table if exists res_preview_dir");
        db.execSQL("drop table if exists res_real_dir");
        db.execSQL("drop table if exists preview");
        db.execSQL("drop table if exists config");
    }

    private String downloadFileTableSql() {
        return "create table if not exists download_file ("
                + "id LONG NOT NULL,name TEXT,file_url TEXT,icon_url TEXT,save_path TEXT,"
                + "time LONG,size LONG,size_loaded LONG,state INTEGER NOT NULL,"
                + "type INTEGER NOT NULL,extra TEXT,extra2 TEXT,extra3 TEXT,PRIMARY KEY(id, type));";
    }

    private String resRealDirTableSql() {
        return "create table if not exists res_real_dir (id TEX NOT NULL,"
                + "res_dir TEX TNOT NULL,has_set INTEGER,PRIMARY KEY(id));";
    }

    private String resPreviewDirTableSql() {
        return "create table if not exists res_preview_dir (id TEX NOT NULL,"
                + "res_dir TEX TNOT NULL,has_set INTEGER,PRIMARY KEY(id));";
    }

    private String configTableSql() {
        return "create table if not exists config (id TEX NOT NULL,"
                + "locker_switch TEX,locker_path TEX,PRIMARY KEY(id));";
    }

    private String previewTableSql() {
        return "create table if not exists preview (id TEX NOT NULL,"
                + "has_set INTEGER,PRIMARY KEY(id));";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping before creating leaves the tables freshly defined even if any remain.
        dropTables(db);
        createTables(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every table and recreates it, so stored downloads and settings
        // are lost on upgrade or downgrade.
        dropTables(db);
        createTables(db);

    }

    @Override
    public void saveResDir(boolean isPreview, String resDir) {
        SQLiteDatabase db = getWritableDatabase();
        // The flag picks the table: res_preview_dir for preview, res_real_dir otherwise.
        if (isPreview) {
            // Clearing the table first keeps exactly one row, so getResDir always reads the latest
            // value.
            db.delete("res_preview_dir", null, null);

            ContentValues values = new ContentValues();
            values.put("id", 0);
            values.put("res_dir", resDir);
            db.insert("res_preview_dir", null, values);
        } else {
            db.delete("res_real_dir", null, null);

            ContentValues values = new ContentValues();
            values.put("id", 0);
            values.put("res_dir", resDir);
            db.insert("res_real_dir", null, values);
        }

    }

    @Override
    public String getResDir(boolean isPreview) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (isPreview) {
                cursor = db.query("res_preview_dir", null, null, null, null, null, null);
            } else {
                cursor = db.query("res_real_dir", null, null, null, null, null, null);
            }
            // Only the first row is read; an empty table falls through to return null.
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("res_dir"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void savePreviewState(boolean hasSet) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("preview", null, null);

        ContentValues values = new ContentValues();
        values.put("id", 0);
        // The boolean is stored as 1 or 0 because SQLite has no boolean type.
        values.put("has_set", hasSet ? 1 : 0);
        db.insert("preview", null, values);
    }

}
