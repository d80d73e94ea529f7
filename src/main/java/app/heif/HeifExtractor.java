/*
 * Extractor for HEIF still images. It checks the header itself in i. Track output setup, sample
 * reading and seeking all go to a delegate built with -1, -1 and the "image/heif" MIME type.
 * release does nothing, so the delegate is never released from here.
 */
package app.heif;

import U4.w_2;

import java.io.IOException;

import n5.B_2;
import n5.E_2;
import n5.i_2;
import n5.m_2;
import n5.n;
import n5.o_2;

public final class HeifExtractor implements m_2 {

    public final E_2 delegate;
    /**
     * A 4-byte scratch buffer, reused by every sniff call.
     */
    public final w_2 buffer = new w_2(4);

    public HeifExtractor() {
        this.delegate = new E_2(-1, -1, "image/heif");
    }

    // Sniffs for an 'ftyp' box whose major brand is 'heic'.
    @Override
    public final boolean i(n extractorInput) throws IOException {
        i_2 input = (i_2) extractorInput;
        input.l(4, false);
        w_2 scratch = this.buffer;
        // The scratch buffer is prepared to 4 bytes before each read, so the second read does not
        // build on the first one's position.
        scratch.C(4);
        input.b(scratch.a, 0, 4, false);
        // Any mismatch on the first 4-byte value rejects the input at once, and the second value
        // is never read.
        if (scratch.v() != 1718909296) {
            return false;
        }
        scratch.C(4);
        input.b(scratch.a, 0, 4, false);
        return scratch.v() == 1751476579;
    }

    @Override
    public final void k(o_2 output) {
        this.delegate.k(output);
    }

    @Override
    public final int g(n input, B_2 holder) throws IOException {
        return this.delegate.g(input, holder);
    }

    @Override
    public final void a(long position, long timeUs) {
        this.delegate.a(position, timeUs);
    }

    @Override
    public final void release() {
    }
}
