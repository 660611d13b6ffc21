/*
 * Stores a fixed song catalogue in a SQLite table named songs and answers lookups against it for
 * the rest of the app. insertSongs seeds the table by passing each entry to insertData, which
 * writes one row per call. The query methods filter on one column with a bound argument and read
 * the result by position in the shared projection. addFavourites and removeFavourites flip the
 * favourite column between "1" and "0", and the favourite queries read that flag back. Every
 * method gets a database from mDbHelper and closes it before returning, except deleteAllSongs.
 */
package jalmebex.sqLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jalmebex.adapter.ExpandableRecyclerView;
import jalmebex.adapter.Item;

/**
 * Wraps every read and write of the songs table, so callers never build SQL or handle cursors
 * themselves.
 */
public class SongHelper {

    Context context;
    /**
     * Built once in the constructor from the passed context; each method asks it for a database
     * rather than keeping one open between calls.
     */
    DbHelper mDbHelper;

    /**
     * The positional getString calls below depend on this order: 0 id, 1 name, 2 category, 3
     * favourite, 4 showName. Reordering or inserting a column here changes which value every
     * index-based read returns.
     */
    String[] projection = {"id", "name", "category", "favourite", "showName"};

    public SongHelper(Context cxt){
        this.context = cxt;
        mDbHelper = new DbHelper(context);
    }

