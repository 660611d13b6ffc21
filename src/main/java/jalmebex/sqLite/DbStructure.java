/*
 * Holds the songs table and column names and builds from them the SQL that DbHelper runs to create
 * and drop that table.
 */
package jalmebex.sqLite;

import android.provider.BaseColumns;

public class DbStructure {
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Only id is typed INTEGER PRIMARY KEY; every other column, favourite included, is TEXT, so
     * flags are stored as strings.
     */
    public static final String SQL_CREATE_SONG_INFO = "CREATE TABLE " + SongInfo.TABLE_SONGS + "(" +
            SongInfo.COLUMN_SONG_ID + " INTEGER PRIMARY KEY," +
            SongInfo.COLUMN_SONG_NAME + TEXT_TYPE + COMMA_SEP +
            SongInfo.COLUMN_SONG_CATEGORY + TEXT_TYPE + COMMA_SEP +
            SongInfo.COLUMN_IS_FAV + TEXT_TYPE + COMMA_SEP +
            SongInfo.COLUMN_SONG_SHOW_NAME + TEXT_TYPE +
            ")";

    public static final String SQL_DELETE_SONG_INFO =
            "DROP TABLE IF EXISTS " + SongInfo.TABLE_SONGS;

    /**
     * The table's key is "id", not the _ID name inherited from BaseColumns.
     */
    public static abstract class SongInfo implements BaseColumns {
        public static final String TABLE_SONGS = "songs";
        public static final String COLUMN_SONG_ID = "id";
        public static final String COLUMN_SONG_NAME = "name";
        public static final String COLUMN_SONG_CATEGORY = "category";
        public static final String COLUMN_IS_FAV = "favourite";
        public static final String COLUMN_SONG_SHOW_NAME = "showName";
    }
}
