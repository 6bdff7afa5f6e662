/*
 * Central singleton that owns the app-wide state flow, speech output and input, the microphone
 * lock, and the routing of every phrase heard or typed. Text enters through send or onRecognized
 * into handleCommand. Pending conversations (dictation, follow-ups, card fields) get the first
 * chance, then an ordered chain of local parsers, and whatever nobody claims goes to the pinned
 * agent, the server task, or the general brain. Work runs as coroutines on a Main-dispatched
 * supervisor scope, and results come back through say, logLine and state replacements.
 * initServices must run first, because appContext and prefs dereference the stored context with
 * !!.
 */
package app.assistant

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import com.velvitec.jarvis.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Calendar

/**
 * =====================================================================
 * JARVIS: el centro. Estado, voz, oído, candado del micrófono y el
 * ruteo de lo que oye: primero lo local, luego el servidor.
 * =====================================================================
 */
object JarvisAssistant {
    /**
     * Positional arguments follow the Java constructor order: no session, phase INACTIVO, agent
     * label "JARVIS", 5 background minutes, everything else empty, false or null.
     */
    private val initial = AppState(false, AssistantState.INACTIVO, "JARVIS", "", "", null, false, null, null, false,
        null, false, false, false, 5, false, false, emptyList<String>(), null, emptyList<String>(), 0, null, false, null,
        null, false, false)
    /**
     * The UI reads this flow. Each change replaces the whole value with a copy; updates are
     * read-then-write and are not atomic.
     */
    @JvmField val state = MutableStateFlow(initial)
    /**
     * SupervisorJob keeps one failing job from cancelling its siblings or the scope. Launched work
     * starts on the main thread unless it switches dispatcher.
     */
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var context: Context? = null
    /**
     * Throws NullPointerException when read before initServices has stored a context.
     */
    val appContext: Context @JvmName("appContextValue") get() = context!!
    @JvmStatic fun getAppContext(): Context = context!!
    /**
     * Opens the private "jarvis" preferences on every read. Keys written here: fondoPrendido,
     * fondoMinutos, anunciar, letraGrande.
     */
    val prefs: SharedPreferences @JvmName("prefsValue") get() = appContext.getSharedPreferences("jarvis", Context.MODE_PRIVATE)
    @JvmStatic fun getPrefs(): SharedPreferences = prefs

    @JvmField var notifier: TtsManager? = null
    @JvmField var speechEngine: SpeechEngine? = null

    // Lo que MainActivity engancha.
    @JvmField var onSettingsResult: ((String) -> Unit)? = null
    @JvmField var onSettingsAdjust: ((String) -> Unit)? = null
    @JvmField var onWidgetAction: ((File) -> Unit)? = null
    @JvmField var cameraLauncher: (() -> Unit)? = null
    @JvmField var awaitingSettings = false
    @JvmField var notifChannel = ""
    @JvmField var pendingSettingsOrder: JSONObject? = null

    @JvmField var hasMicPermission = false
    @JvmField var idle = false
    @JvmField var sleeping = false
    /**
     * Reset by every command and by voice start, so it marks the last moment of activity.
     */
    @JvmField var lastActivity = 0L
    @JvmField var lastCheck = 0L
    /**
     * Starts at object creation and is refreshed by triggerProactive, even without a session.
     */
    @JvmField var lastAnnounce = System.currentTimeMillis()
    @JvmField var installPrompted = false
    @JvmField var retryCount = 0
    const val PHASE_HACE = 2

    // Candado del micrófono: mientras piensa, no escucha.
    @Volatile var locked = false
        /**
         * Any set to true, including re-locking while already locked, restarts lockedSince and
         * thus the age unlockIfIdle measures. Setting false here leaves lockedSince as it was;
         * setLocked(false) zeroes it.
         */
        @JvmName("lockedField") set(value) { field = value; if (value) lockedSince = System.currentTimeMillis() }
    @JvmField var lockedSince = 0L
    /**
     * Only one release timer exists, because setLocked cancels the previous job before starting
     * another.
     */
    private var lockTimer: Job? = null

    // Conversación con los agentes.
    val knownAgents = listOf("veloz", "titan", "atlas", "espectro", "centinela", "phantom", "supergrok", "grok",
        "qwen", "jthia", "elite", "cuartel")
    /**
     * The pair holds the agent and the question awaiting yes or no. pendingFollowUp holds the
     * place and task awaiting the rest of a location reminder, and pendingList holds conversation
     * turns as role and text.
     */
    @JvmField var pendingChoice: Pair<String, String>? = null
    @JvmField var pendingFollowUp: Pair<String, String>? = null
    @JvmField var pendingList: MutableList<Pair<String, String>> = mutableListOf()
    @JvmField var followUpContext: String? = null
    @JvmField var followUpTime = 0L
    @JvmField var pendingFile: File? = null
    /**
     * Card schemas keyed by card type, each with "campos" and optionally "costo", "agente" and
     * "confirmacion".
     */
    @JvmField var actionCatalog: JSONObject = JSONObject(IntentParser.cardsJson)

    // Foto, medios y compartir.
    @JvmField var lastImage: Photo? = null
    @JvmField var pendingPhotoQuestion: String? = null
    @JvmField var awaitingPhotoChoice = false
    @JvmField var pendingShare: Triple<Uri, String, String>? = null
    @JvmField var alarmRingtone: Uri? = null

