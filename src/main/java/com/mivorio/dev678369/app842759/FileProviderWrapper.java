/*
 * A static pass-through to the support library's FileProvider, which turns a file under a path the
 * authority's provider serves into a content URI.
 */
package com.mivorio.dev678369.app842759;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Gives a content URI for a file in a folder that the provider of the authority serves.
 */
public final class FileProviderWrapper {
    private FileProviderWrapper() {
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
