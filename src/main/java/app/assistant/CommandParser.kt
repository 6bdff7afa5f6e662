/*
 * Turns spoken Spanish commands into structured results and builds the Spanish phrases spoken
 * back. Each parse function takes the raw utterance, runs regexes against the text returned by
 * IntentParser.normalizeText and returns null when the utterance is not its command. Several
 * parsers match on the normalized text but cut substrings out of the trimmed original by the same
 * match ranges, which is only valid when both strings have equal length; when the lengths differ
 * they call themselves again on the normalized text. calculate rewrites spoken operators into
 * tokens for a recursive-descent evaluator (evaluateExpression, then parseTerm, then parseFactor)
 * whose functions share one cursor through a Ref.IntRef. The objects at the end re-expose some of
 * these functions under the names other callers use.
 */
package app.assistant

import org.json.JSONObject
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

/**
 * Anchored at the start: an optional "jarvis" followed by a comma or space, then one trigger
 * phrase, a word boundary, an optional comma or colon and any spaces. parseReminder keeps
 * everything after the end of this match as the rest of the command.
 */
val reminderPrefix = Regex("^(?:jarvis[, ]+)?(recu[eé]rdame|recuerda me|acu[eé]rdame|record[aá]rme|hazme acordar|no me dejes olvidar|ponme un recordatorio|recordatorio)\\b[,:]?\\s*")

/**
 * Keys are spoken currency names and values are currency codes. findCurrencyCode receives the keys
 * sorted longest first, so "pesos colombianos" is tested before "pesos" and yields COP rather than
 * MXN.
 */
val currencyCodes = linkedMapOf(
    "dolar" to "USD", "dolares" to "USD", "usd" to "USD", "euro" to "EUR", "euros" to "EUR",
    "peso" to "MXN", "pesos" to "MXN", "libra" to "GBP", "libras" to "GBP", "yen" to "JPY",
    "yenes" to "JPY", "real" to "BRL", "reales" to "BRL", "sol" to "PEN", "soles" to "PEN",
    "peso colombiano" to "COP", "pesos colombianos" to "COP", "peso argentino" to "ARS",
    "pesos argentinos" to "ARS", "franco" to "CHF", "francos" to "CHF", "yuan" to "CNY",
    "yuanes" to "CNY"
)

/**
 * Example: ", de que compre leche." loses "de que " in the first pass, then the trim drops the
 * final period, giving "compre leche".
 */
fun stripFillerWords(text: String): String {
    var l = text.replace(Regex("(?i)^[\\s,:]*(que|de que|de|lo de)\\s+"), "")
    l = l.replace("\\s+".toRegex(), " ").trim { it == ' ' || it == ',' || it == '.' || it == ':' }
    // A second pass is needed because the first regex allows only spaces, commas and colons before
    // the connector. ". que llame" is untouched by the first pass, the trim turns it into "que
    // llame", and this line leaves "llame".
    l = l.replace(Regex("(?i)^(que|de que)\\s+"), "")
    return l
}

/**
 * Bands: 70 and above warns to take an umbrella, 40 to 69 gives the plain percentage, below 15
 * says no rain, and 15 to 39 says low chance. Example: 55 gives "55 por ciento de probabilidad de
 * lluvia".
 */
fun describeRainChance(chance: Int): String {
    if (chance >= 70) return "muy probable que llueva ($chance por ciento): llévate paraguas"
    if (chance >= 40) return "$chance por ciento de probabilidad de lluvia"
    if (chance < 15)  return "sin lluvia"
    return "poca probabilidad de lluvia ($chance por ciento)"
}

/**
 * Only USD and EUR change with plural. The other known codes always return their plural word, and
 * an unknown code is returned as it is.
 */
fun currencyName(code: String, plural: Boolean): String = when (code) {
    "USD" -> if (plural) "dólares" else "dólar"
    "EUR" -> if (plural) "euros" else "euro"
    "MXN" -> "pesos"
    "GBP" -> "libras"
    "JPY" -> "yenes"
    "BRL" -> "reales"
    "PEN" -> "soles"
    "COP" -> "pesos colombianos"
    "ARS" -> "pesos argentinos"
    "CHF" -> "francos"
    "CNY" -> "yuanes"
    else  -> code
}

/**
 * Notes are grouped by listName in a LinkedHashMap, so lists appear in the order their first note
 * arrives and notes keep their input order inside each list. An empty input uses a different
 * header, and trimEnd removes the last newline.
 */
fun formatNotes(notes: ArrayList<Note>): String {
    if (notes.isEmpty()) return "📝 NOTAS\n\n(nada apuntado)"
    val sb = StringBuilder("📝 NOTAS Y LISTAS\n")
    val grouped = LinkedHashMap<String, ArrayList<Note>>()
    for (n in notes) {
        val key = n.listName
        // Finds the bucket for this list or creates and registers it on first sight.
        var bucket = grouped[key]
        if (bucket == null) {
            bucket = ArrayList()
            grouped[key] = bucket
        }
        bucket.add(n)
    }
    for ((name, items) in grouped) {
        sb.append("\n").append(name.uppercase(Locale.ROOT)).append("\n")
        for (n in items) sb.append("   • ").append(n.text).append("\n")
    }
    return sb.toString().trimEnd()
}

/**
 * Unanchored search, so "con mi cancion" anywhere in the normalized text counts.
 */
fun hasSongMention(mandado: String): Boolean =
    Pattern.compile("con (mi|la|nuestra|esa) (cancion|rola|musica)")
        .matcher(IntentParser.normalizeText(mandado)).find()