    // Estudio de canciones.
    @JvmField var songPrecios: JSONObject = JSONObject().put("corta", 25).put("completa", 45).put("letra", 3)
    @JvmField var songGeneros: JSONArray? = null
    @JvmField var songAwaitGenre = false
    @JvmField var pendingSongOrder: Map<String, String>? = null
    @JvmField var songDraft: SongData? = null
    @JvmField var songAwaitUseIt = false

    // Ficha en curso (canción, imagen, video), dictado, cronómetro y permisos.
    private var cardData = LinkedHashMap<String, String>()
    /**
     * While this holds type, recipient and buffer, handlePending swallows every phrase as
     * dictation.
     */
    private var dictation: Triple<String, String, StringBuilder>? = null
    /**
     * Zero means the stopwatch is not running.
     */
    private var stopwatchStart = 0L
    private val laps = mutableListOf<Long>()
    /**
     * The order that failed for lack of a permission; onPermissionResult reruns it once.
     */
    private var permissionOrder: JSONObject? = null
    /**
     * Assigned in initServices; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var actions: AssistantActions

    // ------------------------------------------------------------------ arranque

    /** Once per application: a new application context starts the assistant afresh. */
    @JvmStatic fun initServices(ctx: Context) {
        // Prefers the application context. The same context returns at once, so repeated calls
        // from startListening and onVoiceStart cost nothing. A new one cancels running jobs and
        // rebuilds everything.
        val app = ctx.applicationContext ?: ctx
        if (context === app) return
        // cancelChildren stops the jobs but leaves the scope usable for the launches below.
        scope.coroutineContext.cancelChildren()
        context = app
        // reset sets phase ESCUCHA, and assigning initial right after puts it back to INACTIVO.
        reset()
        state.value = initial
        val p = prefs
        notifier = TtsManager(app, { InitLambda(1)() }, { InitLambda(2)() }, ActionDispatcher(7))
        speechEngine = SpeechEngine(app, ActionDispatcher(10), ActionDispatcher(12))
        actions = AssistantActions(app)
        // With a stored session, the saved background-mic flag and minutes (defaults false and 5)
        // go to PrefsUpdater. Otherwise only the announce and large-lyrics preferences are
        // restored.
        if (ApiClient.readSession(app) != null) {
            updateState(PrefsUpdater(p, p.getBoolean("fondoPrendido", false), p.getInt("fondoMinutos", 5)))
        } else {
            state.value = state.value.copy(announce = p.getBoolean("anunciar", false), largeLyrics = p.getBoolean("letraGrande", false))
        }
        // Location updates start only when saved places exist.
        if (JarvisUtils.loadPlaces(app).isNotEmpty()) JarvisUtils.startLocationUpdates(app)
        scope.launch { loadFichas() }
        scope.launch { PeriodicMonitor().run() }
    }

    /** Ya hay sesión: prende el oído y revisa lo pendiente. */
    @JvmStatic fun startBackground(activity: MainActivity) {
        // Preferences are reapplied only while the state is not yet in session.
        if (!state.value.session) {
            val p = prefs
            updateState(PrefsUpdater(p, p.getBoolean("fondoPrendido", false), p.getInt("fondoMinutos", 5)))
        }
        scope.launch { TaskResultFetcher().fetch() }
    }

    /** Forgets the conversation and everything JARVIS was waiting for. */
    @JvmStatic fun reset(): Any {
        // Clears the conversation and card waits. The last photo, the PDF and its question flag,
        // the song draft, the pending share and the pinned agent survive.
        pendingList = mutableListOf(); pendingChoice = null; pendingFollowUp = null; cardData = LinkedHashMap()
        dictation = null; awaitingPhotoChoice = false; pendingPhotoQuestion = null; songAwaitGenre = false
        songAwaitUseIt = false; permissionOrder = null; setLocked(false)
        state.value = state.value.copy(phase = AssistantState.ESCUCHA, agent = "JARVIS", panel = null, card = null)
        return Unit
    }

    @JvmStatic fun fetchCompleteModule() { scope.launch { LiteModuleChecker().check() } }

    @JvmStatic fun triggerProactive(reason: String, flag: Boolean) {
        // The timestamp moves before the session check, so calls without a session still reset it.
        lastAnnounce = System.currentTimeMillis()
        if (!state.value.session) return
        logLine("aviso $reason")
        scope.launch { TaskResultFetcher().fetch() }
        scope.launch { UpdateChecker(reason).check() }
    }

    // ------------------------------------------------------------------ estado

    /** Applies a state transform: a Kotlin lambda or one of the Java Function1 updaters. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun updateState(f: Function1<*, *>) { state.value = (f as (AppState) -> Any?)(state.value) as AppState }
    /**
     * The block is evaluated first to obtain the transform, which is then applied like any other.
     */
    @JvmStatic fun updateOverlay(block: () -> (AppState) -> AppState) = updateState(block())

    // ------------------------------------------------------------------ voz y bitácora

