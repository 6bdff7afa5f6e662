/*
 * Turns the studio's progress into screen changes, each built as a function from one AppState to
 * the next. AvatarState uses its kind code to pick a transition built from ActionDispatcher,
 * ResultBuilder or StatusUpdate, then applies it to the state it is given. BgState builds the same
 * kind of function for a song card whose lyrics are ready or that is being recorded. SongFlow maps
 * a reported phase name to a rough percentage.
 */
package app.assistant

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** Borrador de canción: la letra ya escrita y lo que se pidió. */
data class SongData(val lyrics: String, val idea: String, val genre: String, val voice: String, val title: String)

data class SongPayload(val url: String)

typealias ValueHolder = State<*>

fun SongInfo(title: String, status: String) = NowPlaying(title, status, null, null, 20)

/** Lo que el estudio pone en pantalla, hecho con las mismas transiciones que usa el resto. */
class AvatarState(
    private val kind: Int, private val tema: String? = null, private val song: SongPayload? = null,
    private val texto: String? = null, private val pasos: Int? = null
) : (AppState) -> AppState {
    /**
     * Missing fields fall back: the title becomes «Tu video» or «Tu canción», and error text
     * becomes an empty string. Any kind not listed, including CREANDO, shows pasos as a
     * percentage. For example, pasos 40 gives "40%", and a null pasos gives "0%".
     */
    override fun invoke(s: AppState): AppState = when (kind) {
        PAUSADO -> ActionDispatcher(2)(s)
        MUSICA -> ActionDispatcher(3)(s)
        VIDEO -> ResultBuilder(0, tema ?: "Tu video", song?.url)(s)
        CANCION -> ResultBuilder(1, tema ?: "Tu canción", song?.url)(s)
        VIDEO_ERROR -> ResultBuilder(2, tema ?: "Tu video", texto ?: "")(s)
        CANCION_ERROR -> ResultBuilder(3, tema ?: "Tu canción", texto ?: "")(s)
        else -> StatusUpdate("${pasos ?: 0}%", 0)(s)
    } as AppState

    companion object {
        const val PAUSADO = 0
        const val MUSICA = 1
        const val VIDEO = 2
        const val CANCION = 3
        const val VIDEO_ERROR = 4
        const val CANCION_ERROR = 5
        const val CREANDO = 6
    }
}

/** La tarjeta de la canción mientras se hace: letra lista o grabando. */
object BgState {
    fun lyrics(title: String, lyrics: String): (AppState) -> AppState = { ResultBuilder(4, title, lyrics)(it) as AppState }
    fun recording(d: SongData): (AppState) -> AppState = { ActionRunner(0, mutableStateOf(d.title))(it) as AppState }
}

object SongFlow {
    /** Avance aproximado según la fase que reporta el estudio. */
    fun fasePct(fase: String): Int {
        // The checks run in order on the text as normalized by IntentParser, and the first match
        // wins. A phase containing both "letra" and "voz" gets 25. For example, "mezclando" gives
        // 75, and a phase that matches nothing gives 40.
        val f = IntentParser.normalizeText(fase)
        return when {
            "cola" in f || "espera" in f -> 10
            "letra" in f -> 25
            "graba" in f || "voz" in f -> 50
            "mezcl" in f -> 75
            "master" in f || "final" in f -> 90
            else -> 40
        }
    }
}
