package app.assistant

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * =====================================================================
 * CLIENTE HTTP COMPARTIDO — sesión, tokens y subida de PDF.
 * =====================================================================
 */
object ApiClient {
    @JvmField val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    /**
     * A write timeout of 0 means no limit, so large PDF uploads are never cut off mid-send. Reads
     * still fail after 15 s.
     */
    @JvmField val CLIENT = OkHttpClient.Builder()
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(0, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            // The system property jarvis.servidor (e.g. http://127.0.0.1:8787) sends every request for
            // the app's servers to that one base URL, path and query kept.
            val base = System.getProperty("jarvis.servidor")?.toHttpUrlOrNull()
            val url = chain.request().url
            if (base == null || url.host !in SERVERS) chain.proceed(chain.request())
            else chain.proceed(chain.request().newBuilder()
                .url(url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()).build())
        }
        .build()
    private val SERVERS = setOf("assistant.example", "server.example", "backend.example", "identitytoolkit.googleapis.com",
        "securetoken.googleapis.com", "api.open-meteo.com", "api.frankfurter.app")

    /** Añade la foto al cuerpo JSON, como lista de imágenes y como campos sueltos. */
    fun addImage(json: JSONObject, photo: ImageData?) {
        if (photo != null) {
            // A null photo leaves the JSON unchanged. Otherwise the same base64 goes both in the
            // "images" list and in loose fields, always labelled image/jpeg.
            val data = photo.base64
            json.put("images", JSONArray().put(JSONObject().put("data", data).put("mime", "image/jpeg")))
            json.put("image_base64", data).put("image_mime", "image/jpeg")
        }
    }

    /** Guarda los tokens; la caducidad se adelanta dos minutos respecto a la real. */
    @JvmStatic fun saveTokens(expiresIn: Long, context: Context, idToken: String?, refreshToken: String?) {
        context.getSharedPreferences("jarvis", Context.MODE_PRIVATE).edit()
            .putString("idToken", idToken)
            .putString("refreshToken", refreshToken)
            .putLong("exp", (expiresIn - 120) * 1000 + System.currentTimeMillis())
            .apply()
    }

    /** Petición con el User-Agent de la app y el idToken como Bearer. */
    fun buildRequest(url: String, idToken: String): Request.Builder =
        Request.Builder()
            .url(url)
            .header("User-Agent", "JarvisApp/2.7.4 (nativa; Android)")
            .header("Authorization", "Bearer $idToken")

    /** Lee la sesión (uid + correo) guardada en SharedPrefs, o null si no hay sesión. */
    @JvmStatic fun readSession(ctx: Context): Session? {
        val prefs = ctx.getSharedPreferences("jarvis", Context.MODE_PRIVATE)
        // A session exists only if a uid is stored. A missing correo becomes an empty string.
        val uid = prefs.getString("uid", null) ?: return null
        return Session(uid, prefs.getString("correo", "") ?: "")
    }

    /** Obtiene el idToken en segundo plano. */
    suspend fun fetchIdToken(context: Context): String =
        withContext(Dispatchers.IO) { IdTokenLoader(context) }

    suspend fun signIn(context: Context, email: String, password: String): Session =
        withContext(Dispatchers.IO) { SignInRequest(context, email, password) }

    /** Sube el PDF al backend y devuelve su ID. Lanza Exception ante cualquier error. */
    suspend fun uploadPdf(file: java.io.File, context: Context): String =
        withContext(Dispatchers.IO) {
            val boundary = java.util.UUID.randomUUID().toString()
            val body = MultipartBody.Builder(boundary)
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    file.name.ifBlank { "compartido.pdf" },
                    file.asRequestBody("application/pdf".toMediaType())
                ).build()
            val idToken = fetchIdToken(context)
            val request = buildRequest("https://backend.example/api/pdf-subir", idToken)
                .post(body).build()
            CLIENT.newCall(request).execute().use { r ->
                val j = try { JSONObject(r.body?.string() ?: "{}") } catch (_: Exception) { JSONObject() }
                // Prefers the server's "detail", else "pdf <code>". The message is capped at 160
                // characters.
                if (!r.isSuccessful) throw Exception(j.optString("detail", "pdf ${r.code}").take(160))
                // A successful response without a non-blank id is still treated as a failure.
                j.optString("id", "").ifBlank { throw Exception("el server no devolvió el id del PDF") }
            }
        }

    // Los mismos pedidos, bajo los nombres con que los llaman las tareas.
    suspend fun refreshSession(ctx: Context, path: String, prompt: String) = requestImageUrl(ctx, path, prompt)
    suspend fun cerebro(text: String, ctx: Context) = requestCerebro(text, ctx)
    suspend fun postJson(path: String, ctx: Context, body: JSONObject) = postJsonRequest(path, ctx, body)
    suspend fun fetchJsonGet(endpoint: String, ctx: Context) = app.assistant.fetchJsonGet(ctx, endpoint)
    suspend fun fetchJson(path: String): JSONObject? = FetchJsonCoroutine(path).fetch()
}
