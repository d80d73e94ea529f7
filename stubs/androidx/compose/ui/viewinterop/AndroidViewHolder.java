package androidx.compose.ui.viewinterop;

/**
 * Stand-in for Compose UI's holder of an Android view, with the renamed update callback {@code k} that
 * app/dispatch/SwitchTask 8 runs. Compose is not in the build; nothing makes one.
 */
public class AndroidViewHolder {
    public static final class k {
        public void invoke() {}
    }
}
