/*
 * Turns spoken Spanish commands into structured results: call answer or reject, stopwatch actions,
 * text size, dictation recipients, translation requests, timed, recurring or place-based
 * reminders, and recap day offsets. It also holds helpers for spoken durations and scheduling.
 * Parsers first reduce the utterance, with normalizeInput for yes/no checks or with
 * splitPunctuation when text must be cut out. splitPunctuation keeps the raw and normalized
 * strings the same length, so a match range found in one can be sliced or blanked in the other
 * with substringOf, blankOutRanges and cleanTask. parseReminder builds a ReminderSpec, and
 * nextTriggerTime turns it into the next firing time in epoch milliseconds.
 */
package app.assistant

import app.text.DiacriticsRemover
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.regex.Pattern

/**
 * Holds no mutable state. The patterns are compiled once, when the object is first used, and every
 * call shares them.
 */
object VoiceCommandParser {

    /**
     * parseReminder and parseLocationReminder blank out the first match of this pattern from the
     * task text. parseLocationReminder also compares its exact value with the bare verbs "dime",
     * "avisa" and "recuerda".
     */
    val reminderRegex = Regex("\\b(?:recuerdame|recuerda me|acuerdame|recordarme|hazme acordar|no me dejes olvidar|ponme (?:un )?recordatorio|recordatorio|avisame|avisa me|avisarme|que me recuerdes|que me avises|que me digas|que me acuerdes|recuerda|avisa|dime)\\b")
    val dailyRegex = Regex("\\b(?:a diario|diario|diariamente|todos los dias|cada dia|cada manana|todas las mananas|cada noche|todas las noches|cada tarde|todas las tardes)\\b")
    /**
     * Group 1 holds the day name. It is empty for the "cada semana" and "cada ocho dias" branch,
     * and parseReminder then uses the current weekday.
     */
    val weekdayRegex = Regex("\\b(?:cada|todos los|los)\\s+(lunes|martes|miercoles|jueves|viernes|sabados?|domingos?)\\b|\\bcada (?:semana|ocho dias|8 dias)\\b")
    /**
     * Group 1 is the optional amount, and an empty group counts as 1. Group 2 is the unit. For
     * "cada cuarto de hora", group 1 is "cuarto de" and group 2 is "hora". "hora y media" is
     * listed before "horas?" so that it wins as a single unit.
     */
    val intervalRegex = Regex("\\bcada\\s+(?:(\\d{1,3}|un|una|dos|tres|cuatro|cinco|seis|siete|ocho|nueve|diez|quince|veinte|treinta|cuarenta|cincuenta|sesenta|media|medio|un cuarto de|cuarto de)\\s+)?(hora y media|segundos?|minutos?|min|horas?|dias?)\\b")
    /**
     * Groups hold the hour (digits or "una"), the optional ":mm" minutes, "media" or "cuarto", and
     * a day-part suffix. For example, "a las 7 de la tarde" gives "7", "", "" and "de la tarde".
     */
    val clockTimeRegex = Regex("\\ba las? (\\d{1,2}|una)(?::(\\d{2}))?(?:\\s+y (media|cuarto))?\\s*(de la (?:manana|tarde|noche|madrugada)|del dia|am|pm)?\\b")

