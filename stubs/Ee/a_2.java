// Stand-in for a renamed Firebase Installations internal (the stored installation entry): its id [b], its status [c].
package Ee;

public class a_2 {
    public String b;
    public c_2.a_2 c = c_2.a_2.NOT_GENERATED;

    public c_2.a_2 f() {
        return c;
    }
}
