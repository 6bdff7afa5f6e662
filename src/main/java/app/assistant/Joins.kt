package app.assistant

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject
import java.io.File

/*
 * The Java coroutine classes (SuspendLambda bodies) under the call forms the Kotlin jobs use, and
 * the request helpers under the names their callers give them.
 */

/** Runs a Java SuspendLambda (a `suspend CoroutineScope.() -> T` body) and returns its result. */
@Suppress("UNCHECKED_CAST")
suspend fun <T> runJob(job: Any): T = coroutineScope { (job as suspend CoroutineScope.() -> T)(this) }

suspend fun MediaDownloader(url: String, type: String, title: String, ctx: Context): Uri? =
    runJob(MediaDownloader(url, type, title, ctx, null))
suspend fun ImageSaver(ctx: Context, source: String, prefix: String): Uri? = runJob(ImageSaver(null, ctx, source, prefix))
suspend fun PhotoResizer(): Photo? = runJob(PhotoResizer(2, null))
suspend fun geocodeLookup(query: String, ctx: Context, bias: Pair<Double, Double>?): Pair<Double, Double>? =
    runJob(GeocodeLookup(query, ctx, bias, null))
fun FetchJsonCoroutine(path: String) = FetchJsonCoroutine(path, null)
suspend fun FetchJsonCoroutine.fetch(): JSONObject? = runJob(this)
suspend fun IdTokenLoader(context: Context): String = runJob(IdTokenLoader(context, null))
suspend fun SignInRequest(context: Context, email: String, password: String): Session =
    runJob(SignInJob(null, context, email, password))

suspend fun FetchJsonGet(path: String, ctx: Context) = fetchJsonGet(ctx, path)
suspend fun PostJsonRequest(path: String, ctx: Context, body: JSONObject) = postJsonRequest(path, ctx, body)
suspend fun chatRequest(ctx: Context, text: String, ag: String?) = requestChat(text, ag, ctx)

/** The agent chat stream; the attachments after the photo are uploaded PDFs, their ids in path. */
suspend fun chatStreamRequest(
    cmd: String, ag: String, msgs: String, atts: Photo?, attachName: List<Photo>, ctx: Context,
    onText: (Any?) -> Any?, isDictation: (Any?) -> Any?
): String = requestChatStream(cmd, ag, msgs, atts, attachName.map { it.path }, ctx, { onText(it) }, { isDictation(it) })

typealias ActionHandler = ActionRunner
fun RunActionCall(type: ActionHandler, args: JSONObject) = type(args) as CommandResult

/** The temporary photo is deleted once it has been read (the resized copy stays for the screen). */
fun FileCleaner(photo: Photo) {
    File(photo.path).parentFile?.let { File(it, "mira.jpg").delete() }
}

// What the response panel shows of a reply.
fun displayText(s: String): String = IntentParser.stripOptionsAndFiles(IntentParser.stripActions(s))
fun imageUrlsIn(s: String): List<String> = IntentParser.extractImageUrls(s) as List<String>
fun suggestionsIn(s: String): List<String> = IntentParser.parseOptions(s) as List<String>

/** How the replies are cleaned for the log, the voice and the overlay. */
object ParserHelpers {
    fun toPlainText(s: String) = displayText(s)
    fun toSpeech(s: String) = IntentParser.stripOptionsAndFiles(s)
    fun stripDirectives(s: String): String = IntentParser.stripActions(s)
    fun extractOptions(s: String) = suggestionsIn(s)
    fun needsOverlay(s: String) = IntentParser.isRichText(s)
    fun extractActions(s: String) = IntentParser.parseActions(s) as List<JSONObject>
    fun speakableLyrics(s: String): String = IntentParser.summarizeResults(s)
    fun normalizeVoice(s: String?): String = IntentParser.detectVoice(s)

    /** The catalog key (clave) for a spoken genre, or null when the studio does not have it. */
    fun matchGenre(g: String?, catalog: org.json.JSONArray?): String? =
        if (g.isNullOrBlank()) null else IntentParser.matchOption(g, catalog ?: org.json.JSONArray())
}
