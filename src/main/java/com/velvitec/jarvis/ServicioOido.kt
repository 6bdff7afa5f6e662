/*
 * Runs JarvisAssistant's background listening as a foreground service, driven by the start
 * intent's action. DETENER stops listening and tears everything down, PRENDER starts listening
 * unconditionally, and any other start continues only while state.backgroundActive is set. On the
 * paths that keep running, the service posts an ongoing notification whose Detener action sends
 * DETENER back to this service, enters the foreground and takes a partial wake lock. onDestroy and
 * the stop paths release that lock. onTaskRemoved schedules a restart through AlarmManager while
 * the background mode is still on.
 */
package com.velvitec.jarvis

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import app.assistant.JarvisAssistant
import app.assistant.NotificationHelper
import app.assistant.WindowInsetsHelper

// Servicio de primer plano que escucha de fondo mientras el modo fondo este
// activo. Se queda en START_STICKY.
class ServicioOido : Service() {

    /**
     * Kept across start commands, so a later DETENER, a disabled background mode or onDestroy
     * releases the same lock.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        // Detener: sin WakeLock, sin primer plano y sin servicio.
        if (action == "com.velvitec.jarvis.DETENER") {
            Log.i("JARVIS", "Detener desde la notificacion")
            try { JarvisAssistant.stopListening() } catch (e: Exception) {}
            try { wakeLock?.release() } catch (e: Exception) {}
            wakeLock = null
            try { stopForeground(STOP_FOREGROUND_REMOVE) } catch (e: Exception) {}
            stopSelf()
            // Not sticky, so the system does not restart the service after this explicit stop.
            return START_NOT_STICKY
        }
        if (action == "com.velvitec.jarvis.PRENDER") {
            // Prender: arranca la escucha sin revisar el modo fondo
            try {
                JarvisAssistant.onVoiceStart(this)
                JarvisAssistant.startListening(this)
            } catch (e: Exception) {}
        } else {
            // Any other action lands here, including the null intent the system delivers when it
            // recreates a sticky service; such a start calls onVoiceStart but goes on only while
            // backgroundActive is true.
            try { JarvisAssistant.onVoiceStart(this) } catch (e: Exception) {}
            // Con el modo fondo apagado no hay nada que levantar
            if (!JarvisAssistant.state.value.backgroundActive) {
                Log.i("JARVIS", "fondo apagado: el servicio no escucha")
                try { wakeLock?.release() } catch (e: Exception) {}
                wakeLock = null
                try { stopForeground(STOP_FOREGROUND_REMOVE) } catch (e: Exception) {}
                stopSelf()
                return START_NOT_STICKY
            }
        }
        val nm = getSystemService(NotificationManager::class.java)
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.O) {
            NotificationHelper.prepare()
            nm!!.createNotificationChannel(NotificationHelper.createBackgroundChannel())
        }
        val abrir = PendingIntent.getActivity(this, 0,
            Intent(this, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        // Request code 5 keeps this PendingIntent separate from the code 7 one in onTaskRemoved,
        // which targets the same service with no action.
        val detener = PendingIntent.getService(this, 5,
            Intent(this, ServicioOido::class.java).setAction("com.velvitec.jarvis.DETENER"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // A backgroundMinutes of 0 or less picks the wording without an idle timeout.
        val minutos = JarvisAssistant.state.value.backgroundMinutes
        val texto = if (minutos > 0) "Escuchando. Me duermo a los $minutos min de silencio."
                    else "Escuchando hasta que digas «Jarvis duerme»."
        val n = (if (sdk >= Build.VERSION_CODES.O) NotificationHelper.createBackgroundBuilder(this)
                else Notification.Builder(this))
            .setContentTitle("JARVIS")
            .setContentText(texto)
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setContentIntent(abrir)
            .setOngoing(true)
            .addAction(Notification.Action.Builder(null, "Detener", detener).build())
            .build()
        // Si el primer plano falla (sin permiso), el servicio se detiene.
        try {
            // From Android 10 a foreground type is passed: microphone always, plus location when
            // fine location is already granted. Older versions call startForeground with NOTIF_ID
            // and no type.
            if (sdk >= Build.VERSION_CODES.Q) {
                // tipo ubicacion ademas de microfono si ya esta concedido
                val localizacion =
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
                WindowInsetsHelper.startOidoForeground(
                    this, n,
                    if (localizacion) ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION or
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                                else ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
            } else {
                startForeground(NOTIF_ID, n)
            }
        } catch (e: Exception) {
            // If entering the foreground throws, the service stops and asks not to be restarted,
            // and no wake lock is taken.
            Log.w("JARVIS", "sin permiso de FGS mic ahora: ${e.message}")
            stopSelf()
            return START_NOT_STICKY
        }
        // WakeLock parcial con techo de 4 h.
        try {
            // The lock is taken once per service instance. With reference counting off, one
            // release frees it however many starts came before. The 4 hour timeout (14,400,000 ms)
            // runs from this first acquire and later starts do not renew it.
            if (wakeLock == null) {
                val pm = getSystemService(POWER_SERVICE) as PowerManager
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jarvis:oido").apply {
                    setReferenceCounted(false)
                    acquire(4 * 60 * 60 * 1000L)
                }
            }
        } catch (e: Exception) {}
        Log.i("JARVIS", "ServicioOido escuchando de fondo, modo START_STICKY")
        // If the process is killed, the system recreates the service with a null intent, which
        // goes through the background-mode check again.
        return START_STICKY
    }

    override fun onDestroy() {
        try { wakeLock?.release() } catch (e: Exception) {}
        wakeLock = null
        super.onDestroy()
    }

    // Con el modo fondo activo, una alarma vuelve a arrancar el servicio.
    override fun onTaskRemoved(rootIntent: Intent?) {
        if (JarvisAssistant.state.value.backgroundActive) {
            Log.i("JARVIS", "onTaskRemoved: el fondo sigue, reprogramando")
            try {
                val am = getSystemService(ALARM_SERVICE) as AlarmManager
                // The intent has no action, so the restart takes the background-mode branch and
                // stops itself if the mode was turned off in the meantime.
                val pi = PendingIntent.getService(this, 7,
                    Intent(this, ServicioOido::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                // The alarm is inexact: it may fire anywhere from 2 to 12 seconds from now, and
                // RTC_WAKEUP wakes the device for it.
                am.setWindow(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 2000, 10_000, pi)
            } catch (e: Exception) {}
        }
        super.onTaskRemoved(rootIntent)
    }

    companion object {
        /**
         * Used only on the path before Android 10; the newer path hands the notification to
         * WindowInsetsHelper without it.
         */
        private const val NOTIF_ID = 1
    }
}
