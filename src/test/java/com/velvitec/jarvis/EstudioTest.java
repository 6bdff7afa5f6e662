/*
 * Drives the assistant through whole creative jobs by voice: each request opens a card that asks
 * its missing questions one at a time, quotes a price in credits and runs only after a yes, and
 * the result lands in the shared state and can be saved to the media store that Galeria holds.
 * Each test starts from Escena.enPantalla, feeds phrases through Escena.oye, checks replies with
 * Escena.dijo, and advances time with Escena.pasa where the job runs in steps. Saved files are
 * checked through Galeria.guardados, and outgoing intents through Robolectric's shadow of the
 * application.
 */
package com.velvitec.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.AlarmClock;

import app.assistant.JarvisAssistant;
import app.assistant.SongStudio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The studio: a card asks what is missing, the paid job runs once confirmed, and what it made is saved. */
@RunWith(RobolectricTestRunner.class)
public class EstudioTest {
    @Test
    public void aSongGoesFromItsCardToTheMusicFolderAndOutToWhatsApp() {
        Escena.enPantalla();
        Escena.oye("jarvis hazme una canción de mi perro");
        assertTrue(Escena.dijo("¿Qué género?"));
        assertEquals("cancion", Escena.estado().card.type);
        Escena.oye("cumbia");
        assertTrue(Escena.dijo("¿Alegre o sentida?"));
        Escena.oye("alegre");
        assertTrue(Escena.dijo("¿Escribo la letra?"));
        Escena.oye("sí");
        assertTrue(Escena.dijo("Va así: Te canto de mi perro, que suene alegre, con sabor a cumbia"));
        // The recording price is offered only after the lyric is written, and the lyric's full
        // text already sits in the panel.
        assertTrue(Escena.dijo("¿La grabo corta por 25 créditos o completa por 45?"));
        assertTrue(Escena.estado().panel.contains("¡Mi perro! ¡Mi perro!"));

        Escena.oye("completa");
        assertTrue(Escena.dijo("Va, la estoy grabando."));
        // Two steps of 8500 ms each: after the first the song's status reads half done, and after
        // the second it is finished and starts playing. The assertion message prints the song if
        // the wait fails.
        Escena.pasa(8500);
        assertTrue(String.valueOf(Escena.estado().song), Escena.hasta(() -> "grabando · 50%".equals(Escena.estado().song.status)));
        Escena.pasa(8500);
        assertTrue(Escena.dijo("¡Ya está tu canción! La pongo."));
        assertTrue(Escena.hasta(() -> SongStudio.playing));
        // The finished take is a WAV file, which is what the save below puts under Music/JARVIS.
        assertTrue(Escena.estado().song.url.endsWith(".wav"));

        // While it plays the mic is off: the card's Pausar.
        JarvisAssistant.toggleSong(Escena.estado().song);
        // Pausing leaves the song resumable rather than stopped, and the save command that follows
        // acts on this paused song.
        assertTrue(Escena.hasta(() -> !SongStudio.playing && SongStudio.resumable));
        Escena.oye("jarvis guárdala");
        assertTrue(Escena.dijo("Guardada en tu música, en la carpeta JARVIS."));
        assertEquals(1, Galeria.guardados().size());
        // The display name is the song's title plus a numeric suffix. The size is the exact byte
        // count of the rendered WAV, so any change to the audio's length or format breaks this
        // pattern.
        assertTrue(Galeria.guardados().get(0), Galeria.guardados().get(0).matches("Music/JARVIS/Mi perro_\\d+\\.wav \\(audio/wav, 66194 bytes\\)"));
        Escena.oye("jarvis despiértame a las 6 con mi canción");
        // The alarm request is the next activity the app started, and its ringtone extra must
        // equal the URI the assistant kept in alarmRingtone.
        Intent alarma = shadowOf(Escena.app()).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarma.getAction());
        assertEquals(JarvisAssistant.alarmRingtone.toString(), alarma.getStringExtra(AlarmClock.EXTRA_RINGTONE));

