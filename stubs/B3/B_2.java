// A renamed library class with no counterpart known, which `app/ui/handlers/ActivityActionHandler` 2 hands a text
// through `B3.y_2`; nothing here makes one. It keeps the texts set on it.
package B3;

public class B_2 {
    public String a;
    public String c;
}
