@file:JvmName("d_2")

package Z2

import S2.h_2
import S2.v0_2
import S2.x0_2
import androidx.compose.runtime.internal.ComposableLambdaImpl
import di.e_2

/** 인덱스(10 단위 순환)에 따라 값을 3비트 간격으로 시프트 */
fun a(value: Int, index: Int): Int = value shl (index % 10 * 3 + 1)

/**
 * Composer에 저장된 ComposableLambdaImpl을 재사용하거나, 없으면 새로 만들어 저장한 뒤
 * 블록을 갱신하여 반환
 */
fun b(composer: h_2, key: Int, block: e_2): ComposableLambdaImpl {
    composer.p(key)
    val remembered = composer.q()
    val lambda: ComposableLambdaImpl
    // The sentinel is compared by identity. Only when it is returned is a new lambda created and
    // stored.
    if (remembered === h_2.a_2.a) {
        lambda = ComposableLambdaImpl(key, true)
        composer.k(lambda)
    } else {
        lambda = remembered as ComposableLambdaImpl
    }
    // The block is replaced on both paths, so the latest block is always used.
    lambda.h(block)
    composer.A()
    return lambda
}

/**
 * Nothing is remembered here, so each call creates a new instance.
 */
fun c(key: Int, tracked: Boolean, block: e_2): ComposableLambdaImpl {
    return ComposableLambdaImpl(key, tracked).apply { h(block) }
}

/**
 * lhs가 null이면 true.
 * 둘 다 x0_2일 때, lhs가 유효하지 않거나 rhs와 같거나 c가 같으면 true, 그 외에는 false.
 */
fun d(lhs: v0_2?, rhs: v0_2): Boolean {
    if (lhs != null) {
        if (lhs is x0_2 && rhs is x0_2) {
            // A null c counts as invalid.
            val valid = lhs.b != null && (lhs.c?.a() ?: false)
            if (!valid || lhs == rhs || lhs.c == rhs.c) {
                return true
            }
        }
        return false
    }
    return true
}
