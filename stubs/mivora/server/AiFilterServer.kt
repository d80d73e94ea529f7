// Stand-in for the AI filter's remote server (its image API and file storage), written from the calls of
// mivora.request.MivoRaRequestTask: an OkHttp interceptor that answers them on this machine, so no request
// leaves it. The enhancement it runs is the native enhancer's stand-in (FTT) followed by a sharpening.
package mivora.server

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.dj.lib.ftt.FTT
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The server's four steps: the upload address for a name (`get_upload_url_by_unique_name`), the upload (PUT),
 * the start of the work (`start_process`), the poll (`get_result`: an empty `download_url` until the work is
 * done) and the download (GET). [failing] makes every call answer 503, as a server that is down.
 */
object AiFilterServer : Interceptor {
    private const val HOST = "https://api.service.example"
    @Volatile
    var failing = false
    private val uploads = ConcurrentHashMap<String, ByteArray>()
    private val results = ConcurrentHashMap<String, ByteArray>()
    private val worker = Executors.newSingleThreadExecutor()

    fun client(): OkHttpClient = OkHttpClient.Builder().addInterceptor(this).build()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        fun answer(code: Int, body: ByteArray, type: String) = Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
            .code(code).message(if (code == 200) "OK" else "Unavailable").body(body.toResponseBody(type.toMediaType())).build()
        fun json(data: JSONObject) = answer(200, JSONObject().put("code", 0).put("data", data).toString().toByteArray(), "application/json")
        if (failing) return answer(503, ByteArray(0), "text/plain")
        val name = path.substringAfterLast('/')
        return when {
            request.method == "PUT" && path.startsWith("/upload/") -> {
                val buffer = Buffer().also { request.body?.writeTo(it) }
                uploads[name] = buffer.readByteArray()
                answer(200, ByteArray(0), "text/plain")
            }
            request.method == "GET" && path.startsWith("/download/") ->
                results[name]?.let { answer(200, it, "image/jpeg") } ?: answer(404, ByteArray(0), "text/plain")
            else -> {
                val form = request.body as? FormBody
                val data = JSONObject((0 until (form?.size ?: 0)).firstOrNull { form!!.name(it) == "data" }?.let { form!!.value(it) } ?: "{}")
                val unique = data.optString("unique_name")
                val params = JSONObject().put("buck", "scan").put("pack", unique).put("area", "local").put("add", "").put("oth", "")
                when {
                    path.endsWith("/get_upload_url_by_unique_name") ->
                        json(params.put("upload_url", URLEncoder.encode("$HOST/upload/$unique", "UTF-8")))
                    path.endsWith("/start_process") -> {
                        val photo = uploads.remove(unique)
                        if (photo == null) answer(404, ByteArray(0), "text/plain") else {
                            worker.execute { results[unique] = enhance(photo) }
                            json(params)
                        }
                    }
                    path.endsWith("/get_result") ->
                        json(params.put("download_url", if (results.containsKey(unique)) URLEncoder.encode("$HOST/download/$unique", "UTF-8") else ""))
                    else -> answer(404, ByteArray(0), "text/plain")
                }
            }
        }
    }

    /** The paper evened out (FTT's stand-in), then sharpened a little (the centre 1.5, its four sides -0.125 each). */
    private fun enhance(jpeg: ByteArray): ByteArray {
        val photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return jpeg
        val even = photo.copy(Bitmap.Config.ARGB_8888, true)
        FTT.filterBitmap(null, even, 0)
        val w = even.width
        val h = even.height
        val src = IntArray(w * h).also { even.getPixels(it, 0, w, 0, 0, w, h) }
        val out = src.copyOf()
        for (y in 1 until h - 1) for (x in 1 until w - 1) {
            val i = y * w + x
            fun ch(shift: Int) = (1.5f * ((src[i] shr shift) and 255) - 0.125f * (((src[i - 1] shr shift) and 255) + ((src[i + 1] shr shift) and 255) +
                ((src[i - w] shr shift) and 255) + ((src[i + w] shr shift) and 255))).toInt().coerceIn(0, 255)
            out[i] = Color.rgb(ch(16), ch(8), ch(0))
        }
        even.setPixels(out, 0, w, 0, 0, w, h)
        return ByteArrayOutputStream().also { even.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }
}
