/*
 * Shared scaffolding the tests call statically: it starts ServidorSuplente once per run and points
 * the app at it through the "jarvis.servidor" system property. It also prepares the Robolectric
 * phone, signs in, opens MainActivity and delivers recognizer results as speech. Time advances
 * through tic: it finishes TTS initialisation, sends Compose snapshot notifications, moves the
 * main looper 50 ms, then sleeps a little real time for background threads. hasta, dice, dijo and
 * oye poll through tic, and dicho reads what the notifier's TTS engine was given. The Mosaico and
 * Mapa shadows take effect only when a test lists them in @Config(shadows).
 */
package com.velvitec.jarvis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.quicksettings.TileService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import androidx.compose.runtime.snapshots.Snapshot;

import app.assistant.AppState;
import app.assistant.JarvisAssistant;
import app.assistant.VoiceListener;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowTileService;

import servidor.ServidorSuplente;

/** The host's part, shared by the tests and the start example: server, permissions, the activity, the ear. */
public final class Escena {
    /**
     * Granted all at once by telefono(true); with false none of them are granted here.
     */
    static final String[] PERMISOS = {"android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_CONTACTS",
            "android.permission.READ_CALENDAR", "android.permission.ANSWER_PHONE_CALLS",
            "android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"};

    /**
     * Created on first use and kept for the whole JVM, so every test shares one server.
     */
    private static ServidorSuplente servidor;
    /**
     * Engines whose onInit was already called, so each engine gets SUCCESS only once across all
     * ticks.
     */
    private static final Set<TextToSpeech> listos = new HashSet<>();
    /**
     * Set by abre to the last activity built; tests deliver later intents through it with
     * newIntent.
     */
    static ActivityController<MainActivity> controlador;

    private Escena() {
    }

    /** The system UI's part of a tile tap on API 34+: it sends the tile's PendingIntent. Use with @Config(shadows). */
    @Implements(TileService.class)
    public static class Mosaico extends ShadowTileService {
        /**
         * Below API 34 the inherited ShadowTileService behaviour stays in place.
         */
        @Implementation(minSdk = 34)
        protected void startActivityAndCollapse(PendingIntent pi) throws PendingIntent.CanceledException {
            pi.send();
        }
    }

    /**
     * Stand-in for the phone's geocoder: the places of the phone's data file, found by a name their address
     * contains (within the box when one is given), and near a point for the reverse lookup. Use with @Config(shadows).
     */
    @Implements(Geocoder.class)
    public static class Mapa {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String nombre, int max) {
            // Without a box, the search covers the whole globe, latitudes −90..90 and longitudes
            // −180..180.
            return getFromLocationName(nombre, max, -90, -180, 90, 180);
        }

        @Implementation
        protected List<Address> getFromLocationName(String nombre, int max, double latMin, double lonMin, double latMax,
                double lonMax) {
            // Both sides are flattened the same way: "Calle 1, Colonia" becomes "calle 1 colonia",
            // so accents, case and commas don't affect the contains test.
            String buscado = plano(nombre);
            List<Address> r = new ArrayList<>();
            for (Address a : lugares()) {
                // An empty query matches nothing, results stop at max, and the box bounds are
                // inclusive.
                if (r.size() < max && !buscado.isEmpty() && plano(a.getAddressLine(0)).contains(buscado)
                        && a.getLatitude() >= latMin && a.getLatitude() <= latMax
                        && a.getLongitude() >= lonMin && a.getLongitude() <= lonMax) {
                    r.add(a);
                }
            }
            return r;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Within about 100 m.
            List<Address> r = new ArrayList<>();
            for (Address a : lugares()) {
                float[] metros = new float[1];
                // distanceBetween writes the distance in metres into metros[0].
                Location.distanceBetween(lat, lon, a.getLatitude(), a.getLongitude(), metros);
                // A place exactly 100 m away still counts.
                if (r.size() < max && metros[0] <= 100) {
                    r.add(a);
                }
            }
            return r;
        }

