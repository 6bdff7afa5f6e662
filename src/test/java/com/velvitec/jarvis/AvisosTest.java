/*
 * Checks reminders under Robolectric. It covers the receiver firing with the app closed, the
 * rescheduling of repeating rules, the boot receiver, setReminder refusing bad times, and the
 * spoken-time parser and formatters pinned to a fixed Friday. Broadcasts go to
 * RecordatorioReceiver, and the main looper is idled so the receiver's work finishes before the
 * assertions. suena clears stored reminders, fires one with a rule and returns whatever reminder
 * the receiver left. dias turns that reminder's time into whole days from today.
 */
package com.velvitec.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.assistant.CommandParser;
import app.assistant.CommandParserKt;
import app.assistant.CommandResult;
import app.assistant.JarvisUtils;
import app.assistant.Reminder;
import app.assistant.Repetition;
import app.assistant.SkillHandlers;
import app.assistant.VoiceCommandParser;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kotlin.Pair;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The reminder alarm without the app open, the reboot, the refused times and the time rules. */
@RunWith(RobolectricTestRunner.class)
public class AvisosTest {
    /**
     * The application context and its AlarmManager, whose shadow lists what was scheduled.
     */
    private final Context ctx = Escena.app();
    private final AlarmManager am = ctx.getSystemService(AlarmManager.class);

    @Test
    public void withTheAppClosedTheAlarmNotifiesAndSpeaksWithItsOwnVoice() {
        // es-MX is made available so that the receiver's voice can switch to it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("es-MX"));
        // Fires the receiver the way the alarm would, with the text and id 7 as extras.
        ctx.sendBroadcast(new Intent(ctx, RecordatorioReceiver.class).putExtra("texto", "sacar la ropa").putExtra("id", 7L));
        shadowOf(Looper.getMainLooper()).idle();
        // Reminder id 7 shows up as notification 107.
        Notification n = shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification(107);
        assertEquals("jarvis_recordatorios", n.getChannelId());
        assertEquals("sacar la ropa", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onInit is delivered by hand with SUCCESS before the spoken text and language are read.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Me pediste que te recordara: sacar la ropa.", shadowOf(tts).getLastSpokenText());
        assertEquals("es-MX", shadowOf(tts).getCurrentLanguage().toLanguageTag());
    }

    @Test
    public void aRepeatingOneComesBackAtItsNextTime() {
        // The rule is semanal:<Calendar weekday>:<hour>:<minute>. Today at 0:00 is already gone,
        // so the next ring is 7 days away.
        Calendar ahora = Calendar.getInstance();
        int hoy = ahora.get(Calendar.DAY_OF_WEEK);
        // The same weekday with its hour already gone is next week's; another weekday is within six days.
        assertEquals(7, dias(suena("semanal:" + hoy + ":0:0")));
        // The next weekday in Calendar's 1 to 7 numbering, with Saturday (7) wrapping to Sunday
        // (1).
        int manana = hoy % 7 + 1;
        assertEquals(1, dias(suena("semanal:" + manana + ":23:59")));
        // A daily one whose hour is now moves to tomorrow.
        Calendar c = Calendar.getInstance();
        // Uses the current hour and minute, which are due now, so the next ring is tomorrow.
        assertEquals(1, dias(suena("diario:" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE))));
        // An interval rule in milliseconds: 5400000 is 90 minutes, so the new time must fall
        // between antes plus 90 min and now plus 90 min.
        long antes = System.currentTimeMillis();
        long t = suena("intervalo:5400000").time;
        assertTrue(t >= antes + 5_400_000 && t <= System.currentTimeMillis() + 5_400_000);
        // A rule it cannot read rings once.
        assertNull(suena("diario:ocho"));
        assertNull(suena("mensual:1"));
    }