/**
 * Rounds to two decimals by scaling by 100. Whole results below 1e15 in magnitude print with no
 * decimal point, and the bound keeps toLong well inside Long range. Other results print two
 * decimals, and the trailing zeros and dot are stripped. Examples: 3.999 gives 4, and 2.5 gives
 * "2.50" then "2.5". Locale.US forces a dot as the separator. NaN, such as the square root of a
 * negative number, gives the "cannot be calculated" phrase.
 */
fun formatNumber(d: Double): String {
    if (d.isNaN() || d.isInfinite()) return "algo que no se puede calcular"
    val r = Math.round(d * 100.0) / 100.0
    return if (r == Math.floor(r) && Math.abs(r) < 1e15) String.format(Locale.US, "%d", r.toLong())
    else String.format(Locale.US, "%.2f", r).trimEnd('0').trimEnd('.')
}

/**
 * Accepts only text that starts with a calculation phrase or with a digit. Text mentioning a
 * currency returns null, so parseCurrencyConversion can handle it. Returns "Son <n>." or null.
 */
fun calculate(mandado: String): String? {
    var m = IntentParser.normalizeText(mandado).trim(' ', '?', '¿', '.', '!')
    if (!Pattern.compile("^(cuanto es|cuanto da|cuanto son|calcula|calculame|dime cuanto es|cuanto vale|cuanto seria)\\b").matcher(m).find()
        && !"^\\d".toRegex().containsMatchIn(m)) return null
    m = m.replace("^(cuanto es|cuanto da|cuanto son|calcula|calculame|dime cuanto es|cuanto vale|cuanto seria)\\s*".toRegex(), "")
    if (m.contains("(dolar|euro|peso|libra|yen|bitcoin|real)".toRegex())) return null
    // Thousands commas are removed before the remaining commas become decimal points: "1,500"
    // gives "1500", while "2,5" gives "2.5".
    m = m.replace("(\\d),(\\d{3})".toRegex(), "$1$2")
    m = m.replace(",", ".")
    // Percent phrases must be rewritten before the "por" rule below, or "por ciento" would turn
    // into "* ciento". Traced: "20 por ciento de 50" gives "20 % de 50", then "20 % * 50", and the
    // tokens 20, %, *, 50 evaluate to 0.2 * 50 = 10.
    m = m.replace("\\bel (\\d+(?:\\.\\d+)?) por ciento de\\b".toRegex(), "$1 % de")
    m = m.replace("\\b(\\d+(?:\\.\\d+)?) ?por ?ciento de\\b".toRegex(), "$1 % de")
    m = m.replace("\\bla raiz (?:cuadrada )?de\\b|\\braiz (?:cuadrada )?de\\b".toRegex(), "raiz")
    m = m.replace("\\bal cuadrado\\b".toRegex(), "^2")
    m = m.replace("\\bal cubo\\b".toRegex(), "^3")
    m = m.replace("\\b(mas|suma|y)\\b".toRegex(), "+")
    m = m.replace("\\bmenos\\b".toRegex(), "-")
    // "x" counts as multiplication only when a digit follows, because of the lookahead, so "3 x 4"
    // gives "3 * 4".
    m = m.replace("\\b(por|veces|multiplicado por)\\b|x(?=\\s*\\d)".toRegex(), "*")
    m = m.replace("\\b(entre|dividido entre|dividido por|sobre)\\b|÷".toRegex(), "/")
    // Runs after the percent rewrite so that "% de" becomes "% *". Any other "de" between numbers
    // also becomes a multiplication.
    m = m.replace("\\bde\\b".toRegex(), "*")
    m = m.replace("\\s+".toRegex(), " ").trim()

    val tokens = ArrayList<String>()
    // Only numbers, the six operator symbols and "raiz" become tokens, and every other word is
    // dropped silently. There are no parenthesis tokens, so grouping comes only from operator
    // precedence.
    val matcher = Pattern.compile("\\d+(?:\\.\\d+)?|[+\\-*/%^]|raiz").matcher(m)
    while (matcher.find()) tokens.add(matcher.group())
    // At least one numeric token is required. An operator-only string such as "+" returns null.
    if (tokens.isEmpty() || tokens.none { it[0].isDigit() }) return null

    // Any exception thrown while evaluating becomes null, as do the evaluator's own nulls.
    val result = try {
        evaluateExpression(tokens)
    } catch (e: Exception) {
        null
    }
    return if (result == null) null else "Son ${formatNumber(result)}."
}

// ---- Descripciones ----------------------------------------------------------------------------

fun describeWeatherCode(code: Int): String = when (code) {
    // Codes are grouped into families of the same description, and any code not listed gives an
    // empty string.
    0 -> "cielo despejado"
    1 -> "casi despejado"
    2 -> "algo nublado"
    3 -> "nublado"
    45, 48 -> "con niebla"
    51, 53, 55, 56, 57 -> "con llovizna"
    61, 63, 65, 66, 67 -> "con lluvia"
    71, 73, 75, 77 -> "con nieve"
    80, 81, 82 -> "con chubascos"
    95, 96, 99 -> "con tormenta"
    else -> ""
}

