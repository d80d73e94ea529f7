/*
 * Contract for objects that attach to a FragmentManager and report an elapsed time.
 */
package app.dialog2;

import org.jetbrains.annotations.NotNull;

public interface FragmentAttachable {
    public void attachFragment(@NotNull androidx.fragment.app.FragmentManager fragment);

    public long getElapsedTime();
}