        private static List<Address> lugares() {
            List<Address> r = new ArrayList<>();
            // A file without "lugares" gives an empty list, so every lookup finds nothing.
            JSONArray l = datosTelefono().optJSONArray("lugares");
            for (int i = 0; l != null && i < l.length(); i++) {
                JSONObject o = l.optJSONObject(i);
                Address a = new Address(new Locale("es", "MX"));
                String direccion = o.optString("direccion");
                a.setAddressLine(0, direccion);
                // "Calle 1, Colonia": the street and the neighbourhood.
                a.setThoroughfare(direccion.split(",")[0].trim());
                if (direccion.contains(",")) {
                    // Everything after the first comma, including any further commas, becomes the
                    // sub-locality.
                    a.setSubLocality(direccion.substring(direccion.indexOf(',') + 1).trim());
                }
                // org.json's optDouble gives NaN for a missing coordinate, and NaN fails every box
                // and distance comparison.
                a.setLatitude(o.optDouble("lat"));
                a.setLongitude(o.optDouble("lon"));
                r.add(a);
            }
            return r;
        }

        /** Lower case without accents or punctuation. */
        private static String plano(String s) {
            return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
                    .replaceAll("[^a-z0-9]+", " ").trim();
        }
    }

    /** The phone's own data (contacts, calendar, places): ejemplo/telefono.json. */
    static JSONObject datosTelefono() {
        try {
            // The relative path is resolved against the working directory, and the file is read
            // again on every call.
            return new JSONObject(Files.readString(Path.of("ejemplo", "telefono.json")));
        } catch (IOException | JSONException e) {
            // Wrapping both checked exceptions lets the shadow methods call this without a throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** One stand-in server for the run; the app reaches it through jarvis.servidor. */
    public static synchronized ServidorSuplente servidor() {
        // Synchronized together with the null check, so concurrent callers still start only one
        // server.
        if (servidor == null) {
            // -Djarvis.datos=<carpeta>: its files come first (e.g. another version JSON), the rest from stubs/server/datos.
            servidor = ServidorSuplente.arranca(java.nio.file.Path.of(System.getProperty("jarvis.datos", ServidorSuplente.DATOS.toString())));
            // The property is set before anything else runs, which is why sesion and telefono call
            // servidor() first.
            System.setProperty("jarvis.servidor", servidor.base());
        }
        return servidor;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in with the stand-in service as the app does, so the session and its tokens are saved. */
    public static void sesion() {
        servidor();
        // servidor() above has set "jarvis.servidor" before the sign-in job runs. The job's body
        // is called directly from Java, with kotlin.Unit as its argument.
        new app.assistant.SignInJob(null, app(), "tony@stark.example", "jarvis123").invokeSuspend(kotlin.Unit.INSTANCE);
    }

    /** The phone the app runs on: permissions a user grants, a battery, a torch, a last location, its media store,
     *  contacts and calendar, and a player that plays whatever it is given. */
    public static void telefono(boolean permisos) {
        servidor();
        if (permisos) {
            shadowOf(app()).grantPermissions(PERMISOS);
        }
        // The voices a phone usually has.
        for (String l : new String[]{"es-MX", "es-ES", "en-US", "fr-FR", "it-IT", "pt-BR", "de-DE"}) {
            // The language availability is static in ShadowTextToSpeech, so calling this again in
            // later tests adds the same locales.
            ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag(l));
        }
        shadowOf(app().getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera "0" reports a flash, so the torch has a device to switch on.
        shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(app().getSystemService(CameraManager.class)).addCamera("0", cc);
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                lugar(19.4326, -99.1332));
        Galeria.instala();
        Agenda.instala();
        // Every data source reports 60 000 ms and no preparation delay, so the player can prepare
        // any URL it is given.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /** A GPS fix at that point, taken now. */
    static Location lugar(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    public static MainActivity abre(Intent intent, boolean permisos) {
        telefono(permisos);
        // The orb draws every frame; frames only come when the clock moves.
        ShadowChoreographer.setPaused(true);
        // A null intent builds the activity with its default launch intent.
        ActivityController<MainActivity> c = intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent);
        controlador = c;
        // setup carries the activity through create, start, resume and visible before the clock
        // moves.
        MainActivity activity = c.setup().get();
        pasa(300);
        return activity;
    }

    /** The phone's speech engines finish starting: Robolectric never calls onInit by itself. */
    private static void motores() {
        // The notifier's engine, VoiceListener.tts and the last engine created; any of them may
        // still be null.
        for (TextToSpeech t : new TextToSpeech[]{JarvisAssistant.notifier == null ? null : JarvisAssistant.notifier.engine,
                VoiceListener.tts, ShadowTextToSpeech.getLastTextToSpeechInstance()}) {
            // add returns false for an engine already seen, and engines with no listener are
            // skipped.
            if (t != null && listos.add(t) && shadowOf(t).getOnInitListener() != null) {
                shadowOf(t).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
        }
    }

    /** Lets time pass on the main thread while the background threads and the server work. */
    public static void pasa(long ms) {
        // One tic per started 50 ms, so pasa(300) makes 6 tics (300 ms of looper clock) and
        // pasa(60) makes 2 (100 ms).
        for (long t = 0; t < ms; t += 50) {
            tic(5);
        }
    }

    /** Waits (at most 10 s of real time) until the condition holds. */
    public static boolean hasta(BooleanSupplier condicion) {
        // Wall-clock deadline; each failed check moves the looper 50 ms and sleeps 20 ms of real
        // time.
        long fin = System.currentTimeMillis() + 10_000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                return false;
            }
            tic(20);
        }
        // Once the condition holds, 200 ms more lets work that follows it finish, such as
        // redrawing.
        pasa(200);
        return true;
    }

    /** 50 ms of the main thread's clock, then a little real time for the other threads. */
    private static void tic(long espera) {
        motores();
        Snapshot.Companion.sendApplyNotifications();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(espera);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    /** The app is on screen with a session, as MainActivity leaves it after onResume, without drawing it. */
    public static void enPantalla() {
        telefono(true);
        sesion();
        JarvisAssistant.initServices(app());
        // Set directly, because no activity runs the permission check here.
        JarvisAssistant.hasMicPermission = true;
        // From Java, AppState.copy takes every field positionally, so this call follows the order
        // of its properties.
        JarvisAssistant.state.setValue(AppState.copy(estado(), false, null, null, null, null, null, false, null, null,
                false, null, false, false, false, 0, false, true, null, null, null, 0, null, false, null, null, false, false,
                134152191));
    }

    /** Waits until JARVIS has said the phrase. */
    public static boolean dice(String frase) {
        // Needs a spoken entry equal to the whole phrase, while dijo accepts a part of any entry.
        return hasta(() -> dicho().contains(frase));
    }

    public static AppState estado() {
        return (AppState) JarvisAssistant.state.getValue();
    }

    /** Everything the TTS engine has been given to say, oldest first. */
    public static List<String> dicho() {
        // Before initServices there is no notifier, and the result is an empty list.
        TextToSpeech tts = JarvisAssistant.notifier == null ? null : JarvisAssistant.notifier.engine;
        // A copy, so speech that comes later doesn't change the list already returned.
        return tts == null ? new ArrayList<>() : new ArrayList<>(shadowOf(tts).getSpokenTextList());
    }

    /** Waits until JARVIS has said something containing the text. */
    public static boolean dijo(String parte) {
        return hasta(() -> dicho().stream().anyMatch(s -> s.contains(parte)));
    }

    /** The microphone hears the text: it reaches the app as the recognizer's final results, if it is listening. */
    public static boolean oye(String texto) {
        // Gives up after 10 s if nothing is listening, and then no result is delivered.
        if (!hasta(() -> JarvisAssistant.speechEngine != null && JarvisAssistant.speechEngine.listening)) {
            return false;
        }
        // The most recently created recognizer is the one the app is listening with.
        SpeechRecognizer sr = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle b = new Bundle();
        ArrayList<String> r = new ArrayList<>();
        r.add(texto);
        // A single candidate in RESULTS_RECOGNITION, the key onResults reads.
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, r);
        shadowOf(sr).triggerOnResults(b);
        // 300 ms of clock so the app can act on the words and start its reply.
        pasa(300);
        return true;
    }
}
