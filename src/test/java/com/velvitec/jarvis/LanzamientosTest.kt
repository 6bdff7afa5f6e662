/*
 * Follows one activity through everything that can arrive by intent. The assist gesture is ignored
 * before sign-in and wakes the assistant afterward, and a browsable link resolves to MainActivity
 * and is logged. Shared text, a JPEG and a PDF each get a spoken acknowledgment, and the next
 * question goes out together with them. The last part pauses and resumes the activity to check
 * that the background listening service starts when the app leaves and stops when it returns. It
 * also checks that the panel's switch starts or stops the service and saves the choice.
 */
package com.velvitec.jarvis

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.assistant.JarvisAssistant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** What reaches MainActivity from outside: assist gestures, links, shared text, photos and PDFs; and the panel's ear switch. */
@RunWith(RobolectricTestRunner::class)
class LanzamientosTest {
    @Test
    fun gesturesSharesAndTheBackgroundEarGoThroughTheActivity() {
        val a = Escena.abre(Intent(Intent.ACTION_ASSIST), true)
        val c = Escena.controlador
        val app = Escena.app()
        fun dijo() = Escena.estado().assistantSaid
        fun bitacora() = Escena.estado().log.joinToString("\n")
        // newIntent delivers the intent to the already running activity, and the 300 ms wait lets
        // the state and UI catch up before any check.
        fun llega(i: Intent) { c.newIntent(i); Escena.pasa(300) }
        fun comparte(tipo: String, f: File) = llega(Intent(Intent.ACTION_SEND).setType(tipo).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)))
        // Started and stopped services are compared only by class name, which must be
        // ServicioOido.
        fun servicio(i: Intent?) = assertEquals(ServicioOido::class.java.name, i!!.component!!.className)

        // Without a session the assist gesture is ignored.
        assertTrue(ComposeFinder.hasText(a, "Entrar"))
        // The activity was launched with ASSIST, yet nothing was logged for it because no session
        // existed then.
        assertFalse(bitacora().contains("abierta por gesto"))
        ComposeFinder.typeInto(a, "Correo", "tony@stark.example")
        ComposeFinder.typeInto(a, "Contraseña", "jarvis123")
        ComposeFinder.click(a, "Entrar")
        assertTrue(Escena.hasta { Escena.estado().session })
        // Putting the assistant to sleep first lets the next gesture prove that it both wakes it
        // and turns the speech engine back on.
        assertTrue(Escena.oye("jarvis duérmete"))
        assertTrue(Escena.hasta { Escena.estado().asleep })
        llega(Intent(Intent.ACTION_ASSIST))
        assertTrue(bitacora().contains("abierta por gesto"))
        assertFalse(Escena.estado().asleep)
        assertTrue(JarvisAssistant.speechEngine!!.listening)

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://asistente.example/jarvis")).addCategory(Intent.CATEGORY_BROWSABLE)
        // resolveActivity proves that an intent filter routes this link to MainActivity.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        llega(link)
        assertTrue(bitacora().contains("abierta por link: https://asistente.example/jarvis"))

        llega(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Receta: maíz, carne y chile."))
        assertEquals("Ya lo tengo. ¿Qué quieres que haga con esto?", dijo())
        // The shared text appears in the panel under a heading, separated from it by a blank line.
        assertTrue(ComposeFinder.hasText(a, "📄 ME COMPARTISTE ESTO\n\nReceta: maíz, carne y chile."))

        // A shared photo, then the question about it goes to the agent with the photo.
        val foto = File(a.filesDir, "gato.jpg")
        // A real 64 × 48 JPEG is written so that the shared photo has decodable image bytes.
        foto.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        comparte("image/jpeg", foto)
        assertTrue(dijo(), Escena.hasta { dijo() == "Ya la tengo. ¿Qué quieres que vea?" })
        assertTrue(Escena.oye("jarvis de qué raza es"))
        assertTrue(dijo(), Escena.hasta { dijo().contains("Vi la foto que mandaste.") })

        // A shared PDF: the next question goes up with it.
        val pdf = File(a.filesDir, "menu.pdf").apply { writeText("%PDF-1.4 menú del día") }
        comparte("application/pdf", pdf)
        assertEquals("Ya tengo tu PDF. ¿Qué quieres saber de él?", dijo())
        assertTrue(Escena.oye("jarvis qué trae de postre"))
        // The reply names the file «compartido.pdf» whatever its local name is, and reports the
        // exact size of the file written above.
        assertTrue(dijo(), Escena.hasta { dijo().contains("Leí «compartido.pdf» (${pdf.length()} bytes).") })

        // The panel's switch, seen while the app is not in front; the service takes the ear whenever the app leaves.
        c.pause()
        Escena.pasa(300)
        // With the app paused, Activar starts the service at once and saves fondoPrendido as true.
        ComposeFinder.click(a, "Activar")
        servicio(shadowOf(app).nextStartedService)
        assertTrue(app.getSharedPreferences("jarvis", 0).getBoolean("fondoPrendido", false))
        c.resume()
        // Coming back to the front stops the service, and pausing again starts it without a tap
        // because the saved switch is still on.
        servicio(shadowOf(app).nextStoppedService)
        c.pause()
        servicio(shadowOf(app).nextStartedService)
        Escena.pasa(300)
        ComposeFinder.click(a, "Apagar")
        servicio(shadowOf(app).nextStoppedService)
        // Apagar stops the service and saves false. The read uses true as its default, so a
        // missing key would fail the check.
        assertFalse(app.getSharedPreferences("jarvis", 0).getBoolean("fondoPrendido", true))
    }
}
