/*
 * Turns an Android Uri into a file-system path by trying three sources in turn: a file Uri's own
 * path, the document id of the external storage provider, and the DATA column of a content query.
 * The first source that applies decides the result, and every other case gives null.
 */
package com.dalnedor.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class Uris {

    /**
     * File-system path of a file or content Uri, or null when the provider does not expose one.
     * Documents of the external storage provider ("primary:dir/name") map to the shared storage.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && DocumentsContract.isDocumentUri(context, uri)) {
            // The limit of 2 keeps any further colons in the relative part, so "primary:a:b"
            // splits into "primary" and "a:b".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // Only the first row is read, and a null cursor or an empty result leaves the
                // method returning null.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after the return from the first row as well, so the cursor is closed on
                // every path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