    /** Habla; con [low] espera a que termine lo que está diciendo. */
    @JvmStatic @JvmOverloads fun say(text: String, low: Boolean = false) {
        // Blank text is dropped entirely: no state change, log line or speech.
        if (text.isBlank()) return
        updateState(StatusUpdate(text, 4))
        // Only the first 80 characters are logged; the full text is shown and spoken.
        logLine("dije: ${text.take(80)}")
        notifier?.speak(text, low)
    }

    @JvmStatic fun logLine(text: String) {
        // %tR formats 24-hour time, for example "14:05", which prefixes both the on-screen log and
        // the saved line.
        val hora = String.format("%tR", Calendar.getInstance())
        updateState(ResultBuilder(6, hora, text))
        // Persisting waits for a context and runs on the IO dispatcher.
        if (context != null) scope.launch(Dispatchers.IO) {
            runJob<Any?>(SaveTextJob("$hora $text", null))
        }
    }

    @JvmStatic fun randomAck(): String = listOf("Va.", "Ya quedó, está en pantalla.", "Te lo puse en pantalla.").random()

    /**
     * True while the TTS is busy or while the separate foreign-language voice used by translate is
     * speaking.
     */
    @JvmStatic fun isSpeaking(): Boolean = notifier?.isBusy() == true || VoiceListener.isSpeaking()

    // ------------------------------------------------------------------ oído y candado

    @JvmStatic fun setLocked(b: Boolean) {
        locked = b
        lockTimer?.cancel()
        // Each lock launches a fresh releaseMicTimeoutJob; unlocking zeroes lockedSince instead.
        if (b) lockTimer = scope.launch { releaseMicTimeoutJob() }
        else lockedSince = 0L
    }

    /** Suelta el candado si lleva más de [ms] puesto; true si lo soltó. */
    @JvmStatic fun unlockIfIdle(ms: Long, reason: String): Boolean {
        // With ms = 30000: a lock set 10 s ago returns false, while one set 40 s ago is released,
        // the phase returns to ESCUCHA and the result is true.
        if (!locked || System.currentTimeMillis() - lockedSince < ms) return false
        logLine("candado suelto: $reason")
        setLocked(false)
        state.value = state.value.copy(phase = AssistantState.ESCUCHA)
        return true
    }

    /** Despierta: vuelve a escuchar. */
    @JvmStatic fun unlockListening() {
        // Clears sleeping and restarts the routine timer. The engine starts only once mic
        // permission has been seen.
        sleeping = false
        state.value = state.value.copy(asleep = false, awake = true, phase = AssistantState.ESCUCHA)
        startRoutineTimer()
        if (hasMicPermission) speechEngine?.start()
    }

    @JvmStatic fun startListening(ctx: Context) {
        initServices(ctx)
        // A sleeping assistant stays silent; the engine starts only when the state is not asleep.
        if (!state.value.asleep) speechEngine?.start()
    }

    @JvmStatic fun stopListening() {
        speechEngine?.stop()
        state.value = state.value.copy(asleep = true, awake = false, phase = AssistantState.INACTIVO)
        logLine("me dormí")
    }

    @JvmStatic fun onVoiceStart(ctx: Context) {
        initServices(ctx)
        // El silencio se cuenta desde que el oído arranca.
        lastActivity = System.currentTimeMillis()
        // 0 is PackageManager.PERMISSION_GRANTED. The flag is only ever raised here, never
        // lowered.
        if (ctx.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == 0) hasMicPermission = true
    }

    @JvmStatic fun onGesture() {
        logLine("abierta por gesto")
        unlockListening()
    }

    @JvmStatic fun onSphereActivated() {
        state.value = state.value.copy(awake = true)
        lastActivity = System.currentTimeMillis()
        startRoutineTimer()
    }

    @JvmStatic fun onOrbTap() { InitLambda(17)() }

    /**
     * Each call launches another delayedStateReset without cancelling earlier ones.
     */
    @JvmStatic fun startRoutineTimer() { scope.launch { delayedStateReset() } }

    @JvmStatic fun enableBackgroundMic(ctx: Context) {
        state.value = state.value.copy(backgroundActive = true)
        prefs.edit().putBoolean("fondoPrendido", true).apply()
        logLine("oído de fondo prendido")
        // The listening service starts only while the app is not in the foreground.
        if (!state.value.inForeground) JarvisUtils.startListeningService(ctx)
    }

    @JvmStatic fun disableBackgroundMic() { InitLambda(7)() }

    @JvmStatic fun setAnnounce(b: Boolean) {
        prefs.edit().putBoolean("anunciar", b).apply()
        state.value = state.value.copy(announce = b)
    }

    @JvmStatic fun setLargeText(b: Boolean) {
        prefs.edit().putBoolean("letraGrande", b).apply()
        state.value = state.value.copy(largeLyrics = b)
    }

    /**
     * True when the system "assistant" secure setting names this package.
     */
    @JvmStatic fun isVoiceAssistant(ctx: Context): Boolean =
        Settings.Secure.getString(ctx.contentResolver, "assistant")?.contains(ctx.packageName) == true

    // ------------------------------------------------------------------ lo que oye o le escriben

    /** Texto reconocido sin pasar por la palabra clave (botones, tarjetas, compartidos). */
    fun onRecognized(text: String) = handleCommand(text, true)

    fun submitText(text: String) = send(text)