    /**
     * Anchored at both ends, so only the whole utterance counts as a stop command.
     */
    val stopwatchStopRegex = Regex("^(?:ya|listo|alto|stop|para|parale|paralo|deten|detenlo|detente|frena|apaga|termina|cancela|quita|corta)\\s*(?:el\\s+|al\\s+|con el\\s+|ese\\s+)?cronometro$|^(?:para|deten|detenlo|termina|apaga)\\s+(?:el\\s+)?tiempo$|^(?:deja|para|termina|ya)\\s+de\\s+(?:contar|tomar el tiempo|medir(?: el tiempo)?)$|^ya no cuentes$|^cronometro\\s+(?:para|alto|stop|fuera|listo)$")
    val stopwatchElapsedRegex = Regex("^(?:cuanto(?: tiempo)?\\s+(?:llevo|llevamos|va|lleva)(?:\\s+(?:de tiempo|en el cronometro|el cronometro|ya))?|como va el (?:cronometro|tiempo)|como vamos de tiempo|en cuanto (?:voy|vamos|va)|que tiempo llevo|cuanto tiempo (?:ha pasado|paso|va)|cuanto (?:marca|va|lleva) el cronometro)$")
    val lapRegex = Regex("^(?:marca(?:me)?\\s+(?:una\\s+|otra\\s+|la\\s+)?(?:vuelta|lap|parcial)|(?:toma|tomame|apunta)\\s+(?:una\\s+|otra\\s+|la\\s+)?vuelta|vuelta|otra vuelta|lap|parcial)$")
    /**
     * Anchored only at the start, so trailing words are allowed. A bare "cronometro" also matches,
     * which is why getTimerAction checks the stop patterns first.
     */
    val stopwatchStartRegex = Regex("^(?:(?:inicia|inicie|iniciar|empieza|comienza|arranca|activa|prende|corre|pon|ponme|echa a andar|cuenta|cuentame|mide|mideme)\\s+(?:a\\s+)?(?:el\\s+|un\\s+|mi\\s+|al\\s+)?(?:cronometro|contar|tomar el tiempo|medir el tiempo|tiempo)|(?:toma|tomame|agarra|checa|mide|mideme)\\s+(?:el\\s+|mi\\s+)?tiempo|cronometro)\\b")
    /**
     * Group 1 is the message type, group 2 is "para", "al" or "a", and group 3 is the recipient.
     * The lazy 2–40 character recipient ends at the first comma, colon or "que" clause, and the
     * message body after that is discarded. For example, "dicta un mensaje para Ana que diga hola"
     * gives the recipient "Ana".
     */
    val dictateRegex = Regex("^(?:vamos a dictarle|vamos a dictar|te voy a dictar|quiero dictarle|quiero dictar|dictame|dictale|dictar|dicta)\\s*(?:un\\s+|una\\s+|el\\s+|la\\s+)?(mensaje de texto|mensaje|whatsapp|whats|wasap|correo electronico|correo|mail|email|e-mail|sms|texto)?\\s*(para|al|a)\\s+(.{2,40}?)(?:\\s*(?:[,:]|\\bque diga\\b|\\bque dice\\b|\\bdiciendo\\b|\\bque\\b)\\s*.*)?$")

    val translateToRegex = Regex("^[\u00bf\u00a1]?\\s*(?:traducemelo|traduceme|traducelo|traducela|traduce|traduzca|traducir|traduccion de|traduccion|escribeme|escribelo|escribe|como se dice|como se escribe|como se diria|como digo|como le digo|como diria)\\s+(?:esto\\s+|eso\\s+)?(?:al|en|a)\\s+(ingles|frances|italiano|portugues|aleman|japones|chino|mandarin|coreano|espanol|castellano)\\s*[:,]?\\s*(?:que\\s+|de que\\s+)?(.+?)\\s*$")
    val translateIntoRegex = Regex("^[\u00bf\u00a1]?\\s*(?:dile|diles|dilo|dime|di|dicelo|contestale|contesta|respondele|responde|escribele|mandale|ponle)\\s+en\\s+(ingles|frances|italiano|portugues|aleman|japones|chino|mandarin|coreano|espanol|castellano)\\s*[:,]?\\s*(?:que\\s+|de que\\s+)?(.+?)\\s*$")
    /**
     * Group 2 captures an optional ":" or "," after the language name. parseTranslatedText uses it
     * to tell a request apart from an ordinary sentence that begins with "en <idioma>".
     */
    val translateInPrefixRegex = Regex("^[\u00bf\u00a1]?\\s*en\\s+(ingles|frances|italiano|portugues|aleman|japones|chino|mandarin|coreano|espanol|castellano)\\s*([:,])?\\s*(?:como se dice\\s+|como digo\\s+|como se escribe\\s+)?(.+?)\\s*$")
    /**
     * Marks text that reads like a statement rather than a phrase to translate, for example "en
     * ingles hay muchas palabras".
     */
    val fillerStartRegex = Regex("^(?:hay|es|son|esta|estan|era|eran|fue|existe|existen|hablan|habla|hablo|hablas|tienen|tiene|no|si|la gente|se (?:dice|escribe|usa|habla|llama|pronuncia)|le dicen|me |te |lo |la |les |nos )")
    /**
     * Here the text comes before the language, so group 1 is the text and group 2 is the language.
     * Trailing ?, ! or . are allowed before the end.
     */
    val translateSentenceRegex = Regex("^[\u00bf\u00a1]?\\s*(?:dime\\s+|oye\\s+|y\\s+)?(?:traducemelo|traduceme|traducelo|traducela|traduce|traduzca|traducir|traduccion de|traduccion|escribeme|escribelo|escribe|como se dice|como se escribe|como se diria|como digo|como le digo|como diria)\\s+(?:esto\\s+|eso\\s+)?(.+?)\\s+(?:al|en|a)\\s+(ingles|frances|italiano|portugues|aleman|japones|chino|mandarin|coreano|espanol|castellano)\\s*[?!.]*\\s*$")

