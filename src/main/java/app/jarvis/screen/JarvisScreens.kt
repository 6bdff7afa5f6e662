/*
 * Builds the app's Compose screens, all driven by one state object that JarvisAssistant exposes.
 * AppContent collects that state and picks one of three roots: the incomplete-install notice, the
 * login form, or the assistant status panel. The status panel stacks the orb, a status line,
 * background-microphone controls, transcripts, a credits card, an update card and a response sheet
 * that slides up from below. The sheet itself nests the photo, song, video, images, suggestion
 * buttons, text with fenced code blocks, links and a message box. Most taps call JarvisAssistant
 * methods. The composables keep only local UI state such as typed text, the open card field and
 * the video player.
 */
package app.jarvis.screen

import android.content.Intent
import android.net.Uri
import android.widget.VideoView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.assistant.AppState
import app.assistant.AssistantState
import app.assistant.JarvisAssistant
import app.assistant.LiveCard
import app.assistant.NowPlaying
import app.assistant.VideoItem
import app.assistant.displayText
import app.assistant.imageUrlsIn
import app.assistant.suggestionsIn
import app.jarvis.image.ChatImage
import java.io.File

/**
 * Shared palette read by the composables below, so a change here recolours every screen at once.
 */
val colorBackground = Color(0xFF030303)
val colorGold = Color(0xFFFFD700)
val colorAmber = Color(0xFFE8B84B)
val colorPaleYellow = Color(0xFFF3D488)

/**
 * Reads the assistant state and gives the whole screen to exactly one root. The when-branches are
 * checked in order, so a forced update hides the login form even when there is no session. The
 * login callback, error text and loading flag come from the caller and are only passed through to
 * LoginScreen.
 */
@Composable
fun AppContent(alEntrar: (String, String) -> Unit, error: String?, loading: Boolean) {
    // collectAsState recomposes this tree each time the state emits, so every screen below always
    // shows the latest snapshot.
    val st by JarvisAssistant.state.collectAsState()

    Box(modifier = Modifier.fillMaxSize().background(colorBackground)) {
        when {
            // Checked first on purpose: the forced-update branch must win over both login and the
            // panel.
            st.updateForced -> {
                IncompleteInstallNotice(st)
            }
            !st.session -> {
                LoginScreen(alEntrar, error, loading)
            }
            else -> {
                AssistantStatusPanel(st)
            }
        }
    }
}

/**
 * Holds email and password in remember state, which is kept across recompositions but lost when
 * the screen leaves composition. Submitting hands both raw strings to alEntrar. The caller owns
 * the outcome and reports it back through error and loading.
 */
@Composable
fun LoginScreen(alEntrar: (String, String) -> Unit, error: String?, loading: Boolean) {
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    Column(
        modifier = Modifier.fillMaxSize().padding(28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The orb is always drawn in the inactive phase here, whatever the assistant is doing.
        JarvisOrb(AssistantState.INACTIVO, Modifier.size(190.dp))
        Spacer(modifier = Modifier.height(6.dp))
        Text("JARVIS", color = colorGold, fontSize = 30.sp, fontWeight = FontWeight.Bold, letterSpacing = 8.sp)
        Text("EL ASISTENTE DE NEXO LAB", color = Color(0xFF8A7A30), fontSize = 11.sp, letterSpacing = 3.sp)
        Spacer(modifier = Modifier.height(22.dp))

        // One colour set shared by both fields, so their styling cannot drift apart.
        val fieldColors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = colorPaleYellow,
            unfocusedTextColor = colorPaleYellow,
            cursorColor = colorGold,
            focusedBorderColor = colorGold,
            unfocusedBorderColor = Color(0x59E8B84B),
            focusedLabelColor = colorAmber,
            unfocusedLabelColor = Color(0xFF8A7A30)
        )
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Correo") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            singleLine = true,
            shape = RoundedCornerShape(999.dp),
            colors = fieldColors
        )
        Spacer(modifier = Modifier.height(10.dp))
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Contraseña") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
            shape = RoundedCornerShape(999.dp),
            colors = fieldColors
        )

        // Shown only for a non-null error. An empty string still adds the spacer and an empty
        // line.
        if (error != null) {
            Spacer(modifier = Modifier.height(10.dp))
            Text(error, color = Color(0xFFFF9B8A), fontSize = 13.sp, textAlign = TextAlign.Center)
        }

        Spacer(modifier = Modifier.height(18.dp))
        // Disabled while loading, so a second tap cannot start another sign-in. The values are
        // sent exactly as typed, with no trimming.
        Button(
            onClick = { alEntrar(email, password) },
            modifier = Modifier.height(52.dp).fillMaxWidth(0.7f),
            enabled = !loading,
            shape = RoundedCornerShape(999.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colorGold, contentColor = Color(0xFF1A1200))
        ) {
            // The label follows the same loading flag that disables the button.
            Text(if (loading) "Entrando…" else "Entrar")
        }
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            "Misma cuenta y mismo saldo que asistente.example",
            color = Color(0xFF777777),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Turns the song's status string into user text. The known statuses "grabando…", "lista", "error"
 * and "letra lista" are rewritten, and any other status is shown unchanged. Play and stop controls
 * appear only once the song has a URL.
 */
