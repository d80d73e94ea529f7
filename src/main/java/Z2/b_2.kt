package Z2

import S2.h_2
import androidx.compose.runtime.internal.ComposableLambdaImpl
import di.e_2

/**
 * 주어진 Composer로 ComposableLambdaImpl.b()를 다시 호출하는 람다.
 * changed 값에는 최하위 비트를 설정하여 전달한다.
 */
class b_2(
    val i: ComposableLambdaImpl,
    val j: Boolean?,
    val k: Any?,
    val l: e_2?,
    val m: e_2?,
    val n: Int,
) : (h_2, Int) -> Unit {

    override fun invoke(nc: h_2, changed: Int) {
        // The stored n is passed with its lowest bit set, and the incoming changed value is
        // ignored.
        i.b(j, k, l, m, nc, n or 1)
    }
}
