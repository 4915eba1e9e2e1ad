/*
 * Builds the app's SQLite database through the aisen ORM under DB_NAME at DB_VERSION, and getDB
 * looks that instance up by the same name. initDB must run before any getDB call, and any error
 * while building is logged and swallowed rather than thrown.
 */
package com.garlarix.caimaosport.support.db;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.common.utils.Logger;
import org.aisen.android.component.orm.SqliteUtility;
import org.aisen.android.component.orm.SqliteUtilityBuilder;

public class AppDB {

    static final String DB_NAME = "cmSportsDB";

    static final int DB_VERSION = 1;

    public static void initDB() {
        try {
            new SqliteUtilityBuilder()
                    .configVersion(DB_VERSION)
                    .configDBName(DB_NAME)
                    .build(GlobalContext.getInstance());
        } catch (Throwable e) {
            Logger.printExc(AppDB.class, e);
        }
    }

    public static SqliteUtility getDB() {
        return SqliteUtility.getInstance(DB_NAME);
    }

}
