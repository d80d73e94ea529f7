// Stand-in for kotlinx.serialization's PolymorphicSerializer, renamed (app/engine/UiEventHandler 5 builds its descriptor):
// its base class and annotations.
package Ri;

import java.lang.annotation.Annotation;
import java.util.List;
import kotlin.reflect.KClass;

public class g_2 {
    public final KClass<?> a;
    public final List<Annotation> b;

    public g_2(KClass<?> a, List<Annotation> b) {
        this.a = a;
        this.b = b;
    }
}
