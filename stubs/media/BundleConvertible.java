// Stand-in for a media player library's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package media;

import android.os.Bundle;

/** A value that a [Creator] makes back from a bundle. */
public interface BundleConvertible {
    interface Creator {
        BundleConvertible fromBundle(Bundle bundle);
    }
}
