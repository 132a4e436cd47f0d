/*
 * Keeps inserted file paths in order and answers queries by matching either a path or a row id, so
 * the app can insert a copy by _data and look it up again.
 */
package com.mivorio.dev678369.app842759;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for the device's MediaStore in the tests, as Robolectric's own refuses rows given by file
 * path (_data), which is how the app adds its exported copies. Rows are found by _data or by id.
 */
public class MediaStoreDouble extends ContentProvider {
    /**
     * A path's id is its index plus one; nothing is ever removed, so ids stay stable.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(projection);
        for (int id = 1; id <= paths.size(); id++) {
            String path = paths.get(id - 1);
            // With selection args, the first arg is compared to each path and the selection text
            // is ignored; without them, the URI's last segment is read as the id, so a URI ending
            // in 2 returns the second insert.
            boolean match = selectionArgs != null ? path.equals(selectionArgs[0]) : uri.getLastPathSegment().equals(String.valueOf(id));
            if (match) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Every column except _data is filled with the id, whatever its name.
                    row[i] = projection[i].equals("_data") ? path : id;
                }
                rows.addRow(row);
            }
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