@Composable
fun SongCard(song: NowPlaying) {
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp)
            .border(1.dp, Color(0x66E8B84B), shape)
            .background(Color(0xFF12100A), shape)
            .padding(12.dp)
    ) {
        Text("🎵 ${song.title}", color = colorGold, fontSize = 14.sp, fontWeight = FontWeight.Bold)

        // Starts as the raw status, so an unknown status falls through every branch and is
        // displayed as-is.
        var statusText = song.status
        if (statusText.startsWith("grabando")) {
            // Whatever follows "grabando" is progress detail and is kept after a separator.
            val rest = statusText.removePrefix("grabando")
            // Example: status "grabando · 40%" gives rest " · 40%". Removing " ·" leaves " 40%",
            // and the text becomes "Grabando… tarda unos minutos · 40%". A bare "grabando" adds no
            // suffix.
            statusText = "Grabando… tarda unos minutos${if (rest.isBlank()) "" else " ·" + rest.removePrefix(" ·")}"
        } else if (statusText == "lista") {
            // The same "lista" status reads differently depending on whether the song is playing
            // now.
            statusText = if (song.playing) "Sonando · toca la esfera para pausar" else "Lista para sonar"
        } else if (statusText == "error") {
            // The error text is built from the song's detail.
            statusText = "No salió: ${song.detail}"
        } else if (statusText == "letra lista") {
            statusText = "La letra está abajo · di «corta» o «completa» para grabarla"
        }

        Text(statusText, color = Color(0xFFB8B09A), fontSize = 12.sp, lineHeight = 16.sp)

        // Without a URL there is nothing to play, so the controls are hidden.
        if (song.url != null) {
            Row(modifier = Modifier.padding(top = 4.dp)) {
                // Play or pause is handed to the assistant, which owns playback, and the label
                // follows song.playing on the next state.
                TextButton(onClick = { JarvisAssistant.toggleSong(song) }) {
                    Text(if (song.playing) "Pausar" else "Reproducir")
                }
                TextButton(onClick = { JarvisAssistant.stopSong() }) { Text("Parar") }
            }
        }
    }
}

/**
 * Shows either download progress or an offer to update, never both, decided by whether downloading
 * is non-null. The progress fraction is expected to run from 0 to 1. The offer buttons hand the
 * choice to the assistant.
 */
