/*
 * Asks the server for song lyrics and reads them back along with the two recording prices. It
 * first refreshes the genre and price catalog, then matches the requested genre against it and
 * posts the idea to the lyrics endpoint. It leaves songDraft and songAwaitUseIt set for a later
 * confirmation. An unknown genre instead leaves songAwaitGenre and pendingSongOrder set.
 */
package app.assistant

import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * El estudio, parte 1: pide la letra al servidor y la muestra para que la veas y escuches.
 * La grabación va aparte, con tu OK.
 */
suspend fun JarvisAssistant.executeLyricsTask(q: Map<String, String>) {
    locked = true
    state.value = state.value.copy(mode = AssistantState.PIENSA, label = "ESTUDIO")
    try {
        // Catálogo de géneros/precios (si falla la red se queda el que ya había).
        try {
            // Any failure fetching the catalog is only logged, so the lyrics request still goes
            // ahead with whatever catalog was already loaded.
            val cat = withContext(Dispatchers.IO) {
                FetchJsonGet("/api/musica/generos", getAppContext()) as JSONObject
            }
            // Prices change only when the reply has a precios object. The defaults of 25 and 45
            // further down cover missing keys.
            cat.optJSONObject("precios")?.let { songPrecios = it }
            songGeneros = cat.optJSONArray("generos")
        } catch (e: Exception) {
            logLine("estudio: sin catálogo (${e.message?.take(40) ?: "?"})")
        }

        val genero = ParserHelpers.matchGenre(q["genero"], songGeneros)
        if (genero == null) {
            // Género que no conocemos: se lo decimos y le dejamos abierta la puerta para elegir otro.
            songAwaitGenre = true
            // The whole request is kept with the songAwaitGenre flag, so the next answer has it at
            // hand.
            pendingSongOrder = q
            logLine("estudio: género desconocido '${q["genero"] ?: ""}'")
            say(
                "Ese género no lo tengo en el estudio. Tengo banda, corrido, sierreño, " +
                    "cumbia, reggaetón, perreo, trap, norteño, mariachi, balada, pop, rap, " +
                    "vals de quince, jingle y canción infantil. ¿Cuál le pongo?",
                false
            )
            // This early return skips the reset at the end, so the lock and mode are restored
            // here.
            locked = false
            state.value = state.value.copy(mode = AssistantState.ESCUCHA)
            return
        }
        val voz = ParserHelpers.normalizeVoice(q["voz"])
        // With tema boda and animo alegre, the idea becomes "boda, que suene alegre". Missing keys
        // are dropped, so with neither key the idea is an empty string.
        val idea = listOf(
            q["tema"],
            q["animo"]?.let { "que suene $it" }
        ).filterNotNull().joinToString(", ")
        val titulo = (q["tema"] ?: "Tu canción")
            .take(40).trim().replaceFirstChar { it.uppercase(Locale.ROOT) }

        logLine("estudio: letra → genero=$genero voz=$voz idea=${idea.take(50)}")
        // The name comes from the catalog entry whose clave matches. With no catalog or no match,
        // underscores become spaces.
        val nombreGenero = (0 until (songGeneros?.length() ?: 0))
            .mapNotNull { songGeneros?.optJSONObject(it) }
            .firstOrNull { it.optString("clave") == genero }
            ?.optString("nombre", genero) ?: genero.replace("_", " ")
        say("Va, la hago en $nombreGenero. Primero escribo la letra; dame un momento.", false)

        val resp = withContext(Dispatchers.IO) {
            PostJsonRequest(
                "/api/musica/letra",
                getAppContext(),
                JSONObject().put("idea", idea).put("genero", genero).put("duracion", "corta")
            ) as JSONObject
        }
        val letra = resp.optString("letra", "").trim()
        // A blank reply is raised as an exception, so the catch speaks it like any other failure.
        if (letra.isBlank()) throw Exception("la IA no escribió la letra")
        songDraft = SongData(lyrics = letra, idea = idea, genre = genero, voice = voz, title = titulo)
        updateOverlay { BgState.lyrics(titulo, letra) }
        songAwaitUseIt = true
        say(
            ParserHelpers.speakableLyrics(letra) +
                " ¿La grabo corta por ${songPrecios.optInt("corta", 25)} créditos o completa " +
                "por ${songPrecios.optInt("completa", 45)}?",
            false
        )
    } catch (e: Exception) {
        logLine("estudio letra falló: ${e.message?.take(80) ?: "?"}")
        say("No salió la letra: ${e.message?.take(100) ?: "algo tronó"}", false)
    }
    locked = false
    state.value = state.value.copy(mode = AssistantState.ESCUCHA)
}