    /**
     * Seeds the catalogue row by row, 120 entries in the order written, all with "0" as the third
     * argument. Nothing here checks for rows already present, so whether a second call duplicates
     * them depends on the table's constraints.
     */
    public void insertSongs(){
        // Each entry goes through insertData, which opens and closes the database for a single row
        // and uses no transaction. A row that fails to insert only yields -1 from insertData,
        // which is ignored here, so the remaining entries are still written.
        Songs song = new Songs("opening", "1","0", "Islamic 1");
        insertData(song);
         song = new Songs("xylophone", "1","0", "Islamic 2");
        insertData(song);
         song = new Songs("applering", "1","0", "Islamic 3");
        insertData(song);
         song = new Songs("perfect", "1","0", "Islamic 4");
        insertData(song);
         song = new Songs("portland", "1","0", "Islamic 5");
        insertData(song);
         song = new Songs("noflavor", "1","0", "Islamic 6");
        insertData(song);
         song = new Songs("mrex", "1","0", "Islamic 7");
        insertData(song);
         song = new Songs("opening2", "1","0", "Islamic 8");
        insertData(song);
         song = new Songs("ormix", "1","0", "Islamic 9");
        insertData(song);
         song = new Songs("im", "1","0", "Islamic 10");
        insertData(song);
         song = new Songs("il", "1","0", "Islamic 11");
        insertData(song);
         song = new Songs("opening1", "1","0", "Islamic 12");
        insertData(song);
         song = new Songs("openingmix", "1","0", "Islamic 13");
        insertData(song);
         song = new Songs("atone", "1","0", "Islamic 14");
        insertData(song);
         song = new Songs("despacito", "1","0", "Islamic 15");
        insertData(song);
         song = new Songs("gooff", "1","0", "Islamic 16");
        insertData(song);
         song = new Songs("xo", "1","0", "Islamic 17");
        insertData(song);
         song = new Songs("humble", "1","0", "Islamic 18");
        insertData(song);
         song = new Songs("iletme", "1","0", "Islamic 19");
        insertData(song);
         song = new Songs("djdespacito", "2","0", "Islamic 20");
        insertData(song);
         song = new Songs("shape", "2","0", "Islamic 21");
        insertData(song);
         song = new Songs("wouldjump", "2","0", "Islamic 22");
        insertData(song);
         song = new Songs("getflow", "2","0", "Islamic 23");
        insertData(song);
         song = new Songs("fast", "2","0", "Islamic 24");
        insertData(song);
         song = new Songs("oldphone", "2","0", "Islamic 25");
        insertData(song);
         song = new Songs("amazed", "2","0", "Islamic 26");
        insertData(song);
         song = new Songs("banana", "2","0", "Islamic 27");
        insertData(song);
         song = new Songs("let", "2","0", "Islamic 28");
        insertData(song);
         song = new Songs("xy", "2","0", "Islamic 29");
        insertData(song);
         song = new Songs("tommorrow", "2","0", "Islamic 30");
        insertData(song);
         song = new Songs("behappy", "2","0", "Islamic 31");
        insertData(song);
         song = new Songs("bestmusical", "2","0", "Islamic 32");
        insertData(song);
         song = new Songs("jaiho", "2","0", "Islamic 33");
        insertData(song);
         song = new Songs("bytheseaside", "2","0", "Islamic 34");
        insertData(song);
         song = new Songs("circuit", "2","0", "Islamic 35");
        insertData(song);
         song = new Songs("darthvader", "2","0", "Islamic 36");
        insertData(song);
         song = new Songs("galaxy", "2","0", "Islamic 37");
        insertData(song);
         song = new Songs("jumppingdance", "2","0", "Islamic 38");
        insertData(song);
         song = new Songs("mili", "2","0", "Islamic 39");
        insertData(song);
         song = new Songs("nokia", "2","0", "Islamic 40");
        insertData(song);
         song = new Songs("oldsimple", "2","0", "Islamic 41");
        insertData(song);
         song = new Songs("police", "2","0", "Islamic 42");
        insertData(song);
         song = new Songs("zigzag", "2","0", "Islamic 43");
        insertData(song);
         song = new Songs("twinkle", "2","0", "Islamic 44");
        insertData(song);
         song = new Songs("drump", "3","0", "Ringtone 45");
        insertData(song);
         song = new Songs("uplift", "3","0", "Ringtone 46");
        insertData(song);
         song = new Songs("playtime", "3","0", "Ringtone 47");
        insertData(song);
         song = new Songs("morning", "3","0", "Ringtone 48");
        insertData(song);
         song = new Songs("tschaikowsky", "3","0", "Ringtone 49");
        insertData(song);
         song = new Songs("silk", "3","0", "Ringtone 50");
        insertData(song);
         song = new Songs("sencha", "3","0", "Ringtone 51");
        insertData(song);
         song = new Songs("redbone", "3","0", "Ringtone 52");
        insertData(song);
         song = new Songs("ascending", "3","0", "Ringtone 53");
        insertData(song);
         song = new Songs("silentmusic", "3","0", "Ringtone 54");
        insertData(song);
         song = new Songs("summer", "3","0", "Ringtone 55");
        insertData(song);
         song = new Songs("oweme", "3","0", "Ringtone 56");
        insertData(song);
         song = new Songs("brazil", "3","0", "Ringtone 57");
        insertData(song);
         song = new Songs("ambiental", "3","0", "Ringtone 58");
        insertData(song);
         song = new Songs("crystals", "3","0", "Ringtone 59");
        insertData(song);
         song = new Songs("coldpyano", "3","0", "Ringtone 60");
        insertData(song);
         song = new Songs("ingto", "3","0", "Ringtone 61");
        insertData(song);
         song = new Songs("elegent", "3","0", "Ringtone 62");
        insertData(song);
         song = new Songs("strum", "3","0", "Ringtone 63");
        insertData(song);
         song = new Songs("cool", "3","0", "Ringtone 64");
        insertData(song);
         song = new Songs("kishna", "3","0", "Ringtone 65");
        insertData(song);
         song = new Songs("stone", "3","0", "Ringtone 66");
        insertData(song);
         song = new Songs("sflute", "3","0", "Ringtone 67");
        insertData(song);
         song = new Songs("li", "3","0", "Ringtone 68");
        insertData(song);
         song = new Songs("ringtone", "3","0", "Ringtone 69");
        insertData(song);
         song = new Songs("opazic", "3","0", "Ringtone 70");
        insertData(song);
         song = new Songs("belltower", "3","0", "Ringtone 71");
        insertData(song);
         song = new Songs("blues", "3","0", "Ringtone 72");
        insertData(song);
         song = new Songs("bulletin", "3","0", "Ringtone 73");
        insertData(song);
         song = new Songs("coldlife", "3","0", "Ringtone 74");
        insertData(song);
         song = new Songs("constellation", "3","0", "Ringtone 75");
        insertData(song);
         song = new Songs("cosmic", "3","0", "Ringtone 76");
        insertData(song);
         song = new Songs("digitaltone", "3","0", "Ringtone 77");
        insertData(song);
         song = new Songs("fabtingtong", "3","0", "Ringtone 78");
        insertData(song);
         song = new Songs("frozen", "3","0", "Ringtone 79");
        insertData(song);
         song = new Songs("galliard", "3","0", "Ringtone 80");
        insertData(song);
         song = new Songs("harp", "3","0", "Ringtone 81");
        insertData(song);
         song = new Songs("illusion", "3","0", "Ringtone 82");
        insertData(song);
         song = new Songs("infinity", "3","0", "Ringtone 83");
        insertData(song);
         song = new Songs("loclz", "3","0", "Ringtone 84");
        insertData(song);
         song = new Songs("mixup", "3","0", "Ringtone 85");
        insertData(song);
         song = new Songs("nice", "3","0", "Ringtone 86");
        insertData(song);
         song = new Songs("nightowl", "3","0", "Ringtone 87");
        insertData(song);
         song = new Songs("old", "3","0", "Ringtone 88");
        insertData(song);
         song = new Songs("ring", "3","0", "Ringtone 89");
        insertData(song);
         song = new Songs("pianoriff", "3","0", "Ringtone 90");
        insertData(song);
         song = new Songs("popstar", "3","0", "Ringtone 91");
        insertData(song);
         song = new Songs("radiate", "3","0", "Ringtone 92");
        insertData(song);
         song = new Songs("robot", "3","0", "Ringtone 93");
        insertData(song);
         song = new Songs("scifi", "3","0", "Ringtone 94");
        insertData(song);
         song = new Songs("silkremix", "3","0", "Ringtone 95");
        insertData(song);
         song = new Songs("tictoc", "3","0", "Ringtone 96");
        insertData(song);
         song = new Songs("slowrise", "3","0", "Ringtone 97");
        insertData(song);
         song = new Songs("summit", "3","0", "Ringtone 98");
        insertData(song);
         song = new Songs("timba", "3","0", "Ringtone 99");
        insertData(song);
         song = new Songs("timepassing", "3","0", "Ringtone 100");
        insertData(song);
         song = new Songs("tiptip", "3","0", "Ringtone 101");
        insertData(song);
         song = new Songs("trill", "3","0", "Ringtone 102");
        insertData(song);
         song = new Songs("waves", "3","0", "Ringtone 103");
        insertData(song);
         song = new Songs("apex", "4","0", "Ringtone 104");
        insertData(song);
         song = new Songs("beacon", "4","0", "Ringtone 105");
        insertData(song);
         song = new Songs("hillside", "4","0", "Ringtone 106");
        insertData(song);
         song = new Songs("illuminate", "4","0", "Ringtone 107");
        insertData(song);
         song = new Songs("presto", "4","0", "Ringtone 108");
        insertData(song);
         song = new Songs("abstracts", "4","0", "Ringtone 109");
        insertData(song);
         song = new Songs("radar", "4","0", "Ringtone 110");
        insertData(song);
         song = new Songs("pinball", "4","0", "Ringtone 111");
        insertData(song);
         song = new Songs("ripples", "4","0", "Ringtone 112");
        insertData(song);
         song = new Songs("signal", "4","0", "Ringtone 113");
        insertData(song);
         song = new Songs("sonar", "4","0", "Ringtone 114");
        insertData(song);
         song = new Songs("stargaze", "4","0", "Ringtone 115");
        insertData(song);
         song = new Songs("alarm", "4","0", "Ringtone 116");
        insertData(song);
         song = new Songs("bark", "4","0", "Ringtone 117");
        insertData(song);
         song = new Songs("duck", "4","0", "Ringtone 118");
        insertData(song);
         song = new Songs("motorcycle", "4","0", "Ringtone 119");
        insertData(song);
         song = new Songs("oldcarhorn", "4","0", "Ringtone 120");
        insertData(song);
    }


