// Stand-in for Ktor's engine interceptor under its renamed name, which app/engine/AbstractHttpEngine installs in its
// client's send pipeline: no request is sent (nothing makes an engine).
package Bh;

public class f_2 {
    public f_2(yh.a_2 client, b_2 engine, Object continuation) {
    }
}
