// Stand-in for a renamed Ktor config lambda (app/listeners/CaseDispatchFunction 6; Ktor is not in the build): it keeps its number.
package Ri;

public final class o_2 {
    public final int a;

    public o_2(int a) { this.a = a; }
}
