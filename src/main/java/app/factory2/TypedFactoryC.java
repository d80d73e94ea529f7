/*
 * Component factory whose product depends on the kind fixed at construction. Kind 0 yields a new
 * ComponentC and any other value a new FallbackComponentC; each call returns a fresh instance.
 */
package app.factory2;

import app.components.Component;
import app.components.ComponentFactory;

import app.fallback.FallbackComponentC;

public final class TypedFactoryC implements ComponentFactory {
    public final int kind;

    public TypedFactoryC(int kind) {
        this.kind = kind;
    }

    @Override
    public final Component create() {
        switch (kind) {
            case 0:
                return new ComponentC();
            default:
                return new FallbackComponentC();
        }
    }
}
