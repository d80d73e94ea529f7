/*
 * Component factory whose product depends on the kind fixed at construction. Kind 0 yields a new
 * ComponentA and any other value a new FallbackComponentA; each call returns a fresh instance.
 */
package app.factory2;

import app.components.Component;
import app.components.ComponentFactory;

import app.fallback.FallbackComponentA;

public final class TypedFactoryA implements ComponentFactory {
    public final int kind;

    public TypedFactoryA(int kind) {
        this.kind = kind;
    }

    @Override
    public final Component create() {
        switch (kind) {
            case 0:
                return new ComponentA();
            default:
                return new FallbackComponentA();
        }
    }
}
