// Stand-in for kotlinx.serialization's SerialKind, renamed: `a_2.a` is its CONTEXTUAL kind (app/engine/UiEventHandler 5).
package Ti;

import kotlinx.serialization.descriptors.SerialKind;

public final class k_2 {
    public static final class a_2 {
        public static final SerialKind a = SerialKind.CONTEXTUAL.INSTANCE;
    }
}
