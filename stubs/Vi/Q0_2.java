// Stand-in for kotlinx.serialization's TripleSerializer, renamed (its three element serializers, each with a descriptor);
// the library is not in the build. See Ti.a_2.
package Vi;

public class Q0_2 {
    public static class Element {
        public Object descriptor;
    }

    public final Element a = new Element();
    public final Element b = new Element();
    public final Element c = new Element();
}