@Composable
fun UpdateCard(state: AppState) {
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp)
            .border(1.dp, colorGold, shape)
            .background(Color(0xFF111008), shape)
            .padding(13.dp)
    ) {
        val down = state.downloading
        if (down != null) {
            // The fraction is turned into a whole percent by truncation, for example 0.437 becomes
            // 43%.
            Text(text = "Bajando actualización… ${(down * 100).toInt()}%", color = colorPaleYellow, fontSize = 13.sp)
            Spacer(modifier = Modifier.height(8.dp))
            LinearProgressIndicator(
                progress = { down },
                modifier = Modifier.fillMaxWidth(),
                color = colorGold,
                trackColor = Color(0xFF2A2510)
            )
        } else {
            // The update looks like a JSONObject, where optString gives an empty string for a
            // missing key. A missing or blank versionName therefore drops the "(v…)" suffix.
            val up = state.update?.optString("versionName") ?: ""
            Text(text = "Hay actualización de JARVIS${if (up.isNotBlank()) " (v$up)" else ""}", color = colorPaleYellow, fontSize = 13.sp)
            Row {
                TextButton(onClick = { JarvisAssistant.installUpdate() }) { Text("Actualizar") }
                TextButton(onClick = { JarvisAssistant.postponeUpdate() }) { Text("Más tarde") }
            }
        }
    }
}

/**
 * Shows a video's status until it has a URL, then embeds a platform VideoView with local play and
 * pause. Closing goes through the assistant. "Abrir" hands the URL to another app through an
 * ACTION_VIEW intent.
 */
@Composable
fun VideoCard(video: VideoItem) {
    val context = LocalContext.current
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp)
            .border(1.dp, Color(0x66E8B84B), shape)
            .background(Color(0xFF12100A), shape)
            .padding(12.dp)
    ) {
        Text("🎬 ${video.title}", color = colorGold, fontSize = 14.sp, fontWeight = FontWeight.Bold)

        val status = video.status
        val url = video.url
        // Without a URL only the status text is shown. "haciendo" and "error" are rewritten, and
        // any other status is shown raw.
        if (url == null) {
            val statusText = when {
                status == "haciendo" -> "Haciéndolo… tarda unos minutos"
                status == "error" -> "No salió: ${video.detail}"
                else -> status
            }
            Text(statusText, color = Color(0xFFB8B09A), fontSize = 12.sp)
        } else {
            // Keyed on the URL, so a new video starts with no player reference and in the paused
            // state.
            var player by remember(url) { mutableStateOf<VideoView?>(null) }
            var playing by remember(url) { mutableStateOf(false) }
            // The view is made anew for another URL, as the factory runs once per view.
            key(url) {
                AndroidView(
                    factory = { ctx ->
                        VideoView(ctx).apply {
                            setVideoURI(Uri.parse(url))
                            // When playback ends, playing is reset so the button goes back to
                            // "Reproducir".
                            setOnCompletionListener { playing = false }
                            // Stored so the buttons can drive the view. It stays null until the
                            // factory has run, so an earlier tap does nothing.
                            player = this
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(220.dp).padding(top = 6.dp)
                )
            }
            Row(modifier = Modifier.padding(top = 4.dp)) {
                TextButton(onClick = {
                    player?.let {
                        if (playing) it.pause() else it.start()
                        playing = !playing
                    }
                }) {
                    Text(if (playing) "Pausar" else "Reproducir")
                }
                TextButton(onClick = { JarvisAssistant.closeVideo() }) { Text("Cerrar") }
                // Lets another app handle the URL through the system's ACTION_VIEW intent.
                TextButton(onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }) {
                    Text("Abrir")
                }
            }
        }
    }
}

/**
 * Shows a form-like card with its type, its cost and one row per field. Tapping a row opens an
 * inline editor, and OK or an option chip sends the value through setCardField and closes the
 * editor. Confirm and cancel appear only while the card awaits confirmation, and the assistant
 * decides the result.
 */