    @JvmStatic fun send(text: String) {
        // Trims, records what the user said, and routes with hadWakeWord true, like onRecognized.
        val t = text.trim()
        if (t.isBlank()) return
        state.value = state.value.copy(userSaid = t)
        lastActivity = System.currentTimeMillis()
        handleCommand(t, true)
    }

    /** El ruteador: lo pendiente, luego lo local, y lo que nadie toma va al servidor. */
    fun handleCommand(cmd: String, hadWakeWord: Boolean) {
        // Strips spaces, commas and periods at both ends: " ,hola." becomes "hola".
        val text = cmd.trim(' ', ',', '.')
        if (text.isBlank()) return
        lastActivity = System.currentTimeMillis()
        // A snapshot taken before any handler runs; the save, image and pinned-agent checks below
        // read this copy.
        val s = state.value
        // Pending answers go first, so a reply to a question is not parsed again as a new command.
        if (handlePending(text)) return
        // Only sets the sleeping flag and answers; the speech engine is not stopped here.
        if (IntentParser.isSleepCommand(text, hadWakeWord)) {
            say("Va, me duermo. Tócame o di «Jarvis» para despertarme.")
            sleeping = true
            return
        }
        if (IntentParser.isRemovePhoto(text)) { forgetPhoto(); say("Listo, ya olvidé la foto."); return }
        // Call phrases act only while CallAnnouncer reports an active call; otherwise they fall
        // through to the later parsers.
        VoiceCommandParser.getCallAction(text)?.takeIf { CallAnnouncer.active }?.let {
            val ok = if (it == "contestar") CallAnnouncer.answerCall(appContext) else CallAnnouncer.endCall(appContext)
            logLine("llamada: $it → ${if (ok) "OK" else "FALLÓ"}")
            return
        }
        VoiceCommandParser.getTimerAction(text)?.let { stopwatch(it); return }
        // Starts dictation; from here on, handlePending feeds each phrase into the buffer until
        // "listo" or a cancel.
        VoiceCommandParser.parseTranslateRequest(text)?.let { (tipo, para) ->
            dictation = Triple(tipo, para, StringBuilder())
            updateState(DictationUpdater(dictation!!.third, 0))
            say("Va, te escucho. Dicta el mensaje para $para y di «listo» al terminar.")
            return
        }
        VoiceCommandParser.getTextSizeAction(text)?.let {
            setLargeText(it)
            say(if (it) "Va, letra grande." else "Va, letra normal.")
            return
        }
        parseNotificationMode(text)?.let {
            setAnnounce(it)
            say(if (it) "Va, te anuncio los mensajes en cuanto lleguen." else "Va, ya no te los anuncio.")
            return
        }
        val n = IntentParser.normalizeText(text)
        // Matches the normalized text at its start. A phrase beginning "complet" requests the full
        // version, and the rest trigger an update check.
        if (Regex("^(actualiza(te)?|actualizate|busca actualizacion|completate|complet[ae] jarvis)\\b").containsMatchIn(n)) {
            if (n.startsWith("complet")) installFullVersion() else scope.launch { UpdateChecker("voz").check() }
            return
        }
        IntentParser.detectModel(text)?.let { scope.launch { ModelSwitcher(it).run() }; return }
        // "jarvis" unpins any agent. Another persona is pinned, so later unclaimed phrases go to
        // it.
        IntentParser.detectPersona(text)?.let { persona ->
            if (persona == "jarvis") {
                state.value = state.value.copy(pinnedAgent = null, agent = "JARVIS")
                say("Aquí sigo yo.")
            } else {
                state.value = state.value.copy(pinnedAgent = persona, agent = agentLabel(persona))
                say("Te paso con ${agentLabel(persona)}. ¿Qué le dices?")
            }
            return
        }
        // The three flags tell the detector whether a song, a video or an image or photo is
        // currently available.
        when (IntentParser.detectSaveCommand(text, s.song != null, s.video != null, s.images.isNotEmpty() || s.photoPath != null)) {
            "pausar" -> { SongStudio.pausePlayer(); return }
            "seguir" -> { SongStudio.resumePlayback(); return }
            "guardar-cancion" -> { saveSong(); return }
            "guardar-video" -> { saveVideo(); return }
        }
        // «guárdala» once the image is on screen (the image job asks for it).
        if (s.images.isNotEmpty() && Regex("^(guarda|guardala|guardame|guardar|descarga|descargala|bajala)\\b").containsMatchIn(n)) {
            // Only the first image on screen is saved.
            saveImage(s.images.first()); return
        }
        parseShareCommand(text)?.let { (kind, hayDestino, chat) -> scope.launch { shareMediaAction(kind, chat, hayDestino) }; return }
        IntentParser.detectVisionQuery(text)?.let { q ->
            val photo = lastImage
            // With a photo held and no "foto" in the phrase, the question goes about that photo;
            // otherwise the camera opens.
            if (photo != null && !n.contains("foto")) followUpVision(q) else takePhoto(q)
            return
        }
        IntentParser.detectMediaType(text)?.let { startCard(it, text); return }
        VoiceCommandParser.parseLocationReminder(text)?.let { (lugar, tarea) ->
            scope.launch { PlaceReminder(lugar, null, tarea)() }; return
        }
        VoiceCommandParser.parseReminder(text, Calendar.getInstance())?.let { spec -> addRepeating(spec); return }
        parseReminder(text, Calendar.getInstance())?.let { (cuando, que) ->
            executeOrder(IntentParser.buildAction("recordatorio", JSONObject().put("texto", que).put("cuando", cuando))); return
        }
        parseReminderDeletion(text)?.let { executeOrder(IntentParser.buildAction("recordatorio-borrar", JSONObject().put("que", it))); return }
        if (isReminderQuery(text)) { executeOrder(IntentParser.buildAction("recordatorios-lista", JSONObject())); return }
        parseNoteCommand(text)?.let { (que, texto, lista) ->
            if (que == "dictar") {
                dictation = Triple("nota", "notas", StringBuilder())
                updateState(DictationUpdater(dictation!!.third, 0))
                say("Va, dicta la nota y di «listo» al terminar.")
            } else executeOrder(IntentParser.buildAction("nota", JSONObject().put("que", que).put("texto", texto).put("lista", lista)))
            return
        }
        parseEmailCommand(text)?.let { executeOrder(it); return }
        parseMusicCommand(text)?.let { executeOrder(IntentParser.buildAction("musica-telefono", JSONObject().put("que", it))); return }
        parseScreenCommand(text)?.let { app.jarvis.screen.QuickCommandAction({ Unit }, 3)(); return }
        parseWeatherDay(text)?.let { executeOrder(IntentParser.buildAction("clima", JSONObject().put("enDias", it))); return }
        parseCurrencyConversion(text)?.let {
            executeOrder(IntentParser.buildAction("divisas", JSONObject().put("monto", it.amount).put("de", it.from).put("a", it.to))); return
        }
        // An arithmetic result is spoken directly, with no action run.
        calculate(text)?.let { say(it); return }
        if (isDailySummaryRequest(text)) { scope.launch { GreetingBuilder(ActionRunner(1, actions)).build() }; return }
        VoiceCommandParser.getRecapDayOffset(text)?.let { recap(it); return }
        VoiceCommandParser.parseTranslatedText(text)?.let { (codigo, frase) -> scope.launch { translate(codigo, frase) }; return }
        (IntentParser.parseMessageIntent(text, pendingList.map { it.second }.takeLast(4)) ?: IntentParser.parseIntent(text))
            ?.let { executeOrder(it); return }
        // Nadie local lo tomó: al agente fijado, al Cuartel o al cerebro.
        val pinned = s.pinnedAgent
        // "cuartel" pinned goes to the server task with the last image and no attachments, another
        // pinned agent goes through askAgent, and with none pinned the brain replies.
        when {
            pinned == "cuartel" -> scope.launch { executeHeadquartersTask(text, lastImage, emptyList()) }
            pinned != null -> askAgent(pinned, text, lastImage)
            else -> scope.launch { BrainReply(text)() }
        }
    }

