package app.editlog;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import storage.SdStorageHelper;

import java.io.File;

/** Finds a file on the removable card through the folder-tree grant `SdStorageHelper` keeps. */
public final class DocumentFileHelper {

    /** The document for {@code file} under the granted card root, or null (no grant, not on the card, not there). */
    public static DocumentFile findDocument(Context context, File file, boolean isDirectory) {
        SdStorageHelper storage = new SdStorageHelper(context);
        String tree = storage.getSavedTreeUri();
        String root = storage.sdRoot();
        String path = file.getAbsolutePath();
        if (tree.isEmpty() || !SdStorageHelper.Companion.isInSdStorage(path, root)) return null;
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(tree));
        for (String name : path.substring(root.length()).split("/")) {
            if (document == null) return null;
            if (!name.isEmpty()) document = document.findFile(name);
        }
        return document == null || document.isDirectory() != isDirectory ? null : document;
    }
}
