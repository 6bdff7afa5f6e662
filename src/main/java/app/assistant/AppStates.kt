/*
 * Kotlin-side helpers for the Java state and result types. AppState.copy builds a fresh AppState
 * from the receiver, and for several fields it takes an older-named argument as an override: the
 * first non-null one in the listed order wins, otherwise the regular argument is used. For
 * example, copy(mode = A, phase = B) yields phase A, and copy(panelText = "x", overlayText = "y")
 * yields panel "y". Because a null older name means "not given", clearing a field only works
 * through its regular name, as copy(panel = null). The rest are pure renames: getters, type
 * aliases and CommandResult factories that always pass 0 as the last constructor argument.
 */
package app.assistant

import org.json.JSONObject

/**
 * Kotlin-side copy of the Java AppState. Besides the field names it takes the older names some
 * callers still use for the same fields (mode = phase, label = agent, panelText = panel, ...).
 */
fun AppState.copy(
    session: Boolean = this.session, phase: AssistantState = this.phase, agent: String = this.agent,
    userSaid: String = this.userSaid, assistantSaid: String = this.assistantSaid, panel: String? = this.panel,
    panelOpen: Boolean = this.panelOpen, card: LiveCard? = this.card, update: JSONObject? = this.update,
    updateForced: Boolean = this.updateForced, downloading: Float? = this.downloading,
    voiceOnly: Boolean = this.voiceOnly, awake: Boolean = this.awake, backgroundActive: Boolean = this.backgroundActive,
    backgroundMinutes: Int = this.backgroundMinutes, asleep: Boolean = this.asleep,
    inForeground: Boolean = this.inForeground, log: List<String> = this.log, pinnedAgent: String? = this.pinnedAgent,
    images: List<String> = this.images, newArrivals: Int = this.newArrivals, photoPath: String? = this.photoPath,
    viewingPhoto: Boolean = this.viewingPhoto, song: NowPlaying? = this.song, video: VideoItem? = this.video,
    announce: Boolean = this.announce, largeLyrics: Boolean = this.largeLyrics,
    mode: AssistantState? = null, assistantState: AssistantState? = null,
    label: String? = null, title: String? = null, activePopupText: String? = null, safeZone: String? = null,
    overlayText: String? = null, panelText: String? = null, cardText: String? = null,
    showOverlay: Boolean? = null, panelToggle: Boolean? = null, cardSpeak: Boolean? = null, showDialog: Boolean? = null,
    pendingUpdate: JSONObject? = null, forcedUpdate: Boolean? = null, showCompletePrompt: Boolean? = null,
    backgroundOn: Boolean? = null, photoThumbnail: String? = null, hasPhoto: Boolean? = null,
): AppState = AppState(
    session, mode ?: assistantState ?: phase, label ?: title ?: activePopupText ?: safeZone ?: agent,
    userSaid, assistantSaid, overlayText ?: panelText ?: cardText ?: panel,
    showOverlay ?: panelToggle ?: cardSpeak ?: showDialog ?: panelOpen, card, pendingUpdate ?: update,
    forcedUpdate ?: showCompletePrompt ?: updateForced, downloading, voiceOnly, awake,
    backgroundOn ?: backgroundActive, backgroundMinutes, asleep, inForeground, log, pinnedAgent, images, newArrivals,
    photoThumbnail ?: photoPath, hasPhoto ?: viewingPhoto, song, video, announce, largeLyrics
)

// Older names the screens and jobs read for the same fields.
val AppState.hasPhoto get() = viewingPhoto
/**
 * A read-only alias for panelOpen; copy's panelToggle parameter is a nullable override that writes
 * the same field.
 */
val AppState.panelToggle get() = panelOpen

/**
 * Type aliases add names at compile time only, so every alias and its target are the same type and
 * can be used interchangeably.
 */
typealias UiState = AppState
typealias AssistantMode = AssistantState
typealias VideoItem = ErrorMessage
typealias ActionResult = CommandResult
typealias ReminderSpec = Repetition
typealias SpeechManager = VoiceListener
typealias PlayerState = SongStudio
typealias AudioSource = NowPlaying
/**
 * Foto, ImageData and RequestContext all resolve to Photo, so a photo value passes wherever a
 * request context is expected.
 */
typealias Foto = Photo
typealias ImageData = Photo
typealias RequestContext = Photo

/** Kotlin-style construction of a CommandResult (the Java class only has the masked form). */
fun CommandResult(ok: Boolean, phrase: String, missingPermission: String? = null, panel: String? = null) =
    CommandResult(ok, phrase, missingPermission, panel, 0)
/**
 * Same construction as the CommandResult factory above, under the ActionResult alias name.
 */
fun ActionResult(ok: Boolean, phrase: String, missingPermission: String? = null, panel: String? = null) =
    CommandResult(ok, phrase, missingPermission, panel, 0)

/** The shared state flow under the name the jobs use for it. */
val BaseAssistantState get() = JarvisAssistant.state

/**
 * Spanish-named accessors that read the Place and Note fields directly, with no conversion.
 */
val Place.nombre: String get() = place
val Place.texto: String get() = text
val Note.listName: String get() = list
