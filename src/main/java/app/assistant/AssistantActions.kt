/*
 * Turns assistant commands, given as JSONObject parameters with Spanish keys, into phone actions,
 * and answers each with a CommandResult holding a success flag and a spoken reply. Every Activity
 * launch goes through startIntent, which turns a launch failure into false; this is what lets
 * searchYouTube and sendWhatsApp fall back to web links. findContact is shared by the WhatsApp,
 * SMS and call actions to turn a spoken name into a phone number. When a permission is missing,
 * findContact, shareLocation and readAgenda return a failing result carrying the permission name
 * instead of acting, and calls to system services are wrapped so they answer with a failure
 * message rather than throw.
 */
package app.assistant

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.media.AudioManager
import android.net.Uri
import android.provider.AlarmClock
import android.provider.ContactsContract
import android.util.Log
import java.util.Locale
import org.json.JSONObject

// -------- Acciones del teléfono --------

class AssistantActions(val context: Context) {
    var torchOn = false

    /**
     * A blank "consulta" makes it ask back instead of acting. The app search is tried first, then
     * the web results page, where the query is URI-encoded so that "gatos chistosos" becomes
     * "gatos%20chistosos".
     */
    fun searchYouTube(params: JSONObject): CommandResult {
        val query = params.optString("consulta", "").trim()
        if (query.isBlank()) return CommandResult(false, "¿Qué busco en YouTube?")
        // setPackage pins the search to the YouTube app, so without that app the launch fails,
        // startIntent returns false and the browser URL is tried next.
        val appIntent = Intent(Intent.ACTION_SEARCH).setPackage("com.google.android.youtube")
            .putExtra("query", query)
        if (startIntent(appIntent)) return CommandResult(true, "Buscando $query en YouTube.")
        val webIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(query)),
        )
        return if (startIntent(webIntent)) CommandResult(true, "Te abrí YouTube con $query.")
        else CommandResult(false, "No pude abrir YouTube.")
    }

    /**
     * An explicit "numero" wins over "nombre". A name goes through findContact, and its
     * permission-request result is returned unchanged. When the contact has no number, WhatsApp is
     * still opened with the text prefilled so the user can pick the chat.
     */
    fun sendWhatsApp(params: JSONObject): CommandResult {
        val message = params.optString("texto", "")
        val name = params.optString("nombre", "")
        // Keeps only digits, so "+52 (55) 1234-5678" becomes "525512345678"; unlike sendSms, the
        // plus sign is dropped too.
        var number = params.optString("numero", "").replace("[^\\d]".toRegex(), "")
        if (number.isBlank() && name.isNotBlank()) {
            val (found, error) = findContact(name)
            if (error != null) return error
            number = found.orEmpty().replace("[^\\d]".toRegex(), "")
            if (number.isBlank()) {
                val noContactUri = "whatsapp://send?text=" + Uri.encode(message)
                if (startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(noContactUri)))) {
                    return CommandResult(
                        true,
                        "No tengo a $name en tus contactos; te abrí WhatsApp con el mensaje, elige el chat.",
                    )
                }
                return CommandResult(false, "No encontré a $name en tus contactos.")
            }
        }
        // Exactly ten digits get "52" prepended, so "5512345678" becomes "525512345678"; any other
        // length passes unchanged.
        if (number.length == 10) number = "52$number"
        // The number can only be blank here when neither "numero" nor "nombre" was given, because
        // a failed name lookup has already returned above.
        val uri = when {
            number.isNotBlank() -> "whatsapp://send?phone=$number&text=" + Uri.encode(message)
            else -> "whatsapp://send?text=" + Uri.encode(message)
        }
        if (startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))) {
            return CommandResult(true, "Ahí está WhatsApp con el mensaje listo, nomás dale enviar.")
        }
        // Tried only when the whatsapp: scheme has no handler, since an https link can still be
        // opened by a browser.
        val webUri = if (number.isNotBlank())
            "https://wa.me/$number?text=" + Uri.encode(message)
        else
            "https://wa.me/?text=" + Uri.encode(message)
        return if (startIntent(Intent(Intent.ACTION_VIEW, Uri.parse(webUri)))) {
            CommandResult(true, "Te abrí WhatsApp con el mensaje, dale enviar.")
        } else {
            CommandResult(false, "No encontré WhatsApp en tu teléfono.")
        }
    }

    /**
     * Digits and '+' are kept, so international numbers keep their prefix. If both "numero" and
     * "nombre" are blank, smsto: opens with no recipient.
     */
    fun sendSms(params: JSONObject): CommandResult {
        val body = params.optString("texto", "")
        var number = params.optString("numero", "").replace("[^\\d+]".toRegex(), "")
        val name = params.optString("nombre", "")
        if (number.isBlank() && name.isNotBlank()) {
            val (found, error) = findContact(name)
            if (error != null) return error
            number = found.orEmpty().replace("[^\\d+]".toRegex(), "")
            if (number.isBlank()) return CommandResult(false, "No encontré a $name en tus contactos.")
        }
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number"))
            .putExtra("sms_body", body)
        return if (startIntent(intent)) {
            CommandResult(true, "Ahí está el mensaje de texto listo, nomás dale enviar.")
        } else {
            CommandResult(false, "No pude abrir los mensajes.")
        }
    }

    /**
     * The text is checked before the recipient. The name comes from "nombre", or else from
     * "quien", and the reply always goes through sendWhatsApp by contact name.
     */
    fun replyMessage(params: JSONObject): CommandResult {
        val text = params.optString("texto", "").trim()
        var name = params.optString("nombre", "").trim()
        if (text.isBlank()) return CommandResult(false, "¿Qué le contesto?")

        if (name.isBlank()) name = params.optString("quien", "")
        if (name.isBlank()) return CommandResult(false, "¿A quién le contesto?")
        // Drops everything from " en " onward, so "Ana en WhatsApp" becomes "Ana"; with no " en "
        // the whole name is kept.
        val person = name.substringBefore(" en ")
        return sendWhatsApp(JSONObject().put("nombre", person).put("texto", text))
    }

    fun dialNumber(params: JSONObject): CommandResult {
        // Spaces and dashes are removed, so "55 1234-5678" dials as "5512345678".
        val number = params.optString("numero", "").replace("[^\\d+]".toRegex(), "")
        if (number.isBlank()) return CommandResult(false, "Me faltó el número.")
        // ACTION_DIAL no necesita permiso y solo abre el marcador con el número listo.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        return if (startIntent(intent)) {
            CommandResult(true, "Ahí tienes el número marcado, dale al verde.")
        } else {
            CommandResult(false, "No pude abrir el marcador.")
        }
    }

    /**
     * Acts only on STREAM_MUSIC. With max 15 the step is 3 and the floor is 2. "subir" from 4 goes
     * to 9, because 4 is below 5.25 and 60% rounds to 9; from 9 it goes to 12. "bajar" from 3
     * stops at 2.
     */
    fun setVolume(params: JSONObject): CommandResult {
        return try {
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val stream = AudioManager.STREAM_MUSIC
            val max = am.getStreamMaxVolume(stream)

            // Quita el silencio si lo hubiera.
            try { am.adjustStreamVolume(stream, AudioManager.ADJUST_UNMUTE, 0) } catch (e: Exception) { }

            val current = am.getStreamVolume(stream)
            // Pasos de 20% del máximo; piso de 15% al bajar.
            val step = maxOf(1, Math.round(max * 0.20f))
            // The maxOf(1, …) keeps both values at least one unit on short scales: with max 3, 15%
            // rounds to 0, so floor becomes 1.
            val floor = maxOf(1, Math.round(max * 0.15f))
            // Any other "nivel" uses "porciento", default 50, with integer division: 50 * 15 / 100
            // = 7. coerceIn clamps values such as 150 to max.
            val level = when (params.optString("nivel", "subir")) {
                "maximo" -> max
                "silencio" -> 0
                // Por debajo del 35% sube de golpe al menos al 60% del máximo.
                "subir" -> if (current < (max * 0.35f)) maxOf(Math.round(max * 0.6f), current + step)
                           else minOf(max, current + step)
                // Al bajar nunca pasa del piso `floor`.
                "bajar" -> maxOf(floor, current - step)
                else -> (params.optInt("porciento", 50) * max / 100).coerceIn(0, max)
            }
            // FLAG_SHOW_UI makes the system show its volume panel along with the change.
            am.setStreamVolume(stream, level, AudioManager.FLAG_SHOW_UI)
            // Integer percent: level 7 of 15 reports 46.
            val percent = level * 100 / max
            Log.i("JARVIS", "volumen $current/$max → $level/$max (${params.optString("nivel", "subir")})")
            // Silence answers with an empty text. The floor notice needs current <= floor, so a
            // step from 3 down to 2 gets the ordinary message, while a repeat at 2 gets the
            // notice.
            when {
                level == 0 -> CommandResult(true, "")
                // Ya estaba en el piso: avisa el tope.
                params.optString("nivel", "subir") == "bajar" && level == floor && current <= floor ->
                    CommandResult(true, "Ya está en lo más bajo que te puedo contestar, $percent por ciento. Si quieres silencio total, di «silencio».")
                else -> CommandResult(true, "Volumen al $percent por ciento.")
            }
        } catch (e: Exception) {
            CommandResult(false, "No pude mover el volumen.")
        }
    }

    @Suppress("DEPRECATION")
    fun vibrate2(params: JSONObject): CommandResult {
        return try {
            // The duration comes from "ms", default 200, clamped so 5000 becomes 3000 and 10
            // becomes 30. Both outcomes return empty text.
            val ms = params.optLong("ms", 200L).coerceIn(30L, 3000L)
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as android.os.Vibrator
            vibrator.vibrate(ms)
            CommandResult(true, "")
        } catch (e: Exception) {
            CommandResult(false, "")
        }
    }

    fun copyText(params: JSONObject): CommandResult {
        return try {
            val clipboard = context.getSystemService(android.content.ClipboardManager::class.java)
            // If no clipboard service is returned, !! throws and the catch answers with failure.
            clipboard!!.setPrimaryClip(
                android.content.ClipData.newPlainText("JARVIS", params.optString("texto", "")),
            )
            CommandResult(true, "Copiado.")
        } catch (e: Exception) {
            CommandResult(false, "No se pudo copiar.")
        }
    }

    /**
     * Needs a name, resolves it with findContact and opens the dialer; the contact's number goes
     * into the tel: URI without stripping.
     */
    fun callContact(params: JSONObject): CommandResult {
        val name = params.optString("nombre", "").trim()
        if (name.isBlank()) return CommandResult(false, "¿A quién le marco?")
        val (number, error) = findContact(name)
        if (error != null) return error
        if (number.isNullOrBlank()) return CommandResult(false, "No encontré a $name en tus contactos.")
        // ACTION_DIAL solo abre el marcador y no necesita permiso de llamadas.
        val appIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        if (startIntent(appIntent)) return CommandResult(true, "Marcando a $name, dale al verde.")
        return CommandResult(false, "No pude abrir el marcador.")
    }

    fun setAlarm(params: JSONObject): CommandResult {
        // The default -1 makes a missing "hora" fail the 0..23 check below.
        val hour = params.optInt("hora", -1)
        val minute = params.optInt("minuto", 0)
        if (hour !in 0..23) return CommandResult(false, "No entendí la hora de la alarma.")
        val intent = Intent(AlarmClock.ACTION_SET_ALARM)
            .putExtra(AlarmClock.EXTRA_HOUR, hour)
            .putExtra(AlarmClock.EXTRA_MINUTES, minute)
            .putExtra(AlarmClock.EXTRA_MESSAGE, params.optString("mensaje", "JARVIS"))
        // optString without a default yields an empty string when "ringtone" is absent, so no
        // ringtone extra is added.
        val tone = params.optString("ringtone")
        if (tone.isNotBlank()) {
            intent.putExtra(AlarmClock.EXTRA_RINGTONE, params.optString("ringtone"))
        }
        // EXTRA_SKIP_UI asks the clock app to create the alarm without showing its own screen.
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true)
        return if (startIntent(intent)) {
            // Minutes are padded, so hour 7 and minute 5 read "7:05".
            CommandResult(true, "Listo, alarma puesta a las $hour:${minute.toString().padStart(2, '0')}.")
        } else {
            CommandResult(false, "Tu teléfono no me dejó poner la alarma.")
        }
    }

    fun shareText(params: JSONObject): CommandResult {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, params.optString("texto", ""))
        // The chooser shows the app picker on every call, instead of a remembered default.
        val chooser = Intent.createChooser(intent, "Compartir")
        return if (startIntent(chooser)) CommandResult(true, "¿A dónde lo mando?")
        else CommandResult(false, "No se pudo compartir.")
    }

    fun batteryLevel(): CommandResult {
        return try {
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as android.os.BatteryManager
            // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage.
            val level = bm.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY)
            val charging = bm.isCharging
            CommandResult(true, "Tienes $level por ciento de pila${if (charging) " y está cargando." else "."}")
        } catch (e: Exception) {
            CommandResult(false, "No pude leer la pila.")
        }
    }

    /**
     * Reads only the last cached fixes and never requests a new one, so it can fail until another
     * app has located the phone. With "compartirA", the maps link is sent through sendWhatsApp and
     * that result is returned. Otherwise the place is reverse-geocoded and shown on a map.
     */
    fun shareLocation(params: JSONObject): CommandResult {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return CommandResult(false, "Para saber dónde estás necesito tu ubicación, ¿te parece?", Manifest.permission.ACCESS_FINE_LOCATION)
        }
        return try {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Each provider is queried separately, so one that throws is dropped instead of
            // aborting. The newest fix by time wins.
            val loc = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
                .mapNotNull { try { lm.getLastKnownLocation(it) } catch (e: Exception) { null } }
                .maxByOrNull { it.time }
            if (loc == null) {
                CommandResult(false, "Todavía no tengo tu ubicación; abre Maps un momento y vuelve a pedirme.")
            } else {
                val link = "https://maps.google.com/?q=${loc.latitude},${loc.longitude}"
                val sendTo = params.optString("compartirA", "")
                if (sendTo.isNotBlank()) {
                    sendWhatsApp(JSONObject().put("nombre", sendTo).put("texto", "Aquí estoy: $link"))
                } else {
                    val place = try {
                        @Suppress("DEPRECATION")
                        val a = Geocoder(context, Locale("es", "MX")).getFromLocation(loc.latitude, loc.longitude, 1)?.firstOrNull()
                        // Null parts are skipped, so a missing street still yields "subLocality,
                        // locality". An empty address list or a geocoder error gives null, and the
                        // generic map message is used.
                        a?.let { listOfNotNull(it.thoroughfare, it.subLocality, it.locality).joinToString(", ") }
                    } catch (e: Exception) { null }
                    // The q=lat,lng(label) form asks the map app to drop a labeled pin at the
                    // point.
                    if (startIntent(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${loc.latitude},${loc.longitude}?q=${loc.latitude},${loc.longitude}(Aquí estoy)"))))
                        CommandResult(true, if (!place.isNullOrBlank()) "Estás por $place. Te lo puse en el mapa." else "Te puse tu ubicación en el mapa.")
                    else CommandResult(false, "No pude abrir el mapa.")
                }
            }
        } catch (e: Exception) {
            CommandResult(false, "No pude leer tu ubicación.")
        }
    }

    /**
     * The start comes from "inicio" in epoch millis, else from the relative "enDias" form, else
     * from the "fecha" form. The end comes from "fin", else from start plus the duration. A parse
     * error keeps whatever was set before it, and any time left at 0 is omitted from the Intent.
     */
    fun addCalendarEvent(params: JSONObject): CommandResult {
        var begin = params.optLong("inicio", 0L)
        var end = params.optLong("fin", 0L)
        // Clamped to 5..1440 minutes, so 0 becomes 5 and 2000 becomes 1440.
        val durationMin = params.optInt("duracionMin", 60).coerceIn(5, 1440)
        try {
            // Formato relativo: {"enDias":1,"hora":15,"minuto":40} = mañana 15:40.
            if (begin <= 0L && params.has("enDias")) {
                val cal = java.util.Calendar.getInstance()
                cal.add(java.util.Calendar.DAY_OF_YEAR, params.optInt("enDias", 0))
                cal.set(java.util.Calendar.HOUR_OF_DAY, params.optInt("hora", 9))
                cal.set(java.util.Calendar.MINUTE, params.optInt("minuto", 0))
                cal.set(java.util.Calendar.SECOND, 0)
                cal.set(java.util.Calendar.MILLISECOND, 0)
                begin = cal.timeInMillis
            }
            // Formato fecha: {"fecha":"2026-06-02","hora":"18:00"}.
            val fecha = params.optString("fecha", "")
            if (begin <= 0L && fecha.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) {
                val d = fecha.split("-").map { it.toInt() }
                // "18:00" gives [18, 0]; "18" gives [18], so the minute falls back to 0 through
                // getOrElse. A non-numeric part throws and lands in the catch.
                val t = params.optString("hora", "09:00").split(":").map { it.trim().toInt() }
                val cal = java.util.Calendar.getInstance()
                // Calendar months are zero-based, hence d[1] - 1: "2026-06-02" sets month index 5.
                cal.set(d[0], d[1] - 1, d[2],
                    t.getOrElse(0) { 9 }, t.getOrElse(1) { 0 }, 0)
                cal.set(java.util.Calendar.MILLISECOND, 0)
                begin = cal.timeInMillis
            }
            // The multiplication is done in Long: 90 minutes adds 5,400,000 ms, so a 15:40 start
            // ends at 17:10.
            if (begin > 0L && end <= 0L) end = begin + durationMin * 60_000L
        } catch (e: Exception) { /* sin fecha parseable: el evento se crea abierto */ }

        // ACTION_INSERT only opens the calendar editor prefilled; the user still saves the event.
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(android.provider.CalendarContract.Events.CONTENT_URI)
            .putExtra(android.provider.CalendarContract.Events.TITLE,
                params.optString("titulo", "Cita"))
        if (begin > 0) intent.putExtra(
            android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
        if (end > 0) intent.putExtra(
            android.provider.CalendarContract.EXTRA_EVENT_END_TIME, end)
        if (params.has("notas")) intent.putExtra(android.provider.CalendarContract.Events.DESCRIPTION,
            params.optString("notas"))
        if (params.has("lugar")) intent.putExtra(android.provider.CalendarContract.Events.EVENT_LOCATION,
            params.optString("lugar"))
        return if (startIntent(intent)) {
            CommandResult(true, "Te abrí el calendario con la cita lista, nomás dale guardar.")
        } else {
            CommandResult(false, "No pude abrir tu calendario.")
        }
    }

    /**
     * The day window runs from local midnight of today plus "enDias" to the next midnight.
     * Instances are read sorted by start and formatted as "a las 9:05, title", up to eight of
     * them.
     */
    fun readAgenda(params: JSONObject): CommandResult {
        if (context.checkSelfPermission(Manifest.permission.READ_CALENDAR)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return CommandResult(
                false,
                "Para leer tu agenda necesito ver tu calendario, ¿te parece?",
                Manifest.permission.READ_CALENDAR,
            )
        }
        val dayOffset = params.optInt("enDias", 0)
        val events = mutableListOf<String>()
        try {
            val start = java.util.Calendar.getInstance()
            start.add(java.util.Calendar.DAY_OF_YEAR, dayOffset)
            start.set(java.util.Calendar.HOUR_OF_DAY, 0)
            start.set(java.util.Calendar.MINUTE, 0)
            start.set(java.util.Calendar.SECOND, 0)
            // clone keeps start unchanged while end moves one day ahead.
            val end = (start.clone() as java.util.Calendar)
            end.add(java.util.Calendar.DAY_OF_YEAR, 1)
            val uri = android.provider.CalendarContract.Instances.CONTENT_URI.buildUpon()
                .appendPath(start.timeInMillis.toString())
                .appendPath(end.timeInMillis.toString())
                .build()
            // The Instances URI takes the begin and end millis as path segments. The loop stops at
            // eight entries even when more rows remain.
            context.contentResolver.query(
                uri,
                arrayOf(
                    android.provider.CalendarContract.Events.TITLE,
                    android.provider.CalendarContract.Instances.BEGIN,
                ),
                null, null,
                "${android.provider.CalendarContract.Instances.BEGIN} ASC",
            )?.use { c ->
                while (c.moveToNext() && events.size < 8) {
                    // A null title is read as "sin título".
                    val title = c.getString(0) ?: "sin título"
                    val at = java.util.Calendar.getInstance()
                    at.timeInMillis = c.getLong(1)
                    val hour = "${at.get(java.util.Calendar.HOUR_OF_DAY)}:" +
                        at.get(java.util.Calendar.MINUTE).toString().padStart(2, '0')
                    events += "a las $hour, $title"
                }
            }
            // Offsets other than 0, 1 and 2, negative ones included, are spoken as "ese día".
            val day = when (dayOffset) {
                0 -> "hoy"
                1 -> "mañana"
                2 -> "pasado mañana"
                else -> "ese día"
            }
            if (events.isEmpty()) return CommandResult(true, "No tienes nada $day en el calendario.")
            return CommandResult(true, "$day tienes: ${events.joinToString("; ")}.")
        } catch (e: Exception) {
            return CommandResult(false, "No pude leer tu calendario.")
        }
    }

    // Devuelve el número del contacto (exacto o el primero que lo contenga) y,
    // si falta el permiso de contactos, el resultado que lo pide.
    fun findContact(name: String): Pair<String?, CommandResult?> {
        // The number is null here, and callers check the error result before using it.
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return Pair(null, CommandResult(false, "Para buscar a $name necesito ver tus contactos, ¿te parece?", Manifest.permission.READ_CONTACTS))
        }
        return try {
            // One leading "mi", "a", "al", "la" or "el" followed by whitespace is removed after
            // normalizing, so "a Pedro" is looked up as "Pedro".
            val wanted = IntentParser.normalizeText(name).replace(Regex("^(mi|a|al|la|el)\\s+"), "")
            val cr = context.contentResolver
            var loose: String? = null

            // Every phone row is scanned, and a contact with several numbers appears once per
            // number. An exact match returns from findContact right away, and use still closes the
            // cursor.
            cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ),
                null, null, null,
            )?.use { c ->
                    while (c.moveToNext()) {
                        val number = c.getString(0) ?: continue
                        val have = IntentParser.normalizeText(c.getString(1).orEmpty())
                        if (have == wanted) return Pair(number, null)
                        // Only the first row that contains the name in cursor order is kept as a
                        // fallback.
                        if (loose == null && have.contains(wanted)) loose = number
                    }
                }
            if (loose != null) {
                Pair(loose, null)
            } else {
                // A null number with a null error means not found. The catch below answers the
                // same way, so a query failure looks like a missing contact.
                Pair(null, null)
            }
        } catch (e: Exception) {
            Pair(null, null)
        }
    }

    /**
     * The passed Intent is changed in place by addFlags. FLAG_ACTIVITY_NEW_TASK lets the launch
     * work from a Context that is not an Activity, and any launch exception becomes false.
     */
    fun startIntent(intent: Intent): Boolean {
        return try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: Exception) {
            false
        }
    }
}
