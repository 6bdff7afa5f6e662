package app.assistant;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IntentParser {
    /**
     * Group 1 is the matched name variant. The interjection before it is optional.
     */
    public static final textutil.Matcher2 wakeWordPattern = new textutil.Matcher2(
            "\\b(?:(?:oye|ok|okey|okay|okei|hey|ey|epa)\\s+)?(jarvis|harvis|yarvis|jarbis|jarviz|harbis|garvis|charvis|xarvis|djarvis|jarvi|jarves|jarvys)\\b",
            0);

    /**
     * Matches only at the start of the text or right after an interjection.
     */
    public static final textutil.Matcher2 shortWakePattern = new textutil.Matcher2(
            "(?:^\\s*|\\b(?:oye|ok|okey|okay|okei|hey|ey|epa)\\s+)(jt|j\\.t\\.|jota te|jotate|jote|jotta|yeti)\\b",
            0);

    /**
     * Matches only at the start of the text.
     */
    public static final textutil.Matcher2 travisWakePattern = new textutil.Matcher2(
            "^\\s*(?:(?:oye|ok|okey|okay|okei|hey|ey|epa)\\s+)?(travis|harvey|harvi)\\b",
            0);

    /**
     * Top-level keys are the values returned by detectMediaType. Field order matters:
     * findMissingField asks in this order and extractFields fills the first field with the topic.
     * The credit amounts in "confirmacion" repeat "costo" and must change together.
     */
    public static final String cardsJson =
            "{\n" +
            "  \"cancion\": {\n" +
            "    \"titulo\": \"Tu canción\",\n" +
            "    \"costo\": 3,\n" +
            "    \"agente\": \"musica\",\n" +
            "    \"confirmacion\": \"Ya quedó la ficha. Escribir la letra son 3 créditos, y grabarla después 25 la corta o 45 la completa. ¿Escribo la letra?\",\n" +
            "    \"campos\": [\n" +
            "      {\"nombre\": \"tema\", \"pregunta\": \"¿De qué la quieres?\"},\n" +
            "      {\"nombre\": \"genero\", \"pregunta\": \"¿Qué género? Tengo banda, corrido, sierreño, cumbia, reggaetón, trap, norteño, mariachi, balada, pop, rap, vals de quince, jingle e infantil.\",\n" +
            "       \"opciones\": [\"corridos tumbados\", \"corrido\", \"sierreño\", \"sierreno\", \"cumbia de cumpleaños\", \"cumbia\", \"banda\", \"balada\", \"reggaeton\", \"reggaetón\", \"regueton\", \"perreo\", \"dembow\", \"afrobeats\", \"phonk\", \"trap\", \"guaracha\", \"norteño\", \"norteno\", \"mariachi\", \"pop\", \"rap\", \"himno\", \"vals\", \"jingle\", \"infantil\", \"fondo para reels\", \"bolero\", \"rock\", \"electrónica\", \"electronica\", \"salsa\"]},\n" +
            "      {\"nombre\": \"animo\", \"pregunta\": \"¿Alegre o sentida?\",\n" +
            "       \"opciones\": [\"alegre\", \"sentida\", \"triste\", \"romantica\", \"romántica\", \"fiesta\", \"motivadora\"]},\n" +
            "      {\"nombre\": \"voz\", \"pregunta\": \"¿Voz de mujer, de hombre, dueto o instrumental?\", \"opcional\": true,\n" +
            "       \"opciones\": [\"voz de mujer\", \"voz de hombre\", \"mujer\", \"hombre\", \"dueto\", \"coro\", \"instrumental\", \"sin voz\"]}\n" +
            "    ]\n" +
            "  },\n" +
            "  \"video_letras\": {\n" +
            "    \"titulo\": \"Tu video con letra\",\n" +
            "    \"costo\": 20,\n" +
            "    \"agente\": \"video_letras\",\n" +
            "    \"confirmacion\": \"Ya quedó la ficha. El video con letra son 20 créditos y tarda unos minutos. ¿Le doy?\",\n" +
            "    \"campos\": [\n" +
            "      {\"nombre\": \"idea\", \"pregunta\": \"Cuéntame la idea del video y lo que debe decir la letra.\"}\n" +
            "    ]\n" +
            "  },\n" +
            "  \"imagen\": {\n" +
            "    \"titulo\": \"Tu imagen\",\n" +
            "    \"costo\": 15,\n" +
            "    \"agente\": \"image\",\n" +
            "    \"campos\": [\n" +
            "      {\"nombre\": \"que\", \"pregunta\": \"¿Qué quieres que salga en la imagen?\"},\n" +
            "      {\"nombre\": \"estilo\", \"pregunta\": \"¿De qué estilo? ¿foto real, caricatura, dibujo, elegante?\",\n" +
            "       \"opciones\": [\"foto real\", \"realista\", \"caricatura\", \"dibujo\", \"anime\", \"elegante\", \"minimalista\", \"3d\"]}\n" +
            "    ]\n" +
            "  },\n" +
            "  \"video\": {\n" +
            "    \"titulo\": \"Tu video\",\n" +
            "    \"costo\": 90,\n" +
            "    \"agente\": \"xai_video\",\n" +
            "    \"confirmacion\": \"Ya quedó la ficha. El video son 90 créditos y tarda unos minutos. ¿Le doy?\",\n" +
            "    \"campos\": [\n" +
            "      {\"nombre\": \"historia\", \"pregunta\": \"Cuéntame qué quieres que pase en el video.\"},\n" +
            "      {\"nombre\": \"estilo\", \"pregunta\": \"¿Estilo cine, caricatura o casero?\",\n" +
            "       \"opciones\": [\"cine\", \"cinematografico\", \"cinematográfico\", \"caricatura\", \"casero\", \"comercial\", \"anime\"]}\n" +
            "    ]\n" +
            "  }\n" +
            "}";

    public static final LinkedHashMap genreAliases;

    /**
     * detectVoice returns the first key whose phrase is a substring, in this order. For example,
     * "dueto de hombre y mujer" gives "dueto". Phrases are compared against accent-stripped text.
     */
    public static final LinkedHashMap vocalAliases = collectutil.StdlibHelpers.linkedMapOf(
            new tuple.IntentTarget("instru", collectutil.Lists.listOf("instrumental", "sin voz", "sin cantante", "pura musica", "solo musica")),
            new tuple.IntentTarget("dueto", collectutil.Lists.listOf("dueto", "a duo", "duo")),
            new tuple.IntentTarget("coro", collectutil.Lists.listOf("coro", "varias voces")),
            new tuple.IntentTarget("mujer", collectutil.Lists.listOf("mujer", "femenina", "de chica", "cantante mujer", "voz de mujer", "una cantante")),
            new tuple.IntentTarget("hombre", collectutil.Lists.listOf("hombre", "masculina", "de chico", "varonil", "voz de hombre", "un cantante"))
    );

    /**
     * Keys are spoken forms and values are the persona ids. Keys are looked up against lowercased,
     * accent-stripped text.
     */
    public static final LinkedHashMap personaAliases = collectutil.StdlibHelpers.linkedMapOf(
            new tuple.IntentTarget("cuartel", "cuartel"), new tuple.IntentTarget("el cuartel", "cuartel"),
            new tuple.IntentTarget("titan", "titan"), new tuple.IntentTarget("titán", "titan"),
            new tuple.IntentTarget("tita", "titan"), new tuple.IntentTarget("titam", "titan"), new tuple.IntentTarget("tytan", "titan"),
            new tuple.IntentTarget("atlas", "atlas"), new tuple.IntentTarget("atla", "atlas"),
            new tuple.IntentTarget("espectro", "espectro"), new tuple.IntentTarget("expectro", "espectro"), new tuple.IntentTarget("spectro", "espectro"),
            new tuple.IntentTarget("centinela", "centinela"), new tuple.IntentTarget("sentinela", "centinela"),
            new tuple.IntentTarget("phantom", "phantom"), new tuple.IntentTarget("fantasma", "phantom"),
            new tuple.IntentTarget("fantom", "phantom"), new tuple.IntentTarget("fanton", "phantom"),
            new tuple.IntentTarget("phanton", "phantom"), new tuple.IntentTarget("fantum", "phantom"),
            new tuple.IntentTarget("super grok", "supergrok"), new tuple.IntentTarget("supergrok", "supergrok"),
            new tuple.IntentTarget("super grog", "supergrok"), new tuple.IntentTarget("super grock", "supergrok"),
            new tuple.IntentTarget("super groc", "supergrok"), new tuple.IntentTarget("supergrog", "supergrok"),
            new tuple.IntentTarget("supergrock", "supergrok"), new tuple.IntentTarget("súper grok", "supergrok"),
            new tuple.IntentTarget("súper grog", "supergrok"),
            new tuple.IntentTarget("grok", "grok"), new tuple.IntentTarget("grog", "grok"), new tuple.IntentTarget("grock", "grok"),
            new tuple.IntentTarget("groc", "grok"), new tuple.IntentTarget("crock", "grok"), new tuple.IntentTarget("croc", "grok"),
            new tuple.IntentTarget("grook", "grok"), new tuple.IntentTarget("grogg", "grok"), new tuple.IntentTarget("grof", "grok"),
            new tuple.IntentTarget("groke", "grok"), new tuple.IntentTarget("rock", "grok"), new tuple.IntentTarget("glock", "grok"),
            new tuple.IntentTarget("broc", "grok"),
            new tuple.IntentTarget("qwen", "qwen"), new tuple.IntentTarget("quen", "qwen"), new tuple.IntentTarget("kwen", "qwen"),
            new tuple.IntentTarget("cuen", "qwen"), new tuple.IntentTarget("kuen", "qwen"),
            new tuple.IntentTarget("jthia", "jthia"), new tuple.IntentTarget("jth ia", "jthia"), new tuple.IntentTarget("jotia", "jthia"),
            new tuple.IntentTarget("jotatia", "jthia"), new tuple.IntentTarget("jota tia", "jthia"),
            new tuple.IntentTarget("elite", "elite"), new tuple.IntentTarget("élite", "elite"),
            new tuple.IntentTarget("veloz", "veloz"),
            new tuple.IntentTarget("jarvis", "jarvis"));

    public static final List creditThresholds = collectutil.Lists.listOf(1, 3, 5, 10, 0);

    static {
        // Order matters: matchOption takes the first key found at a word start, in this order.
        // "cumplean" sits before "cumbia", so "cumbia de cumpleanos" maps to cumbia_cumpleanos.
        // Keys are compared against accent-stripped text, so they must be written without accents.
        tuple.IntentTarget[] targetArr = new tuple.IntentTarget[]{
                new tuple.IntentTarget("tumbad", "corrido_tumbado"),
                new tuple.IntentTarget("corrido", "corrido_tumbado"),
                new tuple.IntentTarget("sierren", "sierreno_romantico"),
                new tuple.IntentTarget("regueton", "reggaeton_mexa"),
                new tuple.IntentTarget("reggaeton", "reggaeton_mexa"),
                new tuple.IntentTarget("reguet", "reggaeton_mexa"),
                new tuple.IntentTarget("perreo", "perreo_romantico"),
                new tuple.IntentTarget("dembow", "dembow_pegajoso"),
                new tuple.IntentTarget("afro", "afrobeats_latino"),
                new tuple.IntentTarget("phonk", "phonk_acelerado"),
                new tuple.IntentTarget("fonk", "phonk_acelerado"),
                new tuple.IntentTarget("banda", "banda_fiesta"),
                new tuple.IntentTarget("trap", "trap_latino"),
                new tuple.IntentTarget("guaracha", "guaracha_aleteo"),
                new tuple.IntentTarget("aleteo", "guaracha_aleteo"),
                new tuple.IntentTarget("electron", "guaracha_aleteo"),
                new tuple.IntentTarget("nortenh", "norteno_bailador"),
                new tuple.IntentTarget("norten", "norteno_bailador"),
                new tuple.IntentTarget("mariachi", "mariachi_serenata"),
                new tuple.IntentTarget("serenata", "mariachi_serenata"),
                new tuple.IntentTarget("reels", "fondo_reels"),
                new tuple.IntentTarget("fondo", "fondo_reels"),
                new tuple.IntentTarget("rap", "rap_mexa"),
                new tuple.IntentTarget("himno", "rap_mexa"),
                new tuple.IntentTarget("equipo", "rap_mexa"),
                new tuple.IntentTarget("vals", "vals_xv"),
                new tuple.IntentTarget("quince", "vals_xv"),
                new tuple.IntentTarget("xv", "vals_xv"),
                new tuple.IntentTarget("jingle", "jingle_comercial"),
                new tuple.IntentTarget("negocio", "jingle_comercial"),
                new tuple.IntentTarget("comercial", "jingle_comercial"),
                new tuple.IntentTarget("cumplean", "cumbia_cumpleanos"),
                new tuple.IntentTarget("cumbia", "cumbia_sonidera"),
                new tuple.IntentTarget("sonidera", "cumbia_sonidera"),
                new tuple.IntentTarget("salsa", "cumbia_sonidera"),
                new tuple.IntentTarget("balada", "balada_romantica"),
                new tuple.IntentTarget("bolero", "balada_romantica"),
                new tuple.IntentTarget("romantic", "balada_romantica"),
                new tuple.IntentTarget("pop", "pop_pegajoso"),
                new tuple.IntentTarget("rock", "pop_pegajoso"),
                new tuple.IntentTarget("infantil", "cancion_infantil"),
                new tuple.IntentTarget("ninos", "cancion_infantil"),
                new tuple.IntentTarget("nino", "cancion_infantil"),
                new tuple.IntentTarget("nina", "cancion_infantil")};
        genreAliases = collectutil.StdlibHelpers.linkedMapOf(targetArr);

        // Messaging apps and system packages; the sets are built but not kept.
        setutil.Sets.setOf(new String[]{"com.whatsapp", "com.whatsapp.w4b", "org.telegram.messenger", "com.facebook.orca",
                "com.google.android.apps.messaging", "com.android.mms", "com.samsung.android.messaging",
                "com.instagram.android", "com.facebook.mlite", "org.thoughtcrime.securesms", "com.viber.voip",
                "com.skype.raider", "com.discord", "com.motorola.messaging"});
        setutil.Sets.setOf(new String[]{"com.android.systemui", "android", "com.android.vending", "com.google.android.gms",
                "com.android.providers.downloads", "com.google.android.googlequicksearchbox", "com.android.bluetooth",
                "com.google.android.apps.wellbeing", "com.android.settings"});
        checks.Intrinsics.checkNotNullExpressionValue(Pattern.compile("^(\\d+\\s+(mensajes?|messages?)\\s+(nuevos?|new)|mensajes nuevos|new messages|(revisando|buscando|checking for)\\s+(mensajes nuevos|new messages)|copia de seguridad|backup|escribiendo|typing|grabando|recording|llamada (entrante|en curso|de voz|de video|saliente)|videollamada|llamando|calling|conectando|connecting|descargando|downloading|actualizando|updating|sincronizando|syncing)",
                66), "compile(...)");
        checks.Intrinsics.checkNotNullExpressionValue(Pattern.compile("^\\d+\\s+(mensajes?|messages?)\\b|^whatsapp$|^mensajes nuevos", 66), "compile(...)");
    }


    /**
     * Rules run in a fixed order and the first match returns. Reordering changes results, for
     * example between the WhatsApp, call and open-app patterns. The result is {"accion": ...,
     * "params": {...}}.
     */
    public static JSONObject parseIntent(String mandado) throws JSONException {
        checks.Intrinsics.checkNotNullParameter(mandado, "mandado");
        String trimmed = textutil.Strings.trim(mandado).toString();
        String lowerCase = trimmed.toLowerCase(Locale.ROOT);
        checks.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        Pattern patternCompile = Pattern.compile("(despi[e\u00e9]rtame|alarma)[^0-9]*(\\d{1,2})(?::(\\d{2}))?\\s*(de la (?:ma\u00f1ana|manana|tarde|noche)|am|pm)?");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        Matcher matcher = patternCompile.matcher(lowerCase);
        checks.Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        textutil.Match alarmMatch = collectutil.StdlibHelpers.findNext(matcher, 0, lowerCase);
        if (alarmMatch != null) {
            // Safe to parse: the group is at most two digits.
            int hh = Integer.parseInt((String) ((collectutil.MatchGroups) alarmMatch.groupValues()).get(2));
            String minStr = (String) ((collectutil.MatchGroups) alarmMatch.groupValues()).get(3);
            if (textutil.Strings.isBlank((CharSequence) minStr)) {
                minStr = "0";
            }
            int mm = Integer.parseInt(minStr);
            String suf = (String) ((collectutil.MatchGroups) alarmMatch.groupValues()).get(4);
            // Adds 12 only below 12, so "7:30 de la tarde" gives 19:30. The suffix is optional and
            // may be empty.
            if ((textutil.Strings.contains(suf, "pm") || textutil.Strings.contains(suf, "tarde") || textutil.Strings.contains(suf, "noche")) && hh < 12) hh += 12;
            // "12 de la noche" and "12 am" are midnight.
            if ((textutil.Strings.contains(suf, "am") || textutil.Strings.contains(suf, "noche")) && hh == 12) hh = 0;
            // An out-of-range time does not return. Parsing continues with the other intents, but
            // the event branch skips any text containing "alarma".
            if (hh >= 0 && hh < 24 && mm >= 0 && mm < 60) {
                JSONObject put = new JSONObject().put("hora", hh).put("minuto", mm).put("mensaje", "JARVIS");
                checks.Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                return buildAction("alarma", put);
            }
        }

        Pattern patternCompile2 = Pattern.compile("(temporizador|timer|cuenta regresiva)[^0-9]*(\\d{1,3})\\s*(minutos?|min|segundos?|seg|horas?)");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile2, "compile(...)");
        Matcher matcher2 = patternCompile2.matcher(lowerCase);
        checks.Intrinsics.checkNotNullExpressionValue(matcher2, "matcher(...)");
        textutil.Match timerMatch = collectutil.StdlibHelpers.findNext(matcher2, 0, lowerCase);
        if (timerMatch != null) {
            int cantidad = Integer.parseInt((String) ((collectutil.MatchGroups) timerMatch.groupValues()).get(2));
            String unidad = (String) ((collectutil.MatchGroups) timerMatch.groupValues()).get(3);
            // Units starting with "h" are hours, units starting with "s" are seconds, and anything
            // else ("min", "minuto") is minutes. For example, "timer de 90 minutos" gives 5400.
            // Results outside 1..86400 seconds fall through to the later checks, so "999 horas"
            // sets no timer.
            int segundos = textutil.StringPrefixChecks.startsWith(unidad, "h", false) ? cantidad * 3600 : textutil.StringPrefixChecks.startsWith(unidad, "s", false) ? cantidad : cantidad * 60;
            if (1 <= segundos && segundos < 86401) {
                JSONObject put2 = new JSONObject().put("segundos", segundos);
                checks.Intrinsics.checkNotNullExpressionValue(put2, "put(...)");
                return buildAction("temporizador", put2);
            }
        }

        // Flag 66 is CASE_INSENSITIVE | UNICODE_CASE. Matching on the untouched text ignores case
        // while the captured name and message keep their capitals.
        Pattern patternCompile3 = Pattern.compile("(?:m[a\u00e1]ndale|env[i\u00ed]ale|manda)\\s+(?:un\\s+)?(?:whats?(?:app)?|mensaje)\\s+a\\s+([\\w\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1 ]{2,25}?)\\s*[,]?\\s+(?:que diga|dile que|diciendo|de que|que)\\s+(.+)", 66);
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile3, "compile(...)");
        Matcher matcher3 = patternCompile3.matcher(trimmed);
        checks.Intrinsics.checkNotNullExpressionValue(matcher3, "matcher(...)");
        textutil.Match whatsappMatch = collectutil.StdlibHelpers.findNext(matcher3, 0, trimmed);
        if (whatsappMatch != null) {
            JSONObject put3 = new JSONObject().put("nombre", textutil.Strings.trim((String) ((collectutil.MatchGroups) whatsappMatch.groupValues()).get(1)).toString()).put("texto", textutil.Strings.trim((String) ((collectutil.MatchGroups) whatsappMatch.groupValues()).get(2)).toString());
            checks.Intrinsics.checkNotNullExpressionValue(put3, "put(...)");
            return buildAction("whatsapp", put3);
        }

        // The event branch needs a booking word and a time. A text with "alarma" never gets here
        // as an event, even when the alarm itself was rejected.
        if (outline.Formatter.find("(cita|ag[e\u00e9]nda|ap[u\u00fa]nta)", "compile(...)", lowerCase) && !textutil.Strings.contains(lowerCase, "alarma")) {
            Pattern patternCompile5 = Pattern.compile("a las?\\s+(\\d{1,2})(?::(\\d{2}))?\\s*(de la (?:ma[n\u00f1]ana|tarde|noche)|am|pm)?");
            checks.Intrinsics.checkNotNullExpressionValue(patternCompile5, "compile(...)");
            Matcher matcher5 = patternCompile5.matcher(lowerCase);
            checks.Intrinsics.checkNotNullExpressionValue(matcher5, "matcher(...)");
            textutil.Match eventMatch = collectutil.StdlibHelpers.findNext(matcher5, 0, lowerCase);
            if (eventMatch != null) {
                int hh = Integer.parseInt((String) ((collectutil.MatchGroups) eventMatch.groupValues()).get(1));
                String minS = (String) ((collectutil.MatchGroups) eventMatch.groupValues()).get(2);
                if (textutil.Strings.isBlank((CharSequence) minS)) {
                    minS = "0";
                }
                int mm = Integer.parseInt(minS);
                String sufix = (String) ((collectutil.MatchGroups) eventMatch.groupValues()).get(3);
                if ((textutil.Strings.contains(sufix, "pm") || textutil.Strings.contains(sufix, "tarde") || textutil.Strings.contains(sufix, "noche")) && hh < 12) hh += 12;
                if ((textutil.Strings.contains(sufix, "am") || textutil.Strings.contains(sufix, "noche")) && hh == 12) hh = 0;
                // Removes "de la mañana" before looking for the day, so "a las 8 de la mañana"
                // stays today instead of being read as tomorrow.
                String diaCuando = outline.Formatter.replaceAll("de la ma[n\u00f1]ana", "compile(...)", lowerCase, "", "replaceAll(...)");
                // "pasado mañana" is tested before "mañana" because it contains it. For example,
                // "agenda cita pasado mañana a las 5 de la tarde" gives enDias 2, hora 17, minuto
                // 0.
                int enDias = (textutil.Strings.contains(diaCuando, "pasado ma\u00f1ana") || textutil.Strings.contains(diaCuando, "pasado manana")) ? 2 : (textutil.Strings.contains(diaCuando, "ma\u00f1ana") || textutil.Strings.contains(diaCuando, "manana")) ? 1 : 0;
                // "12 de la noche" is the midnight that ends that day.
                if (hh == 0 && textutil.Strings.contains(sufix, "noche")) enDias++;
                if (hh >= 0 && hh < 24 && mm >= 0 && mm < 60) {
                    JSONObject put4 = new JSONObject().put("enDias", enDias).put("hora", hh).put("minuto", mm).put("titulo", "Cita").put("duracionMin", 60);
                    checks.Intrinsics.checkNotNullExpressionValue(put4, "put(...)");
                    return buildAction("evento", put4);
                }
            }
        }

        Pattern patternCompile6 = Pattern.compile("(?:m[a\u00e1]rca(?:le)?|ll[a\u00e1]ma(?:le)?)\\s+(?:a|al)\\s+(.{2,30})", 66);
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile6, "compile(...)");
        Matcher matcher6 = patternCompile6.matcher(trimmed);
        checks.Intrinsics.checkNotNullExpressionValue(matcher6, "matcher(...)");
        textutil.Match callMatch = collectutil.StdlibHelpers.findNext(matcher6, 0, trimmed);
        if (callMatch != null) {
            String nombre = textutil.Strings.trimChars((String) ((collectutil.MatchGroups) callMatch.groupValues()).get(1), ' ', '.', ',');
            Pattern patternCompile7 = Pattern.compile("[^\\d+]");
            checks.Intrinsics.checkNotNullExpressionValue(patternCompile7, "compile(...)");
            checks.Intrinsics.checkNotNullParameter(nombre, "input");
            String digits = patternCompile7.matcher(nombre).replaceAll("");
            checks.Intrinsics.checkNotNullExpressionValue(digits, "replaceAll(...)");
            // Only digits and "+" survive. For example, "llámale al 55 1234 5678" gives
            // "5512345678", a number because it has 7 or more characters. Shorter results are
            // treated as a contact name.
            if (digits.length() >= 7) {
                JSONObject put5 = new JSONObject().put("numero", digits);
                checks.Intrinsics.checkNotNullExpressionValue(put5, "put(...)");
                return buildAction("llamar", put5);
            }
            JSONObject put6 = new JSONObject().put("nombre", nombre);
            checks.Intrinsics.checkNotNullExpressionValue(put6, "put(...)");
            return buildAction("contacto-llamar", put6);
        }

        Pattern patternCompile9 = Pattern.compile("(?:d[o\u00f3]nde queda|ll[e\u00e9]vame a|c[o\u00f3]mo llego a|navega a)\\s+(.{3,60})", 66);
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile9, "compile(...)");
        Matcher matcher9 = patternCompile9.matcher(trimmed);
        checks.Intrinsics.checkNotNullExpressionValue(matcher9, "matcher(...)");
        textutil.Match mapsMatch = collectutil.StdlibHelpers.findNext(matcher9, 0, trimmed);
        if (mapsMatch != null) {
            String consulta = textutil.Strings.trimChars((String) ((collectutil.MatchGroups) mapsMatch.groupValues()).get(1), ' ', '.', '?');
            // Only "dónde queda" just shows the place. "llévame a", "cómo llego a" and "navega a"
            // ask for navigation.
            boolean navegar = !textutil.Strings.contains(lowerCase, "d\u00f3nde queda") && !textutil.Strings.contains(lowerCase, "donde queda");
            JSONObject put9 = new JSONObject().put("consulta", consulta).put("navegar", navegar);
            checks.Intrinsics.checkNotNullExpressionValue(put9, "put(...)");
            return buildAction("maps", put9);
        }

        Pattern patternCompile10 = Pattern.compile("abre\\s+(?:la\\s+)?(?:app\\s+)?(?:de\\s+)?([\\w\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1 .]{2,30})", 66);
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile10, "compile(...)");
        Matcher matcher10 = patternCompile10.matcher(trimmed);
        checks.Intrinsics.checkNotNullExpressionValue(matcher10, "matcher(...)");
        textutil.Match openAppMatch = collectutil.StdlibHelpers.findNext(matcher10, 0, trimmed);
        if (openAppMatch != null) {
            String nombre2 = textutil.Strings.trimChars((String) ((collectutil.MatchGroups) openAppMatch.groupValues()).get(1), ' ', '.');
            // Links are left to the later checks instead of being opened as an app name.
            if (!textutil.Strings.contains(lowerCase, "http")) {
                JSONObject put10 = new JSONObject().put("nombre", nombre2);
                checks.Intrinsics.checkNotNullExpressionValue(put10, "put(...)");
                return buildAction("abrir-app", put10);
            }
        }

        if (outline.Formatter.find("(cu[a\u00e1]nta (pila|bater[i\u00ed]a)|nivel de (pila|bater[i\u00ed]a)|c[o\u00f3]mo anda la (pila|bater[i\u00ed]a))", "compile(...)", lowerCase)) {
            return buildAction("bateria", new JSONObject());
        }
        if (outline.Formatter.find("(qu[e\u00e9] hora es|dime la hora|qu[e\u00e9] d[i\u00ed]a es|qu[e\u00e9] fecha es|qu[e\u00e9] d[i\u00ed]a es hoy)", "compile(...)", lowerCase)) {
            return buildAction("hora", new JSONObject());
        }

        Pattern patternCompile12 = Pattern.compile("(prende|enciende|activa|apaga|quita|desactiva)\\s+la\\s+(linterna|l[a\u00e1]mpara|luz)");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile12, "compile(...)");
        Matcher matcher12 = patternCompile12.matcher(lowerCase);
        checks.Intrinsics.checkNotNullExpressionValue(matcher12, "matcher(...)");
        textutil.Match flashlightMatch = collectutil.StdlibHelpers.findNext(matcher12, 0, lowerCase);
        if (flashlightMatch != null) {
            // Only prende, enciende and activa turn the light on. apaga, quita and desactiva give
            // false.
            boolean encender = collectutil.Lists.listOf("prende", "enciende", "activa").contains(((collectutil.MatchGroups) flashlightMatch.groupValues()).get(1));
            JSONObject put11 = new JSONObject().put("encender", encender);
            checks.Intrinsics.checkNotNullExpressionValue(put11, "put(...)");
            return buildAction("linterna", put11);
        }

        // Works on the lowercased text, so the query reaches YouTube in lowercase.
        Pattern patternCompile13 = Pattern.compile("(?:pon|ponme|busca|b[u\u00fa]scame)\\s+(?:videos?\\s+de\\s+)?(.+?)\\s+en\\s+youtube");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile13, "compile(...)");
        Matcher matcher13 = patternCompile13.matcher(lowerCase);
        checks.Intrinsics.checkNotNullExpressionValue(matcher13, "matcher(...)");
        textutil.Match youtubeMatch = collectutil.StdlibHelpers.findNext(matcher13, 0, lowerCase);
        if (youtubeMatch != null) {
            JSONObject put12 = new JSONObject().put("consulta", textutil.Strings.trim((String) ((collectutil.MatchGroups) youtubeMatch.groupValues()).get(1)).toString());
            checks.Intrinsics.checkNotNullExpressionValue(put12, "put(...)");
            return buildAction("youtube", put12);
        }
        Pattern patternCompile14 = Pattern.compile("^youtube\\s+(.+)");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile14, "compile(...)");
        Matcher matcher14 = patternCompile14.matcher(lowerCase);
        checks.Intrinsics.checkNotNullExpressionValue(matcher14, "matcher(...)");
        textutil.Match youtubePrefixMatch = collectutil.StdlibHelpers.findNext(matcher14, 0, lowerCase);
        if (youtubePrefixMatch != null) {
            JSONObject consulta2 = new JSONObject().put("consulta", textutil.Strings.trim((String) ((collectutil.MatchGroups) youtubePrefixMatch.groupValues()).get(1)).toString());
            checks.Intrinsics.checkNotNullExpressionValue(consulta2, "put(...)");
            return buildAction("youtube", consulta2);
        }

        // Not shadowed by the WhatsApp rule above: "mensaje de texto a" and "sms" do not fit its
        // "mensaje a" form.
        Pattern patternCompile15 = Pattern.compile("(?:m[a\u00e1]ndale|manda|env[i\u00ed]ale)\\s+un\\s+(?:sms|mensaje de texto)\\s+a\\s+([\\w\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1 ]{2,25}?)\\s*,?\\s+(?:que diga|dile que|diciendo|de que|que)\\s+(.+)", 66);
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile15, "compile(...)");
        Matcher matcher15 = patternCompile15.matcher(trimmed);
        checks.Intrinsics.checkNotNullExpressionValue(matcher15, "matcher(...)");
        textutil.Match smsMatch = collectutil.StdlibHelpers.findNext(matcher15, 0, trimmed);
        if (smsMatch != null) {
            JSONObject put13 = new JSONObject().put("nombre", textutil.Strings.trim((String) ((collectutil.MatchGroups) smsMatch.groupValues()).get(1)).toString()).put("texto", textutil.Strings.trim((String) ((collectutil.MatchGroups) smsMatch.groupValues()).get(2)).toString());
            checks.Intrinsics.checkNotNullExpressionValue(put13, "put(...)");
            return buildAction("sms", put13);
        }

        // The numeric form comes before the phrase checks. "volumen al 100" gives 100 percent,
        // while "volumen al cien" is handled as maximo below. Values are clamped to 0..100.
        Pattern patternCompile16 = Pattern.compile("volumen (?:al?|en|a un) (\\d{1,3})(?: por ?ciento)?\\b");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile16, "compile(...)");
        Matcher matcher16 = patternCompile16.matcher(lowerCase);
        checks.Intrinsics.checkNotNullExpressionValue(matcher16, "matcher(...)");
        textutil.Match volumeMatch = collectutil.StdlibHelpers.findNext(matcher16, 0, lowerCase);
        if (volumeMatch != null) {
            int volp = bounds.Ranges.coerceIn(Integer.parseInt((String) ((collectutil.MatchGroups) volumeMatch.groupValues()).get(1)), 0, 100);
            JSONObject volput = new JSONObject().put("nivel", "porciento").put("porciento", volp);
            checks.Intrinsics.checkNotNullExpressionValue(volput, "put(...)");
            return buildAction("volumen", volput);
        }
        if (outline.Formatter.find("volumen al m[a\u00e1]ximo|volumen a todo|volumen al cien|volumen al tope", "compile(...)", lowerCase)) {
            JSONObject putMax = new JSONObject().put("nivel", "maximo");
            checks.Intrinsics.checkNotNullExpressionValue(putMax, "put(...)");
            return buildAction("volumen", putMax);
        }
        if (outline.Formatter.find("volumen a la mitad|volumen medio|volumen normal", "compile(...)", lowerCase)) {
            JSONObject putMid = new JSONObject().put("nivel", "porciento").put("porciento", 50);
            checks.Intrinsics.checkNotNullExpressionValue(putMid, "put(...)");
            return buildAction("volumen", putMid);
        }
        // The specific levels are checked before these relative phrases, so "volumen a la mitad"
        // is not read as a change.
        if (outline.Formatter.find("(sube|s[u\u00fa]bele|s[u\u00fa]bete)(le)? (al|el) volumen|m[a\u00e1]s volumen|m[a\u00e1]s fuerte|m[a\u00e1]s alto|no te oigo|no te escucho|no se te oye|habla m[a\u00e1]s fuerte|sube el volumen", "compile(...)", lowerCase)) {
            JSONObject putUp = new JSONObject().put("nivel", "subir");
            checks.Intrinsics.checkNotNullExpressionValue(putUp, "put(...)");
            return buildAction("volumen", putUp);
        }
        if (outline.Formatter.find("(baja|b[a\u00e1]jale|b[a\u00e1]jate)(le)? (al|el) volumen|menos volumen|m[a\u00e1]s bajito|m[a\u00e1]s bajo|m[a\u00e1]s quedito|habla m[a\u00e1]s bajo", "compile(...)", lowerCase)) {
            JSONObject putDown = new JSONObject().put("nivel", "bajar");
            checks.Intrinsics.checkNotNullExpressionValue(putDown, "put(...)");
            return buildAction("volumen", putDown);
        }
        // Anchored at the start, so "silencio" in the middle of a sentence does not mute.
        if (outline.Formatter.find("^(silencio|ponlo en silencio|pon en silencio|mute|c[a\u00e1]llate)\\b", "compile(...)", lowerCase)) {
            JSONObject putMute = new JSONObject().put("nivel", "silencio");
            checks.Intrinsics.checkNotNullExpressionValue(putMute, "put(...)");
            return buildAction("volumen", putMute);
        }
        Pattern patternCompile17 = Pattern.compile("(qu[e\u00e9] tengo|qu[e\u00e9] citas tengo|mi agenda|qu[e\u00e9] hay en (?:mi|la) agenda)(?: (?:de|para))?\\s*(hoy|ma[n\u00f1]ana|pasado ma[n\u00f1]ana)?");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile17, "compile(...)");
        Matcher matcher17 = patternCompile17.matcher(lowerCase);
        checks.Intrinsics.checkNotNullExpressionValue(matcher17, "matcher(...)");
        textutil.Match agendaMatch = collectutil.StdlibHelpers.findNext(matcher17, 0, lowerCase);
        // "qué tengo" alone is not enough: it also needs "agenda", "cita" or an explicit day. A
        // day starting with "pasado" gives 2, one starting with "ma" gives 1, and no day gives 0.
        if (agendaMatch != null && (textutil.Strings.contains(lowerCase, "agenda") || textutil.Strings.contains(lowerCase, "cita") || !textutil.Strings.isBlank((CharSequence) ((collectutil.MatchGroups) agendaMatch.groupValues()).get(2)))) {
            String cuandoStr = (String) ((collectutil.MatchGroups) agendaMatch.groupValues()).get(2);
            int enDias2 = textutil.StringPrefixChecks.startsWith(cuandoStr, "pasado", false) ? 2 : textutil.StringPrefixChecks.startsWith(cuandoStr, "ma", false) ? 1 : 0;
            JSONObject putAgenda = new JSONObject().put("enDias", enDias2);
            checks.Intrinsics.checkNotNullExpressionValue(putAgenda, "put(...)");
            return buildAction("leer-agenda", putAgenda);
        }
        // Sharing with a person comes before the generic "mi ubicación" check, which would also
        // match.
        Pattern patternCompile18 = Pattern.compile("(?:m[a\u00e1]ndale|comparte|env[i\u00ed]ale|p[a\u00e1]sale)\\s+mi\\s+ubicaci[o\u00f3]n\\s+(?:a|con)\\s+([\\w\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1 ]{2,25})", 66);
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile18, "compile(...)");
        Matcher matcher18 = patternCompile18.matcher(trimmed);
        checks.Intrinsics.checkNotNullExpressionValue(matcher18, "matcher(...)");
        textutil.Match locationMatch = collectutil.StdlibHelpers.findNext(matcher18, 0, trimmed);
        if (locationMatch != null) {
            JSONObject putUbic = new JSONObject().put("compartirA", textutil.Strings.trimChars((String) ((collectutil.MatchGroups) locationMatch.groupValues()).get(1), ' ', '.', ','));
            checks.Intrinsics.checkNotNullExpressionValue(putUbic, "put(...)");
            return buildAction("ubicacion", putUbic);
        }
        if (outline.Formatter.find("(d[o\u00f3]nde estoy|mi ubicaci[o\u00f3]n|en d[o\u00f3]nde ando)", "compile(...)", lowerCase)) {
            return buildAction("ubicacion", new JSONObject());
        }
        // Null means no local intent matched.
        return null;
    }

    /**
     * params is put in as given, so later changes to it show in the returned action.
     */
    public static JSONObject buildAction(String accion, JSONObject params) throws JSONException {
        return new JSONObject().put("accion", accion).put("params", params);
    }

    public static ArrayList<JSONObject> parseActions(String text) {
        ArrayList list = new ArrayList();
        // Non-greedy, so each [[ACCION]] block is read separately, in order.
        sequences.MatchSequence matches = textutil.Matcher2.findAll(new textutil.Matcher2("\\[\\[ACCION\\]\\]([\\s\\S]*?)\\[\\[/ACCION\\]\\]"), text);
        iteration.MatchIterator matchIterator = new iteration.MatchIterator(matches);
        while (matchIterator.hasNext()) {
            textutil.Match match = (textutil.Match) matchIterator.next();
            try {
                // Blocks that are not valid JSON objects are dropped without notice. The other
                // blocks are still returned.
                JSONObject accion = new JSONObject(textutil.Strings.trim((String) ((collectutil.MatchGroups) match.groupValues()).get(1)).toString());
                JSONObject params = accion.optJSONObject("params");
                if (params != null) {
                    // confirmation is never taken from the model's output
                    params.remove("confirmado");
                }
                list.add(accion);
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Returns the first required field, in schema order, whose nombre has no entry in datos, or
     * null when all are present. Fields with "opcional": true are never asked for.
     */
    public static JSONObject findMissingField(JSONObject schema, LinkedHashMap datos) throws JSONException {
        JSONArray jSONArray = schema.getJSONArray("campos");
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            if (!jSONObject.optBoolean("opcional") && !datos.containsKey(jSONObject.getString("nombre"))) {
                return jSONObject;
            }
        }
        return null;
    }

    /**
     * Punctuation becomes spaces, articles and filler words are removed, then spaces are
     * collapsed. For example, "La App de WhatsApp." becomes "whatsapp".
     */
    public static String normalizeName(String s) {
        String cleaned = outline.Formatter.replaceAll("\\b(la|el|los|las|mi|mis|tu|tus|de|del|app|aplicacion|aplicaci\u00f3n|programa|otra)\\b", "compile(...)", outline.Formatter.replaceAll("[-_.,;:!\u00a1?\u00bf'\"]", "compile(...)", normalizeText(s), " ", "replaceAll(...)"), " ", "replaceAll(...)");
        Pattern patternCompile = Pattern.compile("\\s+");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String collapsed = patternCompile.matcher(cleaned).replaceAll(" ");
        checks.Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
        return textutil.Strings.trim(collapsed).toString();
    }

    // True when word appears in text as a whole word.
    public static final boolean containsWord(String word, String text) {
        // A blank word never matches. quote makes regex characters in the word literal.
        if (!textutil.Strings.isBlank((CharSequence) word)) {
            checks.Intrinsics.checkNotNullParameter(word, "literal");
            String quote = Pattern.quote(word);
            checks.Intrinsics.checkNotNullExpressionValue(quote, "quote(...)");
            String str = "\\b" + quote + "\\b";
            checks.Intrinsics.checkNotNullParameter(str, "pattern");
            Pattern patternCompile = Pattern.compile(str);
            checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
            checks.Intrinsics.checkNotNullParameter(text, "input");
            if (patternCompile.matcher(text).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stages in order: exact key or name, whole-word containment, genre aliases, then 5-letter
     * prefixes. The first hit in each stage wins. Null or blank input gives null, and a null array
     * counts as no options.
     */
    public static String matchOption(String s, JSONArray jSONArray) {
        String underscoresReplaced = textutil.StringPrefixChecks.replace(normalizeText(s == null ? "" : s), "_", " ");
        Pattern patternCompile = Pattern.compile("\\s+");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String collapsed = patternCompile.matcher(underscoresReplaced).replaceAll(" ");
        checks.Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
        String wanted = textutil.Strings.trim(collapsed).toString();
        if (textutil.Strings.isBlank((CharSequence) wanted)) {
            return null;
        }
        ranges.IntSpan indices = bounds.Ranges.until(0, jSONArray != null ? jSONArray.length() : 0);
        ArrayList arrayList = new ArrayList();
        Iterator indexIterator = indices.iterator();
        while (((kotlin.collections.IntIterator) indexIterator).hasNext()) {
            int index = ((kotlin.collections.IntIterator) indexIterator).nextInt();
            checks.Intrinsics.checkNotNull(jSONArray);
            JSONObject option = jSONArray.optJSONObject(index);
            if (option != null) {
                arrayList.add(option);
            }
        }
        ArrayList arrayList2 = new ArrayList(collectutil.CollectionSizes.sizeOrDefault(arrayList));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            JSONObject jSONObject = (JSONObject) it.next();
            String rawKey = jSONObject.optString("clave");
            String key = jSONObject.optString("clave");
            checks.Intrinsics.checkNotNullExpressionValue(key, "optString(...)");
            String name = textutil.StringPrefixChecks.replace(normalizeText(key), "_", " ");
            String name2 = jSONObject.optString("nombre");
            checks.Intrinsics.checkNotNullExpressionValue(name2, "optString(...)");
            String normalizedName = normalizeText(name2);
            arrayList2.add(new tuple.MediaFile(rawKey, name, normalizedName));
        }
        // Options with a blank clave are dropped, since the clave is what gets returned.
        ArrayList arrayList3 = new ArrayList();
        for (Object obj : arrayList2) {
            Object first = ((tuple.MediaFile) obj).key;
            checks.Intrinsics.checkNotNullExpressionValue(first, "<get-first>(...)");
            if (!textutil.Strings.isBlank((CharSequence) first)) {
                arrayList3.add(obj);
            }
        }
        if (!arrayList3.isEmpty()) {
            // exact match on key or name first
            Object exact = null;
            Iterator it2 = arrayList3.iterator();
            while (it2.hasNext()) {
                Object next = it2.next();
                tuple.MediaFile mediaFile = (tuple.MediaFile) next;
                String key2 = (String) mediaFile.normalizedKey;
                String name3 = (String) mediaFile.normalizedName;
                if (checks.Intrinsics.areEqual(key2, wanted) || checks.Intrinsics.areEqual(name3, wanted)) {
                    exact = next;
                    break;
                }
            }
            tuple.MediaFile mediaFile2 = (tuple.MediaFile) exact;
            if (mediaFile2 != null) {
                return (String) mediaFile2.key;
            }
            // then whole-word containment either way
            Object partial = null;
            Iterator it3 = arrayList3.iterator();
            while (it3.hasNext()) {
                Object next2 = it3.next();
                tuple.MediaFile mediaFile3 = (tuple.MediaFile) next2;
                String key3 = (String) mediaFile3.normalizedKey;
                String name4 = (String) mediaFile3.normalizedName;
                if (containsWord(key3, wanted) || containsWord(wanted, name4) || containsWord(name4, wanted)) {
                    partial = next2;
                    break;
                }
            }
            tuple.MediaFile mediaFile4 = (tuple.MediaFile) partial;
            if (mediaFile4 != null) {
                return (String) mediaFile4.key;
            }
        }
        // Third stage: genre alias keys are matched only at the start of a word, so a stem like
        // "sierren" matches "sierreno". With no keyed options the alias value is returned as is.
        // Otherwise it is returned only when some option's clave equals it, and the search moves
        // on to the next alias.
        for (Map.Entry entry : (Set<Map.Entry>) genreAliases.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            checks.Intrinsics.checkNotNullParameter(key, "literal");
            String quote = Pattern.quote(key);
            checks.Intrinsics.checkNotNullExpressionValue(quote, "quote(...)");
            String str = "\\b".concat(quote);
            checks.Intrinsics.checkNotNullParameter(str, "pattern");
            Pattern patternCompile2 = Pattern.compile(str);
            checks.Intrinsics.checkNotNullExpressionValue(patternCompile2, "compile(...)");
            if (patternCompile2.matcher(wanted).find()) {
                if (arrayList3.isEmpty()) {
                    return value;
                }
                Iterator it4 = arrayList3.iterator();
                while (it4.hasNext()) {
                    if (checks.Intrinsics.areEqual(((tuple.MediaFile) it4.next()).key, value)) {
                        return value;
                    }
                }
            }
        }
        // With no keyed options and no alias match there is nothing left to compare.
        if (arrayList3.isEmpty()) {
            return null;
        }
        // finally, five-letter prefixes of the longer words
        Iterable words = textutil.Strings.split(wanted, new String[]{" "});
        ArrayList arrayList4 = new ArrayList();
        for (Object obj2 : words) {
            if (((String) obj2).length() >= 4) {
                arrayList4.add(obj2);
            }
        }
        // Each word of 4 or more letters is cut to its first 5 characters. For example,
        // "reggaetonero" becomes "regga", which is then looked for anywhere inside each option's
        // normalized key or name. The first option containing any such prefix wins.
        ArrayList arrayList5 = new ArrayList(collectutil.CollectionSizes.sizeOrDefault(arrayList4));
        Iterator it5 = arrayList4.iterator();
        while (it5.hasNext()) {
            arrayList5.add(textutil.Strings.take((String) it5.next(), 5));
        }
        Iterator it6 = arrayList3.iterator();
        while (true) {
            if (!it6.hasNext()) {
                return null;
            }
            tuple.MediaFile mediaFile5 = (tuple.MediaFile) it6.next();
            String key4 = (String) mediaFile5.normalizedKey;
            String name5 = (String) mediaFile5.normalizedName;
            if (!arrayList5.isEmpty()) {
                Iterator it7 = arrayList5.iterator();
                while (it7.hasNext()) {
                    String prefix = (String) it7.next();
                    if (textutil.Strings.contains(key4, prefix) || textutil.Strings.contains(name5, prefix)) {
                        return (String) mediaFile5.key;
                    }
                }
            }
        }
    }

    // Takes the group from the original text when lowercasing kept the length, else the lowercase value.
    public static String extractGroup(String str, String str2, textutil.MatchRange group) {
        String strSubstring;
        // Offsets taken from the lowercased or normalized copy line up with the original only when
        // the lengths are equal. Locale.ROOT lowercasing can change the length, for example with
        // "İ". When they line up, the original casing and accents are kept. The range is
        // inclusive, hence last + 1.
        if (str.length() == str2.length()) {
            ranges.IntSpan span = group.range;
            strSubstring = str.substring(span.first, span.last + 1);
            checks.Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
        } else {
            strSubstring = group.value;
        }
        return textutil.Strings.trim(strSubstring).toString();
    }

    /**
     * Runs on accent-stripped text. Song and image are checked before the two video forms.
     */
    public static String detectMediaType(String mandado) {
        checks.Intrinsics.checkNotNullParameter(mandado, "mandado");
        String normalized = normalizeText(mandado);
        if (outline.Formatter.find("(hazme|haz|hagame|quiero|creame|crea|cream|generame|genera|dibujame|dibuja|necesito|ponme)\\s+(una?\\s+)?(cancion|rola|tema musical)", "compile(...)", normalized)) {
            return "cancion";
        }
        if (outline.Formatter.find("(hazme|haz|hagame|quiero|creame|crea|cream|generame|genera|dibujame|dibuja|necesito|ponme)\\s+(una?\\s+)?(imagen|foto|dibujo|ilustracion|logo|poster)", "compile(...)", normalized)) {
            return "imagen";
        }
        if (outline.Formatter.find("(hazme|haz|hagame|quiero|creame|crea|cream|generame|genera|dibujame|dibuja|necesito|ponme)\\s+(un\\s+)?(video|clip)\\s+(con|de)\\s+(la\\s+)?(letra|letras|lyrics)", "compile(...)", normalized)) {
            return "video_letras";
        }
        // Tested after video_letras, because this looser pattern would also match "video con
        // letra".
        if (outline.Formatter.find("(hazme|haz|hagame|quiero|creame|crea|cream|generame|genera|dibujame|dibuja|necesito|ponme)\\s+(un\\s+)?(video|clip)", "compile(...)", normalized)) {
            return "video";
        }
        return null;
    }

    /**
     * Checked on whole words of the accent-stripped text. "completa" wins when both lengths are
     * mentioned.
     */
    public static String detectSongLength(String s) {
        String normalized = normalizeText(s);
        if (outline.Formatter.find("\\b(completa|larga|entera|toda|la de 45|3 minutos|tres minutos)\\b", "compile(...)", normalized)) {
            return "completa";
        }
        if (outline.Formatter.find("\\b(corta|cortita|chica|chiquita|breve|rapida|la de 25|30 segundos|medio minuto)\\b", "compile(...)", normalized)) {
            return "corta";
        }
        return null;
    }

    // True when the reply has code, a file, a table, an image link or is long.
    public static boolean isRichText(String text) {
        checks.Intrinsics.checkNotNullParameter(text, "t");
        // Any of these makes the text rich: a code fence, an [[ARCHIVO]] tag, a table row starting
        // a line, more than 350 characters, or an image link.
        if (!textutil.Strings.contains(text, "```") && !textutil.Strings.contains(text, "[[ARCHIVO]]") && !outline.Formatter.find("\\n\\|.*\\|", "compile(...)", text) && text.length() <= 350) {
            Pattern patternCompile = Pattern.compile("https?://\\S+\\.(png|jpe?g|webp|gif)", 66);
            checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
            if (!patternCompile.matcher(text).find()) {
                return false;
            }
        }
        return true;
    }

    public static String detectSaveCommand(String mandado, boolean hasSong, boolean hasVideo, boolean hasImage) {
        checks.Intrinsics.checkNotNullParameter(mandado, "mandado");
        String cleaned = textutil.Strings.trimChars(normalizeText(mandado), ' ', '.', ',', '!', '\u00bf', '?');
        // Any volume word vetoes every save and playback command. Without this, "baja el volumen"
        // would read as "baja", the download verb, and save the song.
        Pattern patternCompile = Pattern.compile("\\b(volumen|bajito|bajita|mas fuerte|mudo|silencio)\\b");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        checks.Intrinsics.checkNotNullParameter(cleaned, "input");
        if (!patternCompile.matcher(cleaned).find()) {
            if (hasSong) {
                if (outline.Formatter.find("^(pausa|pausala|para la (cancion|musica)|parala|detenla|detente|ponle pausa)\\b", "compile(...)", cleaned)) {
                    return "pausar";
                }
                if (outline.Formatter.find("^(sigue|siguele|continua|continuala|reanuda|ponla|ponla otra vez|repitela|tocala|reproducela|otra vez|de nuevo|dale play|play)\\b", "compile(...)", cleaned)) {
                    return "seguir";
                }
                // The song is saved when a song word is present. It is also saved when no image is
                // open and the text names no video, photo or image.
                if (outline.Formatter.find("\\b(guarda|guardala|guardame|guardar|descarga|descargala|baja|bajala)\\b", "compile(...)", cleaned) && (textutil.Strings.contains(cleaned, "cancion") || textutil.Strings.contains(cleaned, "rola") || textutil.Strings.contains(cleaned, "musica") || textutil.Strings.contains(cleaned, "audio") || (!hasImage && !textutil.Strings.contains(cleaned, "video") && !textutil.Strings.contains(cleaned, "foto") && !textutil.Strings.contains(cleaned, "imagen")))) {
                    return "guardar-cancion";
                }
            }
            // Without the word "video", this fires only when neither a song nor an image is open.
            if (hasVideo && outline.Formatter.find("\\b(guarda|guardalo|guardame|guardar|descarga|descargalo|baja|bajalo)\\b", "compile(...)", cleaned) && (textutil.Strings.contains(cleaned, "video") || (!hasSong && !hasImage && !textutil.Strings.contains(cleaned, "foto") && !textutil.Strings.contains(cleaned, "imagen")))) {
                return "guardar-video";
            }
        }
        return null;
    }

    public static String detectModel(String mandado) {
        checks.Intrinsics.checkNotNullParameter(mandado, "mandado");
        String cleaned = outline.Formatter.replaceAll("\\s+", "compile(...)",
                outline.Formatter.replaceAll("[-_.,]", "compile(...)", normalizeText(mandado), " ", "replaceAll(...)"), " ", "replaceAll(...)");
        // Nothing is returned unless an activation verb appears somewhere in the text. A model
        // name alone gives null.
        if (!outline.Formatter.find("(activate|activa|activar|activalo|pon|ponme|usa|cambia a|cambiate a|trabaja con)", "compile(...)", cleaned)) {
            return null;
        }
        if (outline.Formatter.find("\\b(opus ?5|opus cinco|opus five)\\b", "compile(...)", cleaned)) {
            return "opus5";
        }
        // Dots and dashes were turned into spaces above, so "opus 4.8" arrives as "opus 4 8" and
        // matches here. "opus5" is tested first.
        if (outline.Formatter.find("\\b(opus ?4 ?8|opus cuatro ?(punto )?ocho)\\b", "compile(...)", cleaned)) {
            return "opus48";
        }
        // A bare "opus" with no recognised number defaults to opus5. It must stay after the two
        // numbered checks.
        if (outline.Formatter.find("\\b(opus)\\b", "compile(...)", cleaned)) {
            return "opus5";
        }
        if (outline.Formatter.find("\\b(sonnet|sonet|sony|zonet|sonete|sonnete)\\b", "compile(...)", cleaned)) {
            return "sonnet";
        }
        if (outline.Formatter.find("\\b(haiku|jaiku|aiku|haikus)\\b", "compile(...)", cleaned)) {
            return "haiku";
        }
        return null;
    }

    /**
     * Reads only the first OPCIONES block. Lines lose leading "-", "*", "•", "·" and spaces, blank
     * lines are dropped, and at most 4 options are kept.
     */
    public static List parseOptions(String texto) {
        checks.Intrinsics.checkNotNullParameter(texto, "texto");
        Pattern pattern = Pattern.compile("\\[\\[OPCIONES\\]\\]([\\s\\S]*?)\\[\\[/OPCIONES\\]\\]");
        checks.Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Matcher matcher = pattern.matcher(texto);
        checks.Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        textutil.Match match = collectutil.StdlibHelpers.findNext(matcher, 0, texto);
        if (match == null) {
            return collectutil.EmptyLists.INSTANCE;
        }
        Iterable lines = textutil.Strings.lines((CharSequence) ((collectutil.MatchGroups) match.groupValues()).get(1));
        ArrayList arrayList = new ArrayList(collectutil.CollectionSizes.sizeOrDefault(lines));
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            String line = textutil.Strings.trim((String) it.next()).toString();
            char[] cArr = {'-', '*', '\u2022', '\u00b7', ' '};
            checks.Intrinsics.checkNotNullParameter(line, "<this>");
            int length = line.length();
            int i = 0;
            // drop leading bullet characters
            CharSequence sequence;
            while (true) {
                if (i >= length) {
                    sequence = "";
                    break;
                }
                if (!collectutil.CharArrays.contains(cArr, line.charAt(i))) {
                    sequence = line.subSequence(i, line.length());
                    break;
                }
                i++;
            }
            arrayList.add(sequence.toString());
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (!textutil.Strings.isBlank((String) obj)) {
                arrayList2.add(obj);
            }
        }
        return collectutil.CollectionJoiner.take(arrayList2, 4);
    }

    public static String buildReplyText(String texto) {
        checks.Intrinsics.checkNotNullParameter(texto, "texto");
        List options = parseOptions(texto);
        String stripped = stripOptionsAndFiles(texto);
        if (options.isEmpty()) {
            return stripped;
        }
        // For example, ["a", "b", "c"] gives "... Opciones: a, b o c." and a single option gives
        // "... Opciones: a."
        return stripped + " Opciones: " + (options.size() == 1 ? (String) options.get(0) : collectutil.CollectionJoiner.joinToString(collectutil.CollectionJoiner.dropLast(options), ", ", null, null, null, 62) + " o " + collectutil.CollectionJoiner.last(options)) + ".";
    }

    /**
     * Whole words, any case. A text can also pass isNegative, for example "no, mejor sí", so the
     * caller's order of checks decides.
     */
    public static boolean isAffirmative(String s) {
        Pattern patternCompile = Pattern.compile("\\b(si|s\u00ed|claro|procede|dale|hazlo|adelante|ok|va|sale|orale|\u00f3rale|simon|sim\u00f3n|afirmativo)\\b", 66);
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        return patternCompile.matcher(s).find();
    }

    public static boolean isNegative(String s) {
        Pattern patternCompile = Pattern.compile("\\b(no|cancela|cancelar|olvidalo|olv\u00eddalo|mejor no|nel|negativo)\\b", 66);
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        return patternCompile.matcher(s).find();
    }

    public static String stripActions(String texto) {
        checks.Intrinsics.checkNotNullParameter(texto, "texto");
        Pattern patternCompile = Pattern.compile("\\[\\[ACCION\\]\\][\\s\\S]*?\\[\\[/ACCION\\]\\]");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String withoutActions = patternCompile.matcher(texto).replaceAll("");
        checks.Intrinsics.checkNotNullExpressionValue(withoutActions, "replaceAll(...)");
        return textutil.Strings.trim(withoutActions).toString();
    }

    public static String stripOptionsAndFiles(String texto) {
        checks.Intrinsics.checkNotNullParameter(texto, "texto");
        Pattern optionsPattern = Pattern.compile("\\[\\[OPCIONES\\]\\][\\s\\S]*?\\[\\[/OPCIONES\\]\\]");
        checks.Intrinsics.checkNotNullExpressionValue(optionsPattern, "compile(...)");
        String withoutOptions = optionsPattern.matcher(texto).replaceAll("");
        checks.Intrinsics.checkNotNullExpressionValue(withoutOptions, "replaceAll(...)");
        // Only file tags with up to 120 characters and no brackets or line breaks inside are
        // removed. Longer ones stay in the text.
        Pattern filePattern = Pattern.compile("\\[\\[ARCHIVO\\]\\][^\\[\\]\\n]{0,120}?\\[\\[/ARCHIVO\\]\\]");
        checks.Intrinsics.checkNotNullExpressionValue(filePattern, "compile(...)");
        String withoutFiles = filePattern.matcher(withoutOptions).replaceAll("");
        checks.Intrinsics.checkNotNullExpressionValue(withoutFiles, "replaceAll(...)");
        return textutil.Strings.trim(withoutFiles).toString();
    }

    public static String summarizeResults(String text) {
        Iterable lines = textutil.Strings.lines(text);
        ArrayList arrayList = new ArrayList(collectutil.CollectionSizes.sizeOrDefault(lines));
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            arrayList.add(textutil.Strings.trim((String) it.next()).toString());
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            String line = (String) obj;
            if (!textutil.Strings.isBlank((CharSequence) line)) {
                Pattern patternCompile = Pattern.compile("^[\\[(].*[\\])]$");
                checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
                if (!patternCompile.matcher(line).matches()) {
                    arrayList2.add(obj);
                }
            }
        }
        // Blank lines and lines fully wrapped in [] or () are skipped, and at most 8 are joined.
        // ".." becomes "." so that lines already ending in a period do not double up. For example,
        // "Hola." and "Adiós" give "Va así: Hola. Adiós."
        String joined = textutil.StringPrefixChecks.replace(collectutil.CollectionJoiner.joinToString(collectutil.CollectionJoiner.take(arrayList2, 8), ". ", null, null, null, 62), "..", ".");
        int size = arrayList2.size();
        return size > 8 ? outline.Formatter.concat("Va así: ", joined, ". Y sigue; te la dejé completa en pantalla.") : outline.Formatter.concat("Va así: ", joined, ".");
    }

    public static List extractImageUrls(String text) {
        sequences.MatchSequence matches = textutil.Matcher2.findAll(new textutil.Matcher2("https?://\\S+\\.(?:png|jpe?g|webp|gif)", 0), text);
        ActionDispatcher toUrl = new ActionDispatcher(17);
        // At most the first four image links, in order of appearance.
        return sequences.Sequences.toList(sequences.Sequences.take(new sequences.MatchSequence(2, toUrl, matches), 4));
    }

    /**
     * Blank or null input gives "auto", and so does text with no known phrase.
     */
    public static String detectVoice(String s) {
        String normalized = normalizeText(s == null ? "" : s);
        if (textutil.Strings.isBlank(normalized)) {
            return "auto";
        }
        for (Map.Entry entry : (Set<Map.Entry>) vocalAliases.entrySet()) {
            String key = (String) entry.getKey();
            List value = (List) entry.getValue();
            if (value instanceof Collection && value.isEmpty()) {
                continue;
            }
            Iterator iterator = value.iterator();
            while (iterator.hasNext()) {
                if (textutil.Strings.contains(normalized, (String) iterator.next())) {
                    return key;
                }
            }
        }
        return "auto";
    }

    public static boolean isRemovePhoto(String mandado) {
        checks.Intrinsics.checkNotNullParameter(mandado, "mandado");
        // Anchored at the start of the lowercased, trimmed text.
        Pattern patternCompile = Pattern.compile("^(?:olvida|olv[i\u00ed]date de|quita|borra|suelta|ya no veas|deja) (?:la|esa|esta) (?:foto|imagen)");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String lowerCase = mandado.toLowerCase(Locale.ROOT);
        checks.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String trimmed = textutil.Strings.trim(lowerCase).toString();
        checks.Intrinsics.checkNotNullParameter(trimmed, "input");
        return patternCompile.matcher(trimmed).find();
    }

    /**
     * A missing versionCode or blank url gives null. The minimum is checked first. For example,
     * min 38 gives "forzada" whatever the version, version 40 with min 0 gives "banner", and
     * version 37 gives null.
     */
    public static String detectUpdateType(JSONObject o) {
        int vc = o.optInt("versionCode", -1);
        String url = o.optString("url", "");
        if (vc < 0 || textutil.Strings.isBlank((CharSequence) url)) {
            return null;
        }
        int min = o.has("minVersionCode") ? o.optInt("minVersionCode", 0) : 0;
        if (min > 37) {
            return "forzada";
        }
        if (vc > 37) {
            return "banner";
        }
        return null;
    }

    // Joins the "data:" lines of a streamed response and parses them as one JSON object.
    public static JSONObject parseJsonData(String linea) {
        Iterable lines = textutil.Strings.lines(linea);
        ArrayList dataLines = new ArrayList();
        for (Object line : lines) {
            if (textutil.StringPrefixChecks.startsWith((String) line, "data:", false)) {
                dataLines.add(line);
            }
        }
        String joined = collectutil.CollectionJoiner.joinToString(dataLines, "", null, null, new ActionDispatcher(19), 30);
        JSONObject objectSafe = null;
        // No data lines, or data that is not a JSON object, gives null.
        if (textutil.Strings.isBlank(joined)) {
            return null;
        }
        try {
            objectSafe = new JSONObject(joined);
        } catch (Exception e) {
        }
        return objectSafe;
    }

    public static LinkedHashMap extractFields(String text, JSONObject schema) throws JSONException {
        checks.Intrinsics.checkNotNullParameter(text, "frase");
        LinkedHashMap map = new LinkedHashMap();
        String lowerCase = text.toLowerCase(Locale.ROOT);
        checks.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        JSONArray jSONArray = schema.getJSONArray("campos");
        int length = jSONArray.length();
        // For each field, the first option (in schema order) that appears as a substring of the
        // lowercased text wins. That is why longer options such as "corridos tumbados", "cumbia de
        // cumpleaños" and "voz de mujer" are listed before "corrido", "cumbia" and "mujer" in
        // cardsJson. Options are compared after lowercasing only, not accent stripping, so
        // accented and plain spellings must both be listed.
        for (int i = 0; i < length; i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            JSONArray options = jSONObject.optJSONArray("opciones");
            if (options != null) {
                int length2 = options.length();
                for (int i2 = 0; i2 < length2; i2++) {
                    String option = options.getString(i2);
                    checks.Intrinsics.checkNotNull(option);
                    String lowerCase2 = option.toLowerCase(Locale.ROOT);
                    checks.Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                    if (textutil.Strings.contains(lowerCase, lowerCase2)) {
                        map.put(jSONObject.getString("nombre"), option);
                        break;
                    }
                }
            }
        }
        // Works out the topic by elimination. It drops everything up to the media noun, then one
        // leading connector, then each option value already picked, then filler words. For
        // example, "hazme una canción de amor para mi mamá, cumbia alegre" becomes "amor para mi
        // mamá, cumbia alegre" here, loses "cumbia" and "alegre" below, then loses "para" and the
        // trailing comma, leaving "amor mi mamá".
        String rest = outline.Formatter.replaceAll("(?i)^(de|sobre|para|que sea|con)\\s+", "compile(...)", outline.Formatter.replaceAll("(?i)^.*?(canci[o\u00f3]n|imagen|video(?:\\s+(?:con|de)\\s+(?:la\\s+)?letras?)?)\\s*", "compile(...)", text, "", "replaceAll(...)"), "", "replaceAll(...)");
        for (String value : (Collection<String>) map.values()) {
            checks.Intrinsics.checkNotNullParameter(value, "literal");
            String quote = Pattern.quote(value);
            checks.Intrinsics.checkNotNullExpressionValue(quote, "quote(...)");
            String str = "(?i)".concat(quote);
            checks.Intrinsics.checkNotNullParameter(str, "pattern");
            Pattern patternCompile = Pattern.compile(str);
            checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
            rest = patternCompile.matcher(rest).replaceAll("");
            checks.Intrinsics.checkNotNullExpressionValue(rest, "replaceAll(...)");
        }
        String cleaned = textutil.Strings.trimChars(outline.Formatter.replaceAll("\\s+", "compile(...)", outline.Formatter.replaceAll("(?i)\\b(de|para|una?|un|estilo|g\u00e9nero|genero|con voz|voz|cantada|cantado|que cante)\\b", "compile(...)", rest, " ", "replaceAll(...)"), " ", "replaceAll(...)"), ' ', ',', '.');
        Pattern patternCompile2 = Pattern.compile("(?i)\\s+(con|y|e|que)$");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile2, "compile(...)");
        checks.Intrinsics.checkNotNullParameter(cleaned, "input");
        String topic = patternCompile2.matcher(cleaned).replaceAll("");
        checks.Intrinsics.checkNotNullExpressionValue(topic, "replaceAll(...)");
        // The leftover topic always goes to the first field of the schema (tema, que, idea or
        // historia in cardsJson). Topics shorter than 3 characters, or a first field already
        // filled by an option, leave it unset. The schema needs at least one campo, or
        // getJSONObject(0) throws.
        String nombre0 = jSONArray.getJSONObject(0).getString("nombre");
        if (topic.length() >= 3 && !map.containsKey(nombre0)) {
            map.put(nombre0, topic);
        }
        return map;
    }

    public static JSONObject parseMessageIntent(String mandado, List personasRecientes) throws JSONException {
        checks.Intrinsics.checkNotNullParameter(mandado, "mandado");
        String trimmed = textutil.Strings.trimChars(mandado, ' ', '.', ',', '?', '\u00bf', '!', '\u00a1');
        String lowerCase = trimmed.toLowerCase(Locale.ROOT);
        checks.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String normalized = normalizeText(trimmed);
        // The form without a name ("dile que ...") is tried first and yields an empty nombre. The
        // named form below needs a name before "que".
        Pattern patternCompile = Pattern.compile("^(?:cont[e\u00e9]stale|cont[e\u00e9]stales|resp[o\u00f3]ndele|resp[o\u00f3]ndeles|contestarle|responderle|dile|d[i\u00ed]gale)\\s+(?:que|de que|diciendo que|diciendo)\\s+(.+)$");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        Matcher matcher = patternCompile.matcher(lowerCase);
        checks.Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        textutil.Match replyMatch = collectutil.StdlibHelpers.findNext(matcher, 0, lowerCase);
        if (replyMatch != null) {
            JSONObject put = new JSONObject().put("nombre", "");
            textutil.MatchRange textGroup = replyMatch.groups.get(1);
            checks.Intrinsics.checkNotNull(textGroup);
            JSONObject put2 = put.put("texto", extractGroup(trimmed, lowerCase, textGroup));
            checks.Intrinsics.checkNotNullExpressionValue(put2, "put(...)");
            return buildAction("responder", put2);
        }

        Pattern patternCompile2 = Pattern.compile("^(?:cont[e\u00e9]stale|cont[e\u00e9]stales|resp[o\u00f3]ndele|resp[o\u00f3]ndeles|contestarle|responderle|dile|d[i\u00ed]gale)\\s+(?:a\\s+|al\\s+)?([\\w\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1\u00fc ]{2,30}?)\\s*,?\\s+(?:que|de que|diciendo que|diciendo)\\s+(.+)$");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile2, "compile(...)");
        Matcher matcher2 = patternCompile2.matcher(lowerCase);
        checks.Intrinsics.checkNotNullExpressionValue(matcher2, "matcher(...)");

        textutil.Match namedReplyMatch = collectutil.StdlibHelpers.findNext(matcher2, 0, lowerCase);
        if (namedReplyMatch != null) {
            matching.GroupCollection matchResult = namedReplyMatch.groups;
            textutil.MatchRange nameGroup = matchResult.get(1);
            checks.Intrinsics.checkNotNull(nameGroup);
            String it2 = extractGroup(trimmed, lowerCase, nameGroup);
            // a persona name here means a persona switch, not a reply
            if (personaAliases.containsKey(normalizeText(it2))) {
                // Returning null here ends the whole method, so a persona name never reaches the
                // read-message checks either.
                return null;
            }
            JSONObject jSONObjectPut = new JSONObject().put("nombre", it2);
            textutil.MatchRange textGroup = matchResult.get(2);
            checks.Intrinsics.checkNotNull(textGroup);
            JSONObject putTexto = jSONObjectPut.put("texto", extractGroup(trimmed, lowerCase, textGroup));
            checks.Intrinsics.checkNotNullExpressionValue(putTexto, "put(...)");
            return buildAction("responder", putTexto);
        }

        // Runs on the accent-stripped text, so the pattern needs no accented alternatives.
        // extractGroup still returns the sender as typed when the lengths agree.
        Pattern pReply = Pattern.compile("^(?:que (?:me )?(?:dijo|mando|escribio|puso|llego de|ha mandado|ha escrito)|leeme (?:lo|el mensaje|los mensajes|el whats|el whatsapp|lo que me (?:mando|escribio)|las notificaciones) de|que me llego de|que mensajes? (?:tengo|hay) de|(?:tengo|hay) (?:mensajes?|algo|whats(?:app)?s?) de)\\s+(.{2,30})$");
        checks.Intrinsics.checkNotNullExpressionValue(pReply, "compile(...)");
        Matcher mReply = pReply.matcher(normalized);
        checks.Intrinsics.checkNotNullExpressionValue(mReply, "matcher(...)");
        textutil.Match mhReply = collectutil.StdlibHelpers.findNext(mReply, 0, normalized);
        if (mhReply != null) {
            JSONObject jSONObject = new JSONObject();
            textutil.MatchRange fromGroup = mhReply.groups.get(1);
            checks.Intrinsics.checkNotNull(fromGroup);
            JSONObject jSONObjectPut2 = jSONObject.put("de", extractGroup(trimmed, normalized, fromGroup));
            checks.Intrinsics.checkNotNullExpressionValue(jSONObjectPut2, "put(...)");
            return buildAction("leer-llegadas", jSONObjectPut2);
        }

        Pattern pQuote = Pattern.compile("^que dice\\s+(.{2,30})$");
        checks.Intrinsics.checkNotNullExpressionValue(pQuote, "compile(...)");
        Matcher mQuote = pQuote.matcher(normalized);
        checks.Intrinsics.checkNotNullExpressionValue(mQuote, "matcher(...)");
        textutil.Match mhQuote = collectutil.StdlibHelpers.findNext(mQuote, 0, normalized);
        if (mhQuote != null) {
            textutil.MatchRange whoGroup = mhQuote.groups.get(1);
            checks.Intrinsics.checkNotNull(whoGroup);
            String who = extractGroup(trimmed, normalized, whoGroup);
            // "qué dice X" counts as a read request only when X matches a recent sender. Otherwise
            // it falls through to the general check, which does not match it, and the result is
            // null. personasRecientes must not be null.
            if (!personasRecientes.isEmpty()) {
                Iterator it5 = personasRecientes.iterator();
                while (it5.hasNext()) {
                    if (matchesSpokenName(who, (String) it5.next())) {
                        JSONObject jSONObjectPut4 = new JSONObject().put("de", who);
                        checks.Intrinsics.checkNotNullExpressionValue(jSONObjectPut4, "put(...)");
                        return buildAction("leer-llegadas", jSONObjectPut4);
                    }
                }
            }
        }

        // Catch-all for reading new messages with no sender named. It is anchored at the start,
        // except for the bare alternatives such as "novedades" and "mi buzon", which can match
        // anywhere.
        Pattern pGen = Pattern.compile("^(?:que me (?:llego|llegaron|mandaron|han mandado|escribieron|han escrito|dijeron)|(?:leeme|lee|leer)\\s+(?:mis|los|las|el|la)?\\s*(?:mensajes|notificaciones|whats(?:app)?s?|avisos|buzon)|(?:tengo|hay)\\s+(?:mensajes|algo nuevo|notificaciones|whats(?:app)?s?|avisos|novedades)\\b|que (?:mensajes|notificaciones|whats(?:app)?s?|avisos) (?:tengo|hay|me llegaron)|(?:me escribio alguien|me mando alguien algo|alguien me escribio|alguien me mando|alguien me hablo)|que hay de nuevo|novedades|alguna novedad|que tengo (?:nuevo|pendiente|sin leer)|(?:checa|revisa|lee) (?:mis|los|las) (?:mensajes|notificaciones|whats)|mi buzon)");
        checks.Intrinsics.checkNotNullExpressionValue(pGen, "compile(...)");
        if (pGen.matcher(normalized).find()) return buildAction("leer-llegadas", new JSONObject());

        return null;
    }

    /**
     * Returns a persona id, "jarvis" for a return request, or null.
     */
    public static String detectPersona(String mandado) {
        checks.Intrinsics.checkNotNullParameter(mandado, "mandado");
        String lowerCase = mandado.toLowerCase(Locale.ROOT);
        checks.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String trimmed = textutil.Strings.trimChars(lowerCase, ' ', '.', ',', '!', '\u00bf', '?');
        // Checked before activation requests, so "vuelve" or "desactiva" always returns to jarvis.
        // The ^ anchor keeps "desactiva" from being read by the "activa" pattern below.
        Pattern backPattern = Pattern.compile("^(regresa|vuelve|desactiva|desact[i\u00ed]valo|ya regresa|regresa jarvis|vuelve jarvis)\\b");
        checks.Intrinsics.checkNotNullExpressionValue(backPattern, "compile(...)");
        checks.Intrinsics.checkNotNullParameter(trimmed, "input");
        if (backPattern.matcher(trimmed).find()) {
            return "jarvis";
        }
        Matcher matcher = outline.Formatter.matcher("^(?:activa|activar|act[i\u00ed]vame|pon en l[i\u00ed]nea|ponme en l[i\u00ed]nea|con[e\u00e9]ctame con|conecta(?:me)?|quiero hablar con|p[a\u00e1]same)\\s+(?:(?:al|a|con)\\s+)?(.+)$",
                "compile(...)", trimmed, "matcher(...)");
        int start = 0;
        textutil.Match match = collectutil.StdlibHelpers.findNext(matcher, 0, trimmed);
        if (match == null) {
            return null;
        }
        String requested = textutil.Strings.trimChars(normalizeText((String) ((collectutil.MatchGroups) match.groupValues()).get(1)), ' ', '.', ',');
        LinkedHashMap aliases = personaAliases;
        for (Map.Entry entry : (Set<Map.Entry>) aliases.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Accepts the alias alone, followed by more words, or after "el", "la" or "a". The
            // first entry in personaAliases order that fits wins. "requested" is accent-stripped,
            // so only keys without accents can equal it.
            if (checks.Intrinsics.areEqual(requested, key) || textutil.StringPrefixChecks.startsWith(requested, key + " ", false)
                    || requested.equals("el " + key) || requested.equals("la " + key) || requested.equals("a " + key)) {
                return value;
            }
        }
        // otherwise try the first word alone
        Pattern separator = Pattern.compile("[\\s,]+");
        checks.Intrinsics.checkNotNullExpressionValue(separator, "compile(...)");
        checks.Intrinsics.checkNotNullParameter(requested, "input");
        textutil.Strings.requireNonNegativeLimit(0);
        Matcher splitter = separator.matcher(requested);
        Iterable words;
        if (!splitter.find()) {
            words = bounds.Ranges.singletonList(requested.toString());
        } else {
            ArrayList list = new ArrayList(10);
            do {
                list.add(requested.subSequence(start, splitter.start()).toString());
                start = splitter.end();
            } while (splitter.find());
            list.add(requested.subSequence(start, requested.length()).toString());
            words = list;
        }
        // Fallback on the first non-blank word. For example, "pásame a fantasma, porfa" gives
        // "fantasma, porfa", which fails the checks above because of the comma, then splits to
        // "fantasma", which maps to phantom.
        String firstWord = null;
        Iterator iterator = words.iterator();
        while (iterator.hasNext()) {
            String word = (String) iterator.next();
            if (!textutil.Strings.isBlank(word)) {
                firstWord = word;
                break;
            }
        }
        if (firstWord == null) {
            return null;
        }
        for (Map.Entry entry : (Set<Map.Entry>) aliases.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (firstWord.equals(key)) {
                return value;
            }
        }
        return null;
    }

    // Returns the question about what the camera sees, "" for a bare look/photo request, or null.
    public static String detectVisionQuery(String mandado) {
        checks.Intrinsics.checkNotNullParameter(mandado, "mandado");
        String trimmed = textutil.Strings.trimChars(mandado, ' ', '.', ',', '?', '\u00bf', '!', '\u00a1');
        String lowerCase = trimmed.toLowerCase(Locale.ROOT);
        checks.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        Pattern questionPattern = Pattern.compile("^(?:qu[e\u00e9] (?:es|ves|dice|tiene|marca es|tela es|precio tiene) (?:esto|eso|aqu[i\u00ed]|ah[i\u00ed]|esta|este)|qu[e\u00e9] ves|qu[e\u00e9] es esto|qu[e\u00e9] dice aqu[i\u00ed]|de qu[e\u00e9] (?:es|tela es|marca es) (?:esto|eso|esta|este))\\b");
        checks.Intrinsics.checkNotNullExpressionValue(questionPattern, "compile(...)");
        // Returns the whole trimmed utterance, with its original casing, as the question.
        if (questionPattern.matcher(lowerCase).find()) {
            return trimmed;
        }
        Pattern lookPattern = Pattern.compile("^(?:mira|ve|checa|observa)$");
        checks.Intrinsics.checkNotNullExpressionValue(lookPattern, "compile(...)");
        if (lookPattern.matcher(lowerCase).matches()) {
            return "";
        }
        if (outline.Formatter.find("^(?:toma|t[o\u00f3]male|t[o\u00f3]mame|t[o\u00f3]ma|saca|s[a\u00e1]cale|s[a\u00e1]came) (?:una |la )?foto",
                "compile(...)", lowerCase)) {
            return "";
        }
        textutil.Match match = collectutil.StdlibHelpers.findNext(outline.Formatter.matcher("^(?:mira|m[i\u00ed]rame|ve|checa|ch[e\u00e9]came|observa|f[i\u00ed]jate en|[e\u00e9]chale un ojo a|lee|l[e\u00e9]eme|escanea|analiza|revisa|identifica)\\s+(?:esto|eso|esta(?: foto| imagen| tela| prenda| etiqueta| factura| hoja)?|este(?: papel| documento| producto)?|aqu[i\u00ed]|ah[i\u00ed]|lo que tengo|lo que traigo|lo que te ense\u00f1o|lo que te ensene)(?:\\s*[,;]?\\s*(?:y\\s+)?(.*))?$",
                "compile(...)", lowerCase, "matcher(...)"), 0, lowerCase);
        if (match == null) {
            return null;
        }
        textutil.MatchRange restGroup = match.groups.get(1);
        if (restGroup == null) {
            return "";
        }
        ranges.IntSpan span = restGroup.range;
        // Cuts the trailing question from the original text, so it keeps its accents and capitals.
        // It uses the offsets of the lowercased copy.
        String rest = trimmed.substring(span.first, span.last + 1);
        checks.Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
        String question = textutil.Strings.trimChars(rest, ' ', ',', '.', '?', '\u00bf', ';');
        // Trailing text under 3 characters counts as a bare request and returns "".
        return question.length() >= 3 ? question : "";
    }

    /**
     * Each pair is first = role and second = content, and the order of the list is kept.
     */
    public static String toMessagesJson(List messages) throws JSONException {
        JSONArray array = new JSONArray();
        for (kotlin.Pair message : (List<kotlin.Pair>) messages) {
            String role = (String) message.getFirst();
            String content = (String) message.getSecond();
            array.put(new JSONObject().put("role", role).put("content", content));
        }
        String json = array.toString();
        checks.Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
        return json;
    }

    /**
     * Returns the shared list itself.
     */
    public static List getCreditLevels() {
        return creditThresholds;
    }

    public static boolean matchesSpokenName(String dicho, String quien) {
        checks.Intrinsics.checkNotNullParameter(dicho, "dicho");
        checks.Intrinsics.checkNotNullParameter(quien, "quien");
        String spoken = normalizeText(dicho);
        // Removes only one leading article. In "a la tia rosa" only "a " goes, and "la" stays but
        // is skipped later as a short word.
        Pattern patternCompile = Pattern.compile("^(mi|la|el|a|al|los|las)\\s+");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String withoutArticle = patternCompile.matcher(spoken).replaceAll("");
        checks.Intrinsics.checkNotNullExpressionValue(withoutArticle, "replaceAll(...)");
        String said = textutil.Strings.trim(withoutArticle).toString();
        String sender = normalizeText(quien);
        if (textutil.Strings.isBlank((CharSequence) said) || textutil.Strings.isBlank((CharSequence) sender)) {
            return false;
        }
        // A substring match on the normalized names is enough. For example, "hermana" matches the
        // sender "hermana lupe".
        if (sender.equals(said) || textutil.Strings.contains(sender, said)) {
            return true;
        }
        // every word of three or more letters must appear in the sender's name
        Iterable words = textutil.Strings.split(said, new String[]{" "});
        ArrayList arrayList = new ArrayList();
        for (Object obj : words) {
            if (((String) obj).length() >= 3) {
                arrayList.add(obj);
            }
        }
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (!textutil.Strings.contains(sender, (String) it.next())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isSleepCommand(String mandado, boolean allowBareYa) {
        checks.Intrinsics.checkNotNullParameter(mandado, "mandado");
        String lowerCase = mandado.toLowerCase(Locale.ROOT);
        checks.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String trimmed = textutil.Strings.trimChars(lowerCase, ' ', ',', '.', '!', '\u00a1');
        Pattern patternCompile = Pattern.compile("^(duerme|duermete|du\u00e9rmete|descansa|a dormir|apagate|ap\u00e1gate)\\b");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        checks.Intrinsics.checkNotNullParameter(trimmed, "input");
        if (patternCompile.matcher(trimmed).find()) {
            return true;
        }
        // Also accepts the verb at the end, as in "ya jarvis duérmete".
        if (outline.Formatter.find("\\b(duerme|duermete|du\u00e9rmete|descansa)\\s*$", "compile(...)", trimmed)) {
            return true;
        }
        if (trimmed.equals("ya estuvo") || trimmed.equals("ya jarvis")) {
            return true;
        }
        // A bare "ya" counts only when the caller allows it.
        return allowBareYa && trimmed.equals("ya");
    }

    // Lowercases, trims and strips accents.
    public static String normalizeText(String t) {
        checks.Intrinsics.checkNotNullParameter(t, "t");
        String lowerCase = t.toLowerCase(Locale.ROOT);
        checks.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // NFD splits accented letters into base letter plus combining mark, and \p{Mn} removes the
        // marks. For example, " Canción ÑOÑA " becomes "cancion nona". Every pattern run on this
        // output must therefore be accent-free.
        String decomposed = Normalizer.normalize(textutil.Strings.trim(lowerCase).toString(), Normalizer.Form.NFD);
        checks.Intrinsics.checkNotNullExpressionValue(decomposed, "normalize(...)");
        Pattern patternCompile = Pattern.compile("\\p{Mn}+");
        checks.Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String withoutMarks = patternCompile.matcher(decomposed).replaceAll("");
        checks.Intrinsics.checkNotNullExpressionValue(withoutMarks, "replaceAll(...)");
        return withoutMarks;
    }

    // Same helpers under the names other callers use.
    public static boolean isShortText(String t) {
        return isRichText(t);
    }

    public static String normalize(String t) {
        return normalizeText(t);
    }

    public static String toJsonMessages(List messages) throws JSONException {
        return toMessagesJson(messages);
    }
}
