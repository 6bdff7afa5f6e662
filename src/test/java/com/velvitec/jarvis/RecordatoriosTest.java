/*
 * Drives reminders end to end through the Escena scene on the real clock: a heard line, the stored
 * Reminder, its RTC_WAKEUP alarm aimed at RecordatorioReceiver, the alarm firing, then listing and
 * deleting. pide sends a phrase and checks the stored reminder against its scheduled alarm, suena
 * fires the alarm and lets time pass, and busca and alarma look up state by text and by id.
 * Because the clock moves, expected times are computed with hora, proxima and siguiente instead of
 * fixed values. The single test runs in order, because later counts depend on what was stored,
 * fired and removed before.
 */
package com.velvitec.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;

import app.assistant.JarvisUtils;
import app.assistant.Place;
import app.assistant.Reminder;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Reminders by voice: each kind is stored and set on the alarm service, rings, is listed and deleted; places too. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Escena.Mapa.class)
public class RecordatoriosTest {
    /**
     * Every helper reads the same AlarmManager, whose shadow records the scheduled alarms.
     */
    private final AlarmManager am = Escena.app().getSystemService(AlarmManager.class);

    @Test
    public void eachKindIsSetRingsIsListedAndDeleted() {
        Escena.sesion();
        Escena.abre(null, true);
        LocationManager lm = Escena.app().getSystemService(LocationManager.class);

        // The clock keeps running, so "in 10 minutes" is bounded between antes + 600_000 and the
        // current time + 600_000.
        long antes = System.currentTimeMillis();
        Reminder ropa = pide("jarvis recuérdame en 10 minutos sacar la ropa", "sacar la ropa",
                "Va, te recuerdo «sacar la ropa» en 10 minutos.");
        assertTrue(ropa.time >= antes + 600_000 && ropa.time <= System.currentTimeMillis() + 600_000);
        // A one-off reminder has an empty repeat string.
        assertEquals("", ropa.repeat);
        // Tomorrow at 09:00:00.000, built from today with one day added.
        Calendar doctor = hora(9, 0);
        doctor.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(doctor.getTimeInMillis(), pide("jarvis recuérdame mañana a las 9 llamar al doctor", "llamar al doctor",
                "Va, te recuerdo «llamar al doctor» mañana a las 9 de la mañana.").time);
        // Passing null for the reply means only the stored time is checked, not the spoken
        // confirmation.
        assertEquals(siguiente(Calendar.FRIDAY, 17), pide("jarvis recuérdame el viernes a las 5 de la tarde pagar la luz",
                "pagar la luz", null).time);
        Reminder pastilla = pide("jarvis recuérdame todos los días a las 8 tomar la pastilla", "tomar la pastilla",
                "Va, te recuerdo «tomar la pastilla» todos los días a las 8 de la mañana.");
        assertEquals("diario:8:0", pastilla.repeat);
        // Today at 8:00 if that is still ahead, otherwise tomorrow at 8:00.
        assertEquals(proxima(hora(8, 0)), pastilla.time);
        Reminder basura = pide("jarvis avísame cada lunes a las 9 sacar la basura", "sacar la basura",
                "Va, te recuerdo «sacar la basura» cada lunes a las 9 de la mañana.");
        // 2 is Calendar.MONDAY.
        assertEquals("semanal:2:9:0", basura.repeat);
        assertEquals(siguiente(Calendar.MONDAY, 9), basura.time);
        antes = System.currentTimeMillis();
        Reminder agua = pide("jarvis recuérdame cada 2 horas tomar agua", "tomar agua", "Va, te recuerdo «tomar agua» cada 2 horas.");
        assertEquals("intervalo:7200000", agua.repeat);
        assertTrue(agua.time >= antes + 7_200_000 && agua.time <= System.currentTimeMillis() + 7_200_000);

        // The ten minutes pass: the notification, the words, and the reminder is gone.
        suena(ropa);
        Notification n = shadowOf(Escena.app().getSystemService(NotificationManager.class))
                .getNotification(100 + (int) (ropa.id % 100000));
        assertEquals("JARVIS te recuerda", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("sacar la ropa", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(Escena.dice("Me pediste que te recordara: sacar la ropa."));
        // A one-off reminder leaves both the store and the alarm service once it has rung.
        assertNull(busca("sacar la ropa"));
        assertNull(alarma(ropa.id));
        // A daily one comes back for the next day at the same hour.
        long ahora = System.currentTimeMillis();
        suena(pastilla);
        Reminder otra = busca("tomar la pastilla");
        assertEquals("diario:8:0", otra.repeat);
        // The daily reminder is stored again under a new id. Its time falls within one day plus a
        // second (86_401_000 ms) of now.
        assertTrue(otra.id != pastilla.id && otra.time > ahora + 1000 && otra.time <= ahora + 86_401_000);
        assertEquals(8, hora(otra.time).get(Calendar.HOUR_OF_DAY));
        assertTrue(alarma(otra.id) != null);

        // Places: one the geocoder does not know is asked for, one "aquí" takes the last fix (the Zócalo).
        Escena.oye("jarvis cuando llegue a casa recuérdame sacar la carne");
        assertTrue(Escena.dice("¿Dónde queda casa? Dime la dirección, o colonia y ciudad."));
        assertTrue(JarvisUtils.loadPlaces(Escena.app()).isEmpty());
        Escena.oye("Avenida Insurgentes 300, Roma");
        // The place is stored after the spoken address is resolved, so the test waits through
        // Escena.hasta.
        assertTrue(Escena.hasta(() -> JarvisUtils.loadPlaces(Escena.app()).size() == 1));
        Place casa = JarvisUtils.loadPlaces(Escena.app()).get(0);
        // The place keeps its name, its task, and the coordinates the lookup returned in this
        // setup.
        assertEquals("casa sacar la carne 19.4065 -99.1676", casa.place + " " + casa.text + " " + casa.latitude + " " + casa.longitude);
        assertTrue(Escena.dice("Va. Cuando llegues a casa te recuerdo: sacar la carne. "
                + "Te aviso si la app está abierta o con el micrófono de fondo prendido."));
        Escena.oye("jarvis cuando pase por aquí recuérdame regar las plantas");
        assertTrue(Escena.hasta(() -> JarvisUtils.loadPlaces(Escena.app()).size() == 2));
        // Index 1 is the place added second, "aquí", with the latitude of the last known fix.
        assertEquals(19.4326, JarvisUtils.loadPlaces(Escena.app()).get(1).latitude, 1e-9);
        // Arriving home: the fix comes within the radius.
        shadowOf(lm).simulateLocation(Escena.lugar(19.4066, -99.1675));
        assertTrue(Escena.dice("Me pediste que te recordara: sacar la carne."));
        assertEquals(1, JarvisUtils.loadPlaces(Escena.app()).size());

        Escena.oye("jarvis qué recordatorios tengo");
        // Five reminders remain: "sacar la ropa" has rung and is gone, so doctor, luz, pastilla,
        // basura and agua are left. Places are appended at the end.
        assertTrue(Escena.hasta(() -> Escena.dicho().stream().anyMatch(s -> s.startsWith("Tienes 5 recordatorios: ")
                && s.endsWith(" Y por lugar: aquí: regar las plantas."))));
        assertTrue(Escena.estado().panel, Escena.estado().panel.startsWith("⏰ RECORDATORIOS\n\n"));
        assertTrue(Escena.estado().panel.endsWith("\n📍 aquí: regar las plantas"));

        Reminder luz = busca("pagar la luz");
        // "la luz" is enough to pick the reminder "pagar la luz".
        Escena.oye("jarvis borra el recordatorio de la luz");
        assertTrue(Escena.dice("Listo, borrado."));
        assertNull(busca("pagar la luz"));
        assertNull(alarma(luz.id));
        Escena.oye("jarvis borra todos mis recordatorios");
        // Four reminders plus one place make the 5 counted, and the places are cleared as well.
        assertTrue(Escena.dice("Listo, borré los 5 recordatorios."));
        assertTrue(JarvisUtils.loadReminders(Escena.app()).isEmpty());
        assertTrue(JarvisUtils.loadPlaces(Escena.app()).isEmpty());
        // No alarm aimed at RecordatorioReceiver may remain scheduled.
        assertTrue(shadowOf(am).getScheduledAlarms().stream().noneMatch(RecordatoriosTest::receptor));
    }

    /** Says it, waits for the answer, and returns the reminder stored, checking its alarm. */
    private Reminder pide(String dicho, String texto, String respuesta) {
        Escena.oye(dicho);
        // Waits until the reminder is stored and, when a reply is given, also spoken.
        assertTrue(dicho, Escena.hasta(() -> busca(texto) != null
                && (respuesta == null || Escena.dicho().contains(respuesta))));
        Reminder r = busca(texto);
        ShadowAlarmManager.ScheduledAlarm a = alarma(r.id);
        // The alarm must wake the device at the stored time, and its intent must carry the same
        // text and repeat string.
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        assertEquals(r.time, a.getTriggerAtMs());
        Intent i = shadowOf(a.operation).getSavedIntent();
        assertEquals(texto + " " + r.repeat, i.getStringExtra("texto") + " " + i.getStringExtra("repetir"));
        return r;
    }

    private void suena(Reminder r) {
        // Fires through the shadow, then lets 300 ms pass in the scene so the receiver's work can
        // finish.
        shadowOf(am).fireAlarm(alarma(r.id));
        Escena.pasa(300);
    }

    private static Reminder busca(String texto) {
        // Returns the first reminder whose text matches exactly, or null.
        return JarvisUtils.loadReminders(Escena.app()).stream().filter(r -> r.text.equals(texto)).findFirst().orElse(null);
    }

    /**
     * Matches an alarm by its target receiver and its "id" extra (0 when the extra is missing),
     * and returns null if none matches.
     */
    private ShadowAlarmManager.ScheduledAlarm alarma(long id) {
        return shadowOf(am).getScheduledAlarms().stream()
                .filter(a -> receptor(a) && shadowOf(a.operation).getSavedIntent().getLongExtra("id", 0) == id)
                .findFirst().orElse(null);
    }

    private static boolean receptor(ShadowAlarmManager.ScheduledAlarm a) {
        // True when the alarm's saved intent names RecordatorioReceiver as its component.
        return RecordatorioReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Today at h:m, with seconds and milliseconds zeroed, in the default time zone.
     */
    private static Calendar hora(int h, int m) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar hora(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    /**
     * Moves c forward one day at a time until it is strictly after now, so a time equal to now
     * counts as past. The Calendar passed in is changed.
     */
    private static long proxima(Calendar c) {
        while (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    /**
     * Walks from today at h:00 until the weekday matches and the time is in the future. For
     * example, on a Friday at 18:00, siguiente(FRIDAY, 17) gives the next Friday; it takes at most
     * seven steps.
     */
    private static long siguiente(int dia, int h) {
        Calendar c = hora(h, 0);
        while (c.get(Calendar.DAY_OF_WEEK) != dia || c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }
}
