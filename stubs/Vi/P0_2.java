// Stand-in for kotlinx.serialization's String serializer, renamed: `b` is its descriptor (app/engine/UiEventHandler 5).
package Vi;

import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;

public final class P0_2 {
    public static final SerialDescriptor b = BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE).getDescriptor();
}
