package app.listeners;

import app.media.MediaSaver;

import strings.StringLookup;

/** LabelUtils — appends a fixed suffix to the media root folder path. */
public final class LabelUtils {
    public static String getLabel() {
        return MediaSaver.getRootFolderPath() + StringLookup.lookup("", "");
    }
}
