/*
 * Looks up each extension in Android's MimeTypeMap and appends every MIME type it finds to the
 * caller's list.
 */
package app.loadfile;

import kotlin.text.StringsKt;

import strings.StringLookup;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class MimeTypeUtils {

    @NotNull
    public static final String[] mimeTypeExtensions = {StringLookup.get("", ""),
            StringLookup.get("", "")};

    public static void addMimeTypes(ArrayList list, String[] extensions) {
        for (String extension : extensions) {
            String mimeTypeFromExtension = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(StringsKt.removePrefix(extension, StringLookup.get("", "")));
            // Unknown extensions give null and are skipped, so the list can grow by fewer entries
            // than there are extensions.
            if (mimeTypeFromExtension != null) {
                list.add(mimeTypeFromExtension);
            }
        }
    }
}
