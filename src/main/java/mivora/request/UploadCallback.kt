/*
 * An OkHttp callback for a page upload that resumes the waiting coroutine; only the status code
 * matters, so success carries an empty body.
 */
package mivora.request

import app.filter.resumeSafely
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/** The answer to the AI filter's upload of a page. */
class UploadCallback(
    private val url: String,
    private val continuation: CancellableContinuation<MivoRaRequestTask.NetRequestResult>
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        resumeSafely(continuation, MivoRaRequestTask.NetRequestResult.Failed(e))
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            // Any 2xx response counts as done without reading the body; a 500, for example,
            // becomes Failed with its code and message.
            resumeSafely(
                continuation,
                if (it.isSuccessful) MivoRaRequestTask.NetRequestResult.Success("")
                else MivoRaRequestTask.NetRequestResult.Failed(Throwable("upload ${it.code} ${it.message}"))
            )
        }
    }
}
