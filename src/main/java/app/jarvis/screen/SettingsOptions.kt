/*
 * Builds the settings panel: a COMPLETAR header, chips for the idle minutes before sleeping, one
 * row per feature showing whether it is on, and a scrolling event log with a copy button. The
 * panel only reads AppState and system checks. Every change leaves through ActionDispatcher codes,
 * QuickCommandAction, SaveMinutesAction or ActionClickHandler, so a control shows its new value
 * only when a new state arrives.
 */
package app.jarvis.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assistant.ActionDispatcher
import app.assistant.AppState
import app.assistant.IntentParser
import app.assistant.JarvisAssistant
import app.assistant.JarvisUtils

@Composable
fun SettingsOptions(state: AppState, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("JARVIS 2.7.4 · BÁSICA — falta completar (37)", modifier = Modifier.weight(1f), color = Color(0xFFFF9B8A), fontSize = 11.sp)
            Button(
                onClick = { QuickCommandAction(onDismiss, 0).invoke() },
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorGold, contentColor = Color(0xFF1A1200)),
                contentPadding = PaddingValues(12.dp, 4.dp, 12.dp, 4.dp)
            ) {
                Text("COMPLETAR", fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }

        Spacer(modifier = Modifier.height(8.dp))
        Text("Se duerme solo después de este silencio:", color = Color(0xFFCCCCCC), fontSize = 14.sp)
        Spacer(modifier = Modifier.height(10.dp))
        Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
            // Each level is read as a Number, so any numeric type works. A level of zero or less
            // is labelled «nunca».
            for (level in IntentParser.getCreditLevels()) {
                val mins = (level as Number).toInt()
                // A chip is highlighted only on exact equality. If the stored minutes are not
                // among the levels, no chip is highlighted.
                val chosen = state.backgroundMinutes == mins
                SuggestionChip(
                    onClick = { SaveMinutesAction(mins).invoke() },
                    label = {
                        Text(if (mins <= 0) "nunca" else "$mins min", color = if (chosen) Color(0xFF1A1200) else colorPaleYellow)
                    },
                    modifier = Modifier.padding(end = 6.dp),
                    colors = SuggestionChipDefaults.suggestionChipColors(containerColor = if (chosen) colorGold else Color(0xFF1A1608))
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Text("Di «Jarvis duerme» para apagarlo al instante desde donde sea.", color = Color(0xFF8A7A30), fontSize = 12.sp)
        Spacer(modifier = Modifier.height(14.dp))

        // The three checks are read again only when the state changes.
        val reading = remember(state) { JarvisUtils.isNotificationListenerEnabled(context) }
        SettingRow(
            "Leer lo que te llega",
            if (reading) "Activo · pregúntale «¿qué me llegó?»" else "Apagado · JARVIS no ve tus notificaciones",
            reading
        ) {
            StatusButton({ QuickCommandAction(onDismiss, 1).invoke() }, reading)
        }

        Spacer(modifier = Modifier.height(10.dp))
        SettingRow(
            "Anunciar mensajes al momento",
            if (state.announce) "Prendido · «te escribió Ana: …» en cuanto llega" else "Apagado · di «anúnciame los mensajes» o «modo manejo»",
            state.announce
        ) {
            Switch(
                checked = state.announce,
                onCheckedChange = { ActionDispatcher(26).invoke(it) },
                colors = SwitchDefaults.colors(checkedThumbColor = colorGold, checkedTrackColor = Color(0xFF4A3F10))
            )
        }

        Spacer(modifier = Modifier.height(10.dp))
        // Like the other two checks, this is keyed on state, so granting the role in system
        // settings shows only after the next state change.
        val voice = remember(state) { JarvisAssistant.isVoiceAssistant(context) }
        SettingRow(
            "Abrir con el botón de encendido",
            if (voice) "Activo · mantén apretado el botón desde cualquier app y te oigo" else "Viene en el módulo completo",
            voice
        ) {
            StatusButton({ QuickCommandAction(onDismiss, 2).invoke() }, voice)
        }

        Spacer(modifier = Modifier.height(10.dp))
        val seeing = remember(state) { JarvisUtils.isAccessibilityEnabled(context) }
        SettingRow(
            "Ver la pantalla",
            if (seeing) "Activo · di «mira la pantalla» desde cualquier app" else "Apagado · JARVIS no ve lo que tienes abierto",
            seeing
        ) {
            StatusButton({ QuickCommandAction(onDismiss, 3).invoke() }, seeing)
        }

        Spacer(modifier = Modifier.height(10.dp))
        // The on flag is the constant false here, so this row always shows the off colour and the
        // «Activar» label.
        SettingRow("Avisar quién me llama", "Dice el nombre al timbrar; luego «contesta» o «cuelga» por voz", false) {
            StatusButton({ QuickCommandAction(onDismiss, 4).invoke() }, false)
        }

        Spacer(modifier = Modifier.height(10.dp))
        // The row's on flag is fixed at false, so the detail colour does not follow the switch.
        // Code 27 carries the new value.
        SettingRow("Letra grande", "Textos más grandes en la esfera y el panel · di «letra grande» o «letra normal»", false) {
            Switch(
                checked = state.largeLyrics,
                onCheckedChange = { ActionDispatcher(27).invoke(it) },
                colors = SwitchDefaults.colors(checkedThumbColor = colorGold, checkedTrackColor = Color(0xFF4A3F10))
            )
        }

        Spacer(modifier = Modifier.height(14.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Bitácora (últimos eventos)", modifier = Modifier.weight(1f), color = colorAmber, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            // The copy is done by ActionClickHandler, which receives the clipboard, code 5 and the
            // current state.
            TextButton(onClick = { ActionClickHandler(clipboard, 5, state).invoke() }) {
                Text("Copiar", color = colorGold, fontSize = 12.sp)
            }
        }
        // The log is capped at 220 dp tall and scrolls beyond that.
        Column(
            modifier = Modifier.heightIn(max = 220.dp).verticalScroll(rememberScrollState())
                .background(Color(0xFF050503), RoundedCornerShape(8.dp))
                .padding(8.dp)
        ) {
            // This placeholder appears only for an empty log, and the loop below then draws
            // nothing.
            if (state.log.isEmpty()) {
                Text("(todavía nada)", color = Color(0xFF666666), fontSize = 11.sp)
            }
            // Newest entries first.
            for (line in state.log.asReversed()) {
                Text(line, color = Color(0xFFB8B09A), fontSize = 11.sp, fontFamily = FontFamily.Monospace, lineHeight = 15.sp)
            }
        }
    }
}

@Composable
private fun SettingRow(title: String, detail: String, on: Boolean, action: @Composable () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = colorAmber, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(detail, color = if (on) Color(0xFF31D67B) else Color(0xFF8A7A30), fontSize = 11.sp)
        }
        action()
    }
}

@Composable
private fun StatusButton(onClick: () -> Unit, adjusting: Boolean) {
    TextButton(onClick = onClick) {
        Text(if (adjusting) "Ajuste" else "Activar", color = colorGold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