/** Describe en palabras cuándo toca un recordatorio respecto a [ahora]. */
fun describeReminderTime(millis: Long, ahora: Calendar): String {
    // The clone keeps the calendar settings of ahora, such as its time zone, while taking the
    // target instant.
    val cal = ahora.clone() as Calendar
    cal.timeInMillis = millis
    val faltan = millis - ahora.timeInMillis
    // Dentro de las próximas dos horas se dice en minutos (lo que redondea a dos horas, ya con la hora)
    if (faltan in 0L until 7_170_000L) {
        // Adding 30 s rounds to the nearest minute. Example: 95 min 10 s gives (5,710,000 +
        // 30,000) / 60,000 = 95, which is "en una hora y 35 minutos". Under 30 s rounds to 0 and
        // gives "ahorita". A negative gap, meaning a time already past, skips this block and is
        // described by clock time.
        var minutos = ((faltan + 30_000L) / 60000L).toInt()
        if (minutos < 1) return "ahorita"
        val prefijo = if (minutos < 60) "en " else {
            minutos -= 60
            "en una hora y "
        }
        return "$prefijo$minutos minutos"
    }
    val h = cal[Calendar.HOUR_OF_DAY]
    val mi = cal[Calendar.MINUTE]
    // Hours 0 to 11 are morning, 12 to 18 afternoon and 19 to 23 night.
    val ap = if (h < 12) "de la mañana" else if (h < 19) "de la tarde" else "de la noche"
    // Converts to 12-hour form: 0 becomes 12, 13 to 23 lose 12, and 12 stays 12. Minutes appear
    // only when nonzero, padded to two digits. Example: 19:05 gives "a las 7:05 de la noche".
    val hora = "a las ${if (h == 0) 12 else if (h > 12) h - 12 else h}${if (mi > 0) ":" + mi.toString().padStart(2, '0') else ""} $ap"
    val dias = listOf("domingo", "lunes", "martes", "miércoles", "jueves", "viernes", "sábado")
    val hoy = ahora[Calendar.DAY_OF_YEAR]
    val dia = cal[Calendar.DAY_OF_YEAR]
    val mismoAno = ahora[Calendar.YEAR] == cal[Calendar.YEAR]
    // Relative words are used only within the same calendar year, comparing DAY_OF_YEAR. A gap of
    // 3 to 6 days names the weekday; DAY_OF_WEEK is 1 for Sunday, hence the -1 into a list that
    // starts at domingo. Anything else gives the day of the month and the month name.
    val cuando = when {
        mismoAno && dia == hoy -> "hoy"
        mismoAno && dia == hoy + 1 -> "mañana"
        mismoAno && dia == hoy + 2 -> "pasado mañana"
        mismoAno && dia - hoy in 3..6 -> "el " + dias[cal[Calendar.DAY_OF_WEEK] - 1]
        else -> "el " + cal[Calendar.DAY_OF_MONTH] + " de " + listOf(
            "enero", "febrero", "marzo", "abril", "mayo", "junio", "julio", "agosto",
            "septiembre", "octubre", "noviembre", "diciembre"
        )[cal[Calendar.MONTH]]
    }
    return "$cuando $hora"
}

// ---- Modo manejo / Compartir / Correo ---------------------------------------------------------

fun parseNotificationMode(mandado: String): Boolean? {
    // True turns message announcements on, false turns them off, and null means neither. The "on"
    // phrases are tested first, so a sentence matching both lists gives true.
    val m = IntentParser.normalizeText(mandado)
    if ("(anunciame|avisame|cantame|avisa)\\s+(los mensajes|cuando me escriban|cuando me llegue algo|lo que me llegue|cada mensaje|los whats|los whatsapps|todo lo que llegue)|anuncia(me)? (los )?mensajes|modo manejo|modo (coche|carro)|avisame si me escriben".toRegex().containsMatchIn(m)) return true
    if ("(ya no me (anuncies|avises|leas)|deja de (anunciar|avisar|leer)|no me anuncies|apaga (los avisos|el anuncio|los anuncios)|quita el modo manejo|modo normal)".toRegex().containsMatchIn(m)) return false
    return null
}

/**
 * Returns (kind, destination given, recipient). The kind is "cancion" for cancion, rola, musica or
 * audio, "video" for video, and "imagen" for imagen, foto or dibujo. Destination is true when a
 * WhatsApp channel or a 2-to-30-character recipient is named. The recipient comes from the
 * normalized text and is "" when none was given. Example: "mandale la foto por whatsapp" gives
 * ("imagen", true, "").
 */
fun parseShareCommand(mandado: String): Triple<String, Boolean, String>? {
    val m = IntentParser.normalizeText(mandado).trim(' ', '.', ',', '!', '¿', '?')
    val matcher = Pattern.compile("^(?:mandale|mandasela|mandaselo|enviale|enviasela|comparte|compartele|pasale|pasasela|pasaselo|manda|envia)\\s+(?:la\\s+|el\\s+|esa\\s+|ese\\s+|esta\\s+|este\\s+|mi\\s+)?(cancion|rola|musica|audio|video|imagen|foto|dibujo)\\s*(?:por\\s+(whats(?:app)?|wasap))?\\s*(?:a\\s+(.{2,30}))?$").matcher(m)
    if (!matcher.find()) return null
    val tipo = when (matcher.group(1)) {
        "musica", "rola", "audio", "cancion" -> "cancion"
        "video" -> "video"
        else -> "imagen"
    }
    val hayDestino = matcher.group(2).isNullOrBlank().not() || matcher.group(3).isNullOrBlank().not()
    return Triple(tipo, hayDestino, (matcher.group(3) ?: "").trim())
}

/**
 * The regex runs on a lowercased copy of the trimmed original, and extractGroup cuts the same
 * ranges from the original, so the recipient, subject and body keep the user's capitalization. The
 * recipient is 2 to 40 characters and matched lazily. The optional subject follows "con asunto",
 * and the body follows "que diga", "diciendo", "dile que", "de que" or "que". Example: "Mándale un
 * correo a mi jefe que diga Llego tarde" gives para "mi jefe", texto "Llego tarde" and, with no
 * subject, asunto "Llego tarde".
 */