    /**
     * Group 1 is the action token. Group 2 is OK or FALLO, with or without the accent, and the
     * pattern matches only at the start of the line.
     */
    val actionResultRegex = Regex("^acci[o\u00f3]n (\\S+) \u2192 (OK|FALL[O\u00d3])")
    val actionFailedRegex = Regex("^acci[o\u00f3]n (\\S+) tron[o\u00f3]")

    /**
     * Group 1 is the preposition and group 2 is the place. The lookahead stops the place before
     * the end, a comma, or a following reminder verb without consuming it, so the match range
     * covers only the arrival phrase.
     */
    val arrivalLocationRegex = Regex("\\b(?:cuando|en cuanto|apenas|al|si)\\s+(?:llegue|llegues|lleguemos|llego|llegamos|llegar|este|estes|estemos|estoy|estamos|estar|pase|pases|pasemos|paso|pasamos|pasar|vaya|vayas|vayamos|voy|vamos|ir|ande|andes|andemos|ando|andamos|andar|entre|entres|entremos|entro|entramos|entrar|salga|salgas|salgamos|salgo|salimos|salir|me acerque|me arrime)\\s+(a|al|en|por|de|del)\\s+(.+?)(?=\\s*$|\\s*,|\\s+(?:recuerdame|acuerdame|avisame|dime|recuerda|avisa|ponme|hazme|no me dejes|que|de que|para que)\\b)")
    /**
     * getTextSizeAction checks this before the large-text pattern. Phrases such as "quita la letra
     * grande" or "quita el zoom" also contain words from the large-text pattern, and they resolve
     * to normal size only because of that order.
     */
    val smallTextRegex = Regex("\\b(?:letra (?:normal|chica|chiquita|pequena|mas chica|mas pequena|como estaba|de siempre)|letras (?:normales|chicas|chiquitas|pequenas)|(?:quita|quitame|apaga|cancela)\\s+(?:la\\s+|el\\s+|las\\s+)?(?:letra grande|letras grandes|modo abuela|modo abuelita|zoom)|(?:achica|reduce|baja|encoge)\\s+(?:la\\s+|las\\s+|el\\s+)?(?:letra|letras|texto)|(?:regresa|vuelve|pon|ponme|deja)\\s+(?:la\\s+)?letra\\s+(?:normal|chica|como estaba)|tamano normal|ya veo bien|sin letra grande)\\b")
    val largeTextRegex = Regex("\\b(?:letra (?:grande|mas grande|grandota|enorme|gigante)|letras (?:grandes|mas grandes|grandotas)|modo (?:abuela|abuelo|abuelita|abuelito)|no veo bien|no veo nada|no veo casi|no alcanzo a ver|no alcanzo a leer|no puedo leer$|(?:agranda|agrandame|sube|subele|aumenta|aumentale|crece)\\s+(?:la\\s+|las\\s+|el\\s+|mas\\s+)?(?:letra|letras|texto|tamano|fuente)|mas grande (?:la letra|las letras|el texto)|texto (?:grande|mas grande)|tamano grande|(?:hazlo|ponlo|ponla|hazla) mas grande|zoom)\\b")

