package app.fileopen;

import android.app.Activity;

/** The open call of the WPS viewer's notice actions (`app/dispatch/ShowNoticeAction`): hands on to the built `file.FileOpenHelper`. */
public final class FileOpenHelper {
    public static final FileOpenHelper INSTANCE = new FileOpenHelper();

    /** Opens the file at {@code path} from the screen {@code source}; {@code mask} marks the arguments left at their defaults. */
    public static void openFile(FileOpenHelper helper, Activity activity, String path, String source, int from, int mask) {
        file.FileOpenHelper.INSTANCE.openFile(activity, path, source, null, from);
    }
}
