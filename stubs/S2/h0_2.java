// Stand-in for Compose's MutableState, renamed (app/ui/handlers/ActionDispatcher 5 sets it; Compose is not in the build).
package S2;

public class h0_2 {
    private Object value;

    public Object getValue() { return value; }

    public void setValue(Object value) { this.value = value; }
}