    val answerCallRegex = Regex("^(?:jarvis\\s+)?(?:si\\s+)?(?:(?:contesta|contestala|contestale|contestar|responde|respondela|responder|atiende|atiendela|atender)(?:\\s+(?:la|esa|esta|el|al)?\\s*(?:llamada|telefono|celular|cel|telefonazo))?|(?:toma|tomala|agarra|agarrala|acepta|aceptala|coge)\\s+(?:la|esa|esta|el)?\\s*(?:llamada|telefono|celular|cel))\\s*(?:ya|por favor|porfa)?$")
    /**
     * getCallAction checks this before the answer pattern.
     */
    val rejectCallRegex = Regex("^(?:jarvis\\s+)?(?:(?:cuelga|cuelgale|cuelgalo|cuelgala|colgar|rechaza|rechazala|rechazalo|rechazar|ignora|ignorala|ignoralo|ignorar|no contestes|no la contestes|no lo contestes|no le contestes|no quiero contestar|no contesto|no respondas|no la tomes|no atiendas|no la atiendas|mandala a buzon|mandalo a buzon|manda a buzon|que se vaya a buzon|a buzon|al buzon)(?:\\s+(?:la|esa|esta|el|al)?\\s*(?:llamada|telefono|celular|cel|telefonazo))?|(?:termina|terminala|corta|cortala|silencia|silenciala|calla)\\s+(?:la|esa|esta|el)?\\s*(?:llamada|telefono|celular|cel))\\s*(?:ya|por favor|porfa)?$")

    /**
     * Returns "colgar", "contestar", or null for blank or unrelated input.
     */
    fun getCallAction(mandado: String): String? {
        val n = normalizeInput(mandado)
        if (n.isBlank()) return null
        if (rejectCallRegex.containsMatchIn(n)) return "colgar"
        if (answerCallRegex.containsMatchIn(n)) return "contestar"
        return null
    }

    /**
     * The order sets priority. "cronometro para" also matches the start pattern, but it yields
     * "parar" because stop is tested first.
     */
    fun getTimerAction(mandado: String): String? {
        val n = normalizeInput(mandado)
        if (n.isBlank()) return null
        if (stopwatchStopRegex.containsMatchIn(n)) return "parar"
        if (stopwatchElapsedRegex.containsMatchIn(n)) return "cuanto"
        if (lapRegex.containsMatchIn(n)) return "vuelta"
        if (stopwatchStartRegex.containsMatchIn(n)) return "iniciar"
        return null
    }

    /**
     * Parses a dictation request into a message type and recipient. Omitted types, "mensaje" and
     * "texto" default to "whatsapp". For example, "dictale un correo al jefe" gives ("correo", "el
     * jefe").
     */
    fun parseTranslateRequest(mandado: String): Pair<String, String>? {
        val (raw, n) = splitPunctuation(mandado, '.', ',', '!', '\u00a1', '\u00bf', '?')
        val match = dictateRegex.find(n, 0) ?: return null
        
        val typeRaw = match.groupValues[1]
        val type = when (typeRaw) {
            "whatsapp", "whats", "wasap" -> "whatsapp"
            "sms", "mensaje de texto" -> "sms"
            "correo", "correo electronico", "mail", "email", "e-mail" -> "correo"
            else -> "whatsapp"
        }
        
        val relationText = match.groupValues[2]
        
        // Group 3 is mandatory in the pattern, so the non-null assertion holds. The slice comes
        // from raw, which keeps the original spelling.
        var targetText = substringOf(raw, match.groups[3]!!.range).trim()
        if (targetText.isBlank()) return null
        
        if (relationText == "al") {
            targetText = "el $targetText"
        }
        
        return Pair(type, targetText)
    }

    /**
     * Returns false for smaller or normal text, true for larger text, and null otherwise. Empty
     * input matches neither pattern.
     */
    fun getTextSizeAction(mandado: String): Boolean? {
        val n = normalizeInput(mandado)
        if (smallTextRegex.containsMatchIn(n)) return false
        if (largeTextRegex.containsMatchIn(n)) return true
        return null
    }

    /**
     * Needs both a reminder verb and an arrival phrase and returns (place, task). For example,
     * "recuerdame llamar a Luis cuando llegue al trabajo" gives ("el trabajo", "llamar a Luis").
     */
    fun parseLocationReminder(mandado: String): Pair<String, String>? {
        val (raw, n) = splitPunctuation(mandado, '.', ',', '!', '\u00a1', '\u00bf', '?')
        val match = reminderRegex.find(n, 0) ?: return null

        val locMatch = arrivalLocationRegex.find(n, 0) ?: return null

        val rawPrep = locMatch.groupValues[1]
        var locationStr = substringOf(raw, locMatch.groups[2]!!.range).trim(' ', ',', '.')

        if (locationStr.isBlank()) return null
        if (rawPrep == "al" || rawPrep == "del") {
            locationStr = "el $locationStr"
        }

        // Both ranges come from the normalized string, which has the same length as raw, so
        // blanking them in raw leaves only the task words.
        var taskStr = blankOutRanges(raw, listOf(match.range, locMatch.range))
        taskStr = cleanTask(taskStr)

        // An empty task is rejected only for the bare verbs. "avisame cuando llegue a casa" still
        // returns ("casa", "").
        if (taskStr.isBlank() && match.value in listOf("dime", "avisa", "recuerda")) {
            return null
        }

        return Pair(locationStr, taskStr)
    }

