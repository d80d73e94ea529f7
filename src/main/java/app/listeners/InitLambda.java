/*
 * Returns a value picked by an opcode that is fixed at construction. Depending on the opcode, that
 * value is Unit, a Lazy wrapping an IndexedProvider, a new config object, or the result of P6_2.b
 * or pi_2.c.
 */
package app.listeners;

import elvibex.office.viewer.filereader.create.CreatePdfActivity;
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity;

import com.inmobi.media.P6_2;
import com.inmobi.media.pi_2;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.LazyKt;

import providers.IndexedProvider;

/** InitLambda — no-argument supplier; the opcode picks the value to return. */
public final class InitLambda implements Function0 {
    /**
     * Opcodes 0 to 5 each have their own branch. Any other value falls to the default branch,
     * which returns Unit.
     */
    public final int opcode;

    public InitLambda(int i6) {
        this.opcode = i6;
    }

    @Override
    public final Object invoke() {
        Object c;
        switch (this.opcode) {
            case 0:
                CreatePdfActivity.Companion companion = CreatePdfActivity.companion;
                return Unit.INSTANCE;
            case 1:
                // No value is computed yet. The returned Lazy invokes IndexedProvider(1) only when
                // its value is first read.
                return LazyKt.lazy(new IndexedProvider(1));
            case 2:
                return new com.moloco.sdk.internal.services.config.b_2();
            case 3:
                return Unit.INSTANCE;
            case 4:
                c = P6_2.b();
                break;
            case 5:
                c = pi_2.c();
                break;
            default:
                String classTag = PdfEditActivity.classTag;
                return Unit.INSTANCE;
        }
        return c;
    }
}
