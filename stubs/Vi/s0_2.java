// Stand-in for kotlinx.serialization's ObjectSerializer, renamed (internal to the library, so not reachable from here):
// the annotations of the object it serializes, which `dispatch.CaseDispatchConsumer` 4 hands to the object's descriptor.
package Vi;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public class s0_2 {
    public List<Annotation> annotations = new ArrayList<>();
}
