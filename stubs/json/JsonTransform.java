// Stand-in for a crash reporter's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package json;

import android.util.JsonReader;
import java.io.IOException;

public final class JsonTransform {
    /** Reads one object of a report from JSON. */
    public interface ObjectReader {
        Object read(JsonReader reader) throws IOException;
    }
}
