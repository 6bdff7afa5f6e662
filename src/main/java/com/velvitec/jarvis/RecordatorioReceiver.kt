/*
 * Handles a fired reminder broadcast: it cancels the stored reminder by id, works out the next
 * fire time from the repetir extra and registers it again through JarvisUtils.addReminder, posts a
 * notification that opens MainActivity, then speaks the text. Speech goes through JarvisAssistant
 * when its notifier is set. Otherwise the receiver calls goAsync and builds its own TextToSpeech,
 * sharing the engine holder, a done flag and the pending result with TtsInitListener,
 * SpeechCallback and a DelayedTask.
 */
package com.velvitec.jarvis

import app.assistant.DelayedTask
import app.assistant.JarvisAssistant
import app.assistant.JarvisUtils
import app.assistant.NotificationHelper
import app.assistant.SpeechCallback
import app.assistant.TtsInitListener
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.speech.tts.TextToSpeech
import java.util.Calendar

// Un recordatorio vencio: borra la alarma, reprograma la siguiente si es
// periodico, muestra la notificacion y lo dice en voz alta.
class RecordatorioReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // Without a texto extra nothing happens at all: no cancel, no reschedule and no
        // notification.
        val texto = intent.getStringExtra("texto") ?: return
        val idAlarma = intent.getLongExtra("id", 0L)
        val repetir = intent.getStringExtra("repetir").orEmpty()
        // La siguiente repeticion queda programada antes de hablar.
        JarvisUtils.cancelReminder(ctx, idAlarma)
        if (repetir.isNotBlank()) {
            val mp = Calendar.getInstance()
            val campos = repetir.split(":")
            val mp0 = mp.clone() as Calendar
            // Missing fields or non-numeric parts throw inside the when and end as 0, and an
            // unknown kind also yields 0; the time check below rejects both.
            val ma = try {
                when (campos[0]) {
                    "diario" -> {
                        mp0.set(Calendar.HOUR_OF_DAY, campos[1].toInt())
                        mp0.set(Calendar.MINUTE, campos[2].toInt())
                        mp0.set(Calendar.SECOND, 0)
                        mp0.set(Calendar.MILLISECOND, 0)
                        // The one second margin keeps the alarm that is firing right now from
                        // being rescheduled for the same moment: diario:8:0 received at
                        // 08:00:00.300 gives 08:00:00.000, which is not later than now plus 1000
                        // ms, so it moves to tomorrow.
                        if (mp0.timeInMillis <= mp.timeInMillis + 1000)
                            mp0.add(Calendar.DAY_OF_YEAR, 1)
                        mp0.timeInMillis
                    }
                    "semanal" -> {
                        val dia = campos[1].toInt()
                        mp0.set(Calendar.HOUR_OF_DAY, campos[2].toInt())
                        mp0.set(Calendar.MINUTE, campos[3].toInt())
                        mp0.set(Calendar.SECOND, 0)
                        mp0.set(Calendar.MILLISECOND, 0)
                        // DAY_OF_WEEK counts 1 for Sunday to 7 for Saturday, so dia uses that
                        // scale; dia 2 on a Friday (6) gives (2 - 6 + 7) % 7 = 3 days, the coming
                        // Monday.
                        var suma = (dia - mp0.get(Calendar.DAY_OF_WEEK) + 7) % 7
                        if (suma == 0 && mp0.timeInMillis <= mp.timeInMillis + 1000) suma = 7
                        mp0.add(Calendar.DAY_OF_YEAR, suma)
                        mp0.timeInMillis
                    }
                    "intervalo" ->
                        campos.getOrNull(1)?.toLongOrNull()?.let { mp.timeInMillis + it } ?: 0L
                    else -> 0L
                }
            } catch (e: Exception) {
                0L
            }
            // Only a time still in the future is registered, so a parse failure (0) or a
            // non-positive interval drops the repetition; errors from addReminder are swallowed.
            if (ma > System.currentTimeMillis())
                try { JarvisUtils.addReminder(ma, ctx, texto, repetir) } catch (e: Exception) {}
        }
        // Canal de notificacion en Android 8 o mas
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.O) {
            val nm = ctx.getSystemService(NotificationManager::class.java)!!
            NotificationHelper.prepare()
            NotificationHelper.createRemindersChannel()
                .also(NotificationHelper::setChannelDescription)
                .also(nm::createNotificationChannel)
        }
        try {
            val abrir = PendingIntent.getActivity(ctx, 0, Intent(ctx, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE)
            val b = if (sdk >= Build.VERSION_CODES.O) NotificationHelper.createRemindersBuilder(ctx)
                    else Notification.Builder(ctx)
            val n = b.setContentTitle("JARVIS te recuerda").setContentText(texto)
                .setStyle(Notification.BigTextStyle().bigText(texto))
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentIntent(abrir).setAutoCancel(true)
                .also { if (sdk < Build.VERSION_CODES.O) it.setDefaults(Notification.DEFAULT_ALL) }
                .build()
            // The notification id is 100 plus the last five digits of the alarm id, so id 1234567
            // becomes 34667. Alarms whose ids agree in those digits replace each other's
            // notification. Any failure while building or posting is swallowed, so the reminder is
            // still spoken.
            ctx.getSystemService(NotificationManager::class.java)!!
                .notify(100 + (idAlarma % 100000).toInt(), n)
        } catch (e: Exception) {}
        val mensaje = "Me pediste que te recordara: $texto."
        // Habla. Si el asistente esta activo lo dice el; si no, un TextToSpeech propio.
        if (JarvisAssistant.notifier != null) {
            try {
                JarvisAssistant.logLine("recordatorio: " + texto.take(50))
                JarvisAssistant.say(mensaje, true)
                return
            } catch (e: Exception) {}
        }
        // goAsync keeps the broadcast open after onReceive returns while the local engine starts
        // up asynchronously. The same callback g goes to the init listener, to the task posted to
        // the main looper 9 seconds later and to the catch branch.
        val pending = goAsync()
        val holder = ObjectRef<TextToSpeech?>()
        val hecho = BooleanRef()
        val g = SpeechCallback(hecho, holder, pending, 0)
        try {
            holder.element = TextToSpeech(ctx.applicationContext,
                TtsInitListener(holder, mensaje, idAlarma, g))
            android.os.Handler(android.os.Looper.getMainLooper())
                .postDelayed(DelayedTask(g, 0), 9_000)
        } catch (e: Exception) {
            g()
        }
    }
}
