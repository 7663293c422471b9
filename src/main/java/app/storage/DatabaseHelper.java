/*
 * Opens item_management.db at version 1 with no tables. onUpgrade calls itself with oldVersion + 1
 * from its finally block, so a jump from 1 to 3 runs the calls (1,3), (2,3) and (3,3).
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public boolean upgradePending = true;

    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, "item_management.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This check ends the recursion; without it the call in finally would never stop.
        if (newVersion <= oldVersion)
            return;
        try {
            if (upgradePending) {
                upgradePending = false;
            }
        } catch (RuntimeException e) {
            String errorMessage = e.getMessage();
        } finally {
            onUpgrade(db, oldVersion + 1, newVersion);
        }
    }
}