    /**
     * Alarm phrasing returns null. If there is no reminder verb, or no daily, weekday or interval
     * phrase, the result is also null. Daily wins over weekday, and weekday wins over interval.
     * Hour and minute default to 9:00 unless the branch or a clock phrase changes them.
     */
    fun parseReminder(mandado: String, now: Calendar): ReminderSpec? {
        val (raw, n) = splitPunctuation(mandado, '.', ',', '!', '\u00a1', '\u00bf', '?')
        if (Pattern.compile("\\b(?:alarmas?|despiertame|despertador|despertarme)\\b").matcher(n).find()) return null

        val match = reminderRegex.find(n, 0) ?: return null

        val matches = mutableListOf(match.range)
        var type = "semanal"
        var hour = 9
        // Assigned in both branches of the intervalo check below, before it is read.
        var minute: Int
        var weekday = -1
        var intervalMs = 0L

        val dailyMatch = dailyRegex.find(n, 0)
        val weekdayMatch = weekdayRegex.find(n, 0)
        val intervalMatch = intervalRegex.find(n, 0)

        when {
            dailyMatch != null -> {
                matches.add(dailyMatch.range)
                val gr = dailyMatch.value
                // Only the default hour shifts: "cada manana" gives 8, and a later clock phrase
                // can still override it.
                hour = when {
                    gr.contains("manana") -> 8
                    gr.contains("tarde") -> 16
                    gr.contains("noche") -> 21
                    else -> hour
                }
                type = "diario"
                weekday = -1
            }
            weekdayMatch != null -> {
                type = "semanal"
                matches.add(weekdayMatch.range)
                val gr = weekdayMatch.groupValues[1]
                weekday = when {
                    gr.isNullOrBlank() -> now.get(Calendar.DAY_OF_WEEK)
                    gr.startsWith("lunes") -> Calendar.MONDAY
                    gr.startsWith("martes") -> Calendar.TUESDAY
                    gr.startsWith("miercoles") -> Calendar.WEDNESDAY
                    gr.startsWith("jueves") -> Calendar.THURSDAY
                    gr.startsWith("viernes") -> Calendar.FRIDAY
                    gr.startsWith("sabado") -> Calendar.SATURDAY
                    gr.startsWith("domingo") -> Calendar.SUNDAY
                    else -> now.get(Calendar.DAY_OF_WEEK)
                }
            }
            else -> {
                if (intervalMatch == null) return null
                matches.add(intervalMatch.range)
                val numStr = intervalMatch.groupValues[1]
                // Spelled numbers map to values, digit strings are parsed, and an empty amount
                // counts as 1.
                var amount = when (numStr) {
                    "un", "una", "" -> 1.0
                    "dos" -> 2.0
                    "tres" -> 3.0
                    "cuatro" -> 4.0
                    "cinco" -> 5.0
                    "seis" -> 6.0
                    "siete" -> 7.0
                    "ocho" -> 8.0
                    "nueve" -> 9.0
                    "diez" -> 10.0
                    "quince" -> 15.0
                    "veinte" -> 20.0
                    "treinta" -> 30.0
                    "cuarenta" -> 40.0
                    "cincuenta" -> 50.0
                    "sesenta" -> 60.0
                    "media", "medio" -> 0.5
                    "un cuarto de", "cuarto de" -> 0.25
                    else -> numStr.toDoubleOrNull() ?: 1.0
                }
                val unit = intervalMatch.groupValues[2]
                // One day or less, for example "cada medio dia", becomes a plain daily reminder
                // rather than an interval.
                if (unit.startsWith("d") && amount <= 1.0) {
                    type = "diario"
                    weekday = -1
                } else if (!unit.startsWith("d") || amount != 8.0) {
                    // The amount is ignored here: 5.4e6 ms is 90 minutes.
                    val totalMs = if (unit == "hora y media") {
                        5.4e6
                    } else {
                        val multiplier = when {
                            unit.startsWith("h") -> 3.6e6
                            unit.startsWith("m") -> 6.0e4
                            unit.startsWith("s") -> 1.0e3
                            else -> {
                                // The days branch. Fifteen days becomes 14, so "cada quince dias"
                                // gives 14 × 8.64e7 = 1,209,600,000 ms.
                                if (amount == 15.0) amount = 14.0
                                8.64e7
                            }
                        }
                        multiplier * amount
                    }
                    // Raises very short intervals to one minute: "cada 30 segundos" gives 30,000,
                    // which is raised to 60,000. "cada cuarto de hora" gives 0.25 × 3.6e6 =
                    // 900,000.
                    intervalMs = maxOf(60000L, totalMs.toLong())
                    type = "intervalo"
                    weekday = -1
                } else {
                    // "cada 8 dias" is treated as weekly on the current weekday
                    type = "semanal"
                    weekday = now.get(Calendar.DAY_OF_WEEK)
                }
            }
        }

        // A clock time applies only to daily and weekly reminders. Intervals keep hour and minute
        // at -1.
        if (type != "intervalo") {
            minute = 0
            val timeMatch = clockTimeRegex.find(n, 0)
            if (timeMatch != null) {
                var parsedHour = if (timeMatch.groupValues[1] == "una") 1 else timeMatch.groupValues[1].toInt()
                val rawMin = timeMatch.groupValues[2]
                var parsedMinute = if (rawMin.isBlank()) 0 else rawMin.toInt()
                val halfQuarter = timeMatch.groupValues[3]
                if (halfQuarter == "media") {
                    parsedMinute = 30
                } else if (halfQuarter == "cuarto") {
                    parsedMinute = 15
                }
                val dayPart = timeMatch.groupValues[4]
                // Twelve with noche, madrugada or am becomes 0, and hours below 12 with pm, tarde
                // or noche gain 12. For example, "a las 7 de la noche" gives 19 and "a las 12 de
                // la noche" gives 0. "de la manana" and "madrugada" below 12 stay unchanged.
                if (parsedHour == 12 && (dayPart.contains("noche") || dayPart.contains("madrugada") || dayPart == "am")) {
                    parsedHour = 0
                } else if (parsedHour < 12 && (dayPart == "pm" || dayPart.contains("tarde") || dayPart.contains("noche"))) {
                    parsedHour += 12
                }
                // An out-of-range time such as "a las 25" is ignored. Its range is not added, so
                // the words stay in the task.
                if (parsedHour in 0..23 && parsedMinute in 0..59) {
                    hour = parsedHour
                    minute = parsedMinute
                    matches.add(timeMatch.range)
                }
            }
        } else {
            hour = -1
            minute = -1
        }

        val taskStr = cleanTask(blankOutRanges(raw, matches))
        return ReminderSpec(type, intervalMs, hour, minute, weekday, taskStr)
    }

