/*
 * Stand-in for the org.aisen.android framework's SqliteUtilityBuilder, written from the app's
 * callers: opens (creating when needed) the SQLite database with the given name and version and
 * registers it for SqliteUtility.getInstance(name). Tables are made by SqliteUtility on first use.
 */
package org.aisen.android.component.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteUtilityBuilder {

    private int version = 1;

    private String dbName;

    public SqliteUtilityBuilder configVersion(int version) {
        this.version = version;
        return this;
    }

    public SqliteUtilityBuilder configDBName(String dbName) {
        this.dbName = dbName;
        return this;
    }

    public SqliteUtility build(Context context) {
        SQLiteDatabase db = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        SqliteUtility utility = new SqliteUtility(db);
        SqliteUtility.register(dbName, utility);
        return utility;
    }
}
