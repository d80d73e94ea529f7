/*
 * Turns a Uri into a file name or path string. getFileNameFromUri queries the content resolver,
 * reads one column from the first row and percent-decodes it. getFilePathFromUri chooses by
 * scheme: it decodes the Uri path when there is no scheme or for one matching scheme, delegates to
 * getFileNameFromUri for another, and returns null otherwise. Errors are printed and logged, and
 * the caller gets null or whatever had already been found.
 */
package app.editlog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import logging.Logger;
import strings.StringLookup;

public final class UriPathResolver {
    public static final String TAG = StringLookup.resolve("", "");

    public static String getFileNameFromUri(Context context, Uri uri) {
        String fileName = null;
        Cursor cursor = null;
        try {
            // A null projection asks the provider for all columns.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            Object[] parts = new Object[2];
            parts[0] = StringLookup.resolve("", "");
            // Logs whether the query produced a cursor at all.
            parts[1] = Boolean.valueOf(cursor != null);
            Logger.log(String.format("%s%s", parts));
            // Only the first row is read; a null or empty cursor leaves the name null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(StringLookup.resolve("", ""));
                Log.i(TAG, StringLookup.resolve("", "") + index + StringLookup.resolve("", ""));
                // getColumnIndex returns -1 when the column is missing, which leaves the name
                // null.
                if (index > -1) {
                    fileName = cursor.getString(index);
                    // Decodes percent escapes; for example, "a%20b" becomes "a b".
                    fileName = Uri.decode(fileName);
                    Logger.log(StringLookup.resolve("", "") + fileName);
                }
            }
        } catch (Exception e) {
            // Any query or read failure is swallowed here, and the method returns the name found
            // so far, usually null.
            e.printStackTrace();
            Logger.log(TAG + e.getMessage());
        } finally {
            // Runs on every path, so the cursor is closed even after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileName;
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        // A null Uri goes straight to the final return null.
        if (uri != null) {
            String scheme = uri.getScheme();
            try {
                if (scheme == null) {
                    // Without a scheme, the whole Uri is treated as a path and decoded.
                    path = uri.getPath();
                    path = Uri.decode(path);
                    Logger.log(StringLookup.resolve("", "") + path);
                    return path;
                }
                if (StringLookup.resolve("", "").equals(scheme)) {
                    StringLookup.resolve("", "");
                    path = uri.getPath();
                    return Uri.decode(path);
                }
                if (StringLookup.resolve("", "").equals(scheme)) {
                    StringLookup.resolve("", "");
                    // For this scheme the result is the provider's name column, not a path.
                    return getFileNameFromUri(context, uri);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Returns whatever path was assigned before the failure, which may be null or
                // still undecoded.
                return path;
            }
        }
        // Reached for a null Uri or any scheme not matched above.
        return null;
    }
}
