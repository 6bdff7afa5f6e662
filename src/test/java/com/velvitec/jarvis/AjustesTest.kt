/*
 * Walks the ⚙ settings dialog of an activity opened after Escena.sesion(). Each row is clicked or
 * toggled through ComposeFinder and checked both in the app state and in the "jarvis" preferences.
 * To imitate the next start, the flags are cleared in state and the preferences are reread with
 * PrefsUpdater. The local helper abierta drains started activities until one matches, because a
 * battery prompt may come first. The helper instala clicks a button, checks that a package
 * installer intent for the app's file provider opened, and checks that the downloaded APK begins
 * with PK, the zip signature.
 */
package com.velvitec.jarvis

import android.content.ClipboardManager
import android.content.Intent
import android.provider.Settings
import app.assistant.JarvisAssistant
import app.assistant.PrefsUpdater
import app.assistant.copy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The ⚙ settings dialog: every row acts, what it sets is stored and comes back at the next start, the log copies;
 * COMPLETAR and the rows of the full module lead to its notice, whose button, like the update card's, installs.
 */
@RunWith(RobolectricTestRunner::class)
class AjustesTest {
    @Test
    fun everyRowActsAndWhatItSetsIsStored() {
        Escena.sesion()
        val a = Escena.abre(null, true)
        val p = Escena.app().getSharedPreferences("jarvis", 0)
        fun ve(t: String) = ComposeFinder.hasText(a, t)
        // The activity JARVIS opened for this (the battery prompt of the start may come before it).
        fun abierta(que: (Intent) -> Boolean): Intent {
            var i: Intent? = null
            // Each pass takes the next started activity and keeps it only if it matches.
            // Activities that don't match are consumed and gone, so abierta must read that queue
            // before anything else does.
            assertTrue(Escena.hasta { shadowOf(a).nextStartedActivity?.takeIf(que)?.also { i = it } != null })
            // If nothing matched, the assertion above already failed, so i is set by the time it
            // is returned.
            return i!!
        }
        ComposeFinder.click(a, "⚙")
        assertTrue(ComposeFinder.allText(a).toString(), ve("JARVIS 2.7.4 · BÁSICA — falta completar (37)") && ve("Bitácora (últimos eventos)"))

        // A minutes choice sets both state and preference, and minutosElegidos records that the
        // user chose. «nunca» stores 0, and it is read back with -1 as the default so that a
        // missing key would fail.
        ComposeFinder.click(a, "10 min")
        assertEquals(10, Escena.estado().backgroundMinutes)
        assertEquals(10, p.getInt("fondoMinutos", 0))
        assertTrue(p.getBoolean("minutosElegidos", false))
        ComposeFinder.click(a, "nunca")
        assertEquals(0, p.getInt("fondoMinutos", -1))

        ComposeFinder.toggle(a, "Anunciar mensajes al momento")
        assertTrue(ve("Prendido · «te escribió Ana: …» en cuanto llega") && p.getBoolean("anunciar", false))
        ComposeFinder.toggle(a, "Letra grande")
        assertTrue(Escena.estado().largeLyrics && p.getBoolean("letraGrande", false))
        // What the next start reads back.
        JarvisAssistant.state.value = Escena.estado().copy(announce = false, largeLyrics = false)
        // The flags are false in memory, and rereading the preferences must bring back the stored
        // true values, as a fresh start would.
        JarvisAssistant.updateState(PrefsUpdater(p, false, 5))
        assertTrue(Escena.estado().announce && Escena.estado().largeLyrics)
        ComposeFinder.toggle(a, "Letra grande")
        // Switching off stores false. It is read with true as the default, so a missing key would
        // fail.
        assertFalse(p.getBoolean("letraGrande", true))

        JarvisAssistant.logLine("prueba de la bitácora")
        // Lets the logged line reach the state before Copiar is clicked.
        Escena.pasa(100)
        ComposeFinder.click(a, "Copiar")
        val copiado = a.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        // Copiar puts the whole log on the clipboard, one entry per line, ending with the newest.
        assertEquals(Escena.estado().log.joinToString("\n"), copiado)
        assertTrue(copiado, copiado.endsWith("prueba de la bitácora"))

        // "Leer lo que te llega": the phone's notification-access screen, and the dialog closes.
        ComposeFinder.click(a, "Activar")
        abierta { it.action == Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS }
        // Once the settings screen is opened, the dialog is no longer shown.
        assertFalse(ve("Ajustes"))

        // The rows of the full module bring up the notice with its COMPLETAR JARVIS; Seguir con la básica leaves it.
        ComposeFinder.click(a, "⚙")
        // The third Activar belongs to a full-module row. Besides showing the notice, JARVIS says
        // that seeing the screen comes with the full module.
        ComposeFinder.click(a, "Activar", 3)
        assertTrue(Escena.hasta { ve("Falta completar JARVIS") && ve("COMPLETAR JARVIS") })
        assertTrue(Escena.dicho().last().startsWith("Ver la pantalla viene en el módulo completo de JARVIS"))
        ComposeFinder.click(a, "Seguir con la básica")
        // Leaving the notice returns to the main screen and marks the install as already offered.
        assertTrue(ve("NEXO LAB · ") && JarvisAssistant.installPrompted)

        // COMPLETAR too; with a newer version out, COMPLETAR JARVIS and the update card's Actualizar open its installer.
        fun instala(boton: String) {
            // The APK is deleted first, so the PK check proves that this click downloaded it.
            val apk = File(a.cacheDir, "jarvis-nueva.apk")
            apk.delete()
            ComposeFinder.click(a, boton)
            val i = abierta { it.type == "application/vnd.android.package-archive" }
            // The installer opens as ACTION_VIEW on a content URI of the app's file provider.
            assertEquals(Intent.ACTION_VIEW to "com.velvitec.jarvis.fileprovider", i.action to i.data!!.authority)
            assertEquals("PK", apk.readText().take(2))
        }
        // A newer versionCode in the state is what makes the update card appear; the card shows
        // versionName.
        JarvisAssistant.state.value = Escena.estado().copy(update = JSONObject().put("versionCode", 38)
            .put("versionName", "2.8.0").put("url", Escena.servidor().base() + "/descargas/jarvis-2.8.0.apk"))
        ComposeFinder.click(a, "⚙")
        ComposeFinder.click(a, "COMPLETAR")
        // COMPLETAR replaces the dialog with the notice, and the update card stays hidden until
        // the notice is left.
        assertTrue(ve("COMPLETAR JARVIS") && !ve("Ajustes") && !ve("Hay actualización de JARVIS (v2.8.0)"))
        instala("COMPLETAR JARVIS")
        ComposeFinder.click(a, "Seguir con la básica")
        assertTrue(ve("Hay actualización de JARVIS (v2.8.0)"))
        instala("Actualizar")
    }
}
