/*
 * Turns parsed assistant commands into actions and spoken Spanish replies: current or next-day
 * weather for the device's last known position, a prefilled email draft whose recipient may be
 * looked up in contacts, notes kept in named lists, time and place reminders, and a reminder
 * listing. Each handler reads its arguments from a JSONObject with opt* defaults and returns a
 * CommandResult whose first value marks success. When a runtime permission is missing, it returns
 * false with the permission name as a third value. Storage goes through JarvisUtils, wording
 * through CommandParser and name matching through IntentParser, while getWeather relies on the
 * fetchJson and getLastKnownLocation helpers at the end.
 */
package app.assistant

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONObject

object SkillHandlers {
    /**
     * Nothing in this object reads this set.
     */
    val SUPPORTED_SKILLS = setOf("clima", "divisas", "ubicacion")

    /**
     * Steps run in a fixed order: permission check, cached location, forecast fetch, reverse
     * geocoding. A failure in any of the first three returns false with a reply explaining what is
     * missing.
     */
    fun getWeather(context: Context, args: JSONObject): CommandResult {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return CommandResult(false, "Para decirte el clima de donde estás necesito tu ubicación, ¿te parece?", Manifest.permission.ACCESS_FINE_LOCATION)
        }
        val loc = getLastKnownLocation(context) ?: return CommandResult(false, "Todavía no tengo tu ubicación; abre Maps un momento y me vuelves a preguntar.")
        // Asking for two forecast days makes index 0 of every daily array today and index 1
        // tomorrow. timezone=auto lets those days follow local time at the coordinates.
        val json = fetchJson("https://api.open-meteo.com/v1/forecast?latitude=${loc.latitude}&longitude=${loc.longitude}&current=temperature_2m,apparent_temperature,weather_code&daily=temperature_2m_max,temperature_2m_min,precipitation_probability_max,weather_code&timezone=auto&forecast_days=2")
            ?: return CommandResult(false, "No pude consultar el clima ahorita; revisa tu internet.")
        val ciudad = try {
            // Any geocoder error or empty result leaves the city blank, so the reply simply omits
            // the place. Locality is preferred, then subAdminArea, then adminArea.
            Geocoder(context, Locale("es", "MX")).getFromLocation(loc.latitude, loc.longitude, 1)?.firstOrNull()?.let { it.locality ?: it.subAdminArea ?: it.adminArea ?: "" } ?: ""
        } catch (_: Exception) { "" }
        val lugar = if (ciudad.isNotBlank()) " en $ciudad" else ""
        // Any value of 1 or more reads slot 1 and says "Mañana". For example, enDias 3 still
        // reports tomorrow, and a missing or zero value gives the current conditions.
        val daysAhead = args.optInt("enDias", 0)
        val current = json.optJSONObject("current")
        val daily = json.optJSONObject("daily")
        val frase = if (daysAhead >= 1 && daily != null) {
            // A missing array or index gives NaN or -1 here, and the append guards below skip
            // those parts.
            val maxs = daily.optJSONArray("temperature_2m_max")?.optDouble(1, Double.NaN) ?: Double.NaN
            val mins = daily.optJSONArray("temperature_2m_min")?.optDouble(1, Double.NaN) ?: Double.NaN
            val rainProb = daily.optJSONArray("precipitation_probability_max")?.optInt(1, -1) ?: -1
            val code = daily.optJSONArray("weather_code")?.optInt(1, -1) ?: -1
            buildString {
                append("Mañana$lugar: ")
                if (!maxs.isNaN()) append("máxima de ${maxs.toInt()} y mínima de ${mins.toInt()} grados")
                if (code >= 0 && CommandParser.describeWeatherCode(code).isNotBlank()) append(", ${CommandParser.describeWeatherCode(code)}")
                if (rainProb >= 0) append(", ${CommandParser.describeRainChance(rainProb)}")
                append(".")
            }
        } else {
            buildString {
                append("Ahorita$lugar ")
                if (current != null) {
                    val temp = current.optDouble("temperature_2m", Double.NaN)
                    val feels = current.optDouble("apparent_temperature", Double.NaN)
                    val code = current.optInt("weather_code", -1)
                    if (!temp.isNaN()) append("hay ${Math.round(temp)} grados")
                    // The feels-like value is mentioned only when it differs by at least 3
                    // degrees. For example, 20.4 against 24.1 gives "hay 20 grados (se sienten
                    // 24)". A NaN temperature makes the difference NaN, so the comparison fails.
                    if (!feels.isNaN() && kotlin.math.abs(feels - temp) >= 3) append(" (se sienten ${Math.round(feels)})")
                    if (CommandParser.describeWeatherCode(code).isNotBlank()) append(", ${CommandParser.describeWeatherCode(code)}")
                }
                if (daily != null) {
                    val maxs = daily.optJSONArray("temperature_2m_max")?.optDouble(0, Double.NaN) ?: Double.NaN
                    val mins = daily.optJSONArray("temperature_2m_min")?.optDouble(0, Double.NaN) ?: Double.NaN
                    val rainProb = daily.optJSONArray("precipitation_probability_max")?.optInt(0, -1) ?: -1
                    if (!maxs.isNaN()) append(". Hoy: máxima de ${maxs.toInt()}, mínima de ${mins.toInt()}")
                    if (rainProb >= 0) append(", ${CommandParser.describeRainChance(rainProb)}")
                }
            }.trim().trimEnd('.') + "."
        }
        return CommandResult(true, frase)
    }

    fun sendEmail(context: Context, args: JSONObject): CommandResult {
        // Un mailto: abre la app de correo del teléfono con para/asunto/texto ya llenos; el usuario solo
        // pulsa enviar. Si "para" no trae una dirección, se busca el correo en los contactos.
        val para = args.optString("para", "").trim()
        val asunto = args.optString("asunto", "").trim()
        val texto = args.optString("texto", "").trim()
        if (para.isBlank()) return CommandResult(false, "¿A quién le mando el correo?")
        // Any text containing "@" is used verbatim as the address. Anything else is treated as a
        // contact name.
        var email = if (para.contains("@")) para else ""
        if (email.isBlank()) {
            if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return CommandResult(false, "Para buscar el correo de $para necesito ver tus contactos, ¿te parece?", Manifest.permission.READ_CONTACTS)
            }
            // Both the spoken name and each contact's display name go through normalizeText so
            // they can be compared with ==.
            val target = IntentParser.normalizeText(para)
            var exact: String? = null
            var fuzzy: String? = null
            try {
                context.contentResolver.query(
                    android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    arrayOf(android.provider.ContactsContract.CommonDataKinds.Email.DATA, android.provider.ContactsContract.CommonDataKinds.Email.DISPLAY_NAME),
                    null, null, null
                )?.use { c ->
                    while (c.moveToNext()) {
                        val addr = c.getString(0) ?: continue
                        val name = c.getString(1) ?: ""
                        val nn = IntentParser.normalizeText(name)
                        // An exact normalized match ends the scan at once. Otherwise the first
                        // fuzzy match is remembered while the loop keeps looking for an exact one.
                        if (nn == target) { exact = addr; break }
                        if (fuzzy == null && IntentParser.matchesSpokenName(para, nn)) fuzzy = addr
                    }
                }
            } catch (_: Exception) {}
            email = exact ?: fuzzy ?: ""
        }
        // Each part is Uri.encoded so spaces and symbols in the subject and body survive. A blank
        // email yields "mailto:?subject=…", and the reply asks the user to fill in the recipient.
        val uri = Uri.parse("mailto:" + Uri.encode(email) +
            "?subject=" + Uri.encode(asunto) + "&body=" + Uri.encode(texto))
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        return try {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // Activity. When no app handles the intent, the exception lands in the catch and
            // returns false.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            CommandResult(true, if (email.isBlank()) "No tengo el correo de $para en tus contactos; te abrí el correo con el texto listo: ponle el destinatario y dale enviar." else "Te abrí el correo para $para con asunto y texto listos, nomás dale enviar.")
        } catch (_: Exception) {
            CommandResult(false, "No encontré una app de correo en tu teléfono.")
        }
    }

    /**
     * Any exception or non-2xx status yields null. A successful response with no body parses "{}",
     * so callers get an empty object and find no fields. use closes the response in every case.
     */
    fun fetchJson(url: String): JSONObject? {
        return try {
            val request = okhttp3.Request.Builder().url(url).header("User-Agent", "JarvisApp/2.7.4 (nativa; Android)").build()
            ApiClient.CLIENT.newCall(request).execute().use { if (it.isSuccessful) JSONObject(it.body?.string() ?: "{}") else null }
        } catch (_: Exception) { null }
    }

    fun setLocationReminder(context: Context, args: JSONObject): CommandResult {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return CommandResult(false, "Para avisarte al llegar necesito tu ubicación, ¿te parece?", Manifest.permission.ACCESS_FINE_LOCATION)
        // lat and lon become NaN when absent or non-numeric, so the check below rejects them
        // together with a blank place or text.
        val lugar = args.optString("lugar", "").trim(); val texto = args.optString("texto", "").trim(); val lat = args.optDouble("lat", Double.NaN); val lon = args.optDouble("lon", Double.NaN)
        if (lugar.isBlank() || texto.isBlank() || lat.isNaN() || lon.isNaN()) return CommandResult(false, "Me faltó el lugar o qué recordarte.")
        return try {
            // The place is stored first and location updates are started afterwards. An exception
            // from either call returns the failure reply.
            JarvisUtils.addPlace(context, lugar, lat, lon, texto); JarvisUtils.startLocationUpdates(context)
            CommandResult(true, "Va. Cuando llegues a $lugar te recuerdo: $texto. Te aviso si la app está abierta o con el micrófono de fondo prendido.")
        } catch (_: Exception) { CommandResult(false, "No pude guardar ese lugar.") }
    }

    fun manageNotes(context: Context, args: JSONObject): CommandResult {
        // Defaults are action "apuntar" and list "notas". A blank list name also falls back to
        // "notas", which the replies treat as the general notes list.
        val action = args.optString("que", "apuntar"); val text = args.optString("texto", "").trim(); val list = args.optString("lista", "notas").trim().ifBlank { "notas" }
        // "leer" reads one list aloud, and "apuntar" adds text to a list. "borrar" turns blank
        // text into "*", meaning every note in that list; otherwise it removes notes whose
        // normalized text contains the normalized target. Notes in other lists are kept because
        // only matches are removed before saving.
        return when (action) {
            "leer" -> {
                // List names are compared after normalizeText on both sides.
                val notesInList = JarvisUtils.loadNotes(context).filter { IntentParser.normalizeText(it.list) == IntentParser.normalizeText(list) }
                // At most 12 notes are spoken. For example, 15 notes read the first 12, then "; y
                // 3 más.".
                val msg = when { notesInList.isEmpty() -> if (list == "notas") "No tienes notas apuntadas." else "La lista de $list está vacía."; else -> (if (list == "notas") (if (notesInList.size == 1) "Tienes una nota: " else "Tienes ${notesInList.size} notas: ") else "En la lista de $list tienes ${notesInList.size}: ") + notesInList.take(12).joinToString("; ") { it.text } + (if (notesInList.size > 12) "; y ${notesInList.size - 12} más." else ".") }
                // The panel is built from all notes in every list, not only the one read aloud.
                CommandResult(true, msg, panel = CommandParser.formatNotes(JarvisUtils.loadNotes(context)))
            }
            "apuntar" -> { if (text.isBlank()) CommandResult(false, "¿Qué apunto?") else { JarvisUtils.addNote(context, text, list); CommandResult(true, if (list == "notas") "Apuntado: «$text»." else "Listo, «$text» en la lista de $list.", panel = CommandParser.formatNotes(JarvisUtils.loadNotes(context))) } }
            "borrar" -> { val target = text.ifBlank { "*" }; val all = JarvisUtils.loadNotes(context); val removed = all.filter { IntentParser.normalizeText(it.list) == IntentParser.normalizeText(list) && (target == "*" || IntentParser.normalizeText(it.text).contains(IntentParser.normalizeText(target))) }; if (removed.isEmpty()) CommandResult(true, "No encontré eso en ${if (list == "notas") "tus notas." else "la lista de $list."}", panel = CommandParser.formatNotes(JarvisUtils.loadNotes(context))) else { all.removeAll(removed); JarvisUtils.saveNotes(context, all); CommandResult(true, if (text.isNotBlank() && text != "*") "Listo, quitado." else "Listo, ${if (list == "notas") "borré tus ${removed.size} notas." else "vacié la lista de $list."}", panel = CommandParser.formatNotes(JarvisUtils.loadNotes(context))) } }
            else -> CommandResult(false, "No entendí qué hacer con la nota.")
        }
    }

    fun setReminder(context: Context, args: JSONObject): CommandResult {
        // Timing sources take precedence in this order: an absolute "cuando" in epoch
        // milliseconds, then "enMinutos", then "fecha" with "hora".
        val text = args.optString("texto", "").trim(); var whenMillis = args.optLong("cuando", 0L)
        // For example, enMinutos 20 adds 1,200,000 ms to now. A negative value lands in the past
        // and is rejected below.
        if (whenMillis <= 0L && args.has("enMinutos")) whenMillis = System.currentTimeMillis() + args.optInt("enMinutos", 0) * 60_000L
        val fecha = args.optString("fecha", "")
        // fecha must match yyyy-MM-dd, and hora defaults to "09:00", so "18:30" sets 18h30 in the
        // default time zone. Calendar months are zero-based, hence parts[1] - 1. A parse error
        // leaves whenMillis at 0.
        if (whenMillis <= 0L && Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(fecha).matches()) { try { val parts = fecha.split("-").map { it.toInt() }; val horaParts = args.optString("hora", "09:00").split(":").map { it.trim().toInt() }; whenMillis = java.util.Calendar.getInstance().apply { set(parts[0], parts[1] - 1, parts[2], horaParts.getOrElse(0) { 9 }, horaParts.getOrElse(1) { 0 }, 0); set(java.util.Calendar.MILLISECOND, 0) }.timeInMillis } catch (_: Exception) {} }
        // Blank text is rejected first. Then any time not after now is rejected, including the 0
        // left when no source parsed.
        if (text.isBlank()) return CommandResult(false, "¿Qué te recuerdo?"); if (whenMillis <= System.currentTimeMillis()) return CommandResult(false, "No entendí cuándo te lo recuerdo; dime «en 20 minutos» o «mañana a las 9».")
        val reminder = JarvisUtils.addReminder(whenMillis, context, text, "")
        // The reply uses the time on the stored reminder returned by addReminder.
        return CommandResult(true, "Va, te recuerdo «$text» ${CommandParser.formatRelativeTime(reminder.time, Calendar.getInstance())}.")
    }

    fun listReminders(context: Context): CommandResult {
        val ahora = Calendar.getInstance()
        // Only reminders strictly after now are kept, sorted earliest first.
        val futuros = JarvisUtils.loadReminders(context).filter { it.time > ahora.timeInMillis }.sortedBy { it.time }
        // Failure to load place reminders is treated as having none.
        val lugares = try { JarvisUtils.loadPlaces(context) } catch (_: Exception) { emptyList() }
        val vocalFuturos = futuros.filter { it.time > ahora.timeInMillis }.sortedBy { it.time }
        val vocal = buildString {
            if (vocalFuturos.isEmpty()) append("No tienes recordatorios pendientes.")
            else { append(if (vocalFuturos.size == 1) "Tienes un recordatorio: " else "Tienes ${vocalFuturos.size} recordatorios: "); append(vocalFuturos.take(6).joinToString("; ") { "${it.text} ${CommandParser.formatRelativeTime(it.time, ahora)}" }); if (vocalFuturos.size > 6) append("; y ${vocalFuturos.size - 6} más"); append(".") }
            // Every place reminder is spoken, with no cap.
            if (lugares.isNotEmpty()) append(" Y por lugar: " + lugares.joinToString("; ") { "${it.nombre}: ${it.texto}" } + ".")
        }
        // The panel is null when nothing is pending. Otherwise it lists every future reminder
        // without the spoken cap, followed by each place marked with a pin.
        val pantalla = when { futuros.isEmpty() && lugares.isEmpty() -> null; else -> "⏰ RECORDATORIOS\n\n" + futuros.joinToString("\n") { "${CommandParser.formatRelativeTime(it.time, ahora)}: ${it.text}" } + (if (lugares.isEmpty()) "" else "\n" + lugares.joinToString("\n") { "📍 ${it.nombre}: ${it.texto}" }) }
        return CommandResult(true, vocal, panel = pantalla)
    }

    /**
     * Only cached fixes are read, so no new location is requested. The result is null when no
     * provider has one or the service lookup throws.
     */
    fun getLastKnownLocation(context: Context): Location? {
        return try {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // A failing provider is skipped; the most recent fix among the rest wins.
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER).mapNotNull { try { lm.getLastKnownLocation(it) } catch (_: Exception) { null } }.maxByOrNull { it.time }
        } catch (_: Exception) { null }
    }
}