    fun parseTranslatedText(mandado: String): Pair<String, String>? {
        // No punctuation is trimmed, because the patterns themselves allow leading ¿ or ¡ and, in
        // the sentence form, trailing ?, ! or .
        val (raw, n) = splitPunctuation(mandado)
        data class TranslateMatch(val pattern: Regex, val langGroup: Int, val textGroup: Int)
        val patterns = listOf(
            TranslateMatch(translateToRegex, 1, 2),
            TranslateMatch(translateIntoRegex, 1, 2),
            TranslateMatch(translateInPrefixRegex, 1, 3),
            TranslateMatch(translateSentenceRegex, 2, 1)
        )
        // Patterns are tried in order. The first one that yields non-blank text wins, and
        // "espanol", "castellano" or anything unlisted maps to "es-MX".
        for (pm in patterns) {
            val match = pm.pattern.find(n, 0) ?: continue
            // Skips "en <idioma>" followed by ordinary sentence words when no ":" or "," separates
            // them. "en ingles: hay" is still accepted.
            if (pm.pattern === translateInPrefixRegex && match.groupValues[2].isBlank() && fillerStartRegex.containsMatchIn(match.groupValues[3])) {
                continue
            }
            var textStr = substringOf(raw, match.groups[pm.textGroup]!!.range).trim()
            // Removes one layer of surrounding quote marks of any listed style, then trims spaces
            // again.
            textStr = textStr.trim('"', '\u00ab', '\u00bb', '\'', '\u201c', '\u201d').trim()
            if (!textStr.isBlank()) {
                val langStr = match.groupValues[pm.langGroup]
                val targetLang = when (langStr) {
                    "ingles" -> "en-US"
                    "frances" -> "fr-FR"
                    "italiano" -> "it-IT"
                    "portugues" -> "pt-BR"
                    "aleman" -> "de-DE"
                    "japones" -> "ja-JP"
                    "chino", "mandarin" -> "zh-CN"
                    "coreano" -> "ko-KR"
                    else -> "es-MX"
                }
                return Pair(targetLang, textStr)
            }
        }
        return null
    }

