/*
 * Walks one session through three ways content reaches the agent: the camera started by "qué es
 * esto", a PDF shared twice with ACTION_SEND and EXTRA_STREAM, and shared plain text. The camera's
 * result is simulated by copying an example photo to the path named by EXTRA_OUTPUT, then
 * delivering RESULT_OK through the activity's shadow. The spoken replies echo what the agent
 * received (the question, the message count, and the file's name and size), so the string
 * assertions check what was actually sent. The steps share one conversation, so the counts depend
 * on their order.
 */
package com.velvitec.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.assistant.JarvisAssistant;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera's picture, a PDF and a shared text reach the agent with the question asked about them. */
@RunWith(RobolectricTestRunner.class)
public class CompartidoTest {
    @Test
    public void theCameraAPdfSharedAgainAndASharedTextAreAskedAbout() throws Exception {
        Escena.sesion();
        MainActivity a = Escena.abre(null, true);

        // "¿Qué es esto?" opens the camera; the picture lands where the camera was asked to write.
        Escena.oye("jarvis qué es esto");
        assertTrue(Escena.dijo("Va, apunta la cámara y toma la foto."));
        // Takes the intent the activity started for a result, which is also the key receiveResult
        // needs later.
        Intent camara = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        // The FileProvider URI points into the cache directory as mira.jpg, the same file the copy
        // below fills.
        assertEquals("content://com.velvitec.jarvis.fileprovider/cache/mira.jpg",
                String.valueOf(camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The result intent carries no image, so the app reads the file it asked the camera to
        // write; the copy must happen before receiveResult. REPLACE_EXISTING keeps a leftover file
        // from failing the copy.
        Files.copy(new File("ejemplo/foto.jpg").toPath(), new File(a.getCacheDir(), "mira.jpg").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(camara, Activity.RESULT_OK, new Intent());
        // "Van 1 mensajes" shows this is the first message of the conversation.
        assertTrue(Escena.dicho().toString(), Escena.dijo("Me dijiste «qué es esto». Van 1 mensajes en la charla. Vi la foto que mandaste."));
        assertTrue(ComposeFinder.allText(a).toString(), ComposeFinder.hasText(a, "JARVIS · VIENDO TU FOTO · ESCUCHANDO"));
        // The state points to a derived file, mira_chica.jpg, not to the file the camera wrote.
        assertTrue(new File(Escena.estado().photoPath).getName().equals("mira_chica.jpg"));

        // Forgetting must clear both the kept image and the viewing flag that drives the header
        // line.
        Escena.oye("jarvis olvida la foto");
        assertTrue(Escena.dijo("Listo, ya olvidé la foto."));
        assertNull(JarvisAssistant.lastImage);
        assertFalse(Escena.estado().viewingPhoto);

        // A second PDF is asked about itself, not with the first one's id.
        comparte("application/pdf", "ejemplo/factura.pdf");
        Escena.oye("de cuánto es el total");
        // Both shares arrive as compartido.pdf, so the byte count is what tells the two files
        // apart; 451 bytes is the size of ejemplo/factura.pdf.
        assertTrue(Escena.dicho().toString(), Escena.dijo("Leí «compartido.pdf» (451 bytes)."));
        File otro = new File(a.getFilesDir(), "otro.pdf");
        // "%PDF-1.4 recibo" is 8 + 1 + 6 = 15 bytes, which is the size the next reply must report.
        Files.writeString(otro.toPath(), "%PDF-1.4 recibo");
        comparte("application/pdf", otro.getPath());
        Escena.oye("de qué es el recibo");
        assertTrue(Escena.dijo("Me dijiste «de qué es el recibo»."));
        assertTrue(Escena.dijo("Leí «compartido.pdf» (15 bytes)."));

        // newIntent delivers the share to the activity that is already running, as a second share
        // from another app would.
        Escena.controlador.newIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "La junta es el martes a las diez"));
        assertTrue(Escena.dijo("Ya lo tengo. ¿Qué quieres que haga con esto?"));
        Escena.oye("jarvis resúmelo");
        // The count includes every earlier turn of this session, so adding, removing or reordering
        // steps above changes it. The shared text comes back prefixed with "Te comparto esto: ".
        assertTrue(Escena.dicho().toString(), Escena.dijo("Me dijiste «resúmelo». Van 8 mensajes en la charla. Antes me dijiste «Te comparto esto: La junta es el martes a las diez»."));
        // The same reply is shown on screen, opening with "Titan aquí.".
        assertTrue(ComposeFinder.allText(a).toString(), ComposeFinder.allText(a).stream().anyMatch(t -> t.startsWith("Titan aquí. Me dijiste «resúmelo».")));
    }

    private static void comparte(String tipo, String archivo) {
        Escena.controlador.newIntent(new Intent(Intent.ACTION_SEND).setType(tipo)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(archivo).getAbsoluteFile())));
    }
}
