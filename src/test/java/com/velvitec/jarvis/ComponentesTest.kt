/*
 * Starts the components Android launches without the user opening the app: ServicioOido, the
 * quick-settings tile MosaicoJarvis, WidgetJarvis and the phone-state receiver. Each test checks
 * what the component shows and how it drives JarvisAssistant. arranca writes the "fondoPrendido"
 * preference, grants permissions, signs in and runs initServices; servicio then creates the
 * service through Robolectric and returns its foreground notification. Time moves through
 * Escena.pasa, and silence is simulated by moving JarvisAssistant.lastActivity back rather than by
 * waiting. The Escena.Mosaico shadow makes a tile tap send its PendingIntent as the system UI
 * would.
 */
package com.velvitec.jarvis

import android.app.AlarmManager
import android.app.Notification
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.service.quicksettings.Tile
import android.widget.TextView
import app.assistant.CallAnnouncer
import app.assistant.JarvisAssistant
import app.jarvis.screen.SaveMinutesAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPowerManager

/** The components Android starts on its own: the listening service, the tile, the widget and the call receiver. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Escena.Mosaico::class])
class ComponentesTest {
    private val app get() = Escena.app()
    private fun estado() = Escena.estado()
    /**
     * Joins the log with newlines so a single contains() can look for one entry anywhere in it.
     */
    private fun bitacora() = estado().log.joinToString("\n")

    /** A signed-in user who granted what JARVIS asks for; the app itself is not open. */
    private fun arranca(fondo: Boolean) {
        // With "fondoPrendido" false, a plain start makes the service stop itself
        // (withBackgroundModeOffTheServiceStopsItself), while enableBackgroundMic still brings it
        // up. With true, a restart without an intent keeps listening.
        app.getSharedPreferences("jarvis", 0).edit().putBoolean("fondoPrendido", fondo).apply()
        Escena.telefono(true)
        Escena.sesion()
        JarvisAssistant.initServices(app)
    }

    /** Android creates the service and hands it the start; the notification it shows is returned. */
    private fun servicio(intent: Intent?, esperado: Int): Pair<ServicioOido, Notification?> {
        // setupService only creates the service; onStartCommand is called by hand with startId 1,
        // and its return value is asserted so every caller checks whether the service asks to be
        // restarted.
        val s = Robolectric.setupService(ServicioOido::class.java)
        assertEquals(esperado, s.onStartCommand(intent, 0, 1))
        // The notification is null when the service never went to the foreground, as in the
        // background-off test.
        return s to shadowOf(s).lastForegroundNotification
    }

    private fun texto(n: Notification?) = n!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    private fun gesto(): Intent {
        // Pops the next activity started from the application, which must be MainActivity with
        // "jarvis_por_gesto" set to true.
        val i = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, i.component!!.className)
        assertTrue(i.getBooleanExtra("jarvis_por_gesto", false))
        return i
    }

    @Test
    fun theServiceListensInTheBackgroundUntilDetener() {
        arranca(false)
        // "Activar" on the panel while the app is away starts the service.
        JarvisAssistant.enableBackgroundMic(app)
        // The intent enableBackgroundMic started is handed to a service created here, because
        // Robolectric records started services but does not run them.
        val (s, n) = servicio(shadowOf(app).nextStartedService, Service.START_STICKY)
        assertEquals("Escuchando. Me duermo a los 5 min de silencio.", texto(n))
        assertEquals("jarvis_fondo_min", n!!.channelId)
        // Both foreground types are combined with a bitwise or: microphone and location at once.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION,
            s.foregroundServiceType)
        // The newest wake lock is the service's; it must be held while listening and released by
        // Detener.
        val candado = ShadowPowerManager.getLatestWakeLock()
        assertTrue(candado.isHeld)
        // 1500 ms of main-thread clock gives the speech engine time to begin listening.
        Escena.pasa(1500)
        assertTrue(JarvisAssistant.speechEngine!!.listening)
        // Swiped away from recents: an alarm starts the service again.
        s.onTaskRemoved(null)
        // Removing the task schedules an alarm whose PendingIntent targets ServicioOido, so the
        // service comes back after being swiped away.
        val alarma = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(ServicioOido::class.java.name, shadowOf(alarma.operation).savedIntent.component!!.className)
        // "Detener" in the notification.
        n.actions.single { it.title == "Detener" }.actionIntent.send()
        // START_NOT_STICKY keeps the system from restarting the service after Detener.
        assertEquals(Service.START_NOT_STICKY, s.onStartCommand(shadowOf(app).nextStartedService, 0, 2))
        assertTrue(shadowOf(s).isStoppedBySelf && shadowOf(s).isForegroundStopped)
        assertFalse(candado.isHeld)
        assertTrue(estado().asleep)
        assertFalse(JarvisAssistant.speechEngine!!.listening)
    }

    @Test
    fun afterTheChosenMinutesOfSilenceTheEarSleeps() {
        arranca(true)
        // Saves a one-minute silence timeout, which the notification text reports as "a los 1
        // min".
        SaveMinutesAction(1).invoke()
        // Restarted by the system after being killed: no intent.
        assertEquals("Escuchando. Me duermo a los 1 min de silencio.", texto(servicio(null, Service.START_STICKY).second))
        Escena.pasa(1500)
        assertTrue(JarvisAssistant.speechEngine!!.listening)
        // Moving the last activity back 61 000 ms puts it just past the 60 000 ms of one minute
        // without waiting; the next pasa lets the timeout check run.
        JarvisAssistant.lastActivity -= 61_000
        Escena.pasa(1500)
        assertTrue(estado().asleep)
        assertFalse(JarvisAssistant.speechEngine!!.listening)
        // "nunca": no timeout.
        JarvisAssistant.unlockListening()
        // 0 minutes means no timeout, which changes the notification text.
        SaveMinutesAction(0).invoke()
        assertEquals("Escuchando hasta que digas «Jarvis duerme».", texto(servicio(null, Service.START_STICKY).second))
        // Even an hour of silence must not put the ear to sleep with the timeout off.
        JarvisAssistant.lastActivity -= 3_600_000
        Escena.pasa(1500)
        assertFalse(estado().asleep)
    }

    @Test
    fun withBackgroundModeOffTheServiceStopsItself() {
        arranca(false)
        // An explicit start with background mode off: the service stops itself, never shows a
        // notification, and schedules no alarm when its task is removed.
        val (s, n) = servicio(Intent(app, ServicioOido::class.java), Service.START_NOT_STICKY)
        assertTrue(shadowOf(s).isStoppedBySelf)
        assertNull(n)
        s.onTaskRemoved(null)
        assertNull(shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
    }

    @Test
    fun theTileShowsTheModeAndATapOpensJarvisAsAGesture() {
        arranca(false)
        val mosaico = Robolectric.setupService(MosaicoJarvis::class.java)
        // onStartListening is when the tile reads the current mode, so it is called again after
        // each change.
        mosaico.onStartListening()
        // The tile's state, label and subtitle are compared together as one list.
        assertEquals(listOf(Tile.STATE_INACTIVE, "JARVIS", "Tócalo y te oye"), mosaico.qsTile.run { listOf(state, label, subtitle) })
        JarvisAssistant.enableBackgroundMic(app)
        mosaico.onStartListening()
        assertEquals(Tile.STATE_ACTIVE to "Te está oyendo", mosaico.qsTile.run { state to subtitle })
        // The tap comes after listening stops; it must still wake the assistant, log the gesture
        // and open the activity.
        JarvisAssistant.stopListening()
        mosaico.onClick()
        assertFalse(estado().asleep)
        assertTrue(bitacora().contains("abierta por gesto"))
        // On API 34 and up, the click reaches MainActivity through the PendingIntent that
        // Escena.Mosaico sends.
        gesto()
    }

    @Test
    fun theWidgetShowsItsTextAndATapOpensJarvisAsAGesture() {
        // No arranca here: the widget must render and open the app without a session or
        // permissions.
        val m = AppWidgetManager.getInstance(app)
        // createWidget inflates the layout and runs the provider's first update for the new id.
        val id = shadowOf(m).createWidget(WidgetJarvis::class.java, R.layout.widget_jarvis)
        fun vista() = shadowOf(m).getViewFor(id).findViewById<TextView>(R.id.widget_texto)!!
        assertEquals("Toca para que te siga oyendo", vista().text.toString())
        // The widget text comes from the "widgetTexto" preference; the update broadcast, limited
        // to this package and this id, makes the provider redraw it.
        app.getSharedPreferences("jarvis", 0).edit().putString("widgetTexto", "Te oigo de fondo").apply()
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        Escena.pasa(100)
        assertEquals("Te oigo de fondo", vista().text.toString())
        // performClick fires the click PendingIntent set on the text view.
        vista().performClick()
        gesto()
    }

    @Test
    fun anIncomingCallIsAnnouncedAndAnsweredByVoice() {
        Escena.enPantalla()
        // Sends the broadcast the telephony system sends, with the "state" and optional
        // "incoming_number" extras, then allows 100 ms for the receiver.
        fun llamada(estado: String, numero: String? = null) {
            app.sendBroadcast(Intent("android.intent.action.PHONE_STATE").putExtra("state", estado)
                .apply { if (numero != null) putExtra("incoming_number", numero) })
            Escena.pasa(100)
        }
        llamada("RINGING", "+52 1 55 9876 5432")
        // The number "+52 1 55 9876 5432" is announced as the ten digits after "+52 1", read in
        // pairs.
        assertEquals("Te llama 55 98 76 54 32. Di «contesta» o «cuelga».", estado().assistantSaid)
        assertTrue(Escena.oye("jarvis contesta"))
        assertTrue(bitacora().contains("llamada: contestar → OK"))
        // Answering ends the announcement, so the announcer is no longer active.
        assertFalse(CallAnnouncer.active)
        // A hidden number is announced a moment later; when the number arrives, the contact's name.
        Thread.sleep(3100)
        llamada("RINGING")
        // Without a number the announcement is held back; 900 ms more of clock lets it be spoken.
        Escena.pasa(900)
        assertEquals("Te llama número desconocido. Di «contesta» o «cuelga».", estado().assistantSaid)
        // When the number arrives, it matches a contact that Agenda.instala put on the phone, and
        // that contact's name is announced instead of the number.
        llamada("RINGING", "55 1111 2222")
        assertEquals("Es Ana.", estado().assistantSaid)
        // With the permission taken away, answering is still heard as a command but is logged as
        // failed.
        shadowOf(app).denyPermissions("android.permission.ANSWER_PHONE_CALLS")
        assertTrue(Escena.oye("jarvis contesta"))
        assertTrue(bitacora().contains("llamada: contestar → FALLÓ"))
        // Once the line is idle, "cuelga" is no call command.
        llamada("IDLE")
        // oye returning true only means the words reached the recognizer; the log shows no call
        // command was run.
        assertTrue(Escena.oye("jarvis cuelga"))
        assertFalse(bitacora().contains("llamada: colgar"))
    }
}
