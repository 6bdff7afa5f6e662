/*
 * Runs a loop every 600 ms that decides whether speech recognition should run and keeps the phase
 * in step with it. Each tick reads the shared state and checks its conditions in priority order,
 * returning at the first one that applies. The order is: periodic announcement, session and
 * permission gate, leaving sleep, asleep or background, background inactivity, audio playing,
 * notifier busy, and finally starting or restarting recognition.
 */
package app.assistant

import kotlinx.coroutines.delay
import app.assistant.JarvisAssistant.hasMicPermission
import app.assistant.JarvisAssistant.lastActivity
import app.assistant.JarvisAssistant.lastAnnounce
import app.assistant.JarvisAssistant.lastCheck
import app.assistant.JarvisAssistant.locked
import app.assistant.JarvisAssistant.logLine
import app.assistant.JarvisAssistant.notifier
import app.assistant.JarvisAssistant.sleeping
import app.assistant.JarvisAssistant.state
import app.assistant.JarvisAssistant.stopListening
import app.assistant.JarvisAssistant.triggerProactive
import app.assistant.JarvisAssistant.speechEngine

/** El que vigila: corre cada 600 ms y decide la postura del micrófono
 *  según si la app está a la vista o en segundo plano. */
class PeriodicMonitor {
    suspend fun run() {
        delay(600)
        while (true) {
            tick()
            delay(600)
        }
    }

    private fun tick() {
        // Until both the speech engine and the notifier exist, a tick does nothing.
        val speech = speechEngine ?: return
        val notify = notifier ?: return
        val s = state.value

        // Cada 6 h, un aviso proactivo periódico.
        if (s.session && System.currentTimeMillis() - lastAnnounce > 6 * 3600000) {
            // This check comes before the gate below, so it still fires without mic permission or
            // during a forced update.
            triggerProactive("periódica", false)
        }

        if (!s.session || !hasMicPermission || s.updateForced) return

        if (sleeping && !notify.isBusy()) {
            sleeping = false
            stopListening()
            return
        }

        // When asleep, or in the background without background mode, recognition stops. Only a
        // listening phase drops to inactive; thinking or speaking is left untouched.
        if (s.asleep || (!s.inForeground && !s.backgroundActive)) {
            if (speech.listening) speech.stop()
            if (s.phase == AssistantState.ESCUCHA) setPhase(AssistantState.INACTIVO)
            return
        }

        // Auto-reposo: en segundo plano, tras `mins` minutos sin actividad,
        // libera el mic. Solo en 2º plano (no con la app abierta) y la opción
        // en 0 lo desactiva.
        val mins = s.backgroundMinutes
        // Example: with 5 minutes set, the mic is released once 300,000 ms have passed since
        // lastActivity.
        if (s.backgroundActive && !s.inForeground && mins > 0 &&
            System.currentTimeMillis() - lastActivity >= mins * 60_000L &&
            !notify.isBusy() && !locked && !SongStudio.playing) {
            stopListening()
            return
        }

        if (SongStudio.playing || SongStudio.ready || SpeechManager.isSpeaking()) {
            if (speech.listening) speech.stop()
            if (s.phase != AssistantState.HABLA) setPhase(AssistantState.HABLA)
            return
        }

        if (notify.isBusy()) {
            if (speech.listening) speech.stop()
            return
        }

        if (!speech.listening && !locked) {
            speech.start()
            // Starting resets lastCheck, so the 90-second hang check counts from this start.
            lastCheck = System.currentTimeMillis()
        } else if (speech.listening && System.currentTimeMillis() - lastCheck > 90_000) {
            // Quedó "escuchando" pero lleva 90 s sin señal: lo reinicio.
            logLine("oído: 90 s sin señal, lo reinicio (estaba colgado)")
            speech.restart()
            lastCheck = System.currentTimeMillis()
        }

        // This is reached only when nothing above returned, so the phase shows listening even
        // while locked.
        if (s.phase == AssistantState.HABLA || s.phase == AssistantState.INACTIVO) {
            setPhase(AssistantState.ESCUCHA)
        }
    }

    private fun setPhase(phase: AssistantState) {
        state.value = state.value.copy(phase = phase)
    }
}