    // Insert A Song
    public long insertData(Songs song){
        // Opens the database for writing; it is closed again after this one insert.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", song.getName());
        values.put("category", song.getCategory());
        values.put("favourite", song.getFavourite());
        values.put("showName", song.getshowName());
        // SQLiteDatabase.insert returns the new row id, or -1 on error instead of throwing, and
        // that value is passed straight back to the caller.
        long newRowId = db.insert("songs", null, values);
        db.close();
        return newRowId;
    }

    /**
     * Returns the name column of every row whose category equals str, in the order SQLite yields
     * them, since no ORDER BY is given. An unknown category gives an empty list, not null.
     */
    public ArrayList<String> getNameByCat(String str){
        SQLiteDatabase db;
        db = mDbHelper.getReadableDatabase();

        // The value is bound through selectionArgs rather than concatenated, so quotes in str
        // cannot alter the query.
        String selection = "category= ?";
        String[] selectionArgs = {str};
        Cursor cur = db.query("songs", projection,selection,selectionArgs,null,null,null);
        ArrayList<String > array_list = new ArrayList<>();
        if (cur != null) {
            // moveToFirst returns false on an empty result, which skips the do-while; without this
            // check the first read would hit an empty cursor.
            if (cur.moveToFirst()) {
                do {

                    array_list.add(cursorToName(cur));

                } while (cur.moveToNext());
            }
        }

        // Both the cursor and the database are closed before the list is returned, so the list
        // holds copied strings and no live cursor.
        cur.close();
        db.close();
        return array_list;
    }

