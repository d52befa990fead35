/*
 * Replacement for the support library's FileProvider (not served): a plain ContentProvider that
 * serves nothing, here only so that the app's GenericFileProvider, which extends it, compiles (the
 * manifest declares no provider).
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class FileProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The library answers queries for shared files; this one throws.
        throw new UnsupportedOperationException("No external queries");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("No external type queries");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }
}