@Composable
fun CreditsPanel(card: LiveCard) {
    val cardShape = RoundedCornerShape(16.dp)
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 22.dp, vertical = 8.dp)
            .border(1.dp, Color(0x59E8B84B), cardShape)
            .background(Color(0xFF0D0C07), cardShape)
            .padding(14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The card type is shown in uppercase as the header title.
            val titleText = card.type.uppercase()
            Text("📝 $titleText", color = colorAmber, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
            Spacer(modifier = Modifier.weight(1f))
            Text("${card.cost} créditos", color = Color(0xFF8A7A30), fontSize = 12.sp)
        }
        Spacer(modifier = Modifier.height(8.dp))

        // Names the one field whose editor is open. Keying on the card resets it when a different
        // card arrives. Because matching is by name, two fields with the same name would open
        // together.
        var selected by remember(card) { mutableStateOf<String?>(null) }

        // Each field produces a display row, followed by its editor when that field is selected.
        card.fields.forEach { field ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp).clickable { selected = field.name },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Example: the field name "nombre" is shown as "Nombre:".
                val labelText = field.name.replaceFirstChar { it.uppercase() } + ":"
                Text(labelText, color = Color(0xFF9A8A50), fontSize = 14.sp)
                Spacer(modifier = Modifier.width(8.dp))
                // A field without a value shows a grey ellipsis and no check mark.
                Text(
                    text = field.value ?: "…",
                    modifier = Modifier.weight(1f),
                    color = if (field.value != null) colorPaleYellow else Color(0xFF666666),
                    fontSize = 14.sp
                )
                if (field.value != null) {
                    Text("✓", color = Color(0xFF31D67B), fontSize = 13.sp)
                }
            }

            if (selected == field.name) {
                // The editor starts from the field's current value, or empty when the field has
                // none.
                var editValue by remember { mutableStateOf(field.value ?: "") }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = editValue,
                        onValueChange = { editValue = it },
                        modifier = Modifier.weight(1f),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = colorPaleYellow,
                            unfocusedTextColor = colorPaleYellow,
                            cursorColor = colorGold,
                            focusedBorderColor = colorGold,
                            unfocusedBorderColor = Color(0x59E8B84B)
                        )
                    )
                    // Sends the edited text as typed, then closes the editor. The row updates only
                    // when the assistant publishes the new value.
                    TextButton(onClick = {
                        JarvisAssistant.setCardField(field.name, editValue)
                        selected = null
                    }) {
                        Text("OK")
                    }
                }

                // Option chips appear only when the field offers choices.
                if (field.options.isNotEmpty()) {
                    Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                        // At most the first 8 options are shown, in a row that scrolls sideways.
                        field.options.take(8).forEach { opt ->
                            SuggestionChip(
                                onClick = {
                                    JarvisAssistant.setCardField(field.name, opt)
                                    selected = null
                                },
                                label = { Text(opt) },
                                modifier = Modifier.padding(end = 6.dp)
                            )
                        }
                    }
                }
            }
        }

        // Confirm and cancel go straight to the assistant, and the card itself does nothing else.
        if (card.awaitingConfirmation) {
            Spacer(modifier = Modifier.height(8.dp))
            Row {
                Button(
                    onClick = { JarvisAssistant.confirmCard() },
                    shape = RoundedCornerShape(999.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = colorGold, contentColor = Color(0xFF1A1200))
                ) {
                    Text("Confirmar")
                }
                Spacer(modifier = Modifier.width(8.dp))
                TextButton(onClick = { JarvisAssistant.cancelCard() }) { Text("Cancelar") }
            }
        }
    }
}

/**
 * Settings dialog in which both an outside dismiss and "Listo" call onDismiss. The same callback
 * is passed into SettingsOptions so an option can close the dialog itself.
 */
@Composable
fun SettingsDialog(state: AppState, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Listo") }
        },
        title = { Text("Ajustes") },
        text = { SettingsOptions(state, onDismiss) },
        containerColor = Color(0xFF0D0C07)
    )
}

/**
 * Main screen after sign-in. The layout changes with inForeground and voiceOnly: the foreground
 * shows a small orb plus the response sheet, while the background view shows a large orb, mic
 * status, photo and message hints and the last exchange. The credits card and the update card can
 * appear in both.
 */
