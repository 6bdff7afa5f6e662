/*
 * Puts an agent answer straight into the state, with a base64 PNG as its image, and checks that
 * the panel turns its markup into working parts. The options block becomes tappable lines with its
 * markers hidden, and the fenced block becomes code showing its language and a Copiar button. The
 * parenthesised URL becomes a tappable link. Each part is then used in turn: copy, open the link,
 * save the image, ask an option, send typed text, and close by back or Cerrar.
 */
package com.velvitec.jarvis

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.util.Base64
import app.assistant.JarvisAssistant
import app.assistant.copy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/** The response panel: the agent's answer with its images, options, code and links, the Escribe… field, Cerrar and back. */
@RunWith(RobolectricTestRunner::class)
class PanelTest {
    private val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    /**
     * The options block, the fenced code with its language tag and the parenthesised URL are the
     * three markups the panel must turn into controls.
     */
    private val respuesta = "Mira:\n[[OPCIONES]]\n- cuánto es 2 más 2\n- qué hora es\n[[/OPCIONES]]\n```kotlin\nval x = 1\n```\n" +
        "Más en (https://kotlinlang.org/docs)."

    @Test
    fun everyPartOfTheAnswerActs() {
        Escena.sesion()
        val a = Escena.abre(null, true)
        fun ve(t: String) = ComposeFinder.hasText(a, t)
        fun abre() {
            JarvisAssistant.state.value = Escena.estado().copy(agent = "TITAN", panel = respuesta, panelOpen = true,
                images = listOf("data:image/png;base64,$png"))
            Escena.pasa(300)
        }
        abre()
        for (t in listOf("TITAN", "Cerrar", "Mira:", "kotlin", "val x = 1\n", "Guardar", "cuánto es 2 más 2", "qué hora es",
                "https://kotlinlang.org/docs", "Escribe…", "➤")) {
            assertTrue(t + " in " + ComposeFinder.allText(a), ve(t))
        }
        // The [[OPCIONES]] markers must not appear in any displayed text.
        assertFalse(ComposeFinder.allText(a).any { it.contains("OPCIONES") })

        ComposeFinder.click(a, "Copiar")
        assertEquals("val x = 1\n", a.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        ComposeFinder.click(a, "https://kotlinlang.org/docs")
        assertTrue(Escena.hasta {
            shadowOf(a).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW && it.dataString == "https://kotlinlang.org/docs" } != null
        })

        // Guardar: into the phone's gallery (its first entry).
        val galeria = ByteArrayOutputStream()
        // The first gallery insert gets id 1, so the output stream is registered at that URI, and
        // the saved bytes must equal the decoded image exactly.
        shadowOf(a.contentResolver).registerOutputStream(Uri.parse("content://media/external/images/media/1"), galeria)
        ComposeFinder.click(a, "Guardar")
        assertTrue(Escena.hasta { Escena.dicho().contains("Guardada en tu galería.") })
        assertArrayEquals(Base64.decode(png, 0), galeria.toByteArray())

        ComposeFinder.click(a, "cuánto es 2 más 2")
        assertTrue(Escena.hasta { Escena.dicho().contains("Son 4.") })
        // Tapping an option sends its text as if the user had said it.
        assertEquals("cuánto es 2 más 2", Escena.estado().userSaid)
        // Text typed with spaces around it still gets the time answer, and the field empties after
        // sending.
        ComposeFinder.typeInto(a, "Escribe…", "  qué hora es ")
        ComposeFinder.click(a, "➤")
        assertTrue(Escena.hasta { Escena.dicho().last().startsWith("Son las ") })
        assertTrue(ve("Escribe…") && !ve("  qué hora es "))

        // Back closes the panel; with nothing open it sends JARVIS to the background.
        a.onBackPressedDispatcher.onBackPressed()
        Escena.pasa(300)
        assertFalse(ve("Cerrar") || ve("Mira:"))
        // The first back only closes the panel. The second, with nothing open, moves the task to
        // the back.
        assertFalse(shadowOf(a).isTaskMovedToBack)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(shadowOf(a).isTaskMovedToBack)

        abre()
        ComposeFinder.click(a, "Cerrar")
        Escena.pasa(300)
        // Cerrar clears both the panel text and its images, so Guardar goes away too.
        assertNull(Escena.estado().panel)
        assertTrue(Escena.estado().images.isEmpty() && !ve("Guardar"))
    }
}