fun parseEmailCommand(mandado: String): JSONObject? {
    val original = mandado.trim(' ', '.', ',', '!', '¿', '?')
    val matcher = "^(?:m[aá]ndale|env[ií]ale|manda|env[ií]a|escr[ií]bele|redacta)\\s+(?:un\\s+)?(?:correo|mail|email|e-mail|correo electr[oó]nico)\\s+(?:a\\s+)?([\\wáéíóúñü .@-]{2,40}?)\\s*(?:,\\s*|\\s+)(?:con\\s+(?:el\\s+)?asunto\\s+(.{2,60}?)\\s*[,]?\\s+)?(?:que diga|diciendo|dile que|de que|que)\\s+(.+)$".toRegex()
        .find(original.lowercase(Locale.ROOT)) ?: return null
    val para = extractGroup(matcher, original, 1)
    val asunto = extractGroup(matcher, original, 2)
    val cuerpo = extractGroup(matcher, original, 3)
    // A blank recipient or a blank body rejects the command.
    if (para.isBlank() || cuerpo.isBlank()) return null
    return JSONObject()
        .put("accion", "correo")
        .put(
            "params", JSONObject()
                .put("para", para)
                .put("asunto", asunto.ifBlank {
                    // A missing subject falls back to the first 40 characters of the body with its
                    // first letter capitalized.
                    val corto = cuerpo.take(40)
                    corto.replaceFirstChar { it.uppercase() }
                })
                .put("texto", cuerpo)
        )
}

/**
 * Returns "" for a group that took no part in the match. The range end is inclusive, hence the +1.
 * The ranges come from the lowercased string and are applied to original, assuming both have the
 * same length.
 */
fun extractGroup(m: MatchResult, original: String, g: Int): String {
    val range = m.groups[g]?.range
    return if (range == null) "" else original.substring(range.first, range.last + 1).trim()
}

// ---- Conversión de divisas --------------------------------------------------------------------

fun parseCurrencyConversion(mandado: String): CurrencyChange? {
    // Commas used as thousands separators are removed, and a cheap stem check rejects text without
    // any currency word. Three shapes are then tried in order: "<n> <currency> en|a <currency>";
    // "<n> <currency>", which converts to MXN, or to USD when the source is MXN; and price
    // questions such as "a como esta el dolar" with an amount of 1. An unknown source currency
    // returns null, and an unknown target in the first shape falls back to MXN. Example: "100
    // dolares en euros" gives (100.0, USD, EUR).
    var m = IntentParser.normalizeText(mandado).trim(' ', '?', '¿', '.', '!')
    m = Pattern.compile("(\\d),(\\d{3})").matcher(m).replaceAll("$1$2")
    if (!Pattern.compile("(dolar|euro|peso|libra|yen|real|sol|franco|yuan)").matcher(m).find()) return null
    // Longest names first, so phrases with several words win over their shorter prefixes. The sort
    // is stable, so names of equal length keep the map's order.
    val ordenadas = currencyCodes.keys.sortedByDescending { it.length }

    // The lazy source group stops at the first " en " or " a ", and the $ anchor makes the target
    // group run to the end of the text.
    val full = "(\\d+(?:\\.\\d+)?)\\s+([a-z ]+?)\\s+(?:en|a)\\s+([a-z ]+)$".toRegex().find(m)
    if (full != null) {
        val desde = findCurrencyCode(full.groupValues[2], ordenadas) ?: return null
        val a = findCurrencyCode(full.groupValues[3], ordenadas) ?: "MXN"
        return CurrencyChange(full.groupValues[1].toDouble(), desde, a)
    }
    val partial = "(\\d+(?:\\.\\d+)?)\\s+([a-z ]+)$".toRegex().find(m)
    if (partial != null) {
        val desde = findCurrencyCode(partial.groupValues[2], ordenadas) ?: return null
        val a = if (desde == "MXN") "USD" else "MXN"
        return CurrencyChange(partial.groupValues[1].toDouble(), desde, a)
    }
    "(a como esta|cuanto vale|cuanto cuesta|como anda|como esta|precio del?)\\b".toRegex().find(m)?.let {
        val desde = findCurrencyCode(m, ordenadas) ?: return null
        val a = if (desde == "MXN") "USD" else "MXN"
        return CurrencyChange(1.0, desde, a)
    }
    return null
}

/**
 * Returns the code of the first key, in the order given, that appears as a whole word. Keys
 * containing spaces match as whole phrases.
 */
fun findCurrencyCode(text: String, claves: List<String>): String? {
    var found: String? = null
    for (clave in claves) {
        if (Pattern.compile("\\b$clave\\b").matcher(text).find()) {
            found = clave
            break
        }
    }
    return found?.let { currencyCodes[it] }
}

// ---- Lectura de pantalla ---------------------------------------------------------------------

