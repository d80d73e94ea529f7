package Z2

import S2.h_2
import androidx.compose.runtime.internal.ComposableLambdaImpl
import di.u_2

/**
 * 주어진 Composer로 ComposableLambdaImpl.a()를 다시 호출하는 람다.
 * changed 값에는 최하위 비트를 설정하여 전달한다.
 */
class c_2(
    val i: ComposableLambdaImpl,
    val j: Boolean?,
    val k: Boolean?,
    val l: si.a_2?,
    val m: Function1<*, *>?,
    val n: Boolean?,
    val o: Comparable<*>?,
    val p: u_2?,
    val q: si.a_2?,
    val r: Int,
) : (h_2, Int) -> Unit {

    override fun invoke(nc: h_2, changed: Int) {
        // The stored r is passed with its lowest bit set, and the incoming changed value is
        // ignored.
        i.a(j, k, l, m, n, o, p, q, nc, r or 1)
    }
}
