package com.lorroria.esaf2013.db_manager;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/*! \cond DB_ERROR_HANDLER */

/**
 * This class logs events if database corruption is detected.
 */

public class DbErrorHandler implements DatabaseErrorHandler {

    /**
     * Only logs the database object; nothing is closed, deleted or reopened here.
     */
    public void onCorruption(SQLiteDatabase dbObj) {
        Log.e("Lorroria", "Database Error " + dbObj);
    }
}
/*! \endcond */
