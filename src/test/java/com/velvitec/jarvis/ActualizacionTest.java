/*
 * Robolectric scenario. It copies ServidorSuplente.DATOS into a temp directory, adds a version
 * file announcing 2.7.5, points jarvis.servidor at a server over that copy, and opens
 * MainActivity. In order, it then checks four things. First, the spoken notice keeps the mic off.
 * Second, «Seguir con la básica» resumes listening and shows the update banner. Third, «Más tarde»
 * clears state.update. Fourth, saying «jarvis actualiza» downloads the APK into the cache and
 * starts an install view through the file provider.
 */
package com.velvitec.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.assistant.JarvisAssistant;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorSuplente;

/** A newer JARVIS on the server: the basic build's notice holds the mic until «Seguir con la básica», then the update. */
@RunWith(RobolectricTestRunner.class)
public class ActualizacionTest {
    @Test
    public void theFullModuleNoticeHoldsTheMicAndTheUpdateIsDownloadedAndInstalled() throws Exception {
        Escena.servidor();
        Path datos = Files.createTempDirectory("datos");
        try (var archivos = Files.newDirectoryStream(ServidorSuplente.DATOS)) {
            for (Path f : archivos) {
                Files.copy(f, datos.resolve(f.getFileName()));
            }
        }
        // This is written after the copy, and Files.writeString truncates the file, so it replaces
        // any version file that came from DATOS.
        Files.writeString(datos.resolve("jarvis-version.json"), "{\"versionCode\": 38, \"versionName\": \"2.7.5\","
                + " \"url\": \"https://assistant.example/descargas/jarvis-2.7.5.apk\", \"minVersionCode\": 37}");
        // The property is set before the session and the activity start, so the app opened below
        // talks to this copy.
        System.setProperty("jarvis.servidor", ServidorSuplente.arranca(datos).base());
        Escena.sesion();
        MainActivity a = Escena.abre(null, true);

        assertTrue(Escena.hasta(() -> ComposeFinder.hasText(a, "Seguir con la básica")));
        assertTrue(ComposeFinder.hasText(a, "COMPLETAR JARVIS"));
        assertTrue(Escena.dijo("Hay una versión nueva de JARVIS, la 2.7.5. Di «actualiza» o toca BAJARLA."));
        // Three seconds pass with the notice up, and listening must still be off. This shows the
        // notice holds the mic rather than just delaying it.
        Escena.pasa(3000);
        assertFalse(JarvisAssistant.speechEngine.listening);

        ComposeFinder.click(a, "Seguir con la básica");
        assertTrue(Escena.dijo("Va. Cuando quieras tener todo, dime «complétate» o toca COMPLETAR en el engrane."));
        assertTrue(Escena.hasta(() -> JarvisAssistant.speechEngine.listening));
        assertTrue(ComposeFinder.allText(a).toString(), ComposeFinder.hasText(a, "Hay actualización de JARVIS (v2.7.5)"));
        ComposeFinder.click(a, "Más tarde");
        assertTrue(Escena.hasta(() -> !ComposeFinder.hasText(a, "Hay actualización de JARVIS (v2.7.5)")));
        assertNull(Escena.estado().update);

        // Activities started earlier are cleared, so the check below sees only what the update
        // starts.
        shadowOf(Escena.app()).clearNextStartedActivities();
        Escena.oye("jarvis actualiza");
        assertTrue(Escena.dijo("Hay una versión nueva, la 2.7.5. La bajo."));
        // The test waits until the download ends in an activity start, then checks that it is an
        // APK view on the cached file.
        assertTrue(Escena.hasta(() -> shadowOf(Escena.app()).peekNextStartedActivity() != null));
        Intent instalador = shadowOf(Escena.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instalador.getAction());
        assertEquals("application/vnd.android.package-archive", instalador.getType());
        assertEquals("content://com.velvitec.jarvis.fileprovider/cache/jarvis-nueva.apk", String.valueOf(instalador.getData()));
        // The APK must be non-empty in the cache, and the downloading marker must be cleared once
        // it is done.
        assertTrue(new File(a.getCacheDir(), "jarvis-nueva.apk").length() > 0);
        assertNull(Escena.estado().downloading);
    }
}