    /**
     * Same scan as getNameByCat but filtered on the favourite flag, so passing "1" lists the names
     * marked by addFavourites and "0" the rest.
     */
    public ArrayList<String> getNameByFavourites(String str){
        SQLiteDatabase db;
        db = mDbHelper.getReadableDatabase();

        String selection = "favourite= ?";
        String[] selectionArgs = {str};
        Cursor cur = db.query("songs", projection,selection,selectionArgs,null,null,null);
        ArrayList<String > array_list = new ArrayList<>();
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                   array_list.add(cursorToName(cur));
                } while (cur.moveToNext());
            }
        }

        cur.close();
        db.close();
        return array_list;
    }

    /**
     * Same favourite filter, but returns the showName column at index 4 instead of name, giving
     * display labels for the matching rows.
     */
    public ArrayList<String> getShowNameByFavourites(String str){
        SQLiteDatabase db;
        db = mDbHelper.getReadableDatabase();

        String selection = "favourite= ?";
        String[] selectionArgs = {str};
        Cursor cur = db.query("songs", projection,selection,selectionArgs,null,null,null);
        ArrayList<String > array_list = new ArrayList<>();
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    array_list.add(cursorToshowName(cur));
                } while (cur.moveToNext());
            }
        }

        cur.close();
        db.close();
        return array_list;
    }

    /**
     * Looks up a song by its name and returns its favourite flag, or null when no row has that
     * name.
     */
    public String getFavByName(String str){
        SQLiteDatabase db;
        db = mDbHelper.getReadableDatabase();

        String returnValue = null;
        String selection = "name= ?";
        String[] selectionArgs = {str};
        Cursor cur = db.query("songs", projection,selection,selectionArgs,null,null,null);
        // With several rows sharing a name, only the first one the cursor yields is read, and
        // without ORDER BY that row is not fixed.
        if (cur.getCount() > 0) {
            cur.moveToFirst(); // <- necessary to avoid android.database.CursorIndexOutOfBoundsException
            // Index 3 is favourite in the projection, so the result is the stored flag string, for
            // example "0" for a row seeded by insertSongs and not yet changed.
            returnValue = cur.getString(3);
        }
        cur.close();
        db.close();
        return returnValue;
    }

    /**
     * Maps a display label back to the name column, or returns null when no row carries that
     * showName.
     */
    public String getNameByShowName(String str){
        SQLiteDatabase db;
        db = mDbHelper.getReadableDatabase();

        String returnValue = null;
        String selection = "showName= ?";
        String[] selectionArgs = {str};
        Cursor cur = db.query("songs", projection,selection,selectionArgs,null,null,null);
        if (cur.getCount() > 0) {
            cur.moveToFirst(); // <- necessary to avoid android.database.CursorIndexOutOfBoundsException
            // Index 1 is name in the projection.
            returnValue = cur.getString(1);
        }
        cur.close();
        db.close();
        return returnValue;
    }

    /**
     * Category filter like getNameByCat, but collects showName values, so the two lists line up
     * row by row only because both queries run with the same selection and no ordering.
     */
    public ArrayList<String> getShowNameByCat(String str){
        SQLiteDatabase db;
        db = mDbHelper.getReadableDatabase();

        String selection = "category= ?";
        String[] selectionArgs = {str};
        Cursor cur = db.query("songs", projection,selection,selectionArgs,null,null,null);
        ArrayList<String > array_list = new ArrayList<>();
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {

                    array_list.add(cursorToshowName(cur));

                } while (cur.moveToNext());
            }
        }

        cur.close();
        db.close();
        return array_list;
    }

    /**
     * Builds one header Item per row in the category, each carrying a single child Item with the
     * same label and file name. ExpandableRecyclerView.HEADER and CHILD mark the two levels.
     */
    public ArrayList<Item> getItemByCat(String str){
        SQLiteDatabase db;
        db = mDbHelper.getReadableDatabase();

        String selection = "category= ?";
        String[] selectionArgs = {str};
        Cursor cur = db.query("songs", projection,selection,selectionArgs,null,null,null);
        ArrayList<Item> array_list = new ArrayList<>();
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                   String showName = cur.getString(4);
                    // The file name is the name column with ".mp3" appended; a row named x yields
                    // x.mp3.
                    String fileName= cur.getString(1)+".mp3";
                    Item item = new Item(ExpandableRecyclerView.HEADER,showName,fileName);
                    // The child list is created fresh for each header, so headers never share a
                    // child list.
                    item.invisibleChildren = new ArrayList<>();
                item.invisibleChildren.add(new Item(ExpandableRecyclerView.CHILD,showName,fileName));
                array_list.add(item);

                } while (cur.moveToNext());
            }
        }

        cur.close();
        db.close();
        return array_list;
    }

    /**
     * Sets favourite to "1" on every row whose showName matches; if none matches the update
     * changes nothing, and the count returned by update is ignored.
     */
    public void addFavourites(String showName){
        SQLiteDatabase db;

        db = mDbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // The flag is stored as the string "1", the same form getNameByFavourites and
        // getShowNameByFavourites are queried with.
        contentValues.put("favourite", "1");

        //Submit the ContentValues to the Song Table.
        db.update("songs", contentValues, "showName = ?", new String[]{showName});
        db.close();
    }

    /**
     * Same lookup as getFavByName, keyed on showName instead of name; returns the favourite flag
     * of the first match or null when there is none.
     */
    public String getFavByShowName(String str){
        SQLiteDatabase db;
        db = mDbHelper.getReadableDatabase();

        String returnValue = null;
        String selection = "showName= ?";
        String[] selectionArgs = {str};
        Cursor cur = db.query("songs", projection,selection,selectionArgs,null,null,null);
        if (cur.getCount() > 0) {
            cur.moveToFirst(); // <- necessary to avoid android.database.CursorIndexOutOfBoundsException
            returnValue = cur.getString(3);
        }
        cur.close();
        db.close();
        return returnValue;
    }

    /**
     * Mirror of addFavourites that writes "0", so a song can be toggled back and forth by its
     * showName.
     */
    public void removeFavourites(String showName){
        SQLiteDatabase db;

        db = mDbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("favourite", "0");

        //Submit the ContentValues to the Song Table.
        db.update("songs", contentValues, "showName = ?", new String[]{showName});
        db.close();
    }

    /**
     * Reads the whole table into Songs objects, producing an empty list when the table has no
     * rows.
     */
    public List<Songs> getAllSongs() {
        List<Songs> songList = new ArrayList<>();
        // Select All Query

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Unlike the other queries this selects every column in the table's own order, not the
        // projection, so cursorToGetterSetter relies on that order starting with id, name,
        // category, favourite.
        String selectQuery = "SELECT  * FROM songs";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Songs song = cursorToGetterSetter(cursor);
                songList.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return songList;
    }

    /**
     * Copies the first four columns of the current cursor row into a new Songs; showName at index
     * 4 is not read, so Songs built here leave it unset.
     */
    Songs cursorToGetterSetter(Cursor cursor){
        Songs songs = new Songs();
        songs.setID(cursor.getString(0));
        songs.setName(cursor.getString(1));
        songs.setCategory(cursor.getString(2));
        songs.setFavourite(cursor.getString(3));
        return songs;
    }

    /**
     * Reads index 1, which is name under the shared projection; it is only correct for cursors
     * queried with that projection.
     */
    String cursorToName(Cursor cursor){
        return cursor.getString(1);
    }

    /**
     * Reads index 4, which is showName under the shared projection.
     */
    String cursorToshowName(Cursor cursor){
        return cursor.getString(4);
    }

    /**
     * A null where clause makes delete remove every row, and the returned count is the number of
     * rows removed, boxed as an Integer; 0 means the table was already empty.
     */
    public Integer deleteAllSongs(){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.delete("songs",null, null);
    }
}
