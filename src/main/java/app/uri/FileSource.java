/*
 * Points at a source either by resource id or by Uri. Each constructor sets exactly one of
 * resource and uri and leaves the other null. enabled always starts true.
 */
package app.uri;

import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class FileSource {
    public final Integer resource;
    public final Uri uri;
    public boolean enabled;

    public FileSource(int resourceId) {
        this.uri = null;
        this.resource = Integer.valueOf(resourceId);
        this.enabled = true;
    }

    public FileSource(Uri uri) {
        // A file URI whose path does not exist may still be percent-encoded.
        if (uri.toString().startsWith("file:///") && !new File(uri.toString().substring(7)).exists()) {
            try {
                uri = Uri.parse(URLDecoder.decode(uri.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException unused) {
            }
        }
        this.uri = uri;
        this.resource = null;
        this.enabled = true;
    }
}