    /**
     * Returns 0 for today, 1 for yesterday, or null. For example, "que hicimos ayer" gives 1,
     * while "que hicimos el lunes" gives null because of the far-past check. The patterns are
     * compiled on every call.
     */
    fun getRecapDayOffset(mandado: String): Int? {
        val n = normalizeInput(mandado)
        val recapRegex = Pattern.compile("\\b(?:que (?:te )?(?:hicimos|hice|hiciste|has hecho|hemos hecho|he hecho|se hizo|pedi|pedimos)|(?:resumen|recuento|reporte|repaso|bitacora|historial) (?:de |del )?(?:hoy|ayer|lo que (?:hicimos|hice|hiciste|te pedi))|lo que (?:hicimos|hice|hiciste|te pedi)|en que (?:me ayudaste|trabajamos)|que tanto (?:hicimos|hice|hiciste))\\b")
        if (!recapRegex.matcher(n).find()) return null
        val farRegex = Pattern.compile("\\b(?:antier|anteayer|antes de ayer|semana pasada|mes pasado|lunes|martes|miercoles|jueves|viernes|sabado|domingo)\\b")
        if (farRegex.matcher(n).find()) return null
        val yesterdayRegex = Pattern.compile("\\bayer\\b")
        return if (yesterdayRegex.matcher(n).find()) 1 else 0
    }

    /**
     * Negative input counts as 0, and leftover milliseconds are dropped. Zero parts are omitted,
     * except seconds when everything is zero. For example, 3,725,000 ms gives "1 hora, 2 minutos y
     * 5 segundos", and 500 ms gives "0 segundos".
     */
    fun formatDuration(ms: Long): String {
        val totalSeconds = maxOf(0L, ms) / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        val parts = mutableListOf<String>()
        if (hours > 0) {
            parts.add(if (hours == 1L) "1 hora" else "$hours horas")
        }
        if (minutes > 0) {
            parts.add(if (minutes == 1L) "1 minuto" else "$minutes minutos")
        }
        if (seconds > 0 || parts.isEmpty()) {
            parts.add(if (seconds == 1L) "1 segundo" else "$seconds segundos")
        }
        return joinWithAnd(parts)
    }

    /**
     * Joins with commas and puts "y" before the last item: ["a", "b", "c"] gives "a, b y c".
     */
    fun joinWithAnd(parts: List<String>): String {
        return when (parts.size) {
            0 -> ""
            1 -> parts[0]
            else -> "${parts.subList(0, parts.size - 1).joinToString(", ")} y ${parts[parts.size - 1]}"
        }
    }

    /**
     * Collapses whitespace, then removes one leading connector, then a further leading "que" or
     * "de que", and finally a trailing "por favor". For example, " , que llame a mama por favor."
     * gives "llame a mama".
     */
    fun cleanTask(raw: String): String {
        var cleaned = raw.replace(Regex("\\s+"), " ").trim(' ', ',', '.', ':', ';')
        cleaned = cleaned.replace(Regex("(?i)^(?:que|de que|de|lo de|para que|para|a)\\s+"), "")
        cleaned = cleaned.replace(Regex("(?i)^(?:que|de que)\\s+"), "")
        cleaned = cleaned.replace(Regex("(?i)[\\s,]*por favor$"), "")
        return cleaned.trim(' ', ',', '.', ':', ';')
    }

