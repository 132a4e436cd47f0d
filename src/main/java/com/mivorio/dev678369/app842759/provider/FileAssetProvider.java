/*
 * Files are opened through AssetManager.openFd, which can only hand out descriptors for assets
 * stored uncompressed in the package. Each open reaches the assets through getContext, so there is
 * no state to keep between calls.
 */
package com.mivorio.dev678369.app842759.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets read-only: the URI's path, less its leading slash, is the asset's path.
 * Only files opened whole are served; the other operations are not supported.
 */
public class FileAssetProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (FileNotFoundException e) {
            // Rethrown unchanged, so a missing asset keeps the asset manager's own message.
            throw e;
        } catch (IOException e) {
            // Any other read error becomes FileNotFoundException, the only checked exception this
            // signature allows, with the URI prefixed to the message.
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