@Composable
fun AssistantStatusPanel(state: AppState) {
    Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("NEXO LAB · ", color = Color(0x8CFFFFFF), fontSize = 11.sp, letterSpacing = 2.sp)
            Text("JARVIS", color = colorAmber, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
            Spacer(modifier = Modifier.weight(1f))

            // A badge shown only in voice-only mode.
            if (state.voiceOnly) {
                Text("SOLO VOZ", color = Color(0xFF31D67B), fontSize = 10.sp, letterSpacing = 2.sp)
            }

            // Local flag for the settings dialog, so opening it never touches the shared assistant
            // state.
            var menuOpen by remember { mutableStateOf(false) }
            TextButton(onClick = { menuOpen = true }, contentPadding = PaddingValues(4.dp)) {
                Text("⚙")
            }
            if (menuOpen) {
                SettingsDialog(state, onDismiss = { menuOpen = false })
            }
        }

        // The orb shrinks to 120dp only when the sheet can be shown, meaning in the foreground and
        // not in voice-only mode. Otherwise it is 300dp, and animateContentSize animates the
        // change.
        val orbSize = if (state.inForeground && !state.voiceOnly) 120.dp else 300.dp
        Column(
            modifier = Modifier.fillMaxWidth().animateContentSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Every orb tap goes to onOrbTap, and the status text below tells the user what the
            // tap will do, such as pause a song or wake the assistant.
            Box(modifier = Modifier.size(orbSize).clickable { JarvisAssistant.onOrbTap() }) {
                JarvisOrb(state.phase, Modifier.fillMaxSize())
            }

            // The first matching branch wins, so the order sets priority: a playing song hides
            // asleep, and viewing a photo beats the plain session text. Example: in the thinking
            // phase with agent "JARVIS" the text is "PENSANDO", while any other agent A gives "A ·
            // PENSANDO".
            val statusText = when {
                state.song?.playing == true -> "🎵 SONANDO · TOCA LA ESFERA PARA PAUSAR"
                state.asleep -> "DORMIDO · TOCA LA ESFERA PARA DESPERTAR"
                state.phase == AssistantState.ESCUCHA && state.viewingPhoto ->
                    (if (state.session != null) "${state.agent} · " else "") + "VIENDO TU FOTO · ESCUCHANDO"
                state.phase == AssistantState.ESCUCHA && state.session != null -> "${state.agent} EN LÍNEA · ESCUCHANDO"
                state.phase == AssistantState.ESCUCHA -> if (state.awake) "ESCUCHANDO" else "DI «JARVIS» Y LO QUE NECESITES"
                state.phase == AssistantState.PIENSA -> if (state.agent == "JARVIS") "PENSANDO" else "${state.agent} · PENSANDO"
                state.phase == AssistantState.ESCRIBE -> "${state.agent} · ESCRIBIENDO"
                state.phase == AssistantState.HABLA -> "HABLANDO"
                else -> "EN LÍNEA"
            }

            Text(
                statusText,
                color = colorAmber.copy(alpha = 0.85f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 4.sp
            )
        }

        // The background-only sections below all check the same flag, so in the foreground the
        // sheet replaces them.
        if (!state.inForeground) {
            BackgroundMicStatus(state)
        }

        // Tapping the hint forgets the photo, which is the same as the spoken command it mentions.
        if (!state.inForeground && state.viewingPhoto) {
            Text(
                "📷 Tengo tu foto · pregúntame, o di «olvida la foto»",
                modifier = Modifier.align(Alignment.CenterHorizontally)
                    .clickable { JarvisAssistant.forgetPhoto() }
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp),
                color = colorAmber,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                letterSpacing = 1.sp,
                textAlign = TextAlign.Center
            )
        }

        if (!state.inForeground) {
            // Hidden for zero or fewer. Exactly 1 uses the singular wording, and any other count
            // uses the plural.
            val n = state.newArrivals
            if (n > 0) {
                Text(
                    "📨 $n ${if (n == 1) "mensaje sin leer" else "mensajes sin leer"} · di «¿qué me llegó?»",
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                        .clickable { JarvisAssistant.readNewMessages() }
                        .padding(start = 16.dp, top = 8.dp, end = 16.dp),
                    color = colorGold,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 1.sp,
                    textAlign = TextAlign.Center
                )
            }
        }

        // Multiplies the transcript sizes. Example: 13sp becomes 18.2sp when largeLyrics is on.
        val scale = if (state.largeLyrics) 1.4f else 1f

        if (!state.inForeground) {
            Spacer(modifier = Modifier.height(10.dp))
            // The user's words are cut to 90 characters and at most 2 lines.
            if (state.userSaid.isNotBlank()) {
                Text(
                    "“${state.userSaid.take(90)}”",
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(horizontal = 26.dp),
                    color = Color(0x6BFFFFFF),
                    fontSize = (13 * scale).sp,
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
            }
            // The reply may use 6 lines with large text and 4 otherwise.
            if (state.assistantSaid.isNotBlank()) {
                Text(
                    state.assistantSaid,
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(horizontal = 24.dp, vertical = 6.dp),
                    color = colorPaleYellow,
                    fontSize = (15 * scale).sp,
                    textAlign = TextAlign.Center,
                    lineHeight = (21 * scale).sp,
                    maxLines = if (state.largeLyrics) 6 else 4
                )
            }
        }

        // Copied to a local value so the null check gives a non-null card.
        val card = state.card
        if (card != null) {
            CreditsPanel(card)
        }

        // The weighted spacer pushes the update card and the sheet to the bottom edge.
        Spacer(modifier = Modifier.weight(1f))

        // Hidden when the update is forced, which is the case AppContent already covers with
        // IncompleteInstallNotice.
        if (state.update != null && !state.updateForced) {
            UpdateCard(state)
        }

        // The sheet needs a non-null panel, the foreground and text mode all at once.
        val showPanel = state.inForeground && state.panel != null && !state.voiceOnly
        // The offset lambdas get the content height, so the sheet enters and leaves by its full
        // height from below.
        AnimatedVisibility(
            visible = showPanel,
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it })
        ) {
            ResponseCard(state)
        }
    }
}

