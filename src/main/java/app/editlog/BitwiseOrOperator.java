/*
 * An IntUnaryOperator that ORs a fixed mask into its input, so the mask bits end up set; for
 * example, mask 4 turns 3 into 7.
 */
package app.editlog;

import java.util.function.IntUnaryOperator;

public final class BitwiseOrOperator implements IntUnaryOperator {
    public final int mask;

    public BitwiseOrOperator(int i) {
        this.mask = i;
    }

    @Override // java.util.function.IntUnaryOperator
    public final int applyAsInt(int i) {
        return i | this.mask;
    }
}