    /** Respuestas a lo que JARVIS preguntó. true si la tomó. */
    private fun handlePending(text: String): Boolean {
        // Dictation takes precedence over every other wait, and every phrase is consumed. For
        // example, "hola" then "qué tal" builds "hola qué tal".
        dictation?.let { (tipo, para, buf) ->
            when {
                isCancelDictation(text) -> { dictation = null; state.value = state.value.copy(panel = null); say("Va, lo cancelé.") }
                // A note becomes a "nota" action; an email uses its first 40 characters as
                // subject. Any other type runs an action of that name with the recipient as
                // "nombre".
                isFinishDictation(text) -> {
                    dictation = null
                    val mensaje = buf.toString().trim()
                    if (tipo == "nota") executeOrder(IntentParser.buildAction("nota", JSONObject().put("que", "apuntar").put("texto", mensaje).put("lista", "notas")))
                    else if (tipo == "correo") executeOrder(IntentParser.buildAction("correo", JSONObject().put("para", para).put("asunto", mensaje.take(40)).put("texto", mensaje)))
                    else executeOrder(IntentParser.buildAction(tipo, JSONObject().put("nombre", para).put("texto", mensaje)))
                }
                else -> { buf.append(if (buf.isEmpty()) "" else " ").append(text); updateState(DictationUpdater(buf, 0)) }
            }
            return true
        }
        // The follow-up is consumed once; a negative drops it, and any other phrase becomes the
        // missing part.
        pendingFollowUp?.let { (lugar, tarea) ->
            pendingFollowUp = null
            if (IntentParser.isNegative(text)) say("Va, lo dejo.") else scope.launch { PlaceReminder(lugar, text, tarea)() }
            return true
        }
        // The choice is cleared even when the reply is neither yes nor no, and checking then
        // continues below. A reply that is both counts as no.
        pendingChoice?.let { (ag, pregunta) ->
            pendingChoice = null
            if (IntentParser.isAffirmative(text) && !IntentParser.isNegative(text)) { askAgent(ag, pregunta, lastImage); return true }
            if (IntentParser.isNegative(text)) { say("Va."); return true }
        }
        if (awaitingPhotoChoice) { awaitingPhotoChoice = false; followUpVision(text); return true }
        // Without a pending file, the flag is cleared and checking continues.
        if (pdfQuestion) {
            pdfQuestion = false
            pendingFile?.let { f -> scope.launch { uploadPdfJob(f, text) }; return true }
        }
        if (songAwaitGenre) {
            songAwaitGenre = false
            val orden = (pendingSongOrder ?: emptyMap()) + ("genero" to text)
            if (!IntentParser.isNegative(text)) scope.launch { executeLyricsTask(orden) } else say("Va, lo dejamos.")
            return true
        }
        // Stays waiting until a song length or a negative is heard; other phrases fall through.
        if (songAwaitUseIt) {
            val draft = songDraft
            val largo = IntentParser.detectSongLength(text)
            if (draft != null && largo != null) {
                songAwaitUseIt = false
                scope.launch { executeSongCreateTask(draft, largo) }
                return true
            }
            if (IntentParser.isNegative(text)) { songAwaitUseIt = false; say("Va, no la grabo."); return true }
        }
        // With no card on screen, nothing is pending, so handleCommand parses the phrase normally.
        val card = state.value.card ?: return false
        // While a confirmation is awaited, any phrase that is neither yes nor no routes normally
        // and the card stays.
        if (card.awaitingConfirmation) {
            if (IntentParser.isNegative(text)) { cancelCard(); return true }
            if (IntentParser.isAffirmative(text)) { confirmCard(); return true }
            return false
        }
        val schema = actionCatalog.optJSONObject(card.type) ?: return false
        val falta = IntentParser.findMissingField(schema, cardData) ?: return false
        // A negative of at most two words cancels the card; a longer phrase fills the field, even
        // a negative one.
        if (IntentParser.isNegative(text) && text.split(" ").size <= 2) { cancelCard(); return true }
        // The whole phrase fills the first missing field, and showCard then asks for the next one.
        setCardField(falta.getString("nombre"), text)
        return true
    }

