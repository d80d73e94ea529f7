package provider;

import org.jetbrains.annotations.Nullable;

public interface ValueProvider {
    @Nullable
    Object getValue();
}
