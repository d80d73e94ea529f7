// Stand-in for a renamed Compose value class (app/ui/handlers/ActionDispatcher 5 wraps a new state in it; Compose is not
// in the build): it holds the value.
package P3;

public class h_2 {
    public final Object a;

    public h_2(Object a) { this.a = a; }
}
