/*
 * A content provider that keeps rows in memory as ContentValues and serves as the device's media
 * or contacts store. insert numbers the rows 1, 2, 3 in order. query and update choose rows either
 * by _data equal to the first argument, when any selection is given, or by _id equal to the URI's
 * last segment. openFile opens the file named by the row's _data.
 */
package jalmebex;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The device's media (or contacts) provider: rows kept in memory, a row's file read from its _data path. */
public class DeviceProvider extends ContentProvider {
    /**
     * Package access so tests read the rows; nothing is ever removed, so row i holds _id i+1.
     */
    final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    List<ContentValues> find(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if (selection != null ? args[0].equals(row.getAsString("_data")) : row.getAsString("_id").equals(uri.getLastPathSegment()))
                found.add(row);
        }
        return found;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only _id is returned, which is all a caller looking a row up by path needs.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        for (ContentValues row : find(uri, selection, args)) cursor.addRow(new Object[]{row.getAsLong("_id")});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Changes the caller's values object: the first insert gets 1, the second 2.
        values.put("_id", rows.size() + 1);
        rows.add(values);
        // The URI's id equals the size after adding, which is the same number as the new _id.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> found = find(uri, selection, args);
        for (ContentValues row : found) row.putAll(values);
        return found.size();
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mp3";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Looks the row up by the URI's id; that row must exist. The file always opens read-only,
        // whatever mode is asked for.
        return ParcelFileDescriptor.open(new File(find(uri, null, null).get(0).getAsString("_data")), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Removes nothing, so the row count only grows within a test.
        return 0;
    }
}
