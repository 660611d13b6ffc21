/*
 * Opens the song database via SQLiteOpenHelper, creating its table from DbStructure's SQL on first
 * open and dropping and recreating it when the stored version differs.
 */
package jalmebex.sqLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Changing this value makes the next open drop every stored song.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "dbSongs.db";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbStructure.SQL_CREATE_SONG_INFO);
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DbStructure.SQL_DELETE_SONG_INFO);
        onCreate(db);
    }
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