/** Si pide leer o mirar la pantalla devuelve lo que pide ("" si no pide nada concreto); si no, null. */
fun parseScreenCommand(mandado: String): String? {
    // Only this trimmed text serves as the source for the substring below, and only when
    // normalization kept its length.
    var orig = mandado.trim(' ', '.', ',', '!', '¿', '?')
    val m = IntentParser.normalizeText(orig)
    // When normalization changes the length, the match ranges would not line up with orig, so the
    // parse restarts on the normalized text and the result is then cut from that text.
    if (m.length != orig.length) return parseScreenCommand(m)

    // A request verb, an optional article, "pantalla", then an optional follow-up request after a
    // comma, semicolon or "y". Example: "lee la pantalla y dime la hora" gives "dime la hora".
    // With no follow-up, or a follow-up shorter than 3 characters, the result is "".
    val peticion = "^(?:mira|ve|checa|lee|leeme|captura|analiza|revisa|escanea|explica|explicame)\\s+(?:la\\s+|mi\\s+|esta\\s+)?pantalla(?:\\s*[,;]?\\s*(?:y\\s+)?(.*))?$".toRegex().find(m)
    if (peticion != null) {
        val grupo = peticion.groups[1] ?: return ""
        val pedido = orig.substring(grupo.range.first, grupo.range.last + 1).trim(' ', ',', '.', '?', '¿', ';')
        return if (pedido.length >= 3) pedido else ""
    }
    // Question forms return the whole trimmed original as the request.
    if ("^(?:que (?:dice|hay|tengo|sale|ves)\\s+(?:en\\s+)?(?:la\\s+|mi\\s+)?pantalla|que estoy viendo|que tengo abierto|mira lo que tengo abierto|lee lo que tengo abierto|resume (?:lo que tengo en |la )pantalla|que es esto que tengo en pantalla)\\b".toRegex().containsMatchIn(m)) return orig
    return null
}

// ---- Música -----------------------------------------------------------------------------------

/** Comandos de música por voz: "play" | "pausa" | "siguiente" | "anterior" | null (no música). */
fun parseMusicCommand(mandado: String): String? {
    // Checked in order: play, resume, pause, next, previous, and the first match wins. "para",
    // "quita" and similar verbs count as pause only when music, a song or a rola follows, while
    // "pausa" or "pausala" alone also count.
    val m = IntentParser.normalizeText(mandado).trim(' ', '.', ',', '!', '¿', '?')
    if (Pattern.compile("^(?:pon|ponme|reproduce|dale play a|play|toca)\\s+(?:mi\\s+|la\\s+|una\\s+|algo de\\s+)?(?:musica|cancion|rola|rolas|spotify|playlist)\\b").matcher(m).find()) return "play"
    if ("^(?:sigue|continua|reanuda|dale play)\\s*(?:a\\s+)?(?:la\\s+)?(?:musica|cancion)?$".toRegex().containsMatchIn(m)) return "play"
    if ("^(?:pausa|pausala|para|deten|quita|apaga|silencia)\\s+(?:la\\s+|mi\\s+)?(?:musica|cancion|rola)\\b|^pausa$|^pausala$".toRegex().containsMatchIn(m)) return "pausa"
    if ("^(?:siguiente|la siguiente|otra cancion|otra rola|cambia la cancion|cambiale|cambia la rola|salta|saltate esta|next|la que sigue)\\b".toRegex().containsMatchIn(m)) return "siguiente"
    if ("^(?:anterior|la anterior|regresa la cancion|regresala|la de antes|cancion anterior|la pasada)\\b".toRegex().containsMatchIn(m)) return "anterior"
    return null
}

// ---- Notas y listas ---------------------------------------------------------------------------

/**
 * Comandos de notas: (tipo, texto, lista) con tipo = "apuntar" | "leer" | "borrar" | "dictar",
 * texto = qué se apunta o cuál ítem ("*" = todo), lista = "pendientes" o "notas" por defecto.
 * Null si no es de notas.
 */
fun parseNoteCommand(mandado: String): Triple<String, String, String>? {
    val original = mandado.trim(' ', '.', ',', '!', '¿', '?')
    val m = IntentParser.normalizeText(original)
    // Same length guard as in parseScreenCommand, because item texts below are cut from original
    // by ranges matched on m.
    if (m.length != original.length) return parseNoteCommand(m)
    // Unless the command starts with an explicit note verb followed by "que", "de que" or ":",
    // text mentioning an appointment, an alarm, the agenda or "a las <digit>" returns null here.
    // Example: "apunta que a las 5 llamo" passes, while "apunta cita a las 5" does not.
    if (!"^(?:apunta|an[oó]tame|anota|apuntame|toma nota( de)?|guarda la nota)\\s+(?:que|de que|:)\\s".toRegex().containsMatchIn(m)
        && "\\b(cita|alarma|agenda|despiertame|a las? \\d)\\b".toRegex().containsMatchIn(m)) return null

    // A bare dictation starter with nothing after it opens dictation, and its text and list are
    // empty.
    if ("^(toma nota|dicta|dictado|vamos a dictar|te voy a dictar|apunta esto|anota esto)\\s*$".toRegex().containsMatchIn(m))
        return Triple("dictar", "", "")

    val pendientes = "pendientes"
    "^(?:agrega|agregame|pon|ponle|anota|apunta|mete)\\s+(.{1,80}?)\\s+(?:a|en)\\s+(?:la\\s+)?lista(?:\\s+(?:de|del)\\s+(.{1,30}))?$".toRegex().find(m)?.let {
        return Triple("apuntar", original.substring(it.groups[1]!!.range.start, it.groups[1]!!.range.endInclusive + 1).trim(), it.groupValues[2].ifBlank { pendientes }.trim())
    }
    "^(?:apunta|anota|toma nota de|apuntame|anotame|guarda la nota|escribe)\\s*(?:que|de que|:)?\\s+(.{2,})$".toRegex().find(m)?.let {
        return Triple("apuntar", original.substring(it.groups[1]!!.range.start, it.groups[1]!!.range.endInclusive + 1).trim(), "notas")
    }
    "^(?:leeme|lee|dime|cuales son|que hay en|que tengo en)\\s+(?:mi|mis|la|las)?\\s*(?:lista|listas)(?:\\s+(?:de|del)\\s+(.{1,30}))?$".toRegex().find(m)?.let {
        return Triple("leer", "", it.groupValues[1].ifBlank { pendientes }.trim())
    }
    if ("^(?:leeme|lee|dime|que tengo)\\s+(?:mis|las)?\\s*(?:notas|apuntado|apuntes)|^que tengo apuntado|^mis notas".toRegex().containsMatchIn(m))
        return Triple("leer", "", "notas")
    "^(?:borra|quita|elimina|vacia|limpia)\\s+(?:la\\s+)?lista(?:\\s+(?:de|del)\\s+(.{1,30}))?$".toRegex().find(m)?.let {
        return Triple("borrar", "*", it.groupValues[1].ifBlank { pendientes }.trim())
    }
    if ("^(?:borra|quita|elimina)\\s+(?:todas\\s+)?(?:mis\\s+|las\\s+)?notas$".toRegex().containsMatchIn(m))
        return Triple("borrar", "*", "notas")
    "^(?:borra|quita|elimina|tacha)\\s+(.{1,60}?)\\s+de\\s+(?:la\\s+)?lista(?:\\s+(?:de|del)\\s+(.{1,30}))?$".toRegex().find(m)?.let {
        return Triple("borrar", original.substring(it.groups[1]!!.range.start, it.groups[1]!!.range.endInclusive + 1).trim(), it.groupValues[2].ifBlank { pendientes }.trim())
    }
    "^(?:borra|quita|elimina)\\s+la nota\\s+(?:de|que dice|del?)\\s+(.{2,60})$".toRegex().find(m)?.let {
        return Triple("borrar", original.substring(it.groups[1]!!.range.start, it.groups[1]!!.range.endInclusive + 1).trim(), "notas")
    }
    return null
}

