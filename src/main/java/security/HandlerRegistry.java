/*
 * Keeps one shared map from security handler name to handler class, which its constructor fills
 * with the single entry Standard.
 */
package security;

import java.util.HashMap;

public final class HandlerRegistry {
    public static final HandlerRegistry INSTANCE = new HandlerRegistry();
    public final HashMap handlers = new HashMap();

    public HandlerRegistry() {
        HashMap<Class<?>, Class<? extends SecurityHandler>> implOfKey = new HashMap<>();
        // Rejects a name that is registered twice; on the fresh map here the check always passes.
        if (this.handlers.containsKey("Standard")) {
            throw new IllegalStateException("The security handler name is already registered");
        }
        this.handlers.put("Standard", StandardSecurityHandler.class);
        implOfKey.put(SecurityPolicy.class, StandardSecurityHandler.class);
    }
}
