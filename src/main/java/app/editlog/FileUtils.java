/*
 * Turns content and file URIs into file-system path strings by trying document-provider,
 * media-store and scheme rules in a fixed order and returning the first that matches. getFilePath
 * and getFilePathFromActivity walk the same chain, calling queryDataColumn to read one column from
 * a content-resolver query and building other paths under external storage or reflected storage
 * volumes. getDocumentPath resolves document URIs onto the root found by getExternalSdCardPath.
 * Every method except getExternalStorageFilePath catches its own failures, prints the stack trace
 * and returns null, so callers get null rather than an exception for a URI they cannot resolve.
 */
package app.editlog;

import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import strings.StringLookup;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

public final class FileUtils {

    /**
     * Only a document URI from the matching authority whose document ID splits into at least two
     * parts is resolved: the second part is appended to the path from getExternalSdCardPath, and
     * parts after it are ignored. The result is returned only if it names an existing, non-empty
     * regular file; a directory, zero-length file, missing volume or any thrown error gives null.
     */
    public static String getDocumentPath(Context context, Uri uri) {
        String[] split;
        try {
            // The split array is assigned inside the condition so that the length check guards the
            // split[1] read below.
            if (DocumentsContract.isDocumentUri(context, uri) && StringLookup.get("", "").equals(uri.getAuthority()) && (split = DocumentsContract.getDocumentId(uri).split(StringLookup.get("", ""))).length > 1) {
                String sdCardPath = getExternalSdCardPath(context);
                if (!TextUtils.isEmpty(sdCardPath)) {
                    String filePath = sdCardPath + File.separator + split[1];
                    File file = new File(filePath);
                    if (file.exists() && file.length() > 0 && file.isFile()) {
                        return filePath;
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    /**
     * Queries uri for one projected column and returns that column's string from the first row, or
     * null when the cursor is null, has no rows or the query throws. The cursor is closed on every
     * exit path, the successful return included, so callers never own it.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        StringLookup.get("", "");
        String[] projection = {StringLookup.get("", "")};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow raises IllegalArgumentException when the column is missing
                // from the result; the catch below turns that into null.
                String string = cursor.getString(cursor.getColumnIndexOrThrow(StringLookup.get("", "")));
                cursor.close();
                return string;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    // Finds the path of the first removable storage volume via reflection.
    public static String getExternalSdCardPath(Context context) {
        try {
            Object systemService = context.getSystemService(StringLookup.get("", ""));
            Class<?> cls = Class.forName(StringLookup.get("", ""));
            Method method = systemService.getClass().getMethod(StringLookup.get("", ""));
            Method method2 = cls.getMethod(StringLookup.get("", ""));
            // The reflected listing call returns an array whose element type is unknown at compile
            // time, so java.lang.reflect.Array reads its length and entries.
            Object volumes = method.invoke(systemService);
            if (volumes != null) {
                int length = Array.getLength(volumes);
                for (int i = 0; i < length; i++) {
                    Object volume = Array.get(volumes, i);
                    String absolutePath;
                    if ((Boolean) method2.invoke(volume)) {
                        // On API 30 and above the accessor's result is cast to File and converted
                        // to an absolute path; below that it is cast straight to String.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            absolutePath = ((File) cls.getMethod(StringLookup.get("", "")).invoke(volume)).getAbsolutePath();
                        } else {
                            absolutePath = (String) cls.getMethod(StringLookup.get("", "")).invoke(volume);
                        }
                    } else {
                        absolutePath = null;
                    }
                    // A volume that fails the reflected boolean check, or yields an empty path, is
                    // skipped; the loop goes on until some volume gives a non-empty path,
                    // otherwise null is returned.
                    if (!TextUtils.isEmpty(absolutePath)) {
                        return absolutePath;
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    @SuppressLint({"NewApi"})
    public static String getFilePath(Context context, Uri uri) {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (StringLookup.get("", "").equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(StringLookup.get("", ""));
                String type = split[0];
                if (StringLookup.get("", "").equalsIgnoreCase(type)) {
                    // If the document ID has no second part, split[1] throws and the outer catch
                    // returns null.
                    return Environment.getExternalStorageDirectory() + StringLookup.get("", "") + split[1];
                }
            }
            if (StringLookup.get("", "").equals(uri.getAuthority())) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, new String[]{StringLookup.get("", "")}, null, null, null);
                    // When the query yields a row, its first column is appended to the external
                    // storage directory and returned; with no row the code falls through to the
                    // numeric-ID lookup below.
                    if (cursor != null && cursor.moveToFirst()) {
                        String string = cursor.getString(0);
                        String path = Environment.getExternalStorageDirectory().toString() + StringLookup.get("", "") + string;
                        if (!TextUtils.isEmpty(path)) {
                            cursor.close();
                            return path;
                        }
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Rethrowing after closing hands the error to the outer catch, which prints it
                    // and returns null.
                    throw th;
                }
                if (cursor != null) {
                    cursor.close();
                }
                String documentId = DocumentsContract.getDocumentId(uri);
                if (!TextUtils.isEmpty(documentId)) {
                    // Only the first of the candidate content URIs is queried.
                    String[] contentUris = {StringLookup.get("", ""), StringLookup.get("", "")};
                    String contentUri = contentUris[0];
                    try {
                        // An ID of 42 queries the first candidate URI with 42 appended as its ID;
                        // an ID that is not a plain number makes Long.valueOf throw, and two
                        // prefixes are then stripped from the URI's own path instead.
                        return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse(contentUri), Long.valueOf(documentId)), null, null);
                    } catch (NumberFormatException e) {
                        return uri.getPath().replaceFirst(StringLookup.get("", ""), "").replaceFirst(StringLookup.get("", ""), "");
                    }
                }
            }
            if (StringLookup.get("", "").equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(StringLookup.get("", ""));
                String type = split[0];
                // The type prefix picks the collection: the first three matches choose the image,
                // video and audio tables, the fourth the files table of the URI's volume, and no
                // match passes null into queryDataColumn. split[1] is bound as the only selection
                // argument.
                return queryDataColumn(context, StringLookup.get("", "").equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : StringLookup.get("", "").equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : StringLookup.get("", "").equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : StringLookup.get("", "").equals(type) ? MediaStore.Files.getContentUri(MediaStore.getVolumeName(uri)) : null, StringLookup.get("", ""), new String[]{split[1]});
            }
            if (StringLookup.get("", "").equalsIgnoreCase(uri.getScheme())) {
                if (StringLookup.get("", "").equals(uri.getAuthority())) {
                    return uri.getLastPathSegment();
                }
                if (StringLookup.get("", "").equals(uri.getAuthority())) {
                    String externalStorageFilePath = getExternalStorageFilePath(uri);
                    if (externalStorageFilePath != null) {
                        return externalStorageFilePath;
                    }
                }
                // From Android 10 (API 29) on, this branch returns null instead of querying the
                // data column.
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    return null;
                }
                return queryDataColumn(context, uri, null, null);
            }
            // A second scheme check returns the URI's path unchanged; anything left unmatched
            // gives null.
            if (StringLookup.get("", "").equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    @SuppressLint({"NewApi"})
    public static String getFilePathFromActivity(PDFOrganizeActivity activity, Uri uri) {
        try {
            if (StringLookup.get("", "").equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(StringLookup.get("", ""));
                String type = split[0];
                if (StringLookup.get("", "").equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + StringLookup.get("", "") + split[1];
                }
                StorageManager storageManager = (StorageManager) activity.getSystemService(StringLookup.get("", ""));
                try {
                    Class<?> cls = Class.forName(StringLookup.get("", ""));
                    Method method = storageManager.getClass().getMethod(StringLookup.get("", ""));
                    Method method2 = cls.getMethod(StringLookup.get("", ""));
                    Method method3 = cls.getMethod(StringLookup.get("", ""));
                    Method method4 = cls.getMethod(StringLookup.get("", ""));
                    Method method5 = cls.getMethod(StringLookup.get("", ""));
                    Method method6 = cls.getMethod(StringLookup.get("", ""));
                    // A volume is taken only if a reflected string property equals one of two
                    // values and at least one of two reflected boolean properties is false; its ID
                    // must then equal the document-ID prefix, and the result joins that volume's
                    // path to split[1].
                    for (Object volume : (Object[]) method.invoke(storageManager)) {
                        if ((StringLookup.get("", "").equals(method3.invoke(volume)) || StringLookup.get("", "").equals(method3.invoke(volume))) && (!(Boolean) method5.invoke(volume) || !(Boolean) method6.invoke(volume))) {
                            String volumeId = (String) method2.invoke(volume);
                            if (volumeId != null && volumeId.equals(type)) {
                                return method4.invoke(volume).toString() + StringLookup.get("", "") + split[1];
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (StringLookup.get("", "").equals(uri.getAuthority())) {
                Cursor cursor = null;
                try {
                    cursor = activity.getContentResolver().query(uri, new String[]{StringLookup.get("", "")}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String string = cursor.getString(0);
                        String path = Environment.getExternalStorageDirectory().toString() + StringLookup.get("", "") + string;
                        if (!TextUtils.isEmpty(path)) {
                            cursor.close();
                            return path;
                        }
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw th;
                }
                if (cursor != null) {
                    cursor.close();
                }
                String documentId = DocumentsContract.getDocumentId(uri);
                if (!TextUtils.isEmpty(documentId)) {
                    // Only the first of the candidate content URIs is queried.
                    String[] contentUris = {StringLookup.get("", ""), StringLookup.get("", "")};
                    String contentUri = contentUris[0];
                    try {
                        return queryDataColumn(activity, ContentUris.withAppendedId(Uri.parse(contentUri), Long.valueOf(documentId)), null, null);
                    } catch (NumberFormatException e) {
                        return uri.getPath().replaceFirst(StringLookup.get("", ""), "").replaceFirst(StringLookup.get("", ""), "");
                    }
                }
            }
            if (StringLookup.get("", "").equals(uri.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri).split(StringLookup.get("", ""));
                String type = split[0];
                return queryDataColumn(activity, StringLookup.get("", "").equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : StringLookup.get("", "").equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : StringLookup.get("", "").equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : StringLookup.get("", "").equals(type) ? MediaStore.Files.getContentUri(MediaStore.getVolumeName(uri)) : null, StringLookup.get("", ""), new String[]{split[1]});
            }
            if (StringLookup.get("", "").equalsIgnoreCase(uri.getScheme())) {
                if (StringLookup.get("", "").equals(uri.getAuthority())) {
                    return uri.getLastPathSegment();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return null;
                }
                return queryDataColumn(activity, uri, null, null);
            }
            if (StringLookup.get("", "").equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Builds two candidates under external storage, each a looked-up prefix followed by the URI's
     * last path segment, and returns the absolute path of the first that exists, or null if
     * neither does. It has no exception handling of its own; getFilePath calls it inside its try
     * block.
     */
    public static String getExternalStorageFilePath(Uri uri) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory, StringLookup.get("", "") + uri.getLastPathSegment());
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        File fallbackFile = new File(externalStorageDirectory, StringLookup.get("", "") + uri.getLastPathSegment());
        if (fallbackFile.exists()) {
            return fallbackFile.getAbsolutePath();
        }
        return null;
    }
}
