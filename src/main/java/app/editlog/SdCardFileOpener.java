/*
 * Opens an input stream for a file, using a plain FileInputStream when the file is writable or
 * lies outside every detected SD card root, and otherwise a DocumentFile from DocumentFileHelper
 * read through the content resolver. isOnSdCard fills the static sdCardRoots list on its first
 * call and reuses it afterwards.
 */
package app.editlog;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;
import strings.StringLookup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class SdCardFileOpener {
    /**
     * Canonical root paths cached across calls and shared by every caller; once it holds any entry
     * it is never rebuilt.
     */
    public static final ArrayList sdCardRoots = new ArrayList();

    public static InputStream openFileInputStream(Context context, File file) {
        InputStream openInputStream;
        try {
            boolean writable = file.exists() && file.canWrite();
            // An existing file that cannot be written skips the probe and stays non-writable.
            if (!writable && !file.exists()) {
                // Probe writability by creating and removing the file.
                try {
                    if (file.isDirectory()) {
                        if (file.mkdirs() && file.delete()) {
                            writable = true;
                        }
                    } else if (file.createNewFile() && file.delete()) {
                        writable = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writable || !isOnSdCard(context, file)) {
                return new FileInputStream(file);
            }
            // A missing document, or one that does not exist, gives a null stream rather than an
            // exception.
            DocumentFile document = DocumentFileHelper.findDocument(context, file, false);
            if (document != null && document.exists()) {
                openInputStream = context.getContentResolver().openInputStream(document.getUri());
            } else {
                openInputStream = null;
            }
            return openInputStream;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @TargetApi(19)
    public static boolean isOnSdCard(Context context, File file) {
        String[] roots;
        if (sdCardRoots.size() > 0) {
            roots = (String[]) sdCardRoots.toArray(new String[0]);
        } else {
            for (File filesDir : context.getExternalFilesDirs(StringLookup.get("", ""))) {
                if (filesDir != null && !filesDir.equals(context.getExternalFilesDir(StringLookup.get("", "")))) {
                    int lastIndexOf = filesDir.getAbsolutePath().lastIndexOf(StringLookup.get("", ""));
                    if (lastIndexOf < 0) {
                        Log.w("", StringLookup.get("", "") + filesDir.getAbsolutePath());
                    } else {
                        String root = filesDir.getAbsolutePath().substring(0, lastIndexOf);
                        try {
                            root = new File(root).getCanonicalPath();
                        } catch (IOException ignored) {
                        }
                        sdCardRoots.add(root);
                    }
                }
            }
            if (sdCardRoots.isEmpty()) {
                sdCardRoots.add(StringLookup.get("", ""));
            }
            roots = (String[]) sdCardRoots.toArray(new String[0]);
        }
        for (String root : roots) {
            try {
                if (file.getCanonicalPath().startsWith(root)) {
                    return true;
                }
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }
}
