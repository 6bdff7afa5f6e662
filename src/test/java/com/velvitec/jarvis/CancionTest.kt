/*
 * Drives the song card by writing NowPlaying values into JarvisAssistant.state and reading back
 * what Compose shows through ComposeFinder. Playback runs on Robolectric's ShadowMediaPlayer,
 * which can only prepare a source it has media info for. The second test serves a cut-short HTTP
 * response from a local socket and checks that saving by voice fails without leaving anything in
 * Galeria. Escena supplies the session, server, clock and voice input, so its setup has to run
 * before the state is touched.
 */
package com.velvitec.jarvis

import app.assistant.JarvisAssistant
import app.assistant.NowPlaying
import app.assistant.SongStudio
import app.assistant.copy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/** The song card in the panel: its state line, and Reproducir / Pausar / Parar on the phone's player; saving it. */
@RunWith(RobolectricTestRunner::class)
class CancionTest {
    @Test
    fun theSongCardPlaysPausesAndStops() {
        Escena.sesion()
        val a = Escena.abre(null, true)
        fun ve(t: String) = ComposeFinder.hasText(a, t)
        val url = Escena.servidor().base() + "/media/cancion-prueba.wav"
        // Registers a 60 000 ms duration and no preparation delay for this exact URL, so the
        // player gets the same DataSource that Reproducir will hand it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))

        // A status other than "lista" with a null URL makes the card show progress and no play
        // button; the percentage in "grabando · 40%" is carried into the shown line. On failure,
        // the message lists every text on screen.
        JarvisAssistant.state.value = Escena.estado().copy(panel = "Te la dejé aquí.", panelOpen = true,
            song = NowPlaying("Para mamá", "grabando · 40%", null, false, ""))
        Escena.pasa(300)
        assertTrue(ComposeFinder.allText(a).toString(), ve("Grabando… tarda unos minutos · 40%") && !ve("Reproducir"))

        // estado() reads the current value, so this copy keeps the panel opened by the previous
        // step and only swaps the song.
        JarvisAssistant.state.value = Escena.estado().copy(song = NowPlaying("Para mamá", "lista", url, false, ""))
        Escena.pasa(300)
        assertTrue(ve("🎵 Para mamá") && ve("Lista para sonar") && ve("Parar"))
        ComposeFinder.click(a, "Reproducir")
        // Playback starts asynchronously, so this polls for up to 10 s of real time instead of
        // checking once.
        assertTrue(Escena.hasta { ve("Pausar") })
        assertTrue(SongStudio.playing && SongStudio.player!!.isPlaying)
        // The same status appears twice: once on the card and once upper-cased with the note in
        // the header.
        assertTrue(ve("Sonando · toca la esfera para pausar") && ve("🎵 SONANDO · TOCA LA ESFERA PARA PAUSAR"))

        ComposeFinder.click(a, "Pausar")
        assertTrue(Escena.hasta { ve("Reproducir") })
        assertFalse(SongStudio.player!!.isPlaying)
        ComposeFinder.click(a, "Reproducir")
        assertTrue(Escena.hasta { ve("Pausar") } && SongStudio.player!!.isPlaying)

        // Parar releases the player and clears the song from the state, so the whole card goes
        // away rather than just going silent.
        ComposeFinder.click(a, "Parar")
        Escena.pasa(300)
        assertNull(SongStudio.player)
        assertNull(Escena.estado().song)
        assertFalse(ve("🎵 Para mamá") || ve("Parar"))
    }

    @Test
    fun aSongCutOffMidwayLeavesNothingHalfSaved() {
        // The app is on screen without drawing an activity, so the save command is given by voice
        // through Escena.oye.
        Escena.enPantalla()
        // The download promises 100 000 bytes and hangs up after 1 000.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { corte ->
            thread {
                corte.accept().use {
                    val pedido = it.getInputStream().bufferedReader()
                    // Reads the request headers up to the blank line, or until the stream ends,
                    // before answering.
                    while (!pedido.readLine().isNullOrEmpty()) {}
                    // Only 1 000 zero bytes follow, and use closes the socket right after, so the
                    // client gets an early end-of-stream against the promised Content-Length.
                    it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nContent-Length: 100000\r\n\r\n".toByteArray() + ByteArray(1000))
                }
            }
            // The URL carries the port the system picked for the socket.
            JarvisAssistant.state.value = Escena.estado().copy(song = NowPlaying("Mi perro", "lista", "http://127.0.0.1:${corte.localPort}/cancion.wav", false, ""))
            Escena.oye("jarvis guárdala")
            assertTrue(Escena.dicho().toString(), Escena.dijo("No pude guardarla."))
        }
        // These checks run after the socket is closed and the reply was spoken: no pending entry
        // and no saved item may remain from the partial download.
        assertEquals(0, Galeria.pendientes())
        assertTrue(Galeria.guardados().isEmpty())
    }
}
