/*
 * Drives the assistant end to end under Robolectric. Each test speaks phrases through Escena.oye,
 * then checks the spoken reply with Escena.dice, or waits for a late one with Escena.hasta. It
 * also inspects the intents the app started through abierta. Those intents come off the shadowed
 * application one at a time, in start order, so every abierta call must match one launch. The
 * tests read and change JarvisAssistant's static state and hooks, and every test first runs
 * Escena.enPantalla. Some steps fire shadow callbacks directly (partial results, recognizer
 * errors, permission grants) to reach the paths the system would trigger.
 */
package com.velvitec.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.provider.AlarmClock;

import app.assistant.AppState;
import app.assistant.JarvisAssistant;
import app.assistant.VoiceListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** What JARVIS hears goes through the recognizer, the router and the phone's action table, and it answers aloud. */
@RunWith(RobolectricTestRunner.class)
public class VozTest {
    @Before
    public void enciende() {
        Escena.enPantalla();
    }

    private static Intent abierta() {
        // Each call takes the next launch off the shadow's queue, so calls must follow the order
        // in which the phrases started activities.
        return shadowOf(Escena.app()).getNextStartedActivity();
    }

    @Test
    public void clockActionsSetTheAlarmTheTimerAndTheStopwatch() {
        // "7:30" must be split into hour 7 and minute 30; the -1 defaults below make a missing
        // extra fail the equality.
        assertTrue(Escena.oye("jarvis pon una alarma a las 7:30"));
        assertTrue(Escena.dice("Listo, alarma puesta a las 7:30."));
        Intent alarma = abierta();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarma.getAction());
        assertEquals(7, alarma.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, alarma.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));

        Escena.oye("jarvis pon un temporizador de 10 minutos");
        assertTrue(Escena.dice("Va, temporizador de 10 minutos corriendo."));
        // Ten minutes spoken is passed as seconds: 10 × 60 = 600 in EXTRA_LENGTH.
        assertEquals(600, abierta().getIntExtra(AlarmClock.EXTRA_LENGTH, -1));

        Escena.oye("jarvis cuánto llevo");
        // Asking for elapsed time before any start gets a hint instead of a number.
        assertTrue(Escena.dice("No tengo el cronómetro corriendo. Di «inicia el cronómetro»."));
        Escena.oye("jarvis inicia el cronómetro");
        assertTrue(Escena.dice("Cronómetro corriendo."));
        // Lets 2000 ms go by between start and stop so the stopwatch has time to report; the stop
        // reply is only matched by its prefix because the elapsed figure varies.
        Escena.pasa(2000);
        Escena.oye("jarvis para el cronómetro");
        assertTrue(Escena.hasta(() -> Escena.dicho().stream().anyMatch(s -> s.startsWith("Paré el cronómetro en"))));
    }

    @Test
    public void deviceActionsReadTheBatteryAndDriveTheTorchAndVolume() throws Exception {
        Escena.oye("jarvis cuánta pila tengo");
        assertTrue(Escena.dice("Tienes 80 por ciento de pila."));
        Escena.oye("jarvis prende la linterna");
        assertTrue(Escena.dice("Linterna prendida."));
        // The torch is checked on camera id "0" of the shadowed CameraManager.
        assertTrue(shadowOf(Escena.app().getSystemService(CameraManager.class)).getTorchMode("0"));
        Escena.oye("jarvis volumen al máximo");
        assertTrue(Escena.dicho().toString(), Escena.dice("Volumen al 100 por ciento."));
        AudioManager am = Escena.app().getSystemService(AudioManager.class);
        // "al máximo" has to set STREAM_MUSIC to exactly the stream's maximum, which is what makes
        // the reply read 100 per cent.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void openingAppsMapsAndYoutubeStartTheirIntents() {
        Escena.oye("jarvis abre la calculadora");
        assertTrue(Escena.dice("Abriendo calculadora."));
        // The calculator is reached through the intent's selector carrying the APP_CALCULATOR
        // category, not through the outer intent.
        assertTrue(abierta().getSelector().hasCategory("android.intent.category.APP_CALCULATOR"));
        Escena.oye("jarvis llévame a Reforma 222");
        assertTrue(Escena.dice("Arrancando la ruta a Reforma 222."));
        // The destination is percent-encoded into a google.navigation query, with the space as
        // %20.
        assertEquals("google.navigation:q=Reforma%20222", abierta().getDataString());
        Escena.oye("jarvis pon videos de gatos en youtube");
        assertTrue(Escena.dice("Buscando gatos en YouTube."));
        // Only the topic of "videos de gatos" reaches the query extra; the words around it are
        // dropped.
        assertEquals("gatos", abierta().getStringExtra("query"));
        Escena.oye("jarvis dónde estoy");
        assertTrue(Escena.dice("Te puse tu ubicación en el mapa."));
        assertTrue(abierta().getDataString().startsWith("geo:19.4326,-99.1332"));
    }

    @Test
    public void calendarMailAndMusicUseTheirApps() {
        Escena.oye("jarvis agenda cita mañana a las 5 de la tarde");
        assertTrue(Escena.dice("Te abrí el calendario con la cita lista, nomás dale guardar."));
        Intent cita = abierta();
        assertEquals(Intent.ACTION_INSERT, cita.getAction());
        java.util.Calendar cuando = java.util.Calendar.getInstance();
        cuando.setTimeInMillis(cita.getLongExtra("beginTime", 0));
        // "5 de la tarde" has to become 17 in 24-hour time; only the hour of beginTime is checked,
        // not the day.
        assertEquals(17, cuando.get(java.util.Calendar.HOUR_OF_DAY));
        Escena.oye("jarvis mándale un correo a Luis con asunto junta que diga mañana a las diez");
        assertTrue(Escena.dice("Te abrí el correo para Luis con asunto y texto listos, nomás dale enviar."));
        Intent correo;
        // Other activities can be launched around the mail one, so started intents are taken off
        // until the ACTION_SENDTO one turns up.
        do {
            correo = abierta();
        } while (!Intent.ACTION_SENDTO.equals(correo.getAction()));
        // Subject and body go into the mailto URI percent-encoded as UTF-8, so the ñ of "mañana"
        // appears as %C3%B1 and spaces as %20.
        assertEquals("mailto:luis%40correo.example?subject=junta&body=ma%C3%B1ana%20a%20las%20diez", correo.getDataString());
        Escena.oye("jarvis qué tengo mañana en mi agenda");
        // The agenda answer comes from the calendar data the test environment holds, one event at
        // 10:00.
        assertTrue(Escena.dice("mañana tienes: a las 10:00, Dentista."));
        Escena.oye("jarvis pausa la música");
        assertTrue(Escena.dice("Música en pausa."));
    }

    @Test
    public void callsAndMessagesGoToTheDialerAndWhatsapp() {
        Escena.oye("jarvis márcale al 55 1234 5678");
        assertTrue(Escena.dice("Ahí tienes el número marcado, dale al verde."));
        Intent marcar = abierta();
        assertEquals(Intent.ACTION_DIAL, marcar.getAction());
        // Spaces in the spoken number are removed before it goes into the tel: URI.
        assertEquals("tel:5512345678", marcar.getDataString());

        Escena.oye("jarvis dicta un mensaje para Ana");
        assertTrue(Escena.dice("Va, te escucho. Dicta el mensaje para Ana y di «listo» al terminar."));
        // Between the dictation prompt and «listo», phrases without the wake name are taken as
        // message text.
        Escena.oye("ya casi llego");
        Escena.oye("listo");
        assertTrue(Escena.dice("Ahí está WhatsApp con el mensaje listo, nomás dale enviar."));
        // The contact's number 55 1111 2222 (see the permission test) goes to WhatsApp as digits
        // with 52 in front, and the dictated text is percent-encoded.
        assertEquals("whatsapp://send?phone=525511112222&text=ya%20casi%20llego", abierta().getDataString());
    }

    @Test
    public void aPhraseWithoutTheNameIsIgnoredWhileAsleepAndSleepStopsTheEar() {
        // Replaces the shared state through AppState.copy before speaking; the log check below
        // shows that the next phrase without the name is then ignored as "dormido".
        JarvisAssistant.state.setValue(AppState.copy(Escena.estado(), false, null, null, null, null, null, false,
                null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null,
                false, false, 134213631));
        Escena.oye("qué hora es");
        Escena.pasa(500);
        assertTrue(Escena.dicho().isEmpty());
        assertTrue(Escena.estado().log.stream().anyMatch(l -> l.contains("oí (dormido, sin nombre, ignorado)")));
        Escena.oye("jarvis");
        assertTrue(Escena.dice("Dime."));
        Escena.oye("qué hora es");
        assertTrue(Escena.hasta(() -> Escena.dicho().stream().anyMatch(s -> s.startsWith("Son las"))));

        Escena.oye("jarvis duérmete");
        assertTrue(Escena.dice("Va, me duermo. Tócame o di «Jarvis» para despertarme."));
        assertTrue(Escena.hasta(() -> Escena.estado().asleep));
        // After "duérmete" the ear is stopped, so oye reports that the phrase was not taken; the
        // orb tap that follows is what brings it back.
        assertFalse(Escena.oye("jarvis qué hora es"));
        JarvisAssistant.onOrbTap();
        assertFalse(Escena.estado().asleep);
        assertTrue(Escena.oye("jarvis cuánto es 25 por 4"));
        assertTrue(Escena.dice("Son 100."));
    }

    @Test
    public void aMissingPermissionIsAskedForAndTheActionRunsOnceGranted() {
        shadowOf(Escena.app()).denyPermissions("android.permission.READ_CONTACTS");
        String[] pedido = new String[1];
        // The hook records which permission the app asks for; it returns Unit because it stands in
        // for a Kotlin function type.
        JarvisAssistant.onSettingsResult = p -> {
            pedido[0] = p;
            return kotlin.Unit.INSTANCE;
        };
        Escena.oye("jarvis llámale a Ana");
        assertTrue(Escena.dice("Para buscar a Ana necesito ver tus contactos, ¿te parece?"));
        assertEquals("android.permission.READ_CONTACTS", pedido[0]);
        shadowOf(Escena.app()).grantPermissions("android.permission.READ_CONTACTS");
        // Reporting the grant resumes the call that was waiting on the permission, which is why
        // the dial reply only comes after this line.
        JarvisAssistant.onPermissionResult(true);
        assertTrue(Escena.dice("Marcando a Ana, dale al verde."));
        Intent marcar = abierta();
        // Action and data are joined into one string so a mismatch shows both in the failure; here
        // the contact's number keeps its spaces.
        assertEquals(Intent.ACTION_DIAL + " tel:55 1111 2222", marcar.getAction() + " " + marcar.getData());
    }

    @Test
    public void weatherCurrencyAndTheDailySummaryAskTheServices() {
        Escena.oye("jarvis cuánto son 100 dólares en euros");
        // The converted amount depends on the rates service, so only the sentence's start and end
        // are checked.
        assertTrue(Escena.hasta(() -> Escena.dicho().stream().anyMatch(s -> s.startsWith("100 dólares son") && s.endsWith("euros."))));
        Escena.oye("jarvis qué clima hace");
        assertTrue(Escena.hasta(() -> Escena.dicho().stream().anyMatch(s -> s.contains("grados"))));
        Escena.oye("jarvis buenos días");
        // The greeting depends on the time of day, so any of the three openings is accepted.
        assertTrue(Escena.hasta(() -> Escena.dicho().stream().anyMatch(s -> s.matches("Buen(os días|as tardes|as noches)\\. Son las .*"))));
    }

    @Test
    public void textSizeAnnouncingRecapAndTranslationAreLocal() {
        Escena.oye("jarvis letra grande");
        assertTrue(Escena.dice("Va, letra grande."));
        assertTrue(Escena.estado().largeLyrics);
        // The setting is kept in the "jarvis" preferences under "letraGrande", not only in the
        // in-memory state.
        assertTrue(Escena.app().getSharedPreferences("jarvis", 0).getBoolean("letraGrande", false));
        Escena.oye("jarvis anúnciame los mensajes");
        assertTrue(Escena.dice("Va, te anuncio los mensajes en cuanto lleguen."));
        assertTrue(Escena.estado().announce);

        Escena.oye("jarvis pon una alarma a las 6");
        assertTrue(Escena.dice("Listo, alarma puesta a las 6:00."));
        Escena.oye("jarvis qué hicimos hoy");
        // The recap must mention the alarm set just before; the message dumps what was said to
        // help diagnose a failure.
        assertTrue(Escena.dicho().toString(), Escena.hasta(() -> Escena.dicho().stream().anyMatch(s -> s.startsWith("Hoy hicimos:") && s.contains("alarma"))));

        Escena.oye("jarvis dile en inglés que buenos días");
        // The failure message dumps log, replies and the TTS object; the wait ends once the TTS
        // engine exists and has spoken something.
        assertTrue(Escena.estado().log + " " + Escena.dicho() + " " + VoiceListener.tts, Escena.hasta(() -> VoiceListener.tts != null && !shadowOf(VoiceListener.tts).getSpokenTextList().isEmpty()));
        // Translation switches the TTS voice to US English, and the panel then shows the
        // translation label.
        assertEquals("en_US", shadowOf(VoiceListener.tts).getCurrentLanguage().toString());
        assertTrue(Escena.estado().panel.startsWith("🌐 EN INGLÉS"));
    }

    @Test
    public void theEarShowsPartialsAndStartsAgainAfterAnError() {
        assertTrue(Escena.oye("jarvis cuánto es 2 más 2"));
        android.speech.SpeechRecognizer primero = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        android.os.Bundle parcial = new android.os.Bundle();
        parcial.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new java.util.ArrayList<>(java.util.List.of("jarvis pon")));
        shadowOf(primero).triggerOnPartialResults(parcial);
        // Partial recognizer results are shown at once as what the user said, before any final
        // result.
        assertEquals("jarvis pon", Escena.estado().userSaid);
        // A client error leaves the recognizer unusable: it is dropped and a new one listens.
        shadowOf(primero).triggerOnError(android.speech.SpeechRecognizer.ERROR_CLIENT);
        assertTrue(Escena.hasta(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != primero
                && JarvisAssistant.speechEngine.listening));
        // The error is logged with its code name, "client".
        assertTrue(Escena.estado().log.stream().anyMatch(l -> l.endsWith("oido error: client")));
    }
}
