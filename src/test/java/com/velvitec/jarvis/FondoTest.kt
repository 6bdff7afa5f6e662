/*
 * Changes the shared state directly through JarvisAssistant.state, waits 300 ms so the UI can
 * redraw, and checks what the panel shows while the app is in the background and what its controls
 * do. Tapping the photo line forgets the photo, and the textless orb wakes the assistant. The
 * unread-messages line switches between singular and plural wording and, when tapped, makes the
 * assistant speak and shows a notice.
 */
package com.velvitec.jarvis

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.assistant.JarvisAssistant
import app.assistant.copy
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The panel while the app is not in front: what was heard and said, the photo and unread lines; and the orb. */
@RunWith(RobolectricTestRunner::class)
class FondoTest {
    @Test
    fun theBackgroundLinesAndTheOrbAct() {
        Escena.sesion()
        val a = Escena.abre(null, true)
        fun ve(t: String) = ComposeFinder.hasText(a, t)
        // Each copy starts from the current state, so earlier changes carry over into the next
        // step.
        JarvisAssistant.state.value = Escena.estado().copy(inForeground = false, userSaid = "jarvis qué hora es", assistantSaid = "Son las 9.")
        Escena.pasa(300)
        assertTrue(ComposeFinder.allText(a).toString(), ve("Micrófono de fondo apagado") && ve("“jarvis qué hora es”") && ve("Son las 9."))

        JarvisAssistant.state.value = Escena.estado().copy(photoPath = a.cacheDir.path + "/mira.jpg", viewingPhoto = true)
        Escena.pasa(300)
        ComposeFinder.click(a, "📷 Tengo tu foto · pregúntame, o di «olvida la foto»")
        assertNull(Escena.estado().photoPath)
        assertFalse(Escena.estado().viewingPhoto || ve("📷 Tengo tu foto · pregúntame, o di «olvida la foto»"))

        // The orb, the one control with no text, wakes JARVIS up.
        JarvisAssistant.state.value = Escena.estado().copy(asleep = true)
        Escena.pasa(300)
        assertTrue(ve("DORMIDO · TOCA LA ESFERA PARA DESPERTAR"))
        // first() picks the earliest clickable node that has no Text property, and its click
        // action is invoked directly rather than through a simulated touch.
        ComposeFinder.nodes(a).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        Escena.pasa(300)
        assertFalse(Escena.estado().asleep || ve("DORMIDO · TOCA LA ESFERA PARA DESPERTAR"))

        JarvisAssistant.state.value = Escena.estado().copy(newArrivals = 1)
        Escena.pasa(300)
        assertTrue(ve("📨 1 mensaje sin leer · di «¿qué me llegó?»"))
        // A count of 1 reads «mensaje» and a count of 2 reads «mensajes», so the text follows the
        // number.
        JarvisAssistant.state.value = Escena.estado().copy(newArrivals = 2)
        Escena.pasa(300)
        ComposeFinder.click(a, "📨 2 mensajes sin leer · di «¿qué me llegó?»")
        // Tapping the line answers that reading messages belongs to the full module, and the panel
        // then shows the Falta completar JARVIS notice.
        assertTrue(Escena.hasta { Escena.dicho().last().startsWith("Leer lo que te llega viene en el módulo completo") })
        assertTrue(ve("Falta completar JARVIS"))
    }
}