/**
 * Bottom sheet with a header, a scrolling body and a message box. The body is drawn in a fixed
 * order: photo, song, video, images, suggestions, text and code, then links. Everything in the
 * body is taken from state.panel and the media fields of the state.
 */
@Composable
fun ResponseCard(state: AppState) {
    val clipboard = LocalClipboardManager.current
    // Draft text kept locally until it is sent.
    var message by remember { mutableStateOf("") }
    val sheetShape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp)

    Column(
        modifier = Modifier.fillMaxWidth().fillMaxHeight()
            .background(Color(0xFF0B0A06), sheetShape)
            .border(1.dp, Color(0x66E8B84B), sheetShape)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(state.agent, color = colorAmber, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
            Spacer(modifier = Modifier.weight(1f))
            // Closing goes through the assistant, which clears the panel, and the
            // AnimatedVisibility above then slides the sheet out.
            TextButton(onClick = { JarvisAssistant.closePanel() }) { Text("Cerrar") }
        }
        HorizontalDivider(color = Color(0x2EE8B84B))

        // Takes the space left between header and input and scrolls on its own.
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(14.dp)) {
            // A null panel is treated as empty text, so the parsers below always get a string.
            val content = state.panel ?: ""

            val photo = state.photoPath
            if (photo != null) {
                ChatImage(
                    File(photo),
                    Modifier.fillMaxWidth().heightIn(max = 260.dp).padding(bottom = 8.dp)
                )
            }

            val song = state.song
            if (song != null) {
                SongCard(song)
            }

            val video = state.video
            if (video != null) {
                VideoCard(video)
            }

            // Images listed in the state take precedence. Only when that list is empty are image
            // URLs taken from the text.
            for (image in state.images.ifEmpty { imageUrlsIn(content) }) {
                ChatImage(image, Modifier.fillMaxWidth().padding(bottom = 4.dp))
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Each image gets its own save button, which passes the same value the image
                    // was drawn from.
                    TextButton(onClick = { JarvisAssistant.saveImage(image) }) { Text("Guardar") }
                }
            }

            // Each suggestion becomes a button that sends its text as a new message.
            val suggestions = suggestionsIn(content)
            if (suggestions.isNotEmpty()) {
                Column(modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp)) {
                    for (suggestion in suggestions) {
                        OutlinedButton(
                            onClick = { JarvisAssistant.send(suggestion) },
                            modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
                            shape = RoundedCornerShape(999.dp),
                            border = BorderStroke(1.dp, colorGold)
                        ) {
                            Text(suggestion)
                        }
                    }
                }
            }

            // Text scale for the sheet, set to 1.35 here against 1.4 for the background
            // transcripts.
            val scale = if (state.largeLyrics) 1.35f else 1f

            // Odd parts lie between ``` fences and are shown as code blocks.
            val parts = displayText(content).split("```")
            // Example: "a```kt\nx()\n```b" splits into "a", "kt\nx()\n" and "b", so only the
            // middle part is code. With an odd number of fences, the last code block runs to the
            // end of the text.
            parts.forEachIndexed { i, part ->
                if (i % 2 == 0) {
                    // Blank even parts are skipped, such as the empty part before a reply that
                    // opens with a fence.
                    if (part.isNotBlank()) {
                        Text(
                            part.trim(),
                            color = Color(0xFFE9E2CF),
                            fontSize = (14.5f * scale).sp,
                            lineHeight = (21 * scale).sp
                        )
                    }
                } else {
                    // Example: the part "kt\nx()\n" gives code "x()\n" and language "kt". A part
                    // with no newline is all code with an empty language, and the header then
                    // shows "código".
                    val code = part.substringAfter('\n', part)
                    val lang = part.substringBefore('\n', "").trim()
                    val blockShape = RoundedCornerShape(12.dp)
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
                            .background(Color(0xFF0A0F0A), blockShape)
                            .border(1.dp, Color(0xFF1F2B1F), blockShape)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                if (lang.isBlank()) "código" else lang,
                                color = Color(0xFF8FD98F),
                                fontSize = 12.sp,
                                fontFamily = FontFamily.Monospace
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            // Copies only the code, without the language line.
                            TextButton(onClick = { clipboard.setText(AnnotatedString(code)) }) { Text("Copiar") }
                        }
                        Text(
                            code,
                            modifier = Modifier.padding(10.dp).horizontalScroll(rememberScrollState()),
                            color = Color(0xFFD8F0C8),
                            fontSize = 12.5.sp,
                            fontFamily = FontFamily.Monospace,
                            lineHeight = 17.sp
                        )
                    }
                }
            }

            // Finds http and https links in the raw text. A link ends at whitespace, an angle
            // bracket, a quote, a guillemet, a closing parenthesis or a closing bracket. Repeats
            // are removed and at most 6 are kept.
            val urls = Regex("""https?://[^\s<>"'«»)\]]+""").findAll(content)
                .map { it.value }
                .distinct()
                .take(6)
                .toList()
            if (urls.isNotEmpty()) {
                // The Context is read only when there are links to open.
                val context = LocalContext.current
                Column(modifier = Modifier.fillMaxWidth().padding(top = 10.dp)) {
                    urls.forEach { url ->
                        OutlinedButton(
                            onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) },
                            modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
                            shape = RoundedCornerShape(999.dp),
                            border = BorderStroke(1.dp, Color(0x80E8B84B))
                        ) {
                            Text(url)
                        }
                    }
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = message,
                onValueChange = { message = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Escribe…") },
                singleLine = true,
                shape = RoundedCornerShape(999.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = colorPaleYellow,
                    unfocusedTextColor = colorPaleYellow,
                    cursorColor = colorGold,
                    focusedBorderColor = colorGold,
                    unfocusedBorderColor = Color(0x59E8B84B)
                )
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Sends the text as typed, with no trimming, and then clears the field.
            Button(
                onClick = {
                    JarvisAssistant.send(message)
                    message = ""
                },
                modifier = Modifier.size(46.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(containerColor = colorGold, contentColor = Color(0xFF1A1200)),
                contentPadding = PaddingValues(0.dp)
            ) {
                Text("➤")
            }
        }
    }
}

