/*
 * Component factory whose product depends on the kind fixed at construction. Kind 0 yields a new
 * ComponentB and any other value a new FallbackComponentB; each call returns a fresh instance.
 */
package app.factory2;

import app.components.Component;
import app.components.ComponentFactory;

import app.fallback.FallbackComponentB;

public final class TypedFactoryB implements ComponentFactory {
    public final int kind;

    public TypedFactoryB(int kind) {
        this.kind = kind;
    }

    @Override
    public final Component create() {
        switch (kind) {
            case 0:
                return new ComponentB();
            default:
                return new FallbackComponentB();
        }
    }
}
