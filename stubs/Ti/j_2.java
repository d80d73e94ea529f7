// Stand-in for kotlinx.serialization's descriptor factory, renamed (app/engine/UiEventHandler 5, the polymorphic
// serializer's descriptor lambda): hands on to the library's buildSerialDescriptor.
package Ti;

import kotlin.Unit;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.SerialKind;

public final class j_2 {
    public static SerialDescriptor d(String name, SerialKind kind, SerialDescriptor... typeParameters) {
        return SerialDescriptorsKt.buildSerialDescriptor(name, kind, typeParameters, builder -> Unit.INSTANCE);
    }
}