/**
 * Root shown when the update is forced. Before any download it offers to install the full version
 * or to continue with the basic one. Once downloading is non-null, a progress bar replaces both
 * buttons.
 */
@Composable
fun IncompleteInstallNotice(state: AppState) {
    Column(
        modifier = Modifier.fillMaxSize().padding(30.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        JarvisOrb(AssistantState.INACTIVO, Modifier.size(170.dp))
        Text(
            "Falta completar JARVIS",
            color = colorGold,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            "Por una regla de Google, JARVIS viene en dos partes y esta es la BÁSICA.\n\nToca COMPLETAR JARVIS: en un toque se instala la COMPLETA (la misma app, con todo: leer tus mensajes, ver la pantalla, llamadas).\nCuando el teléfono pregunte, dale Instalar.",
            color = Color(0xFFCCCCCC),
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 21.sp
        )
        Spacer(modifier = Modifier.height(22.dp))

        // Same download fraction as UpdateCard, and its being non-null hides the buttons.
        val progress = state.downloading
        if (progress != null) {
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxWidth(0.7f),
                color = colorGold,
                trackColor = Color(0xFF2A2510)
            )
        } else {
            Button(
                onClick = { JarvisAssistant.installFullVersion() },
                modifier = Modifier.height(52.dp),
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorGold, contentColor = Color(0xFF1A1200))
            ) {
                Text("COMPLETAR JARVIS", fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(10.dp))
            TextButton(onClick = { JarvisAssistant.continueWithBasic() }) {
                Text("Seguir con la básica")
            }
        }
    }
}

