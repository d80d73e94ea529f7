/*
 * Turns content and document URIs into filesystem paths, returning null when no path can be found.
 * getFilePathFromUri is the main dispatcher. Depending on the URI kind and authority, it returns a
 * URI part directly, builds a path under external storage, or queries a MediaStore table through
 * queryFilePath. For the remaining document authority it looks up a name and falls back to the
 * document id. getDocumentPathFromRoot instead joins the id's second part to a storage root found
 * by findRootPath through reflection. Every method catches Throwable, prints it, and returns null.
 */
package app.editlog;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import lib.common.base.activity.BaseActivity;
import strings.StringLookup;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public final class FilePathResolver {
    public static String getDocumentPathFromRoot(
        BaseActivity appContext,
        Uri uri
    ) {
        try {
            if (
                DocumentsContract.isDocumentUri(appContext, uri) &&
                StringLookup.lookup("", "").equals(uri.getAuthority())
            ) {
                String[] splitPair
                    = DocumentsContract.getDocumentId(uri).split(StringLookup.lookup("", ""));
                // A document id without the separator yields one element, and then no path is
                // built.
                if (splitPair.length > 1) {
                    String rootPath = findRootPath(appContext);
                    if (!TextUtils.isEmpty(rootPath)) {
                        String fullPath = rootPath + File.separator + splitPair[1];
                        File file = new File(fullPath);
                        // Only an existing, non-empty regular file counts; a zero-length file or a
                        // directory gives null.
                        if (file.exists() && file.length() > 0L && file.isFile()) {
                            return fullPath;
                        }
                    }
                }
            }
        } catch (Throwable cause) {
            cause.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one projected column from the first row of the query; a null cursor, an empty result
     * or any query error gives null. The finally block closes the cursor on every path.
     */
    public static String queryFilePath(
        BaseActivity appContext,
        Uri uri,
        String selection,
        String[] selectionArgs
    ) {
        StringLookup.lookup("", "");
        final String[] projection = {StringLookup.lookup("", "")};
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst())
                return null;
            return cursor.getString(
                cursor.getColumnIndexOrThrow(StringLookup.lookup("", ""))
            );
        } catch (Throwable cause) {
            cause.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Uses reflection to get an array of elements from a system service. It returns the path of
     * the first element whose boolean getter is true and whose path is non-empty, or null if no
     * element qualifies or any reflective call fails.
     */
    public static String findRootPath(BaseActivity appContext) {
        try {
            Object systemService = appContext.getSystemService(StringLookup.lookup("", ""));
            final Class<?> elementClass;
            elementClass = Class.forName(StringLookup.lookup("", ""));
            Method listMethod;
            listMethod = systemService.getClass().getMethod(StringLookup.lookup("", ""));
            Method flagMethod;
            flagMethod = elementClass.getMethod(StringLookup.lookup("", ""));
            Object elements = listMethod.invoke(systemService);
            if (elements != null) {
                int length = Array.getLength(elements);
                for (int i = 0; i < length; i++) {
                    Object element = Array.get(elements, i);
                    boolean flagged = (boolean) flagMethod.invoke(element);
                    String path = null;
                    // On API 30 and above the path getter returns a File whose absolute path is
                    // used; below that it returns the String directly.
                    if (flagged)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            path = ((File)elementClass.getMethod(StringLookup.lookup("", "")).invoke(element)).getAbsolutePath();
                        else
                            path = (String)elementClass.getMethod(StringLookup.lookup("", "")).invoke(element);
                    // An unflagged element leaves the path null, so the loop moves on to the next
                    // element.
                    if (!TextUtils.isEmpty(path))
                        return path;
                }
            }
        } catch (Throwable cause) {
            cause.printStackTrace();
        }
        return null;
    }

    public static String getFilePathFromUri(BaseActivity appContext, Uri uri) {
        try {
            // URIs that are not documents are handled by scheme only: one scheme may return the
            // last path segment or a column query, another returns the raw path, and anything else
            // gives null.
            if (!DocumentsContract.isDocumentUri(appContext, uri)) {
                if (StringLookup.lookup("", "").equalsIgnoreCase(uri.getScheme())) {
                    if (StringLookup.lookup("", "").equals(uri.getAuthority()))
                        return uri.getLastPathSegment();
                    return queryFilePath(appContext, uri, null, null);
                }
                if (StringLookup.lookup("", "").equalsIgnoreCase(uri.getScheme()))
                    return uri.getPath();
                return null;
            }
            if (StringLookup.lookup("", "").equals(uri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(uri);
                // If the id has no separator, splitPair[1] throws; the outer catch turns that into
                // null.
                final String[] splitPair = docId.split(StringLookup.lookup("", ""));
                final String documentType = splitPair[0];
                if (StringLookup.lookup("", "").equalsIgnoreCase(documentType))
                    return Environment.getExternalStorageDirectory() + StringLookup.lookup("", "") + splitPair[1];
                return null;
            }
            // Only the one authority that this check excludes falls through to the cursor lookup
            // after this try block; any other authority is resolved here or returns null.
            if (!StringLookup.lookup("", "").equals(uri.getAuthority())) {
                if (StringLookup.lookup("", "").equals(uri.getAuthority())) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    final String[] splitPair = docId.split(StringLookup.lookup("", ""));
                    final String documentType = splitPair[0];
                    Uri mediaUri;
                    // The id's type prefix picks the MediaStore table: images, video or audio, or
                    // the Files table with an API-29-dependent volume argument; any other prefix
                    // gives null.
                    if (StringLookup.lookup("", "").equals(documentType))
                        mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    else if (StringLookup.lookup("", "").equals(documentType))
                        mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    else if (StringLookup.lookup("", "").equals(documentType))
                        mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    else if (StringLookup.lookup("", "").equals(documentType))
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            mediaUri = MediaStore.Files.getContentUri(StringLookup.lookup("", ""));
                        else
                            mediaUri = MediaStore.Files.getContentUri(StringLookup.lookup("", ""));
                    else
                        mediaUri = null;
                    if (mediaUri == null)
                        return null;
                    StringLookup.lookup("", "");
                    String value = splitPair[1];
                    // The part after the separator is the only selection argument for the table
                    // query.
                    String[] selectionArgs = new String[] {value};
                    return queryFilePath(appContext, mediaUri, StringLookup.lookup("", ""), selectionArgs);
                }
                return null;
            }
        } catch (Throwable cause) {
            cause.printStackTrace();
            return null;
        }
        // Remaining authority: look the name up first, then fall back to the numeric document id.
        Cursor cursor = null;
        try {
            String candidatePath = null;
            boolean exists = false;
            boolean found;
            try {
                cursor = appContext.getContentResolver()
                    .query(uri, new String[] {StringLookup.lookup("", "")}, null, null, null);
                // A cursor that is null or empty sends control to the document-id fallback below.
                found = cursor != null && cursor.moveToFirst();
                if (found) {
                    String name = cursor.getString(0);
                    candidatePath = Environment.getExternalStorageDirectory().toString()
                        + StringLookup.lookup("", "") + name;
                    exists = !TextUtils.isEmpty(candidatePath) && new File(candidatePath).exists();
                }
            } catch (Throwable cause) {
                if (cursor != null)
                    cursor.close();
                throw cause;
            }
            if (found) {
                cursor.close();
                // When a name was found, the id fallback is not tried, so a built path that does
                // not exist returns null.
                return exists ? candidatePath : null;
            }
            if (cursor != null)
                cursor.close();
            // The document id is parsed as a long and appended to the first content URI;
            // queryFilePath catches its own errors, so only the parse can raise
            // NumberFormatException.
            final String id = DocumentsContract.getDocumentId(uri);
            if (!TextUtils.isEmpty(id)) {
                final String[] contentUris = new String[] {
                    StringLookup.lookup("", ""),
                    StringLookup.lookup("", "")
                };
                String contentUri = contentUris[0];
                try {
                    return queryFilePath(
                        appContext,
                        ContentUris.withAppendedId(Uri.parse(contentUri), Long.parseLong(id)),
                        null,
                        null
                    );
                } catch (NumberFormatException notNumeric) {
                    // For a non-numeric id, the result is the URI path with two prefixes stripped,
                    // each removed once.
                    return uri.getPath().replaceFirst(StringLookup.lookup("", ""), "")
                        .replaceFirst(StringLookup.lookup("", ""), "");
                }
            }
            return null;
        } catch (Throwable cause) {
            cause.printStackTrace();
        }
        return null;
    }
}
