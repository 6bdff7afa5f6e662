package app.assistant;

import android.content.pm.PackageManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

/**
 * Anuncio por voz de llamadas telefónicas entrantes.
 */
public abstract class CallAnnouncer {

    public static final Lazy mainHandler = LazyKt.lazy(new InitLambda(4));

    // Momento del último anuncio: no se vuelve a anunciar antes de 3 s.
    public static volatile long lastEventTime = 0;

    // Anuncio DIFERIDO ~800 ms cuando la llamada llega sin número.
    public static ActionRunnable pendingRunnable = null;

    public static CallStateReceiver monitor;

    // Si llegó anuncio con "número desconocido", se "arma": el siguiente anuncio con un
    // número límpido lo reemplaza. Solo reemplazamos cuando el nuevo difiere, así no se
    // repite el mismo número.
    public static volatile boolean unknownNumber = false;

    // Último número anunciado (se conserva al reemplazar "número desconocido").
    public static volatile String lastNumber = "";

    // La línea (timbre) está activa entre la llamada y su colgado.
    public static volatile boolean active = false;

    /**
     * Speaks at most once per 3 s window. The time is stamped before the notifier check, so an
     * event that finds no notifier still uses up the window. A dropped event leaves lastNumber and
     * unknownNumber unchanged.
     */
    public static void announceCaller(Context ctx, String number) {
        try {
            // Guardia anti-spam de canal (llamadas): si ya se anunció algo muy reciente,
            // ignoramos este evento (evita repetir por re-disparos).
            long now = System.currentTimeMillis();
            // Example: an announcement at t=1000 ms blocks events until t=3999; the next one is
            // accepted at t=4000.
            if (now - lastEventTime < 3000L) {
                return;
            }
            lastEventTime = now;

            // Un "número desconocido" queda ARMADO para ser reemplazado después.
            CallAnnouncer.unknownNumber = number.equals("número desconocido");
            CallAnnouncer.lastNumber = number;

            if (JarvisAssistant.notifier == null) {
                return;
            }
            JarvisAssistant.logLine("llamada entrante: " + number);
            JarvisAssistant.say("Te llama " + number + ". Di «contesta» o «cuelga».", false);
        } catch (Exception e) {
        }
    }

