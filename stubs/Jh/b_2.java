// Stand-in for Ktor's client event definitions under their renamed name (app/engine/UiEventHandler 0 raises `e` on the
// client's monitor; Ktor's client is not in the build).
package Jh;

public final class b_2 {
    public static final Object e = new Object();
}
