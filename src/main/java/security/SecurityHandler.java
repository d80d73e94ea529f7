/*
 * Base type for security handlers; it tracks PDF objects by identity, so equal but distinct
 * objects count separately.
 */
package security;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public abstract class SecurityHandler {
    public final Set<pdfbase.PdfObject> seenObjects = Collections.newSetFromMap(new IdentityHashMap());

    public SecurityHandler() {
    }
}
