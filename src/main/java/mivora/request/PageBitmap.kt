/*
 * An OkHttp callback that resumes the suspended API request with a NetRequestResult, so the
 * waiting coroutine continues whether the call succeeds or fails.
 */
package mivora.request

import app.filter.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/** The answer to one of the AI filter's API calls: its body when the call succeeds. */
class PageBitmap(
    private val continuation: CancellableContinuation<MivoRaRequestTask.NetRequestResult>,
    private val task: MivoRaRequestTask,
    private val url: String
) : Callback {
    /**
     * Timeouts and connection errors land here.
     */
    override fun onFailure(call: Call, e: IOException) {
        resumeSafely(continuation, MivoRaRequestTask.NetRequestResult.Failed(e))
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            // The body is read before use closes the response; a 404 or a missing body becomes
            // Failed, naming the url, code and message.
            val body = it.body?.string()
            resumeSafely(
                continuation,
                if (it.isSuccessful && body != null) MivoRaRequestTask.NetRequestResult.Success(body)
                else MivoRaRequestTask.NetRequestResult.Failed(Throwable("$url: ${it.code} ${it.message}"))
            )
        }
    }
}
