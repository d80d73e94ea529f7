// Stand-in for a renamed Ktor client plugin's config value (app/listeners/CaseDispatchFunction 6): it keeps its condition.
package Eh;

public final class Q_2 {
    public final Object a;

    public Q_2(Object a) { this.a = a; }
}