    /**
     * Turns punctuation into spaces, which changes the length, so this output is never used to
     * slice the original text.
     */
    fun normalizeInput(utterance: String): String {
        return DiacriticsRemover.normalize(utterance)
            .replace(Regex("[\u00bf?\u00a1!,;:.]+"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    /**
     * Only the language part before "-" or "_" is used: "pt-BR" gives "portugués". Unknown codes
     * come back unchanged.
     */
    fun languageCodeToName(codigo: String): String {
        val base = codigo.lowercase().substringBefore('-').substringBefore('_')
        return when (base) {
            "es" -> "espa\u00f1ol"
            "en" -> "ingl\u00e9s"
            "fr" -> "franc\u00e9s"
            "it" -> "italiano"
            "pt" -> "portugu\u00e9s"
            "de" -> "alem\u00e1n"
            "ja" -> "japon\u00e9s"
            "zh" -> "chino"
            "ko" -> "coreano"
            else -> codigo
        }
    }

    // Returns the trimmed text and its normalized form; both have the same length
    // so that ranges found in the normalized form can be applied to the first one.
    fun splitPunctuation(utterance: String, vararg punctuation: Char): Pair<String, String> {
        var raw = utterance.trim()
        if (punctuation.isNotEmpty()) {
            // Only leading and trailing marks are removed; inner commas stay for the patterns to
            // see.
            raw = raw.trim(*punctuation).trim()
        }
        val n = DiacriticsRemover.normalize(raw)
        if (n.length == raw.length) {
            return Pair(raw, n)
        }
        // When one normalization pass changes the length, the once-normalized text serves as the
        // raw side, so slices from it no longer keep the original spelling.
        val n2 = DiacriticsRemover.normalize(n)
        if (n2.length == n.length) {
            return Pair(n, n2)
        }
        return Pair(n2, n2)
    }

    /**
     * Changes the caller's map in place. A new key starts at 1, and the map keeps the order in
     * which keys first appeared.
     */
    fun incrementCount(counts: LinkedHashMap<String, Int>, key: String) {
        counts[key] = (counts[key] ?: 0) + 1
    }

    /**
     * An interval reminder fires the interval after now, with at least one minute. Any other type
     * fires at its clamped hour and minute on the next matching day, so -1 becomes 0.
     */
    fun nextTriggerTime(c: ReminderSpec, now: Calendar): Long {
        if (c.type == "intervalo") {
            return now.timeInMillis + maxOf(60000L, c.intervalMs)
        }
        // Cloning keeps the caller's now unchanged.
        val next = now.clone() as Calendar
        next.set(Calendar.HOUR_OF_DAY, c.hour.coerceIn(0, 23))
        next.set(Calendar.MINUTE, c.minute.coerceIn(0, 59))
        next.set(Calendar.SECOND, 0)
        next.set(Calendar.MILLISECOND, 0)

        if (c.type == "semanal" && c.weekday in 1..7) {
            // For example, from Wednesday (4) to Monday (2): (2 − 4 + 7) % 7 = 5 days. On the same
            // weekday with the time already past, 7 days are added.
            val daysUntil = (c.weekday - now.get(Calendar.DAY_OF_WEEK) + 7) % 7
            next.add(Calendar.DAY_OF_YEAR, daysUntil)
            if (next.timeInMillis <= now.timeInMillis) {
                next.add(Calendar.DAY_OF_YEAR, 7)
            }
            return next.timeInMillis
        }

        // Daily reminders, and weekly ones with a weekday outside 1..7, move to tomorrow once
        // today's time has passed.
        if (next.timeInMillis <= now.timeInMillis) {
            next.add(Calendar.DAY_OF_YEAR, 1)
        }
        return next.timeInMillis
    }

    // Replaces every character inside the given ranges with a space.
    fun blankOutRanges(s: String, ranges: List<IntRange>): String {
        val sb = StringBuilder(s)
        for (r in ranges) {
            val first = r.first
            val last = r.last
            if (first > last) continue
            for (i in first..last) {
                if (i in sb.indices) sb[i] = ' '
            }
        }
        return sb.toString()
    }

    /**
     * The range must lie within s. Ranges come from the normalized twin of the same length.
     */
    fun substringOf(s: String, match: IntRange): String {
        if (match.isEmpty()) return ""
        return s.substring(match.first, match.last + 1)
    }

    /**
     * Returns "1 vez" for one and "<n> veces" for every other value.
     */
    fun timesText(n: Int): String {
        return if (n == 1) "1 vez" else "$n veces"
    }
}