// ---- Recordatorios ----------------------------------------------------------------------------

/** Devuelve (epochMillis, texto) del recordatorio pedido, o null. */
fun parseReminder(mandado: String, ahora: Calendar): Pair<Long, String>? {
    val original = mandado.trim(' ', '.', ',', '!', '¿', '?')
    val m = IntentParser.normalizeText(original)
    if (m.length != original.length) return parseReminder(IntentParser.normalizeText(original), ahora)
    // The reminder prefix must open the normalized text. The remainder is then cut at the same
    // offset from both strings, which have equal length here.
    val mMatcher = reminderPrefix.find(m) ?: return null
    val original2 = original.substring(mMatcher.range.endInclusive + 1)
    val m2 = m.substring(mMatcher.range.endInclusive + 1)

    "\\ben (\\d{1,3}|una?|media|un cuarto de) (minutos?|min|horas?)\\b|\\ben (una hora y media|hora y media)\\b".toRegex().find(m2)?.let {
        val msDelay = if (it.groupValues[3].isNotBlank()) 90L * 60000
        else {
            val cantidad = when (it.groupValues[1]) {
                "un" -> 1.0; "una" -> 1.0; "media" -> 0.5; "un cuarto de" -> 0.25; else -> it.groupValues[1].toDouble()
            }
            (cantidad * (if (it.groupValues[2].startsWith("h")) 3_600_000L else 60_000L)).toLong()
        }
        // The matched delay phrase is removed by its range, valid because m2 and original2 have
        // equal length, and the rest is cleaned into the reminder text. A blank text returns null.
        val contenido = stripFillerWords(original2.removeRange(it.range))
        if (contenido.isBlank()) return null
        return Pair(ahora.timeInMillis + msDelay, contenido)
    }

    // Absolute time "a la(s) H[:MM]" with an optional day period.
    val tm = "a las? (\\d{1,2})(?::(\\d{2}))?\\s*(de la (?:manana|tarde|noche)|am|pm|de la madrugada)?".toRegex().find(m2)
    if (tm != null) {
        val last = Pattern.compile("a las? (\\d{1,2})(?::(\\d{2}))?\\s*(de la (?:manana|tarde|noche)|am|pm|de la madrugada)?").matcher(m2)
        var hm: Triple<Int, Int, Int>? = null
        val last2 = if (last.find()) last else null
        if (last2 != null) {
            val h = last2.group(1).toInt(); val mi = last2.group(2)?.let { it.ifBlank { null } }?.toInt() ?: 0
            val ap = last2.group(3) ?: ""
            var hh = h
            // pm, tarde or noche add 12 only to hours below 12. A time at or beyond 24:00, or
            // minutes of 60 or more, leaves hm null, and the function returns null.
            if ((ap.contains("pm") || ap.contains("tarde") || ap.contains("noche")) && h < 12) hh += 12
            if (hh < 24 && mi < 60) {
                // "de la mañana" is removed first, so "a las 8 de la mañana" is not read as
                // tomorrow. Day offset: "pasado manana" gives 2, "manana" gives 1, and anything
                // else gives 0.
                val al = m2.replace("de la ma[nñ]ana".toRegex(), "")
                hm = Triple(hh, mi, if (al.contains("pasado manana")) 2 else (if (al.contains("manana")) 1 else 0))
            }
        }
        if (hm == null) return null
        val (h, mi, diaBase) = hm
        val cal = ahora.clone() as Calendar
        val dias = listOf("domingo", "lunes", "martes", "miercoles", "jueves", "viernes", "sabado")
        val diaSem = "\\b(?:el|este|el proximo)\\s+(lunes|martes|miercoles|jueves|viernes|sabado|domingo)\\b".toRegex().find(m2)
        // The target starts as a copy of now at the requested hour and minute, with seconds and
        // milliseconds set to zero.
        cal[Calendar.HOUR_OF_DAY] = h; cal[Calendar.MINUTE] = mi; cal[Calendar.SECOND] = 0; cal[Calendar.MILLISECOND] = 0
        // A named weekday takes precedence over the day offset. dias index + 1 equals
        // Calendar.DAY_OF_WEEK because Sunday is 1. The same weekday at a time already past moves
        // a week ahead. Example: on a Monday at 10:00, "el lunes a las 9" gives dif 0, then 7.
        if (diaSem != null) {
            val target = dias.indexOf(diaSem.groupValues[1]) + 1
            var dif = (target - cal[Calendar.DAY_OF_WEEK] + 7) % 7
            if (dif == 0 && cal.timeInMillis <= ahora.timeInMillis) dif = 7
            cal.add(Calendar.DAY_OF_YEAR, dif)
        } else {
            // A time today that has already passed moves to tomorrow. Example: at 18:00, "a las 5
            // de la tarde" schedules 17:00 the next day.
            cal.add(Calendar.DAY_OF_YEAR, diaBase)
            if (diaBase == 0 && cal.timeInMillis <= ahora.timeInMillis) cal.add(Calendar.DAY_OF_YEAR, 1)
        }
        // Removes the first time phrase by its range. Day words are then removed
        // case-insensitively, with accented spellings allowed because this is original text, and
        // the leftover filler words are stripped.
        val sinHora = original2.removeRange(tm.range)
        val textoRec = stripFillerWords(sinHora.replace(
            "(?i)\\b(pasado ma[nñ]ana|ma[nñ]ana|hoy|esta tarde|esta noche|en la noche|en la tarde|(?:el|este|el pr[oó]ximo)\\s+(?:lunes|martes|mi[eé]rcoles|jueves|viernes|s[aá]bado|domingo))\\b".toRegex(), " "))
        if (textoRec.isBlank()) return null
        return Pair(cal.timeInMillis, textoRec)
    }
    return null
}

