/*
 * Creates the clips table named after the database file, rebuilds it empty on an upgrade, and
 * turns write-ahead logging off each time the database opens.
 */
package com.brisatec.clipboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    String tableName;

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Keeps the part before the first dot, so "clipboard.db" gives the table "clipboard", the
        // name the other queries use.
        tableName = name.split("\\.")[0];
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("sinwohd", "db onCreate");
        db.execSQL("create table " + tableName + " (_id integer primary key autoincrement, content text, date text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("sinwohd", "db onUpgrade");
        // Dropping the table discards every saved row before it is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }
}
