// Stand-in for the Moloco SDK, written from this program's calls: the context key of a re-entrant lock, equal for the same mutex.
package com.moloco.sdk.internal.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Mutex

data class LockKey(val mutex: Mutex) : CoroutineContext.Key<CoroutineContext.Element>
