// Stand-in for Ktor's engine capability under its renamed name (app/engine/AbstractHttpEngine lists none).
package Bh;

public class j_2<T> {
}
