// Stand-in for kotlinx.serialization's ClassSerialDescriptorBuilder, renamed (app/ui/handlers/ActionDispatcher 4 is the
// triple serializer's descriptor lambda, merged in; the library is not in the build): it keeps the elements added.
package Ti;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public final List<String> names = new ArrayList<>();
    public final List<Object> descriptors = new ArrayList<>();
    /** Its annotations (app/engine/UiEventHandler 5 sets them). */
    public List<java.lang.annotation.Annotation> b = new ArrayList<>();

    public static void a(a_2 builder, String name, Object descriptor) {
        builder.names.add(name);
        builder.descriptors.add(descriptor);
    }
}
