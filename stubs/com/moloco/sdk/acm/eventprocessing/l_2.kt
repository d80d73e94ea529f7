// Stand-in for the Moloco SDK, written from this program's calls: no ad loads and nothing goes to the network.
package com.moloco.sdk.acm.eventprocessing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class l_2 {
    @JvmField var d: CoroutineScope = MainScope()

    companion object {
        /** The block to launch: nothing to process without the SDK. */
        @JvmStatic
        fun a(a: l_2, b: Any?): suspend CoroutineScope.() -> Unit = {}
    }
}
