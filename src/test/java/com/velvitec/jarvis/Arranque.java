/*
 * Plays a text script against JARVIS under Robolectric. Each line that is not empty and doesn't
 * start with # is one step: its first word picks the action in paso, and the rest is the argument.
 * After a step, asienta keeps advancing time until JARVIS has been idle for four checks in a row.
 * informa then prints only what changed: speech, screen text, opened activities, preferences,
 * clipboard, notifications, log lines, saved files and alarms. The fields remember what was
 * already reported so that each report shows only differences. The system's part in starting and
 * stopping the listening service, and in bringing the activity to the front, is played by
 * atiendeServicio and alFrente.
 */
package com.velvitec.jarvis;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;

import app.assistant.AssistantState;
import app.assistant.CallStateReceiver;
import app.assistant.JarvisAssistant;
import app.assistant.VoiceListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs JARVIS on Robolectric against the stand-in server and plays a script, one step a line.
 * mvn -B test -Dtest=Arranque -Djarvis.guion=ejemplo/guion.txt
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Escena.Mosaico.class, Escena.Mapa.class}, qualifiers = "w411dp-h891dp-xhdpi")
public class Arranque {
    private MainActivity activity;
    private ActivityController<MainActivity> controller;
    // Everything said as of the last report. If «Hola» was said once before and is now in the list
    // twice, only the second copy prints.
    private final List<String> yaDicho = new ArrayList<>();
    // Notifications and alarms already printed; set membership makes each one print once.
    private final Set<Notification> notificaciones = new HashSet<>();
    private final Set<ShadowAlarmManager.ScheduledAlarm> alarmas = new HashSet<>();
    // Lines a step collects for its report; informa prints them and clears the list.
    private final List<String> notas = new ArrayList<>();
    // The one listening-service instance while it runs. It is null when stopped, which informa
    // reports as detenido.
    private ServicioOido servicio;
    // The last service state printed, so that a change prints once.
    private String estadoServicio = "detenido";
    // The number of lines of today's log already read; only lines after them are printed.
    private int vistasBitacora;
    private final Set<String> guardados = new HashSet<>();
    private CharSequence yaCopiado;
    // The last value printed for each preference key, compared so that only new or changed values
    // print.
    private final java.util.Map<String, String> yaAjustado = new java.util.HashMap<>();

    @Test
    public void arranca() throws Exception {
        // The script path comes from the jarvis.guion property and is resolved against the working
        // directory.
        String guion = System.getProperty("jarvis.guion", "ejemplo/guion.txt");
        System.out.println("servidor suplente en " + Escena.servidor().base());
        ShadowAlarmManager.setAutoSchedule(true);
        activity = Escena.abre(null, true);
        // The lifecycle controller that fondo, vuelve, comparte and alFrente drive.
        controller = Escena.controlador;
        informa("abre JARVIS");
        // Steps run in file order, and each is reported right after it runs, so a report covers
        // only that step's effects.
        for (String linea : Files.readAllLines(Path.of(guion))) {
            linea = linea.trim();
            if (linea.isEmpty() || linea.startsWith("#")) {
                continue;
            }
            paso(linea);
            informa(linea);
        }
    }

