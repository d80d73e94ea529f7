// Stand-in for a Ktor engine configuration under its renamed name: its dispatcher, which app/engine/DeferredAction 0
// reads before it picks the IO one.
package Ch;

public class e_2 {
    public Object d;
}
