/*
 * Runs one assistant or UI action chosen by the integer id fixed at construction, and returns
 * whatever that action yields: Unit, a Boolean, a Handler, a listener or the result of a
 * JarvisAssistant call. Ids 0 to 18 have their own branches, and any other id asks onRecognized
 * about "qué me llegó". Most branches change the shared JarvisAssistant.state by storing a copied
 * snapshot with the changed fields, not by editing it in place. Ids 9 and 12 both download the
 * update, and ids 4 and 5 both build a main-looper Handler.
 */
package app.assistant

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper

internal class InitLambda(val actionId: Int) : () -> Any {
    override fun invoke(): Any = when (actionId) {
        0 -> JarvisAssistant.reset()

        1 -> {
            JarvisAssistant.speechEngine?.stop()
            // The volume check runs only when the assistant is idle, after any current speech has
            // been stopped.
            if (JarvisAssistant.idle) {
                try {
                    val audio =
                        JarvisAssistant.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    // Integer percent: a volume of 1 out of a max of 15 gives 100 / 15 = 6, which
                    // is below 8, so the volume is set to round(15 * 0.35) = 5.
                    if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max < 8) {
                        // Unmuting has its own catch, so if it fails, setStreamVolume still runs.
                        try {
                            audio.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE,
                                0
                            )
                        } catch (_: Exception) {
                        }
                        audio.setStreamVolume(
                            AudioManager.STREAM_MUSIC, Math.round(max * 0.35f),
                            0
                        )
                        JarvisAssistant.logLine("volumen estaba en cero: lo subí al 35% para contestarte")
                    }
                } catch (_: Exception) {
                }
            }
            // The outer catch swallows any volume failure, so the phase still moves to HABLA.
            JarvisAssistant.state.value = JarvisAssistant.state.value.copy(phase = AssistantState.HABLA)
            Unit
        }

        2 -> {
            JarvisAssistant.state.value = JarvisAssistant.state.value.copy(phase = AssistantState.ESCUCHA)
            Unit
        }
        // A null notifier yields false, the same as not busy.
        3 -> JarvisAssistant.notifier?.isBusy() == true
        4 -> Handler(Looper.getMainLooper())
        5 -> Handler(Looper.getMainLooper())
        6 -> VoiceUtteranceListener()

        7 -> {
            JarvisAssistant.state.value = JarvisAssistant.state.value.copy(backgroundOn = false)
            try {
                // The off flag is also written to preferences, so the choice is kept outside the
                // in-memory state.
                JarvisAssistant.appContext.getSharedPreferences("jarvis", Context.MODE_PRIVATE)
                    .edit().putBoolean("fondoPrendido", false).apply()
            } catch (_: Exception) {
            }
            JarvisUtils.stopListeningService(JarvisAssistant.appContext)
            // The speech engine resumes only when the app is not in the foreground.
            if (!JarvisAssistant.state.value.inForeground) JarvisAssistant.speechEngine?.resume()
            Unit
        }

        8 -> {
            JarvisAssistant.state.value = JarvisAssistant.state.value.copy(showDialog = false)
            Unit
        }
        9 -> JarvisAssistant.downloadUpdate()
        10 -> JarvisAssistant.onRecognized("sí, dale")
        11 -> JarvisAssistant.onRecognized("cancela")
        12 -> JarvisAssistant.downloadUpdate()
        13 -> {
            JarvisAssistant.state.value = JarvisAssistant.state.value.copy(update = null)
            Unit
        }
        14 -> {
            JarvisAssistant.installPrompted = true
            JarvisAssistant.state.value = JarvisAssistant.state.value.copy(showCompletePrompt = false)
            JarvisAssistant.say(
                "Va. Cuando quieras tener todo, dime «complétate» o toca COMPLETAR en el engrane.",
                true
            )
        }

        15 -> JarvisAssistant.saveVideo()
        16 -> JarvisAssistant.saveSong()
        17 -> {
            val st = JarvisAssistant.state
            // Only the first matching branch runs, so the order sets priority: speech, idle
            // unlock, a playing song, sleep, a paused song, then waking.
            when {
                // Estaba hablando: lo callo y me pongo a escuchar.
                SpeechManager.isSpeaking() -> {
                    SpeechManager.stop()
                    JarvisAssistant.setLocked(false)
                    st.value = st.value.copy(phase = AssistantState.ESCUCHA, title = "JARVIS")
                }

                // unlockIfIdle is called as a condition whenever nothing is speaking, so its side
                // effects happen even if it returns false; when it returns true, the engine
                // starts.
                JarvisAssistant.unlockIfIdle(5000L, "tocaste la esfera") -> {
                    JarvisAssistant.speechEngine?.start()
                }

                // Canción sonando: la pauso.
                SongStudio.playing -> {
                    SongStudio.pausePlayer()
                    JarvisAssistant.logLine("esfera: pausa")
                }

                st.value.asleep -> {
                    JarvisAssistant.unlockListening(); Unit
                }

                // Canción pausada y nadie hablando: la sigo.
                SongStudio.resumable && JarvisAssistant.notifier?.isBusy() != true -> {
                    SongStudio.resumePlayback()
                    JarvisAssistant.logLine("esfera: sigue la canción")
                }

                else -> {
                    st.value = st.value.copy(awake = true)
                    JarvisAssistant.onSphereActivated()
                    // For a busy notifier, queued ids are cleared and its engine is stopped.
                    // onIdle fires only if the speaking flag was still set, and that flag is
                    // cleared first.
                    if (JarvisAssistant.notifier?.isBusy() == true) {
                        // seguía hablando => la callo y me quedo escuchando
                        JarvisAssistant.notifier?.let { notifier ->
                            notifier.pendingIds.clear()
                            try {
                                notifier.engine?.stop()
                            } catch (_: Exception) {
                            }
                            if (notifier.speaking) {
                                notifier.speaking = false
                                notifier.onIdle()
                            }
                        }
                        st.value = st.value.copy(phase = AssistantState.ESCUCHA)
                    } else if (JarvisAssistant.speechEngine?.active != true) {
                        // la esfera estaba apagada => a escuchar
                        JarvisAssistant.speechEngine?.start()
                    }
                }
            }
            Unit
        }

        // Unlike the other branches, this one changes AppState through updateState instead of
        // assigning JarvisAssistant.state.
        18 -> JarvisAssistant.updateState { s: AppState -> s.copy(largeLyrics = false) }
        else -> JarvisAssistant.onRecognized("qué me llegó")
    }
}