/** Devuelve la búsqueda del recordatorio a borrar, "*" para todos, o null. */
fun parseReminderDeletion(mandado: String): String? {
    // Returns "*" for deleting all reminders. Otherwise it returns the text after "recordatorio",
    // optionally after "de", "del" or "que dice", up to 60 characters from the normalized text.
    // Example: "borra el recordatorio de la cita" gives "la cita".
    val m = IntentParser.normalizeText(mandado)
    if ("(borra|quita|cancela|elimina)\\s+(todos )?(los|mis) recordatorios".toRegex().containsMatchIn(m)) return "*"
    val r = "(borra|quita|cancela|elimina)\\s+(el |mi )?recordatorio( de| del| que dice)?\\s+(.{2,60})".toRegex().find(m) ?: return null
    return r.groupValues[4].trim()
}

/** Frases de cancelación mientras se dicta la nota. */
fun isCancelDictation(mandado: String): Boolean =
    Pattern.compile("^(cancela|cancelalo|canc\u00e9lalo|cancela la nota|cancela el dictado|olvidalo|olvida la nota|olvida el dictado|ya no|ya no quiero|b\u00f3rrala|borrala|no la guardes|mejor no|dejalo|dejalo asi)\\s*$")
        .matcher(IntentParser.normalizeText(mandado).trim(' ', '.', ',', '!')).find()

/** Frases para terminar el dictado. */
fun isFinishDictation(mandado: String): Boolean =
    Pattern.compile("^(listo|ya|ya esta|ya estuvo|termine|termina|fin de la nota|fin|eso es todo|es todo|guardala|guarda la nota|nada mas)\\s*$")
        .matcher(IntentParser.normalizeText(mandado).trim(' ', '.', ',', '!')).find()

/**
 * Unanchored search, so these phrases match anywhere in the normalized text.
 */
fun isReminderQuery(mandado: String): Boolean =
    Pattern.compile("(que recordatorios tengo|mis recordatorios|que me tienes que recordar|que pendientes tengo|que tengo que hacer)")
        .matcher(IntentParser.normalizeText(mandado)).find()

/** 0 = hoy, 1 = mañana, o null si no pregunta por el clima. */
fun parseWeatherDay(mandado: String): Int? {
    val m = IntentParser.normalizeText(mandado)
    // Los comandos de mandar mensajes no son preguntas del clima.
    if ("^(?:m[aá]ndale|mandale|m[aá]ndame|env[ií]ale|enviale|escr[ií]bele|escribele|d[ií]le|dile|cont[eé]stale|contestale|resp[oó]ndele|respondele|av[ií]sale|avisale|p[aá]sale|pasale|dicta)\\b".toRegex().containsMatchIn(m)) return null
    // Besides not being a message command, the text must contain one of these weather phrases.
    if (!"(que clima|como esta el clima|como va a estar el clima|el clima|va a llover|esta lloviendo|cuantos grados|que temperatura|hace frio|hace calor|va a hacer frio|va a hacer calor|pronostico|el tiempo de hoy|como esta el tiempo)".toRegex().containsMatchIn(m)) return null
    // Returns 1 when "manana" appears and "de la manana" does not, and 0 otherwise.
    return if (m.contains("manana") && !m.contains("de la manana")) 1 else 0
}

/**
 * These greetings and summary phrases must open the trimmed, normalized text.
 */
fun isDailySummaryRequest(mandado: String): Boolean {
    val m = IntentParser.normalizeText(mandado).trim(' ', '.', ',', '!', '¿', '?')
    return Pattern.compile("^(?:buenos dias|buen dia|ponme al dia|que hay para hoy|como viene el dia|resumen del dia|como esta mi dia|mi resumen|dame mi resumen)\\b").matcher(m).find()
}

