package exif;

import android.media.ExifInterface;

import java.io.IOException;

/** Reads a tag of an image file's EXIF data. */
public final class ExifReader {
    private final ExifInterface exif;

    public ExifReader(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    /** The tag's number, or fallback when the file has none. */
    public int readInt(int fallback, String tag) {
        return exif.getAttributeInt(tag, fallback);
    }
}
