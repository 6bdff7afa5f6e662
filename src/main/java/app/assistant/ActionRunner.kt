/*
 * Carries out assistant requests and computes screen-state changes through one function object
 * whose integer kind picks the job. For kind 1 the argument is a JSON command whose "accion"
 * string chooses a handler, and the target is the AssistantActions engine that supplies the
 * context and most side effects. Each handler returns an ActionResult holding a success flag and a
 * spoken reply, and sometimes a permission to request. For the other kinds the argument is a
 * UiState, and the target carries the data merged into the copy that is returned.
 */
package app.assistant

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import java.io.File
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * The types of arg and target are fixed only by kind, so each branch casts them directly; a caller
 * that pairs a kind with the wrong objects gets a ClassCastException instead of a result.
 */
class ActionRunner(val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        // Kind 1 runs agent actions; 0, 2 and 3 are fixed UI transitions. Any other value,
        // negatives included, falls to the "thinking" transition at the bottom.
        return when (kind) {

        // acciones locales del agente
        1 -> {
            val call = arg as JSONObject
            val engine = target as AssistantActions
            val ctx = engine.context as Context
            // A missing "params" object becomes an empty one, so every opt* lookup below falls
            // back to its default instead of failing on null.
            val ins = call.optJSONObject("params") ?: JSONObject()
            // A missing "accion" reads as an empty string and reaches the final else reply.
            when (call.optString("accion")) {
                "abrir-app" -> {
                    // ¿nombre de app instalado o nombre genérico?
                    val appName = ins.optString("nombre", ins.optString("paquete", "")).trim()
                    if (appName.isBlank()) ActionResult(false, "¿Cuál app abro?")
                    else {
                        val pm = ctx.packageManager
                        // The name is first tried as an exact package name; only when that gives
                        // no launch intent do the generic tables and the label search run.
                        val direct = pm.getLaunchIntentForPackage(appName)
                        if (direct != null) {
                            if (engine.startIntent(direct)) ActionResult(true, "Abriendo.") else ActionResult(false, "No se pudo abrir.")
                        } else {
                            // nombres genéricos → paquetes o intents universales
                            val raw = IntentParser.normalizeName(appName).replace(" ", "")
                            // intents que JARVIS resuelve solo, sin importar qué app hay debajo
                            val universal = when {
                                raw in listOf("contactos","contacto","agenda") ->
                                    "contactos" to ""
                                raw in listOf("ajustes","configuracion","settings") ->
                                    "ajustes" to ""
                                raw in listOf("camara","camera") ->
                                    "camara" to ""
                                raw in listOf("galeria","fotos","mifotos","imagenes") ->
                                    "galeria" to ""
                                raw in listOf("calendario") ->
                                    "calendario" to ""
                                raw in listOf("reloj","alarmas","alarma") ->
                                    "reloj" to ""
                                raw in listOf("calculadora") ->
                                    "categoria" to Intent.CATEGORY_APP_CALCULATOR
                                raw in listOf("mensajes","sms","mensajeria") ->
                                    "categoria" to Intent.CATEGORY_APP_MESSAGING
                                raw in listOf("correo","gmail","email","mail") ->
                                    "categoria" to Intent.CATEGORY_APP_EMAIL
                                raw in listOf("navegador","chrome","internet","browser") ->
                                    "categoria" to Intent.CATEGORY_APP_BROWSER
                                raw in listOf("mapas","maps","googlemaps") ->
                                    "categoria" to Intent.CATEGORY_APP_MAPS
                                raw in listOf("musica","spotify") ->
                                    "categoria" to Intent.CATEGORY_APP_MUSIC
                                else -> null
                            }
                            // Spoken variants are mapped to fixed package names. A key listed in
                            // both tables, such as "spotify", resolves through the universal table
                            // because that result is checked first.
                            val alias = when {
                                raw in listOf("jthia","jth","jtia","jthiaelite","jotathia",
                                    "jotatia","jotaia","jthya","elite","laotraapp") -> "com.example.jthia.elite"
                                raw in listOf("whatsapp","whats","wasap") -> "com.whatsapp"
                                // grok — varias formas que puede escribir el STT al decir "grok"
                                raw in listOf("grok","grog","grock","groc","crock","xai","xia") -> "ai.x.grok"
                                raw in listOf("x","twitter","equis") -> "com.twitter.android"
                                raw in listOf("telegram") -> "org.telegram.messenger"
                                raw in listOf("spotify") -> "com.spotify.music"
                                raw in listOf("chatgpt","chat gpt","gpt") -> "com.openai.chatgpt"
                                raw in listOf("gemini") -> "com.google.android.apps.bard"
                                raw in listOf("messenger","mesenger") -> "com.facebook.orca"
                                raw in listOf("youtube") -> "com.google.android.youtube"
                                raw in listOf("facebook","face") -> "com.facebook.katana"
                                raw in listOf("instagram","insta") -> "com.instagram.android"
                                raw in listOf("tiktok") -> "com.zhiliaoapp.musically"
                                else -> null
                            }
                            // The universal match takes precedence; an alias is wrapped as a
                            // "paquete" pair so that both tables share one dispatch.
                            val known = universal ?: alias?.let { "paquete" to it }
                            if (known != null) {
                                // The "paquete" case yields null when that package has no launch
                                // intent, for example when it is not installed.
                                val open = when (known.first) {
                                    "paquete" -> pm.getLaunchIntentForPackage(known.second)
                                    "categoria" -> Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, known.second)
                                    "contactos" -> Intent(Intent.ACTION_VIEW, android.provider.ContactsContract.Contacts.CONTENT_URI)
                                    "galeria" -> Intent(Intent.ACTION_VIEW, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                    "ajustes" -> Intent(android.provider.Settings.ACTION_SETTINGS)
                                    "camara" -> Intent(android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                                    "reloj" -> Intent(android.provider.AlarmClock.ACTION_SHOW_ALARMS)
                                    "calendario" -> Intent(Intent.ACTION_VIEW,
                                        android.provider.CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build())
                                    else -> null
                                }
                                // A universal intent that fails to start does not end the request;
                                // control falls through to the label search below.
                                if (open != null && engine.startIntent(open))
                                    return ActionResult(true, "Abriendo ${IntentParser.normalizeName(appName)}.")
                                // A known package that cannot be opened ends the request right
                                // away with a not-installed reply, so the label search is skipped
                                // for it.
                                if (known.first == "paquete")
                                    return ActionResult(false, "No tienes instalada ${IntentParser.normalizeName(appName)}.")
                            }
                            // buscar por nombre visible en apps instaladas
                            // score: primero match exacto, después contiene, después todas las palabras
                            val needle = IntentParser.normalizeName(appName).replace(" ", "")
                            // Every launcher activity is a candidate, and each one gets scored
                            // against the spoken name by its visible label.
                            val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                            val scored = pm.queryIntentActivities(main, 0).map { ri ->
                                val label = IntentParser.normalizeText(ri.loadLabel(pm).toString()).replace(" ", "")
                                // Scores run 3 for an exact match, 2 when either string contains
                                // the other, and 1 when every word of at least three letters
                                // appears in the label. For example, needle "calc" and label
                                // "calculadora" score 2.
                                val score = when {
                                    // A blank label or needle scores 0, and the filter below drops
                                    // it, so it can never be chosen.
                                    needle.isBlank() || label.isBlank() -> 0
                                    needle == label -> 3
                                    label.contains(needle) || needle.contains(label) -> 2
                                    IntentParser.normalizeName(appName).split(" ").filter { it.length >= 3 }.let { ws ->
                                        ws.isNotEmpty() && ws.all { label.contains(it) }
                                    } -> 1
                                    else -> 0
                                }
                                ri to score
                            }.filter { it.second > 0 }.maxByOrNull { it.second }

                            // If the best match has no launch intent or fails to start, control
                            // reaches the not-found reply instead of trying the next candidate.
                            scored?.let { (ri, _) ->
                                val launch = pm.getLaunchIntentForPackage(ri.activityInfo.packageName)
                                if (launch != null && engine.startIntent(launch))
                                    return ActionResult(true, "Abriendo ${ri.loadLabel(pm)}.")
                            }
                            ActionResult(false, "No encontré una app que se llame ${IntentParser.normalizeName(appName)}.")
                        }
                    }
                }
                "vibrar" -> engine.vibrate2(ins)
                "hora" -> {
                    val c = java.util.Calendar.getInstance()
                    val meses = listOf("enero","febrero","marzo","abril","mayo","junio","julio","agosto","septiembre","octubre","noviembre","diciembre")
                    val dias = listOf("domingo","lunes","martes","miércoles","jueves","viernes","sábado")
                    // DAY_OF_WEEK counts from 1 for Sunday, hence the -1 into a list that starts
                    // with domingo; MONTH is already zero-based. Only minutes are padded, so 9 h 5
                    // min reads "9:05".
                    ActionResult(true, "Son las ${c.get(java.util.Calendar.HOUR_OF_DAY)}:${c.get(java.util.Calendar.MINUTE).toString().padStart(2,'0')} del ${dias[c.get(java.util.Calendar.DAY_OF_WEEK)-1]} ${c.get(java.util.Calendar.DAY_OF_MONTH)} de ${meses[c.get(java.util.Calendar.MONTH)]}.")
                }
                "temporizador" -> {
                    val segundos = ins.optInt("segundos", 0)
                    // Zero, negative or missing seconds are rejected before any intent is built.
                    if (segundos <= 0) ActionResult(false, "No entendí de cuánto el temporizador.")
                    else {
                        val timerIntent = Intent(android.provider.AlarmClock.ACTION_SET_TIMER).apply {
                            putExtra(android.provider.AlarmClock.EXTRA_LENGTH, segundos)
                            putExtra(android.provider.AlarmClock.EXTRA_MESSAGE, ins.optString("mensaje", "JARVIS"))
                            // Skipping the UI asks the clock app to start the timer without
                            // showing its own screen.
                            putExtra(android.provider.AlarmClock.EXTRA_SKIP_UI, true)
                        }
                        // The unit in the reply comes from integer division, so 150 seconds is
                        // read back as "2 minutos" while the timer still gets the full 150.
                        if (engine.startIntent(timerIntent)) ActionResult(true, "Va, temporizador de ${if (segundos>=3600) "${segundos/3600} horas" else if (segundos>=60) "${segundos/60} minutos" else "$segundos segundos"} corriendo.")
                        else ActionResult(false, "No se pudo poner el temporizador.")
                    }
                }
                "alarma" -> engine.setAlarm(ins)
                "bateria" -> engine.batteryLevel()
                "linterna" -> {
                    try {
                        val cm = ctx.getSystemService(Context.CAMERA_SERVICE) as android.hardware.camera2.CameraManager
                        // The first camera that reports a flash is used; a device without one gets
                        // the "no linterna" reply.
                        val camId = cm.cameraIdList.firstOrNull { id ->
                            cm.getCameraCharacteristics(id).get(android.hardware.camera2.CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                        }
                        if (camId == null) ActionResult(false, "Tu teléfono no tiene linterna.")
                        else {
                            // With no explicit "encender", the torch toggles against the engine's
                            // stored torchOn flag rather than reading the hardware's current
                            // state.
                            val on = if (ins.has("encender")) ins.optBoolean("encender") else !engine.torchOn
                            cm.setTorchMode(camId, on)
                            // The flag is updated only after setTorchMode returns; if that call
                            // throws, the catch leaves the flag unchanged.
                            engine.torchOn = on
                            ActionResult(true, if (on) "Linterna prendida." else "Linterna apagada.")
                        }
                    } catch (e: Exception) { ActionResult(false, "No pude con la linterna.") }
                }
                "responder" -> engine.replyMessage(ins)
                "recordatorio-borrar" -> {
                    val query = ins.optString("que", "").trim()
                    if (query.isBlank()) ActionResult(false, "¿Cuál recordatorio borro?")
                    else {
                        val rs = JarvisUtils.loadReminders(ctx)
                        // "*" = todos los recordatorios
                        val matches = if (query == "*") rs.toList()
                                      else rs.filter {
                                          IntentParser.normalizeText(it.text).contains(IntentParser.normalizeText(query)) || IntentParser.matchesSpokenName(query, it.text)
                                      }
                        // Each matching reminder is cancelled through its id.
                        matches.forEach { JarvisUtils.cancelReminder(ctx, it.id) }
                        // lugares también
                        val borradosLugares = try { JarvisUtils.removePlacesMatching(ctx, query) } catch (e: Exception) { 0 }
                        val n = matches.size + borradosLugares
                        // Finding nothing is still reported as a success, just with a not-found
                        // reply.
                        if (n == 0) ActionResult(true, "No encontré ese recordatorio.")
                        else ActionResult(true, if (query=="*") "Listo, borré los $n recordatorios." else if (n==1) "Listo, borrado." else "Listo, borré $n.")
                    }
                }
                "recordatorio" -> SkillHandlers.setReminder(ctx, ins)
                "recordatorio-voz" -> SkillHandlers.setReminder(ctx, ins)
                "recordatorios-lista" -> SkillHandlers.listReminders(ctx)
                "lugar-recordatorio" -> SkillHandlers.setLocationReminder(ctx, ins)
                "nota" -> SkillHandlers.manageNotes(ctx, ins)
                "maps" -> {
                    val destino = ins.optString("consulta", "")
                    val navegar = ins.optBoolean("navegar", false)
                    // Navigation mode uses the google.navigation scheme, and the plain mode uses a
                    // geo query. The destination is URI-encoded in both.
                    val uri = android.net.Uri.parse(if (navegar) "google.navigation:q=${android.net.Uri.encode(destino)}" else "geo:0,0?q=${android.net.Uri.encode(destino)}")
                    if (engine.startIntent(android.content.Intent(Intent.ACTION_VIEW, uri))) ActionResult(true, if (navegar) "Arrancando la ruta a $destino." else "Ahí está el mapa de $destino.")
                    else engine.startIntent(android.content.Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.google.com/maps/search/${android.net.Uri.encode(destino)}"))).let { if (it) ActionResult(true, "Te abrí el mapa en el navegador.") else ActionResult(false, "No pude abrir el mapa.") }
                }
                "ubicacion" -> engine.shareLocation(ins)
                "musica-telefono" -> JarvisUtils.controlMusic(ctx, ins)
                "correo" -> SkillHandlers.sendEmail(ctx, ins)
                "youtube" -> engine.searchYouTube(ins)
                "leer-agenda" -> engine.readAgenda(ins)
                "evento" -> engine.addCalendarEvent(ins)
                "abrir-link" -> {
                    val url = ins.optString("url", "")
                    if (url.isBlank()) ActionResult(false, "Me faltó el link.")
                    else if (engine.startIntent(android.content.Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))) ActionResult(true, "Link abierto.")
                    else ActionResult(false, "No se pudo abrir el link.")
                }
                "clima" -> SkillHandlers.getWeather(ctx, ins)
                "divisas" -> {
                    // Defaults are one unit, converting from USD to MXN. The codes are uppercased
                    // because the rate is looked up by key under "rates".
                    val monto = ins.optDouble("monto", 1.0)
                    val de = ins.optString("de", "USD").uppercase()
                    val a = ins.optString("a", "MXN").uppercase()
                    // The same currency on both sides is answered without any network call.
                    if (de == a) ActionResult(true, "Es la misma moneda.")
                    else {
                        val json = SkillHandlers.fetchJson("https://api.frankfurter.app/latest?amount=$monto&from=$de&to=$a")
                        if (json == null) ActionResult(false, "No tengo el cambio de esa moneda ahorita.")
                        else {
                            // A missing "rates" object or a missing currency key both become NaN,
                            // and both lead to the same failure reply.
                            val tasa = json.optJSONObject("rates")?.optDouble(a, Double.NaN) ?: Double.NaN
                            if (tasa.isNaN()) ActionResult(false, "No tengo el cambio de esa moneda.")
                            else {
                                val montoTxt = SpeechFormat.formatNumber(monto)
                                // The value read under the target code is spoken as the result for
                                // the whole amount; the singular wording is used only when the
                                // amount is exactly 1.0.
                                ActionResult(true, if (monto == 1.0) "Un ${SpeechFormat.currencyName(de, false)} está en ${SpeechFormat.formatNumber(tasa)} ${SpeechFormat.currencyName(a, true)}."
                                    else "$montoTxt ${SpeechFormat.currencyName(de, true)} son ${SpeechFormat.formatNumber(tasa)} ${SpeechFormat.currencyName(a, true)}.")
                            }
                        }
                    }
                }
                "llamar-directo" -> {
                    val numero = ins.optString("numero", "")
                    val quien = ins.optString("quien", "")
                    // Everything except digits and "+" is stripped, so "(55) 1234-5678" becomes
                    // "5512345678".
                    val digits = Pattern.compile("[^\\d+]").matcher(numero).replaceAll("")
                    if (digits.isBlank()) ActionResult(false, "Me faltó el número.")
                    else if (ctx.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        // The third argument names the permission that the caller should ask for
                        // before the user tries again.
                        ActionResult(false, "Para llamar directo necesito permiso de llamadas, ¿te parece?", Manifest.permission.CALL_PHONE)
                    else { val i=Intent(Intent.ACTION_CALL, Uri.parse("tel:$digits")); try { ctx.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); if (quien.isNotBlank()) ActionResult(true, "Llamando a $quien.") else ActionResult(true, "Llamando.") } catch (e: Exception) { ActionResult(false, "No pude hacer la llamada.") } }
                }
                "llamar" -> engine.dialNumber(ins)
                "sms" -> engine.sendSms(ins)
                "whatsapp" -> engine.sendWhatsApp(ins)
                "contacto-llamar" -> engine.callContact(ins)
                "compartir" -> engine.shareText(ins)
                "copiar" -> engine.copyText(ins)
                "volumen" -> engine.setVolume(ins)
                "leer-llegadas" -> {
                    // leer lo que llega solo existe en el módulo completo
                    JarvisAssistant.dismissUpdate()
                    // The notice of the full module comes up before the unsupported-action reply is
                    // returned.
                    ActionResult(false, "Leer lo que te llega viene en el módulo completo de JARVIS. Toca COMPLETAR y se instala en un toque; luego me lo vuelves a pedir.")
                }
                else -> ActionResult(false, "Esa acción todavía no la tengo en el teléfono.")
            }
        }

        // transiciones del estado de la UI
        0 -> { // estado "escucha" (micrófono)
            // Kind 0 expects the target to be a ValueHolder whose value is a String. That text
            // becomes the song title, paired with the status "grabando".
            val s = arg as UiState
            s.copy(phase = AssistantState.ESCUCHA, song = SongInfo((target as ValueHolder).value as String, "grabando"))
        }
        2 -> { // respuesta directa → panel
            val s = arg as UiState
            // The panel text comes from the ActionResult, and the panel opens only when the
            // session is not voice-only.
            s.copy(
                panel = (target as ActionResult).panel,
                panelOpen = !s.voiceOnly
            )
        }
        3 -> { // PDF recibido
            val s = arg as UiState
            val f = target as File
            // Integer division truncates, so a 1536-byte file shows as 1 KB and anything under
            // 1024 bytes shows as 0 KB.
            val kb = f.length() / 1024
            s.copy(
                panel = "📄 PDF recibido (${kb} KB). Dime qué quieres saber de él.",
                panelOpen = !s.voiceOnly
            )
        }
        else -> { // estado "piensa" con el nombre del agente
            val s = arg as UiState
            // The agent name from the LiveCard is uppercased before it is stored in the state.
            s.copy(phase = AssistantState.PIENSA, agent = (target as LiveCard).agent.uppercase())
        }
        }
    }
}