    /**
     * Needs API 28+ and ANSWER_PHONE_CALLS. Returns true only when TelecomManager.endCall reports
     * success, and only then is the deferred announcement dropped.
     */
    public static boolean endCall(Context ctx) {
        boolean confirmado = false;
        // Colgar con el API oficial TelecomManager.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                if (ctx.checkSelfPermission("android.permission.ANSWER_PHONE_CALLS") == PackageManager.PERMISSION_GRANTED) {
                    Object svc = ctx.getSystemService("telecom");
                    TelecomManager tm = svc instanceof TelecomManager ? (TelecomManager) svc : null;
                    if (tm != null) {
                        confirmado = tm.endCall();
                    }
                }
            } catch (Exception e) {
                confirmado = false;
            }
        }
        if (!confirmado) {
            try {
                int state = JarvisAccessibilityService.DEFAULT_FLAGS;
            } catch (Exception e) {
            }
        }
        if (confirmado) {
            cancelPending();
        }
        return confirmado;
    }

    /**
     * Needs API 26+. acceptRingingCall returns nothing, so true here means the permission was held
     * and no exception was thrown.
     */
    public static boolean answerCall(Context ctx) {
        boolean confirmado = false;
        // Aceptar con el API oficial TelecomManager.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                if (ctx.checkSelfPermission("android.permission.ANSWER_PHONE_CALLS") == PackageManager.PERMISSION_GRANTED) {
                    Object svc = ctx.getSystemService("telecom");
                    TelecomManager tm = svc instanceof TelecomManager ? (TelecomManager) svc : null;
                    if (tm != null) {
                        tm.acceptRingingCall();
                    }
                    confirmado = true;
                }
            } catch (Exception e) {
                confirmado = false;
            }
        }
        if (!confirmado) {
            try {
                int state = JarvisAccessibilityService.DEFAULT_FLAGS;
            } catch (Exception e) {
            }
        }
        if (confirmado) {
            cancelPending();
        }
        return confirmado;
    }

    /**
     * Returns the first PhoneLookup display name, or null when the number is rejected, the
     * permission is missing, nothing matches, the name is empty, or any Exception occurs.
     */
    public static String lookupContactName(Context ctx, String number) {
        if (!StringsKt.isBlank(number)) {
            try {
                if (ctx.checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                    Uri uri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number));
                    Cursor c = ctx.getContentResolver().query(
                        uri, new String[]{"display_name"}, null, null, null);
                    if (c != null) {
                        String str = null;
                        try {
                            if (c.moveToFirst()) {
                                String n = c.getString(0);
                                if (n != null) {
                                    String str3 = StringsKt.trim(n).toString();
                                    if (!StringsKt.isBlank(str3)) {
                                        str = str3;
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            // Cierra el cursor conservando la causa y la relanza.
                            CloseableKt.closeFinally(c, th);
                            // A rethrown Exception is caught below and ends in null. Only an Error
                            // escapes this method.
                            throw th;
                        }
                        CloseableKt.closeFinally(c, null);
                        return str;
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Keeps digits only and drops a 521 or 52 prefix, but only at lengths 13 or 12. Example: "+52
     * 1 55 1234 5678" gives 5215512345678, then 5512345678, then the pieces 55 12 34 56 78. No
     * digits gives "número desconocido".
     */
    public static String normalizePhone(String number) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c)) {
                builder.append(c);
            }
        }
        String digits = builder.toString();
        CharSequence charSequence = digits;
        if (charSequence.length() == 0) {
            return "número desconocido";
        }
        // Quita el prefijo de país (52 o 521).
        if (charSequence.length() == 13 && StringsKt.startsWith(digits, "521", false)) {
            digits = digits.substring(3);
            charSequence = digits;
        } else if (charSequence.length() == 12 && StringsKt.startsWith(digits, "52", false)) {
            digits = digits.substring(2);
            charSequence = digits;
        }
        // Agrupa los dígitos de dos en dos para leerlos en voz alta.
        ArrayList arrayList = new ArrayList(((charSequence.length() / 2) + (charSequence.length() % 2 == 0 ? 0 : 1)));
        int i2 = 0;
        while (i2 >= 0 && i2 < charSequence.length()) {
            int end = i2 + 2;
            // The end is clamped to the length, so an odd count ends with a one-digit piece:
            // "12345" gives 12 34 5.
            int i3 = (end < 0 || end > charSequence.length()) ? charSequence.length() : end;
            String obj = charSequence.subSequence(i2, i3).toString();
            arrayList.add(obj);
            i2 = i3;
        }
        return CollectionsKt.joinToString(arrayList, " ", "", "", -1, "...", null);
    }

    // Llamada al cambiar el estado del timbre. `number` es null cuando no se conoce.
    // Con número se anuncia; sin él se programa un breve anuncio diferido.
    public static void onIncomingNumber(Context ctx, String number) {
        // Timbrando: la línea queda activa hasta el colgado.
        active = true;
        try {
            // A null number becomes "" and takes the deferred path below.
            String raw = number != null ? StringsKt.trim(number).toString() : null;
            if (raw == null) {
                raw = "";
            }
            long now = System.currentTimeMillis();
            if (!StringsKt.isBlank(raw)) {
                // Número real: anunciar de inmediato (sin diferir).
                if (pendingRunnable != null) {
                    ((Handler) mainHandler.getValue()).removeCallbacks(pendingRunnable);
                }
                // A real number cancels the deferred placeholder, so "unknown" is never spoken
                // after the real caller.
                pendingRunnable = null;
                // A contact name wins over formatted digits. The lookup runs even for events the 3
                // s window will then drop.
                String announce = lookupContactName(ctx, raw);
                if (announce == null) {
                    announce = normalizePhone(raw);
                }
                // This upgrade path does not refresh lastEventTime, so the window still counts
                // from the first announcement.
                if (now - lastEventTime < 3000L) {
                    // Anuncio seguido por el MISMO evento: sin duplicar. Solo re-anuncia si
                    // veníamos de un "número desconocido" y ahora sí hay número diferente.
                    if (unknownNumber && !lastNumber.equals(announce)) {
                        unknownNumber = false;
                        lastNumber = announce;
                        if (JarvisAssistant.notifier != null) {
                            JarvisAssistant.logLine("llamada entrante: " + announce);
                            JarvisAssistant.say("Es " + announce + ".", true);
                        }
                    }
                    return;
                }
                // announceCaller checks the same 3 s window again and stamps the time.
                announceCaller(ctx, announce);
                return;
            }
            // Número oculto: programa un solo anuncio diferido ~800 ms.
            if (pendingRunnable == null && now - lastEventTime >= 3000L) {
                ActionRunnable r = new ActionRunnable(ctx, 0);
                pendingRunnable = r;
                ((Handler) mainHandler.getValue()).postDelayed(r, 800L);
            }
        } catch (Exception e) {
        }
    }

    /**
     * This leaves lastEventTime and unknownNumber alone, so a new call within 3 s of the last
     * announcement is still suppressed.
     */
    public static void cancelPending() {
        // Colgado: el timbre se apaga. Idempotente.
        active = false;
        try {
            if (pendingRunnable != null) {
                ((Handler) mainHandler.getValue()).removeCallbacks(pendingRunnable);
            }
            pendingRunnable = null;
        } catch (Exception e) {
        }
    }
}
