// Stand-in for Ktor's client engine under its renamed name (of Ktor only ktor-http is in the build), which
// app/engine/AbstractHttpEngine implements: installing it in a client, closing it, its context and capabilities.
package Bh;

public interface b_2 {
    void B0(yh.a_2 client);

    void close();

    kotlin.coroutines.CoroutineContext e();

    java.util.Set<j_2<?>> s0();
}
