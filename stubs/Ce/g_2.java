// Stand-in for a renamed Firebase Installations internal (its exception).
package Ce;

public class g_2 extends Exception {
}
