/*
 * After 45 seconds, puts the assistant back into ESCUCHA mode with safe zone "JARVIS", unless it
 * is listening or speaking by then. The flag is read only after the wait, so changes made
 * meanwhile count.
 */
package app.assistant

import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref.BooleanRef
import app.assistant.JarvisAssistant.isSpeaking
import app.assistant.JarvisAssistant.setLocked

class ListenResumer(private val isListening: BooleanRef) {
    suspend fun resume() {
        delay(45000)
        if (!isListening.element && !isSpeaking()) {
            setLocked(false)
            BaseAssistantState.value =
                BaseAssistantState.value.copy(mode = AssistantMode.ESCUCHA, safeZone = "JARVIS")
        }
    }
}
