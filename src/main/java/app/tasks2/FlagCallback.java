/*
 * Adapts a FlagListener to a Kotlin Function0: each invoke passes the boolean fixed at
 * construction to onResult and returns Unit.
 */
package app.tasks2;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class FlagCallback implements Function0 {
    public final FlagListener callback;
    public final boolean flag;

    public FlagCallback(FlagListener flagListener, boolean flag) {
        this.callback = flagListener;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        this.callback.onResult(this.flag);
        return Unit.INSTANCE;
    }
}