// ---- Evaluador de expresiones -----------------------------------------------------------------

fun evaluateExpression(tokens: List<String>): Double? {
    // Grammar: expression = term (('+' | '-') term)*, term = factor (('*' | '/') factor)*, and
    // factor = 'raiz' factor | '-' factor | number ('^' number | '%')*. All three functions
    // advance the shared cursor pos, and operators of equal precedence combine from left to right.
    // Example: 2 + 3 * 4 gives 14.
    val pos = Ref.IntRef()
    var value = parseTerm(pos, tokens) ?: return null
    while (pos.element < tokens.size && (tokens[pos.element] == "+" || tokens[pos.element] == "-")) {
        val op = tokens[pos.element]; pos.element++
        val rhs = parseTerm(pos, tokens) ?: return null
        value = if (op == "+") value + rhs else value - rhs
    }
    // Tokens left unread make the whole expression null. Example: tokens [2, 3] stop with pos at 1
    // of 2.
    return if (pos.element == tokens.size) value else null
}

/**
 * Division by zero returns null instead of producing Infinity.
 */
fun parseTerm(pos: Ref.IntRef, tokens: List<String>): Double? {
    var value = parseFactor(pos, tokens) ?: return null
    while (pos.element < tokens.size && (tokens[pos.element] == "*" || tokens[pos.element] == "/")) {
        val op = tokens[pos.element]; pos.element++
        val rhs = parseFactor(pos, tokens) ?: return null
        if (op == "*") value *= rhs
        else { if (rhs == 0.0) return null; value /= rhs }
    }
    return value
}

/**
 * The exponent must be a numeric literal token. "2 ^ raiz 4" gives null because "raiz" does not
 * convert to a double. Suffixes apply left to right: "2 ^ 3 %" gives 8, then 0.08. The factor
 * under unary minus or raiz includes its suffixes: "- 2 ^ 2" gives -4, and "raiz 9 ^ 2" gives
 * sqrt(81) = 9. Any other leading token, such as "+", gives null.
 */
fun parseFactor(pos: Ref.IntRef, tokens: List<String>): Double? {
    if (pos.element >= tokens.size) return null
    val t = tokens[pos.element]
    if (t == "raiz") { pos.element++; val operand = parseFactor(pos, tokens) ?: return null; return Math.sqrt(operand) }
    if (t == "-") { pos.element++; return -(parseFactor(pos, tokens) ?: return null) }
    if (t[0].isDigit()) {
        pos.element++
        var base = t.toDouble()
        while (pos.element < tokens.size && (tokens[pos.element] == "^" || tokens[pos.element] == "%")) {
            if (tokens[pos.element] == "%") { base /= 100.0; pos.element++ } else {
                val exp = tokens.getOrNull(++pos.element)?.toDoubleOrNull() ?: return null
                pos.element++
                base = Math.pow(base, exp)
            }
        }
        return base
    }
    return null
}

// ---- Reglas de repetición ---------------------------------------------------------------------

fun parseRepeatRule(repetir: String): String {
    // Rules are separated by colons: "diario:HH:MM", "semanal:D:HH:MM" with D from 1 (domingo) to
    // 7 (sábado) and a blank at index 0, and "intervalo:MILLIS". Missing parts, bad numbers or bad
    // indexes end in the catch and give "". Intervals: 3,600,000 gives "cada hora", 7,200,000
    // gives "cada 2 horas", and 5,400,000, which is 90 minutes and not whole hours, gives "cada 90
    // minutos".
    val partes = repetir.split(":"); return try {
        when (partes[0]) {
            "diario" -> "todos los días " + formatTimeOfDay(partes[1], partes[2])
            "semanal" -> {
                val dias = listOf("", "domingo", "lunes", "martes", "miércoles", "jueves", "viernes", "sábado")
                "cada " + dias[partes[1].toInt()] + " " + formatTimeOfDay(partes[2], partes[3])
            }
            "intervalo" -> {
                val min = (partes[1].toLong() / 60000L).toInt()
                "cada " + (if (min >= 60 && min % 60 == 0) (if (min == 60) "hora" else "${min / 60} horas") else "$min minutos")
            }
            else -> ""
        }
    } catch (e: Exception) { "" }
}

fun formatTimeOfDay(hh: String, mm: String): String {
    val h = hh.toIntOrNull() ?: 0
    val mi = mm.toIntOrNull() ?: 0
    val ap = if (h < 12) "de la mañana" else if (h < 19) "de la tarde" else "de la noche"
    var h12 = if (h == 0) 12 else if (h > 12) h - 12 else h
    return "a las ${h12}${if (mi > 0) ":" + mi.toString().padStart(2, '0') else ""} $ap"
}

// ---- Los mismos, bajo los nombres con que los llaman Java y las habilidades -------------------

object CommandParser {
    @JvmField val reminderPrefix = app.assistant.reminderPrefix
    @JvmStatic fun formatNotes(notes: ArrayList<Note>) = app.assistant.formatNotes(notes)
    @JvmStatic fun describeWeatherCode(code: Int) = app.assistant.describeWeatherCode(code)
    @JvmStatic fun describeRainChance(chance: Int) = app.assistant.describeRainChance(chance)
    @JvmStatic fun formatRelativeTime(millis: Long, now: Calendar) = describeReminderTime(millis, now)
    @JvmStatic fun parseRepeatRule(repetir: String) = app.assistant.parseRepeatRule(repetir)
}

object SpeechFormat {
    fun formatNumber(d: Double) = app.assistant.formatNumber(d)
    fun currencyName(code: String, plural: Boolean) = app.assistant.currencyName(code, plural)
}
