/*
 * A no-argument function that returns a value chosen by its kind. Depending on the kind, it builds
 * a list, reads a static field, creates a new p0_2, decodes a byte array or delegates to static
 * SDK methods. Kinds 2, 9 and the default branch return Unit.
 */
package app.factory;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import Wi.t_2;

import elvibex.office.viewer.filereader.pages.IapTsActivity;
import elvibex.office.viewer.filereader.view.EraserGuideLayout;

import com.inmobi.media.If;
import com.inmobi.media.Zg_2;
import com.moloco.sdk.internal.services.init.w_2;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.p0_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class SupplierFactory implements Function0 {
    /**
     * Fixed at construction. Any value above 9, or below 0, takes the default branch.
     */
    public final int kind;

    public SupplierFactory(int i2) {
        this.kind = i2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Returns a new one-element list on each call.
                return CollectionsKt.listOf(new String[]{""});
            case 1:
                return t_2.b;
            case 2:
                // Read only so that the class gets initialized.
                int i2 = EraserGuideLayout.stateFlag;
                return Unit.INSTANCE;
            case 3:
                // Creates a new p0_2 and a new Wi.k_2 on every call rather than sharing one
                // instance.
                return new p0_2(new Wi.k_2(1), 6);
            case 4:
                return StringsKt.decodeToString(new byte[0]);
            case 5:
                return Moloco.b();
            case 6:
                // Reads the lazily held persistenttransport value, casts it to c_2 and wraps it in
                // a new w_2.
                return new w_2((com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.c_2) com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.d_2.a.getValue());
            case 7:
                return If.i();
            case 8:
                return Zg_2.c();
            case 9:
                return Unit.INSTANCE;
            default:
                // Reads IapTsActivity's Companion before returning Unit, like kind 9, which
                // returns Unit directly.
                IapTsActivity.Companion companion = IapTsActivity.Companion;
                return Unit.INSTANCE;
        }
    }
}