    @Test
    public void aRebootSetsAgainOnlyWhatIsAtMostTenMinutesOverdue() {
        long ahora = System.currentTimeMillis();
        // Three reminders: 20 minutes late, 5 minutes late, and one an hour ahead. The alarms are
        // then cleared, as a reboot would clear them, and BOOT_COMPLETED is sent to this package.
        JarvisUtils.addReminder(ahora - 20 * 60_000, ctx, "muy tarde", "");
        JarvisUtils.addReminder(ahora - 5 * 60_000, ctx, "un poco tarde", "");
        JarvisUtils.addReminder(ahora + 60 * 60_000, ctx, "en una hora", "diario:9:0");
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            am.cancel(a.operation);
        }
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> puestas = shadowOf(am).getScheduledAlarms().stream()
                .map(a -> shadowOf(a.operation).getSavedIntent().getStringExtra("texto")).sorted().collect(Collectors.toList());
        // The texts are sorted. The 20-minute one is past the ten-minute limit and is not set
        // again.
        assertEquals(List.of("en una hora", "un poco tarde"), puestas);
    }

    @Test
    public void aMissingOrPastTimeIsRefusedAndNothingIsStored() throws Exception {
        String noEntendi = "No entendí cuándo te lo recuerdo; dime «en 20 minutos» o «mañana a las 9».";
        // The cases are no time at all, a time 1 s past, zero minutes, a past date, and mañana as
        // the date with no hour. Each gets the same refusal.
        for (JSONObject p : List.of(new JSONObject(), new JSONObject().put("cuando", System.currentTimeMillis() - 1000),
                new JSONObject().put("enMinutos", 0), new JSONObject().put("fecha", "2020-05-01").put("hora", "10:00"),
                new JSONObject().put("fecha", "mañana"))) {
            // put adds the text to p itself, so the failure message shows the full request.
            CommandResult r = SkillHandlers.INSTANCE.setReminder(ctx, p.put("texto", "pagar la luz"));
            assertEquals(p.toString(), noEntendi, r.phrase);
        }
        // None of the refused requests stored a reminder or set an alarm.
        assertTrue(JarvisUtils.loadReminders(ctx).isEmpty());
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        // A date and an hour from the server make a time.
        int ano = Calendar.getInstance().get(Calendar.YEAR) + 1;
        SkillHandlers.INSTANCE.setReminder(ctx, new JSONObject().put("texto", "pagar la luz").put("fecha", ano + "-03-02").put("hora", "18:30"));
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the stored time must be exactly
        // 18:30:00.000 local.
        c.clear();
        c.set(ano, Calendar.MARCH, 2, 18, 30);
        assertEquals(c.getTimeInMillis(), JarvisUtils.loadReminders(ctx).get(0).time);
    }

    @Test
    public void spokenTimesRollToTheNextDayOrWeekWhenAlreadyGone() {
        // Friday 3 May 2030, 18:00.
        Calendar viernes = Calendar.getInstance();
        viernes.clear();
        // Every parse is measured from Friday the 3rd at 18:00, and fecha builds the expected
        // times in the same zone.
        viernes.set(2030, Calendar.MAY, 3, 18, 0);
        // 7 at night is 19:00, still ahead today, and the rest of the phrase becomes the reminder
        // text.
        assertEquals(new Pair<>(fecha(3, 19, 0), "sacar la ropa"),
                CommandParserKt.parseReminder("recuérdame a las 7 de la noche sacar la ropa", viernes));
        // A bare 7 is read as 7:00, already gone at 18:00, so it rolls to Saturday the 4th.
        assertEquals(fecha(4, 7, 0), (long) CommandParserKt.parseReminder("recuérdame a las 7 sacar la ropa", viernes).getFirst());
        // The same weekday at 17:00 is already gone, so it goes to the next Friday, the 10th.
        assertEquals(fecha(10, 17, 0), (long) CommandParserKt.parseReminder("recuérdame el viernes a las 5 de la tarde pagar", viernes).getFirst());
        // Pasado mañana from Friday is Sunday the 5th.
        assertEquals(fecha(5, 9, 30), (long) CommandParserKt.parseReminder("recuérdame pasado mañana a las 9:30 pagar", viernes).getFirst());
        // Half an hour from 18:00 is 18:30.
        assertEquals(fecha(3, 18, 30), (long) CommandParserKt.parseReminder("recuérdame en media hora pagar", viernes).getFirst());
        // With no text after the time there is nothing to remind, so the result is null.
        assertNull(CommandParserKt.parseReminder("recuérdame a las 7", viernes));
        Repetition viernesSeis = VoiceCommandParser.INSTANCE.parseReminder("recuérdame cada viernes a las 6 de la tarde regar", viernes);
        // Every Friday at 18:00, measured from Friday at exactly 18:00, counts as gone and gives
        // the 10th.
        assertEquals(fecha(10, 18, 0), VoiceCommandParser.INSTANCE.nextTriggerTime(viernesSeis, viernes));
        // The rule string built from the parsed weekday is spoken back as its phrase.
        assertEquals("cada viernes a las 6 de la tarde", CommandParser.parseRepeatRule("semanal:" + viernesSeis.weekday + ":18:0"));
        // 18:09:40 is 9 min 40 s away and reads as 10 minutes.
        assertEquals("en 10 minutos", CommandParser.formatRelativeTime(fecha(3, 18, 10) - 20_000, viernes));
        assertEquals("en una hora y 59 minutos", CommandParser.formatRelativeTime(fecha(3, 19, 59), viernes));
        // 19:59:50 is said as a clock time, while 19:59:00 above is still relative, so the switch
        // falls between the two.
        assertEquals("hoy a las 7:59 de la noche", CommandParser.formatRelativeTime(fecha(3, 20, 0) - 10_000, viernes));
    }

    /** The alarm of a reminder with that rule rings now; returns the reminder it leaves set, or null. */
    private Reminder suena(String repetir) {
        // Every stored reminder is cancelled first, so the only one left is what the receiver
        // sets.
        for (Reminder r : JarvisUtils.loadReminders(ctx)) {
            JarvisUtils.cancelReminder(ctx, r.id);
        }
        ctx.sendBroadcast(new Intent(ctx, RecordatorioReceiver.class).putExtra("texto", "regar").putExtra("id", 1L)
                .putExtra("repetir", repetir));
        shadowOf(Looper.getMainLooper()).idle();
        List<Reminder> quedan = JarvisUtils.loadReminders(ctx);
        if (quedan.isEmpty()) {
            return null;
        }
        // The reminder left behind keeps the same rule.
        assertEquals(repetir, quedan.get(0).repeat);
        return quedan.get(0);
    }

    /** Whole days from today to the reminder's day, checking it rings on the minute. */
    private static int dias(Reminder r) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(r.time);
        // The seconds must be 0, so the next time falls on the minute.
        assertEquals(0, c.get(Calendar.SECOND));
        Calendar hoy = Calendar.getInstance();
        // Both days are taken at noon and rounded, so a daylight-saving hour still gives whole
        // days: 167 h is 6.96 days, which rounds to 7.
        return (int) Math.round((dia(c) - dia(hoy)) / 86_400_000.0);
    }

    private static long dia(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 12);
        d.set(Calendar.MINUTE, 0);
        return d.getTimeInMillis();
    }

    /**
     * A local time in May 2030, with seconds and milliseconds zeroed by clear().
     */
    private static long fecha(int diaDeMayo, int h, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2030, Calendar.MAY, diaDeMayo, h, m);
        return c.getTimeInMillis();
    }
}