        Escena.oye("jarvis mándale la canción por whatsapp a Ana");
        assertTrue(Escena.dijo("Te abrí WhatsApp con el archivo; elige el chat de ana y dale enviar."));
        Intent envio = shadowOf(Escena.app()).getNextStartedActivity();
        assertEquals("com.whatsapp", envio.getPackage());
        // The stream attached to the share must be the first element of pendingShare, the URI the
        // assistant recorded for the file. The user still has to pick the chat.
        assertEquals(JarvisAssistant.pendingShare.getFirst(), envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anImageAVideoAndALyricVideoAreMadeAndSaved() {
        // Image and video each ask for a style, quote a price and wait for a yes. The lyric video
        // instead needs 17 seconds of elapsed time before it is ready.
        Escena.enPantalla();
        Escena.oye("jarvis hazme una imagen de un perro");
        assertTrue(Escena.dijo("¿De qué estilo?"));
        Escena.oye("caricatura");
        assertTrue(Escena.dijo("Son 15 créditos. ¿Le doy?"));
        Escena.oye("sí");
        assertTrue(Escena.dijo("Ya quedó tu imagen, está en pantalla."));
        Escena.oye("jarvis guárdala");
        assertTrue(Escena.dijo("Guardada en tu galería."));

        Escena.oye("jarvis hazme un video de un perro surfeando");
        assertTrue(Escena.dijo("¿Estilo cine, caricatura o casero?"));
        Escena.oye("cine");
        assertTrue(Escena.dijo("El video son 90 créditos y tarda unos minutos. ¿Le doy?"));
        Escena.oye("dale");
        assertTrue(Escena.dijo("¡Ya está tu video!"));
        Escena.oye("jarvis guarda el video");
        assertTrue(Escena.dijo("Guardado en tus videos, en la carpeta JARVIS."));
        // Both saves land in one store, in order: the image first under Pictures, then the video
        // under Movies with its own title.
        assertEquals(2, Galeria.guardados().size());
        assertTrue(Galeria.guardados().get(0).matches("Pictures/JARVIS/JARVIS_\\d+\\.png \\(image/png, \\d+ bytes\\)"));
        assertTrue(Galeria.guardados().get(1).matches("Movies/JARVIS/Tu video_\\d+\\.mp4 \\(video/mp4, \\d+ bytes\\)"));

        Escena.oye("jarvis hazme un video con la letra de mi abuela");
        assertTrue(Escena.dijo("El video con letra son 20 créditos"));
        Escena.oye("sí");
        assertTrue(Escena.dijo("Va, estoy haciendo tu video con letra."));
        Escena.pasa(17_000);
        assertTrue(Escena.dijo("¡Ya está tu video! Está en pantalla"));
        assertEquals("Tu video con letra", Escena.estado().video.title);
        assertTrue(Escena.estado().video.url.contains("/media/videoletras-"));
    }

    @Test
    public void aCancelledCardAsksForNothingMore() {
        Escena.enPantalla();
        // A «no» given in answer to a question cancels the whole card with nothing charged.
        // Afterward «caricatura» is no longer taken as a style and is only echoed back, and no
        // image exists.
        Escena.oye("jarvis hazme una imagen");
        assertTrue(Escena.dijo("¿Qué quieres que salga en la imagen?"));
        Escena.oye("un gato astronauta");
        assertTrue(Escena.dijo("¿De qué estilo?"));
        Escena.oye("no");
        assertTrue(Escena.dijo("Va, lo cancelé. No se cobró nada."));
        assertNull(Escena.estado().card);
        Escena.oye("jarvis caricatura");
        assertTrue(Escena.dijo("Entendido: «caricatura»."));
        assertTrue(Escena.estado().images.isEmpty());
    }

    @Test
    public void theServersDetailIsSpoken() {
        Escena.enPantalla();
        // A session whose token the server no longer knows.
        Escena.app().getSharedPreferences("jarvis", 0).edit().putString("idToken", "vencido").apply();
        // With subject and style in one phrase, the card asks only for confirmation.
        Escena.oye("jarvis hazme una imagen de un perro estilo caricatura");
        assertTrue(Escena.dijo("¿Le doy?"));
        Escena.oye("sí");
        // The spoken failure puts the server's own detail after a fixed prefix. The assertion
        // message dumps everything said so far.
        assertTrue(Escena.dicho().toString(), Escena.dijo("No salió la imagen: Sesión vencida, vuelve a entrar."));
    }
}