    private void paso(String linea) throws Exception {
        // Splits only at the first space, so «di pon música» gives di and «pon música», with the
        // inner spaces kept.
        String[] p = linea.split("\\s+", 2);
        // A step with no argument gets an empty string.
        String resto = p.length > 1 ? p[1] : "";
        Context ctx = Escena.app();
        switch (p[0]) {
            case "entra": {
                // The email and password are split on whitespace; a missing password is typed as
                // empty.
                String[] cc = resto.split("\\s+");
                ComposeFinder.typeInto(activity, "Correo", cc[0]);
                ComposeFinder.typeInto(activity, "Contraseña", cc.length > 1 ? cc[1] : "");
                ComposeFinder.click(activity, "Entrar");
                // The result of hasta is not checked, so a failed sign-in still lets the script go
                // on.
                Escena.hasta(() -> !((Boolean) activity.micEnabled.getValue()) || Escena.estado().session);
                break;
            }
            case "di":
                // Escena.oye returns false when nothing took the phrase. The step still settles
                // and is reported.
                if (!Escena.oye(resto)) {
                    System.out.println("  (no te oye: el micrófono no está escuchando)");
                }
                asienta();
                break;
            case "escribe":
                ComposeFinder.typeInto(activity, "Escribe…", resto);
                ComposeFinder.click(activity, "➤");
                asienta();
                break;
            case "toca":
                // Text visible on screen is tapped there. When the screen lacks the text, a
                // notification action is tried, and the screen is tried again only if no
                // notification matched. For example, «Posponer» found only on a notification's
                // action fires that action and skips tocaPantalla.
                if ((ComposeFinder.hasText(activity, resto) || !tocaNotificacion(resto)) && !tocaPantalla(resto)) {
                    notas.add("?? no hay nada que diga «" + resto + "» para tocar");
                    // Nothing was tapped, so the step is noted and asienta is skipped.
                    break;
                }
                asienta();
                break;
            case "atrás":
                // The phone's back button: it closes the panel, or sends JARVIS behind the other apps.
                activity.getOnBackPressedDispatcher().onBackPressed();
                Escena.pasa(300);
                // Back either closes a panel or moves the task back, and only the second case is
                // noted.
                if (shadowOf(activity).isTaskMovedToBack()) {
                    notas.add("JARVIS pasa detrás de las otras apps");
                }
                break;
            case "comparte": {
                // The argument is a kind followed by text or a path. texto shares the text. pdf
                // shares the file as application/pdf, and any other kind shares it as image/jpeg.
                String[] t = resto.split("\\s+", 2);
                Intent i = new Intent(Intent.ACTION_SEND);
                if (t[0].equals("texto")) {
                    i.setType("text/plain").putExtra(Intent.EXTRA_TEXT, t[1]);
                } else {
                    i.setType(t[0].equals("pdf") ? "application/pdf" : "image/jpeg")
                            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(t[1]).getAbsoluteFile()));
                }
                // The last image from before the share. For imagen, the step waits until that
                // image is replaced, which means the shared picture has been read.
                Object foto = JarvisAssistant.lastImage;
                // The share reaches the running activity as a new intent instead of a new
                // activity.
                controller.newIntent(i);
                if (t[0].equals("imagen")) {
                    Escena.hasta(() -> JarvisAssistant.lastImage != foto);
                }
                asienta();
                break;
            }
            case "camara": {
                // The user takes the picture: the file named in the script lands where the camera was asked to write.
                Files.copy(Path.of(resto), new File(activity.getCacheDir(), "mira.jpg").toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                // The camera request the app started is taken from the pending results and
                // answered with RESULT_OK. The app then reads mira.jpg, where the script's picture
                // was just copied.
                Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
                Object foto = JarvisAssistant.lastImage;
                shadowOf(activity).receiveResult(pedido, android.app.Activity.RESULT_OK, new Intent());
                // The picture is read and resized off the main thread before it is asked about.
                Escena.hasta(() -> JarvisAssistant.lastImage != foto);
                asienta();
                break;
            }
            case "espera": {
                // The alarms are set on the wall clock, which does not jump: the ones due within the wait fire.
                long limite = System.currentTimeMillis() + Long.parseLong(resto) * 1000;
                Escena.pasa(Long.parseLong(resto) * 1000);
                ShadowAlarmManager sam = shadowOf(ctx.getSystemService(AlarmManager.class));
                ShadowAlarmManager.ScheduledAlarm a;
                while ((a = sam.peekNextScheduledAlarm()) != null && a.getTriggerAtMs() <= limite) {
                    sam.fireAlarm(a);
                    Escena.pasa(300);
                }
                asienta();
                break;
            }
            case "fondo":
                // fondo and vuelve move the activity through its lifecycle, as leaving the app and
                // returning to it would.
                controller.pause().stop();
                asienta();
                break;
            case "vuelve":
                controller.start().resume();
                asienta();
                break;
            case "llamada":
                // A ringing call goes straight to CallStateReceiver, with the script's argument as
                // incoming_number.
                new CallStateReceiver().onReceive(ctx, new Intent("android.intent.action.PHONE_STATE")
                        .putExtra("state", "RINGING").putExtra("incoming_number", resto));
                asienta();
                break;
            case "llega": {
                // The phone moves: the location service reports the new fix.
                String[] ll = resto.split("\\s+");
                shadowOf(ctx.getSystemService(android.location.LocationManager.class))
                        .simulateLocation(Escena.lugar(Double.parseDouble(ll[0]), Double.parseDouble(ll[1])));
                asienta();
                break;
            }
            case "reinicio": {
                // A reboot clears every alarm; BOOT_COMPLETED puts the reminders back.
                ShadowAlarmManager sam = shadowOf(ctx.getSystemService(AlarmManager.class));
                // Cancelling every scheduled alarm empties the schedule before the boot receiver
                // runs, so only what that receiver sets again remains.
                for (ShadowAlarmManager.ScheduledAlarm a : sam.getScheduledAlarms()) {
                    ctx.getSystemService(AlarmManager.class).cancel(a.operation);
                }
                new ArrancaRecordatorios().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
                Escena.pasa(500);
                break;
            }
            case "mosaico": {
                // The tile service is set up fresh for each step. Its click asks to open JARVIS,
                // which alFrente then carries out, and onStartListening refreshes the subtitle
                // that gets noted.
                MosaicoJarvis mosaico = Robolectric.setupService(MosaicoJarvis.class);
                mosaico.onClick();
                alFrente();
                asienta();
                mosaico.onStartListening();
                notas.add("mosaico: " + mosaico.getQsTile().getSubtitle());
                break;
            }
            case "widget": {
                AppWidgetManager m = AppWidgetManager.getInstance(ctx);
                // The widget is created on the shadow manager and updated directly, and the text
                // in its widget_texto view is noted.
                int id = shadowOf(m).createWidget(WidgetJarvis.class, R.layout.widget_jarvis);
                new WidgetJarvis().onUpdate(ctx, m, new int[]{id});
                View v = shadowOf(m).getViewFor(id);
                notas.add("widget: " + ((android.widget.TextView) v.findViewById(R.id.widget_texto)).getText());
                break;
            }
            case "pantalla": {
                View root = activity.getWindow().getDecorView();
                // Both sizes are at least 1 because Bitmap.createBitmap rejects a zero width or
                // height, which the decor view has before layout.
                Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                Canvas lienzo = new Canvas(bmp);
                root.draw(lienzo);
                // A dialog (⚙ Ajustes) has its own window: the screen dims behind it and it sits in the middle.
                for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.getWindow() != null) {
                        View dv = d.getWindow().getDecorView();
                        // Dims the whole picture with translucent black before the dialog is drawn
                        // on top.
                        lienzo.drawColor(0x99000000);
                        lienzo.save();
                        // Centres the dialog with half the size difference as the offset. The
                        // 411dp-wide xhdpi screen is 822 px, so a 700 px dialog starts 61 px in.
                        lienzo.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
                        dv.draw(lienzo);
                        lienzo.restore();
                    }
                }
                try (FileOutputStream out = new FileOutputStream(resto)) {
                    // PNG is lossless, so the quality value has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("pantalla guardada: " + resto);
                break;
            }
            default:
                System.out.println("?? paso desconocido: " + linea);
        }
    }

    /**
     * Taps the control showing the text on the screen; "Cerrar #2" is the second one showing «Cerrar». A setting's
     * switch has no text of its own: "Letra grande" flips the one in that row. False if there is none.
     */
    private boolean tocaPantalla(String texto) {
        // A trailing « #n» picks the n-th match, so «Cerrar #2» clicks the second «Cerrar»;
        // without it, the first is clicked.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+) #(\\d+)").matcher(texto);
        boolean n = m.matches();
        try {
            ComposeFinder.click(activity, n ? m.group(1) : texto, n ? Integer.parseInt(m.group(2)) : 1);
        } catch (IllegalStateException e) {
            try {
                ComposeFinder.toggle(activity, texto);
            } catch (IllegalStateException e2) {
                return false;
            }
        }
        return true;
    }

    /** Taps the action of a notification that shows this text; false if none does. */
    private boolean tocaNotificacion(String texto) throws Exception {
        NotificationManager nm = Escena.app().getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            for (Notification.Action a : n.actions == null ? new Notification.Action[0] : n.actions) {
                if (texto.contentEquals(a.title)) {
                    a.actionIntent.send();
                    return true;
                }
            }
        }
        return false;
    }

    /** Android's part for a tile or widget that opens JARVIS: the singleTask activity comes to the front with the intent. */
    private void alFrente() {
        // The queue is only peeked, so an activity that isn't MainActivity stays for informa to
        // print.
        Intent i = shadowOf(Escena.app()).peekNextStartedActivity();
        if (i == null || i.getComponent() == null || !i.getComponent().getClassName().equals(MainActivity.class.getName())) {
            return;
        }
        shadowOf(Escena.app()).getNextStartedActivity();
        notas.add("abre: JARVIS " + i.getExtras());
        // An activity in the background is started before the intent and resumed after it, so it
        // gets the intent while started. A visible one just gets the intent.
        boolean detenida = !activity.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
        if (detenida) {
            controller.start();
        }
        controller.newIntent(i);
        if (detenida) {
            controller.resume();
        }
    }

    /** Android's part for the listening service: it creates it, hands it each start, and ends it when it is stopped. */
    private void atiendeServicio() {
        Intent i;
        // Every queued start goes to one service instance, which is created at the first start.
        while ((i = shadowOf(Escena.app()).getNextStartedService()) != null) {
            if (servicio == null) {
                servicio = Robolectric.setupService(ServicioOido.class);
            }
            servicio.onStartCommand(i, 0, 1);
        }
        // The stop queue is read even when no instance exists. A stop from the app, or stopSelf
        // from the service, ends the instance with onDestroy, so the next start creates a new one.
        boolean parado = shadowOf(Escena.app()).getNextStoppedService() != null;
        if (servicio != null && (parado || shadowOf(servicio).isStoppedBySelf())) {
            servicio.onDestroy();
            servicio = null;
        }
    }

    /** Waits until JARVIS has finished what the step started (at most about 20 s). */
    private void asienta() {
        // Each pass advances 250 ms. Quiet means neither locked nor thinking, and any busy pass
        // resets the count to 0. The System.currentTimeMillis deadline ends the wait even if
        // JARVIS never goes quiet.
        long fin = System.currentTimeMillis() + 20_000;
        int quieto = 0;
        while (quieto < 4 && System.currentTimeMillis() < fin) {
            atiendeServicio();
            Escena.pasa(250);
            // An open camera waits for the user, not for JARVIS.
            boolean ocupado = (JarvisAssistant.INSTANCE.getLocked() || Escena.estado().phase == AssistantState.PIENSA)
                    && shadowOf(activity).peekNextStartedActivityForResult() == null;
            // Busy, idle, idle, busy, then four idle passes ends the loop on the eighth pass.
            quieto = ocupado ? 0 : quieto + 1;
        }
    }

    private void informa(String paso) throws Exception {
        atiendeServicio();
        System.out.println("> " + paso);
        for (String n : notas) {
            System.out.println("  " + n);
        }
        notas.clear();
        // The service state is put into words and printed only when it changes.
        String ahora = servicio == null ? "detenido" : Escena.estado().asleep ? "en marcha, con JARVIS dormido" : "escuchando de fondo";
        if (!ahora.equals(estadoServicio)) {
            System.out.println("  servicio: " + ahora);
            estadoServicio = ahora;
        }
        // Collects speech from the app's own record plus the translating voice, each line of the
        // latter prefixed with its language, as in «(es-MX) hola».
        List<String> todo = new ArrayList<>(Escena.dicho());
        TextToSpeech traductor = VoiceListener.tts;
        if (traductor != null) {
            for (String s : shadowOf(traductor).getSpokenTextList()) {
                todo.add("(" + shadowOf(traductor).getCurrentLanguage() + ") " + s);
            }
        }
        for (String s : todo) {
            // Each line already reported is removed once, and what finds no match is new. yaDicho
            // then becomes the full list for the next step.
            if (!yaDicho.remove(s)) {
                System.out.println("  JARVIS: " + s);
            }
        }
        yaDicho.clear();
        yaDicho.addAll(todo);
        System.out.println("  pantalla: " + String.join(" · ", ComposeFinder.allText(activity)));
        Intent i;
        // Drains the started activities, so each one prints once.
        while ((i = shadowOf(Escena.app()).getNextStartedActivity()) != null) {
            System.out.println("  abre: " + i.getAction() + " " + (i.getData() != null ? i.getData() : "")
                    + (i.getExtras() != null ? " " + i.getExtras() : ""));
        }
        // What the app stored in its preferences (the sign-in tokens left out).
        for (java.util.Map.Entry<String, ?> e : new java.util.TreeMap<>(Escena.app().getSharedPreferences("jarvis", 0).getAll()).entrySet()) {
            String v = String.valueOf(e.getValue());
            // Token keys are skipped. put returns the previous value, so a key prints only when it
            // is new or has changed, and values over 80 characters are cut.
            if (!e.getKey().matches("idToken|refreshToken|exp") && !v.equals(yaAjustado.put(e.getKey(), v))) {
                System.out.println("  ajuste: " + e.getKey() + " = " + (v.length() > 80 ? v.substring(0, 80) + "…" : v));
            }
        }
        android.content.ClipData clip = activity.getSystemService(android.content.ClipboardManager.class).getPrimaryClip();
        CharSequence copiado = clip == null ? null : clip.getItemAt(0).getText();
        // A clip prints only when it differs from the last one seen. Line breaks are shown as ⏎,
        // and the text is cut at 120 characters.
        if (copiado != null && !copiado.equals(yaCopiado)) {
            String c = copiado.toString().replace("\n", " ⏎ ");
            System.out.println("  copiado: " + (c.length() > 120 ? c.substring(0, 120) + "…" : c));
        }
        yaCopiado = copiado;
        NotificationManager nm = Escena.app().getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (notificaciones.add(n)) {
                System.out.println("  notificación: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " — " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // What JARVIS noted in its log, but what it said or heard.
        File bitacora = new File(Escena.app().getFilesDir(), String.format("bitacora-%tF.txt", new java.util.Date()));
        List<String> lineas = bitacora.exists() ? Files.readAllLines(bitacora.toPath()) : new ArrayList<>();
        // Reads only the lines after those already seen; min keeps the start in range when today's
        // file has fewer lines than were counted. The text after the first space is kept, and a
        // line with no space is kept whole.
        for (String l : lineas.subList(Math.min(vistasBitacora, lineas.size()), lineas.size())) {
            String t = l.substring(l.indexOf(' ') + 1);
            if (!t.startsWith("dije: ") && !t.startsWith("oí: ")) {
                System.out.println("  bitácora: " + t);
            }
        }
        vistasBitacora = lineas.size();
        // Galeria.guardados lists what the app saved, and each entry prints once.
        for (String g : Galeria.guardados()) {
            if (guardados.add(g)) {
                System.out.println("  guardado: " + g);
            }
        }
        AlarmManager am = Escena.app().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (alarmas.add(a)) {
                // Each alarm prints its trigger time and the extras of the intent it will send.
                System.out.println("  alarma: " + new java.util.Date(a.getTriggerAtMs()) + " → "
                        + shadowOf(a.operation).getSavedIntent().getExtras());
            }
        }
    }
}
