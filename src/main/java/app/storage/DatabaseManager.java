/*
 * Owns one DatabaseHelper and a writable database opened in the constructor. openDatabase always
 * closes the current handle first, so calling it again replaces the connection, and a failed open
 * is logged and leaves database null.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;

public class DatabaseManager {

    public DatabaseHelper helper;
    public SQLiteDatabase database;

    public DatabaseManager(Context context) {
        this.helper = new DatabaseHelper(context);
        openDatabase();
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public final void openDatabase() {
        closeDatabase();
        try {
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void logException(Exception e) {
        Logger.logError(DatabaseManager.class, e.toString());
    }
}