/**
 * Background-microphone control with two states. When active, a pill shows the time left and a
 * button turns it off. When inactive, a button turns it on and a caption says it is off.
 */
@Composable
fun BackgroundMicStatus(state: AppState) {
    val context = LocalContext.current
    Spacer(modifier = Modifier.height(8.dp))

    if (state.backgroundActive) {
        val pillShape = RoundedCornerShape(999.dp)
        Row(
            modifier = Modifier.padding(horizontal = 22.dp).fillMaxWidth()
                .border(1.dp, colorGold, pillShape)
                .background(Color(0xFF1A1608), pillShape)
                .padding(start = 14.dp, top = 2.dp, end = 4.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Zero or negative minutes show "nunca". Example: 15 shows "15 min".
            val mins = state.backgroundMinutes
            Text(
                "🎙 ESCUCHANDO DE FONDO · se duerme en ${if (mins <= 0) "nunca" else "$mins min"}",
                modifier = Modifier.weight(1f),
                color = colorGold,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp
            )
            TextButton(onClick = { JarvisAssistant.disableBackgroundMic() }) {
                Text("Apagar")
            }
        }
    } else {
        Row(
            modifier = Modifier.padding(horizontal = 22.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // Turning the mic on passes the current Context to the assistant, while turning it off
            // does not need one.
            OutlinedButton(
                onClick = { JarvisAssistant.enableBackgroundMic(context) },
                shape = RoundedCornerShape(999.dp),
                border = BorderStroke(1.dp, Color(0x80E8B84B))
            ) {
                Text("Activar")
            }
        }
        Text(
            "Micrófono de fondo apagado",
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF666666),
            fontSize = 11.sp,
            textAlign = TextAlign.Center
        )
    }
}