    // ------------------------------------------------------------------ acciones

    /** Corre una orden {"accion", "params"} en la tabla de acciones del teléfono. */
    @JvmStatic fun executeOrder(order: JSONObject) {
        // The action name comes from "accion", and the whole order is handed to the action runner.
        val name = order.optString("accion")
        scope.launch { runActionJob(name, order, ActionRunner(1, actions)) }
    }

    /**
     * A missing permission saves the arguments for a rerun and asks MainActivity to open settings.
     * The phrase is always spoken.
     */
    @JvmStatic fun onActionResult(args: JSONObject, name: String, r: CommandResult) {
        logLine("acción $name → ${if (r.ok) "OK" else "FALLÓ"}")
        val perm = r.missingPermission
        if (perm != null) {
            permissionOrder = args
            onSettingsResult?.invoke(perm)
        }
        if (r.panel != null) updateState(ActionRunner(2, r))
        say(r.phrase)
    }

    /** Tras el permiso del sistema: la orden que lo pidió se vuelve a correr. */
    @JvmStatic fun onPermissionResult(granted: Boolean) {
        // The saved order is taken once, so a second permission result does nothing.
        val order = permissionOrder ?: return
        permissionOrder = null
        if (granted) executeOrder(order) else say("Sin ese permiso no puedo hacerlo.")
    }

    private fun addRepeating(spec: ReminderSpec) {
        val cuando = VoiceCommandParser.nextTriggerTime(spec, Calendar.getInstance())
        // For example, a daily spec at 8:30 gives "diario:8:30"; an interval spec stores its
        // milliseconds.
        val repetir = when (spec.type) {
            "diario" -> "diario:${spec.hour}:${spec.minute}"
            "semanal" -> "semanal:${spec.weekday}:${spec.hour}:${spec.minute}"
            else -> "intervalo:${spec.intervalMs}"
        }
        JarvisUtils.addReminder(cuando, appContext, spec.text, repetir)
        // Logged in the same "acción … → OK" form as other actions, so recap counts it.
        logLine("acción recordatorio → OK")
        say("Va, te recuerdo «${spec.text}» ${parseRepeatRule(repetir)}.")
    }

    /**
     * "iniciar" restarts and clears laps. "cuanto" reports and "vuelta" records the time since
     * start, e.g. a lap at 65000 ms is "Vuelta 1". Any other word stops.
     */
    private fun stopwatch(what: String) {
        val now = System.currentTimeMillis()
        when (what) {
            "iniciar" -> { stopwatchStart = now; laps.clear(); say("Cronómetro corriendo.") }
            else -> {
                if (stopwatchStart == 0L) { say("No tengo el cronómetro corriendo. Di «inicia el cronómetro»."); return }
                val lleva = VoiceCommandParser.formatDuration(now - stopwatchStart)
                when (what) {
                    "cuanto" -> say("Llevas $lleva.")
                    "vuelta" -> { laps.add(now - stopwatchStart); say("Vuelta ${laps.size}: $lleva.") }
                    else -> { stopwatchStart = 0L; say("Paré el cronómetro en $lleva.") }
                }
            }
        }
    }

