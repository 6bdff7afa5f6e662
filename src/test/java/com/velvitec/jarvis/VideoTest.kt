/*
 * Drives the video card by setting JarvisAssistant.state directly and letting the scene run 300 ms
 * after each change, then checks the Compose text and the VideoView found in the window. The
 * states go in order: in progress, error, ready with a link, a second link, opening externally,
 * and closing only the card. reproductor finds the player, and the local reproduce helper loads a
 * link and starts it.
 */
package com.velvitec.jarvis

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import app.assistant.JarvisAssistant
import app.assistant.VideoItem
import app.assistant.copy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

/** The video card in the panel: its state line, the player with Reproducir / Pausar, Abrir and its own Cerrar. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * Depth-first search for the first VideoView in the view tree, or null when there is none.
     */
    private fun reproductor(v: View): VideoView? =
        v as? VideoView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { reproductor(g.getChildAt(it)) } }

    @Test
    fun theVideoCardPlaysOpensAndCloses() {
        Escena.sesion()
        val a = Escena.abre(null, true)
        fun ve(t: String) = ComposeFinder.hasText(a, t)
        val url = Escena.servidor().base() + "/media/video-prueba.mp4"
        // The panel is opened with text so that closing the card later can be checked against it.
        // A "haciendo" status shows the in-progress line.
        JarvisAssistant.state.value = Escena.estado().copy(panel = "Aquí está.", panelOpen = true,
            video = VideoItem("Perro surfeando", "haciendo", null, "", 0))
        Escena.pasa(300)
        assertTrue(ComposeFinder.allText(a).toString(), ve("🎬 Perro surfeando") && ve("Haciéndolo… tarda unos minutos"))
        // An error status shows its reason, and there is no play button.
        JarvisAssistant.state.value = Escena.estado().copy(video = VideoItem("Perro", "error", null, "sin saldo", 0))
        Escena.pasa(300)
        assertTrue(ve("No salió: sin saldo") && !ve("Reproducir"))

        // A video with its link: the card's player loads it and Reproducir starts it.
        fun reproduce(u: String): VideoView {
            // A "listo" status with a link loads that link into the card's player, and Reproducir
            // puts it in the START state.
            JarvisAssistant.state.value = Escena.estado().copy(video = VideoItem("Perro", "listo", u, "", 0))
            Escena.pasa(300)
            val vista = reproductor(a.window.decorView)!!
            assertEquals(u, shadowOf(vista).videoURIString)
            ComposeFinder.click(a, "Reproducir")
            assertEquals(ShadowVideoView.START, shadowOf(vista).currentVideoState)
            return vista
        }
        val vista = reproduce(url)
        ComposeFinder.click(a, "Pausar")
        assertEquals(ShadowVideoView.PAUSE, shadowOf(vista).currentVideoState)
        assertTrue(ve("Reproducir"))

        // Another video with its link takes the card's player.
        val otra = Escena.servidor().base() + "/media/video-otro.mp4"
        // The second link replaces the first in the same player.
        reproduce(otra)

        ComposeFinder.click(a, "Abrir")
        // Abrir must start an ACTION_VIEW activity for the current link, not the first one.
        assertTrue(Escena.hasta {
            shadowOf(a).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW && it.dataString == otra } != null
        })

        // The panel's Cerrar comes first; the card's own is the second.
        ComposeFinder.click(a, "Cerrar", 2)
        Escena.pasa(300)
        // Closing the card clears only the video, and the panel text remains.
        assertNull(Escena.estado().video)
        assertFalse(ve("🎬 Perro") || ve("Abrir"))
        assertTrue(ve("Aquí está."))
    }
}