    /** Lo que hizo hoy (0) o ayer (1), contado desde la bitácora. */
    private fun recap(dias: Int) {
        val cal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -dias) }
        // %tF gives the ISO date, so today reads bitacora-<yyyy-mm-dd>.txt from the files
        // directory.
        val file = File(appContext.filesDir, String.format("bitacora-%tF.txt", cal))
        val counts = LinkedHashMap<String, Int>()
        // The time prefix up to the first space is dropped and only lines whose result group is
        // "OK" are counted per action name.
        if (file.exists()) file.readLines().forEach { line ->
            VoiceCommandParser.actionResultRegex.find(line.substringAfter(' '))
                ?.takeIf { it.groupValues[2] == "OK" }?.let { VoiceCommandParser.incrementCount(counts, it.groupValues[1]) }
        }
        val cuando = if (dias == 0) "Hoy" else "Ayer"
        if (counts.isEmpty()) { say("$cuando no hicimos nada todavía."); return }
        val partes = counts.entries.map { ActionDispatcher(23)(it) as String }
        updateState(StateUpdater("$cuando hicimos", partes, 1))
        say("$cuando hicimos: ${VoiceCommandParser.joinWithAnd(partes)}.")
    }

    /** «Dile en inglés que…»: el agente traduce y JARVIS lo dice con la voz de ese idioma. */
    private suspend fun translate(codigo: String, frase: String) {
        val idioma = VoiceCommandParser.languageCodeToName(codigo)
        // The mic stays locked during the request and is unlocked before speaking or on failure.
        setLocked(true)
        try {
            val res = withContext(Dispatchers.IO) {
                requestChat("Traduce al $idioma, sin explicar nada: $frase", "veloz", appContext)
            }
            // Tries "answer", then "mensaje", and falls back to the original phrase when the reply
            // is blank.
            val traducido = IntentParser.stripActions(res.optString("answer", res.optString("mensaje", ""))).ifBlank { frase }
            setLocked(false)
            updateState(ViewFactory(idioma, traducido, frase, 0))
            VoiceListener.speak(appContext, codigo, traducido, { InitLambda(2)() })
        } catch (e: Exception) {
            setLocked(false)
            // The error message is cut to 80 characters, with a fixed phrase when there is none.
            say("No pude traducirlo: ${e.message?.take(80) ?: "algo tronó"}")
        }
    }

    // ------------------------------------------------------------------ agentes

    @JvmStatic fun agentLabel(agent: String): String = when (agent) {
        "supergrok" -> "SUPER GROK"
        else -> agent.uppercase()
    }

    /**
     * "cuartel" uses the server task; any other agent gets a chat message with the photo and
     * attachments.
     */
    @JvmStatic @JvmOverloads fun askAgent(agent: String, text: String, photo: Photo? = null, atts: List<Photo> = emptyList()) {
        if (agent == "cuartel") scope.launch { executeHeadquartersTask(text, photo, atts) }
        else scope.launch { sendMessageJob(text, agent, photo, atts) }
    }

    @JvmStatic fun followUpVision(q: String) {
        // Without a photo, the camera opens instead. The question goes to the pinned agent unless
        // it is "cuartel", else to "veloz".
        val photo = lastImage ?: run { takePhoto(q); return }
        askAgent(state.value.pinnedAgent?.takeIf { it != "cuartel" } ?: "veloz", q, photo)
        scope.launch { clearStaleMedia(photo) }
    }

    private fun takePhoto(q: String) {
        // The question is kept for when the photo arrives, and the mic stays locked until
        // onPhotoShared releases it.
        val launcher = cameraLauncher ?: run { say("No pude abrir la cámara de tu teléfono."); return }
        pendingPhotoQuestion = q
        setLocked(true)
        say("Va, apunta la cámara y toma la foto.")
        launcher()
    }

    // ------------------------------------------------------------------ compartido desde otras apps

    @JvmStatic fun onPhotoShared() {
        setLocked(false)
        scope.launch { receivePhoto() }
    }

    /**
     * The shared text, capped at 4000 characters, becomes a user turn, so the next request sees
     * it.
     */
    @JvmStatic fun onSharedText(text: String) {
        updateState(StatusUpdate(text, 3))
        say("Ya lo tengo. ¿Qué quieres que haga con esto?")
        pendingChoice = null
        pendingList.add(Pair("user", "Te comparto esto:\n${text.take(4000)}"))
    }

    /**
     * The next phrase heard becomes the question about this PDF, through the pdfQuestion flag.
     */
    @JvmStatic fun onPdfShared(file: File) {
        pendingFile = file
        followUpContext = null
        updateState(ActionRunner(3, file))
        say("Ya tengo tu PDF. ¿Qué quieres saber de él?")
        pdfQuestion = true
    }

    private var pdfQuestion = false

    @JvmStatic fun forgetPhoto() {
        lastImage = null
        state.value = state.value.copy(photoPath = null, viewingPhoto = false)
    }

    // ------------------------------------------------------------------ fichas (canción, imagen, video)

    private fun startCard(type: String, text: String) {
        // Unknown types are ignored. The extracted fields must be a LinkedHashMap, or the cast
        // throws.
        val schema = actionCatalog.optJSONObject(type) ?: return
        cardData = IntentParser.extractFields(text, schema) as LinkedHashMap<String, String>
        showCard(type, schema)
    }

    private fun showCard(type: String, schema: JSONObject) {
        // One FormField per schema field, carrying its question, its current value and its
        // options.
        val campos = schema.getJSONArray("campos")
        val fields = ArrayList<FormField>()
        for (i in 0 until campos.length()) {
            val c = campos.getJSONObject(i)
            val ops = c.optJSONArray("opciones")
            fields.add(FormField(c.getString("nombre"), c.optString("pregunta"), cardData[c.getString("nombre")],
                (0 until (ops?.length() ?: 0)).map { ops!!.getString(it) }))
        }
        val falta = IntentParser.findMissingField(schema, cardData)
        // ResultUpdater takes these ref wrappers for the cost and agent.
        val cost = kotlin.jvm.internal.Ref.IntRef().apply { element = schema.optInt("costo") }
        val agent = kotlin.jvm.internal.Ref.ObjectRef<Any?>().apply { element = schema.optString("agente") }
        updateState(ResultUpdater(type, schema, cost, agent, fields, falta == null))
        // Asks for the missing field first, then the schema's own confirmation, else the cost;
        // costo 25 gives "Son 25 créditos".
        when {
            falta != null -> say(falta.optString("pregunta"))
            schema.has("confirmacion") -> say(schema.getString("confirmacion"))
            else -> say("Ya quedó la ficha. Son ${schema.optInt("costo")} créditos. ¿Le doy?")
        }
    }

    @JvmStatic fun setCardField(name: String, value: String) {
        val card = state.value.card ?: return
        val schema = actionCatalog.optJSONObject(card.type) ?: return
        // Values are trimmed and the card is redrawn, which also asks for the next missing field.
        cardData[name] = value.trim()
        showCard(card.type, schema)
    }

    @JvmStatic fun confirmCard() {
        val card = state.value.card ?: return
        // The data is taken and the card cleared before launching, so a second confirm finds no
        // card.
        val d = cardData
        cardData = LinkedHashMap()
        state.value = state.value.copy(card = null)
        logLine("ficha ${card.type} confirmada")
        when (card.type) {
            "cancion" -> scope.launch { executeLyricsTask(d) }
            "video_letras" -> scope.launch { LyricVideoJob(d["idea"] ?: card.title, card.title)() }
            "imagen" -> scope.launch { generateImageJob("/api/imagen", listOfNotNull(d["que"], d["estilo"]?.let { "estilo $it" }).joinToString(", ")) }
            else -> scope.launch { generateVideoJob(listOfNotNull(d["historia"], d["estilo"]?.let { "estilo $it" }).joinToString(", "), lastImage, card.title) }
        }
    }

    @JvmStatic fun cancelCard() {
        cardData = LinkedHashMap()
        state.value = state.value.copy(card = null)
        say("Va, lo cancelé. No se cobró nada.")
    }

    @JvmStatic fun closePanel() {
        state.value = state.value.copy(panel = null, panelOpen = false, images = emptyList(), video = null)
    }

    // ------------------------------------------------------------------ medios

    @JvmStatic fun saveImage(url: String) { scope.launch { app.assistant.saveImage(url) } }

    @JvmStatic fun saveVideo() {
        val v = state.value.video ?: run { say("No tengo un video listo para guardar."); return }
        // A video without a URL is skipped silently.
        val url = v.url ?: return
        scope.launch { executeSaveVideoTask(url, v) }
    }

    @JvmStatic fun saveSong() {
        val song = state.value.song ?: run { say("No tengo una canción lista para guardar."); return }
        val url = song.url ?: return
        // Calls the two-argument saveSong, not this one.
        scope.launch { saveSong(url, song) }
    }

    @JvmStatic fun toggleSong(song: NowPlaying) {
        if (song.playing) SongStudio.pausePlayer() else SongStudio.resumePlayback()
    }

    @JvmStatic fun stopSong() {
        SongStudio.stopPlayer()
        state.value = state.value.copy(song = null)
    }

    @JvmStatic fun closeVideo() { state.value = state.value.copy(video = null) }

    @JvmStatic fun readNewMessages() { InitLambda(99)() }

    // ------------------------------------------------------------------ actualización y módulo completo

    /** Lo que solo trae la completa: saca el aviso «Falta completar JARVIS» con su botón COMPLETAR JARVIS. */
    @JvmStatic fun dismissUpdate() { state.value = state.value.copy(showCompletePrompt = true) }
    @JvmStatic fun postponeUpdate() { InitLambda(13)() }
    @JvmStatic fun installUpdate() = downloadUpdate()
    @JvmStatic fun installFullVersion() = downloadUpdate()
    @JvmStatic fun continueWithBasic() { InitLambda(14)() }

    @JvmStatic fun downloadUpdate() {
        // A missing or blank download URL triggers a fresh update check instead.
        val url = state.value.update?.optString("url")?.takeIf { it.isNotBlank() }
        if (url == null) { scope.launch { UpdateChecker("voz").check() }; return }
        scope.launch { ApkDownloader(url).run() }
    }

    @JvmStatic suspend fun downloadFile(url: String, dest: File, onProgress: (Float) -> Unit) {
        // The job reports progress as Any?, and it is cast to Float before reaching the callback.
        runJob<Any?>(FileDownloadJob(url, dest, { p: Any? -> onProgress(p as Float) }, null))
    }

    @JvmStatic fun activateFeature(feature: String, data: JSONObject?) {
        scope.launch { FeatureActivator(feature, data).activate() }
    }
}
