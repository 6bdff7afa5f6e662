/*
 * Turns Spanish commands and model replies into structured results. parseIntent and
 * parseMessageIntent try a fixed series of regexes and return the first hit as an {"accion",
 * "params"} object from buildAction, or null; the other detectors return short string codes or
 * flags. Model replies are handled through their [[ACCION]], [[OPCIONES]] and [[ARCHIVO]] blocks
 * by parseActions, parseOptions, buildReplyText and the strip methods. The card schemas in
 * cardsJson drive form filling: extractFields pulls values from a phrase, and findMissingField
 * names the next required field. The static alias tables and normalizeText (lowercase, trim, no
 * accents) feed most comparisons, and within each method the order of checks decides which reading
 * wins.
 */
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

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is used as a holder of functions and lookup tables rather
 * than as an object with state.
 */
public abstract class IntentParser {
    /**
     * Not anchored, so the name can appear anywhere in the text; an optional greeting word may
     * come before it, and group 1 captures whichever spelling of the name was heard, e.g. "oye
     * jarbis" gives "jarbis".
     */
    public static final Regex wakeWordPattern = new Regex(
            "\\b(?:(?:oye|ok|okey|okay|okei|hey|ey|epa)\\s+)?(jarvis|harvis|yarvis|jarbis|jarviz|harbis|garvis|charvis|xarvis|djarvis|jarvi|jarves|jarvys)\\b");

    /**
     * The short form counts only at the very start of the text (after optional spaces) or right
     * after a greeting word, so the same syllables inside a sentence do not wake it; group 1 holds
     * the form heard.
     */
    public static final Regex shortWakePattern = new Regex(
            "(?:^\\s*|\\b(?:oye|ok|okey|okay|okei|hey|ey|epa)\\s+)(jt|j\\.t\\.|jota te|jotate|jote|jotta|yeti)\\b");

    /**
     * Anchored at the start of the text, with an optional greeting in front; group 1 holds the
     * variant heard.
     */
    public static final Regex travisWakePattern = new Regex(
            "^\\s*(?:(?:oye|ok|okey|okay|okei|hey|ey|epa)\\s+)?(travis|harvey|harvi)\\b");

    /**
     * Card schemas keyed by the codes detectMediaType returns ("cancion", "imagen",
     * "video_letras", "video"); each has titulo, costo, agente, an optional confirmacion and an
     * ordered campos list whose entries carry nombre, pregunta, optional opciones and an optional
     * opcional flag. extractFields takes the first option in list order that occurs in the phrase,
     * which is why longer options come before their prefixes: "corridos tumbados" before
     * "corrido", "cumbia de cumpleaños" before "cumbia", "voz de mujer" before "mujer".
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

    /**
     * Insertion-ordered map from a lowercase, accent-free word stem to a genre code, filled in the
     * static block; matchOption walks it in order and takes the first stem found at a word start,
     * so "cumplean" sits before "cumbia" and "cumbia de cumpleanos" yields cumbia_cumpleanos.
     */
    public static final LinkedHashMap genreAliases;

    /**
     * Voice code mapped to the phrases that select it; detectVoice checks codes in this order and
     * returns the first whose phrase is a plain substring of the normalized text, so "instrumental
     * con coro" gives "instru" because that entry comes before "coro".
     */
    public static final LinkedHashMap vocalAliases = MapsKt.linkedMapOf(
            new Pair("instru", CollectionsKt.listOf("instrumental", "sin voz", "sin cantante", "pura musica", "solo musica")),
            new Pair("dueto", CollectionsKt.listOf("dueto", "a duo", "duo")),
            new Pair("coro", CollectionsKt.listOf("coro", "varias voces")),
            new Pair("mujer", CollectionsKt.listOf("mujer", "femenina", "de chica", "cantante mujer", "voz de mujer", "una cantante")),
            new Pair("hombre", CollectionsKt.listOf("hombre", "masculina", "de chico", "varonil", "voz de hombre", "un cantante"))
    );

    /**
     * Spoken form mapped to a persona code, many keys being mishearings of the same name;
     * detectPersona compares its normalized request with these keys in insertion order, and
     * parseMessageIntent uses containsKey to tell a persona switch from a reply to a person.
     */
    public static final LinkedHashMap personaAliases = MapsKt.linkedMapOf(
            new Pair("cuartel", "cuartel"), new Pair("el cuartel", "cuartel"),
            new Pair("titan", "titan"), new Pair("titán", "titan"),
            new Pair("tita", "titan"), new Pair("titam", "titan"), new Pair("tytan", "titan"),
            new Pair("atlas", "atlas"), new Pair("atla", "atlas"),
            new Pair("espectro", "espectro"), new Pair("expectro", "espectro"), new Pair("spectro", "espectro"),
            new Pair("centinela", "centinela"), new Pair("sentinela", "centinela"),
            new Pair("phantom", "phantom"), new Pair("fantasma", "phantom"),
            new Pair("fantom", "phantom"), new Pair("fanton", "phantom"),
            new Pair("phanton", "phantom"), new Pair("fantum", "phantom"),
            new Pair("super grok", "supergrok"), new Pair("supergrok", "supergrok"),
            new Pair("super grog", "supergrok"), new Pair("super grock", "supergrok"),
            new Pair("super groc", "supergrok"), new Pair("supergrog", "supergrok"),
            new Pair("supergrock", "supergrok"), new Pair("súper grok", "supergrok"),
            new Pair("súper grog", "supergrok"),
            new Pair("grok", "grok"), new Pair("grog", "grok"), new Pair("grock", "grok"),
            new Pair("groc", "grok"), new Pair("crock", "grok"), new Pair("croc", "grok"),
            new Pair("grook", "grok"), new Pair("grogg", "grok"), new Pair("grof", "grok"),
            new Pair("groke", "grok"), new Pair("rock", "grok"), new Pair("glock", "grok"),
            new Pair("broc", "grok"),
            new Pair("qwen", "qwen"), new Pair("quen", "qwen"), new Pair("kwen", "qwen"),
            new Pair("cuen", "qwen"), new Pair("kuen", "qwen"),
            new Pair("jthia", "jthia"), new Pair("jth ia", "jthia"), new Pair("jotia", "jthia"),
            new Pair("jotatia", "jthia"), new Pair("jota tia", "jthia"),
            new Pair("elite", "elite"), new Pair("élite", "elite"),
            new Pair("veloz", "veloz"),
            new Pair("jarvis", "jarvis"));

    /**
     * Returned as the same list instance by getCreditLevels.
     */
    public static final List creditThresholds = CollectionsKt.listOf(1, 3, 5, 10, 0);

    static {
        // Stems are partial and accent-free because matchOption tests them against normalized text
        // with a word boundary only in front: "sierreño" normalizes to "sierreno", which starts
        // with "sierren", and "reguetoncito" still hits "regueton".
        Pair[] targetArr = new Pair[]{
                new Pair("tumbad", "corrido_tumbado"),
                new Pair("corrido", "corrido_tumbado"),
                new Pair("sierren", "sierreno_romantico"),
                new Pair("regueton", "reggaeton_mexa"),
                new Pair("reggaeton", "reggaeton_mexa"),
                new Pair("reguet", "reggaeton_mexa"),
                new Pair("perreo", "perreo_romantico"),
                new Pair("dembow", "dembow_pegajoso"),
                new Pair("afro", "afrobeats_latino"),
                new Pair("phonk", "phonk_acelerado"),
                new Pair("fonk", "phonk_acelerado"),
                new Pair("banda", "banda_fiesta"),
                new Pair("trap", "trap_latino"),
                new Pair("guaracha", "guaracha_aleteo"),
                new Pair("aleteo", "guaracha_aleteo"),
                new Pair("electron", "guaracha_aleteo"),
                new Pair("nortenh", "norteno_bailador"),
                new Pair("norten", "norteno_bailador"),
                new Pair("mariachi", "mariachi_serenata"),
                new Pair("serenata", "mariachi_serenata"),
                new Pair("reels", "fondo_reels"),
                new Pair("fondo", "fondo_reels"),
                new Pair("rap", "rap_mexa"),
                new Pair("himno", "rap_mexa"),
                new Pair("equipo", "rap_mexa"),
                new Pair("vals", "vals_xv"),
                new Pair("quince", "vals_xv"),
                new Pair("xv", "vals_xv"),
                new Pair("jingle", "jingle_comercial"),
                new Pair("negocio", "jingle_comercial"),
                new Pair("comercial", "jingle_comercial"),
                new Pair("cumplean", "cumbia_cumpleanos"),
                new Pair("cumbia", "cumbia_sonidera"),
                new Pair("sonidera", "cumbia_sonidera"),
                new Pair("salsa", "cumbia_sonidera"),
                new Pair("balada", "balada_romantica"),
                new Pair("bolero", "balada_romantica"),
                new Pair("romantic", "balada_romantica"),
                new Pair("pop", "pop_pegajoso"),
                new Pair("rock", "pop_pegajoso"),
                new Pair("infantil", "cancion_infantil"),
                new Pair("ninos", "cancion_infantil"),
                new Pair("nino", "cancion_infantil"),
                new Pair("nina", "cancion_infantil")};
        // linkedMapOf keeps the array order, and that order is the match priority used by
        // matchOption.
        genreAliases = MapsKt.linkedMapOf(targetArr);

        // Messaging apps and system packages; the sets are built but not kept.
        SetsKt.setOf(new String[]{"com.whatsapp", "com.whatsapp.w4b", "org.telegram.messenger", "com.facebook.orca",
                "com.google.android.apps.messaging", "com.android.mms", "com.samsung.android.messaging",
                "com.instagram.android", "com.facebook.mlite", "org.thoughtcrime.securesms", "com.viber.voip",
                "com.skype.raider", "com.discord", "com.motorola.messaging"});
        SetsKt.setOf(new String[]{"com.android.systemui", "android", "com.android.vending", "com.google.android.gms",
                "com.android.providers.downloads", "com.google.android.googlequicksearchbox", "com.android.bluetooth",
                "com.google.android.apps.wellbeing", "com.android.settings"});
        Intrinsics.checkNotNullExpressionValue(Pattern.compile("^(\\d+\\s+(mensajes?|messages?)\\s+(nuevos?|new)|mensajes nuevos|new messages|(revisando|buscando|checking for)\\s+(mensajes nuevos|new messages)|copia de seguridad|backup|escribiendo|typing|grabando|recording|llamada (entrante|en curso|de voz|de video|saliente)|videollamada|llamando|calling|conectando|connecting|descargando|downloading|actualizando|updating|sincronizando|syncing)",
                66), "compile(...)");
        Intrinsics.checkNotNullExpressionValue(Pattern.compile("^\\d+\\s+(mensajes?|messages?)\\b|^whatsapp$|^mensajes nuevos", 66), "compile(...)");
    }


    /**
     * Tries the command families in a fixed order (alarm, timer, WhatsApp, calendar event, call,
     * maps, open app, battery, time, flashlight, YouTube, SMS, volume, agenda reading, location)
     * and returns the first action built, or null. Patterns that capture names or message text run
     * on the trimmed original with flag 66 (case-insensitive, Unicode case), so captures keep the
     * user's casing; keyword checks run on the lowercase copy.
     */
    public static JSONObject parseIntent(String mandado) throws JSONException {
        Intrinsics.checkNotNullParameter(mandado, "mandado");
        // toLowerCase(Locale.ROOT) keeps lowercasing independent of the device language; the
        // lowercase copy is used for keyword checks and trimmed for captures.
        String trimmed = StringsKt.trim(mandado).toString();
        String lowerCase = trimmed.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // Group 2 is the hour (one or two digits), group 3 the optional minutes, group 4 the
        // optional period; [^0-9]* skips any words between the keyword and the number, e.g.
        // "despiértame mañana a las 7:30 de la mañana" gives 7, 30, "de la mañana".
        Pattern patternCompile = Pattern.compile("(despi[e\u00e9]rtame|alarma)[^0-9]*(\\d{1,2})(?::(\\d{2}))?\\s*(de la (?:ma\u00f1ana|manana|tarde|noche)|am|pm)?");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        Matcher matcher = patternCompile.matcher(lowerCase);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        // The Regex wraps the compiled pattern; find from index 0 returns the first match or null.
        MatchResult alarmMatch = new Regex(matcher.pattern()).find(lowerCase, 0);
        if (alarmMatch != null) {
            // groupValues holds "" for a group that did not take part, so a missing minute part is
            // blank and is set to "0" before parsing.
            int hh = Integer.parseInt((String) alarmMatch.getGroupValues().get(2));
            String minStr = (String) alarmMatch.getGroupValues().get(3);
            if (StringsKt.isBlank((CharSequence) minStr)) {
                minStr = "0";
            }
            int mm = Integer.parseInt(minStr);
            String suf = (String) alarmMatch.getGroupValues().get(4);
            // Afternoon and night add 12 below noon: "7 de la noche" gives 19 and "3 pm" gives 15,
            // while "12 pm" stays 12 because hh < 12 fails; "de la mañana" contains neither "am"
            // nor the other words, so it leaves the hour as spoken.
            if ((StringsKt.contains(suf, "pm", false) || StringsKt.contains(suf, "tarde", false) || StringsKt.contains(suf, "noche", false)) && hh < 12) hh += 12;
            // "12 de la noche" and "12 am" are midnight.
            if ((StringsKt.contains(suf, "am", false) || StringsKt.contains(suf, "noche", false)) && hh == 12) hh = 0;
            // An out-of-range time such as "alarma a las 30" builds nothing here and falls through
            // to the later families instead of failing.
            if (hh >= 0 && hh < 24 && mm >= 0 && mm < 60) {
                // The alarm label is the fixed string "JARVIS"; only hour and minute come from the
                // text.
                JSONObject put = new JSONObject().put("hora", hh).put("minuto", mm).put("mensaje", "JARVIS");
                Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                // «… con mi canción»: the song last saved or shared is the alarm's tone.
                if (JarvisAssistant.alarmRingtone != null && Pattern.compile("mi canci[o\u00f3]n").matcher(lowerCase).find()) put.put("ringtone", JarvisAssistant.alarmRingtone.toString());
                return buildAction("alarma", put);
            }
        }

        Pattern patternCompile2 = Pattern.compile("(temporizador|timer|cuenta regresiva)[^0-9]*(\\d{1,3})\\s*(minutos?|min|segundos?|seg|horas?)");
        Intrinsics.checkNotNullExpressionValue(patternCompile2, "compile(...)");
        Matcher matcher2 = patternCompile2.matcher(lowerCase);
        Intrinsics.checkNotNullExpressionValue(matcher2, "matcher(...)");
        MatchResult timerMatch = new Regex(matcher2.pattern()).find(lowerCase, 0);
        if (timerMatch != null) {
            int cantidad = Integer.parseInt((String) timerMatch.getGroupValues().get(2));
            String unidad = (String) timerMatch.getGroupValues().get(3);
            // The first letter of the unit picks the factor: "h" means hours, "s" means seconds,
            // anything else ("min", "minutos") means minutes; "timer 90 segundos" gives 90 and
            // "temporizador de 2 horas" gives 7200.
            int segundos = StringsKt.startsWith(unidad, "h", false) ? cantidad * 3600 : StringsKt.startsWith(unidad, "s", false) ? cantidad : cantidad * 60;
            // Accepts 1 to 86400 seconds (one day); "0 minutos" or "999 horas" (3,596,400 s) build
            // nothing and fall through to the later checks.
            if (1 <= segundos && segundos < 86401) {
                JSONObject put2 = new JSONObject().put("segundos", segundos);
                Intrinsics.checkNotNullExpressionValue(put2, "put(...)");
                return buildAction("temporizador", put2);
            }
        }

        // Group 1 is the recipient: 2 to 25 letters or spaces, lazy, so it stops at the first
        // connector ("que diga", "dile que", "que"...); group 2 is the rest of the message. \w
        // covers ASCII only, so the accented letters and ñ are listed, and flag 66 lets their
        // uppercase forms match. Example: "Mándale un whats a Juan Pérez que ya voy" gives nombre
        // "Juan Pérez", texto "ya voy".
        Pattern patternCompile3 = Pattern.compile("(?:m[a\u00e1]ndale|env[i\u00ed]ale|manda)\\s+(?:un\\s+)?(?:whats?(?:app)?|mensaje)\\s+a\\s+([\\w\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1 ]{2,25}?)\\s*[,]?\\s+(?:que diga|dile que|diciendo|de que|que)\\s+(.+)", 66);
        Intrinsics.checkNotNullExpressionValue(patternCompile3, "compile(...)");
        Matcher matcher3 = patternCompile3.matcher(trimmed);
        Intrinsics.checkNotNullExpressionValue(matcher3, "matcher(...)");
        MatchResult whatsappMatch = new Regex(matcher3.pattern()).find(trimmed, 0);
        if (whatsappMatch != null) {
            JSONObject put3 = new JSONObject().put("nombre", StringsKt.trim((String) whatsappMatch.getGroupValues().get(1)).toString()).put("texto", StringsKt.trim((String) whatsappMatch.getGroupValues().get(2)).toString());
            Intrinsics.checkNotNullExpressionValue(put3, "put(...)");
            return buildAction("whatsapp", put3);
        }

        // Needs an appointment keyword (matched as a substring, so "agendame" counts) and no
        // "alarma", so an alarm phrase whose time failed validation above does not become an
        // event.
        if (Pattern.compile("(cita|ag[e\u00e9]nda|ap[u\u00fa]nta)").matcher(lowerCase).find() && !StringsKt.contains(lowerCase, "alarma", false)) {
            // The time must follow "a la" or "a las"; same groups as the alarm pattern but shifted
            // by one: hour, minutes, period.
            Pattern patternCompile5 = Pattern.compile("a las?\\s+(\\d{1,2})(?::(\\d{2}))?\\s*(de la (?:ma[n\u00f1]ana|tarde|noche)|am|pm)?");
            Intrinsics.checkNotNullExpressionValue(patternCompile5, "compile(...)");
            Matcher matcher5 = patternCompile5.matcher(lowerCase);
            Intrinsics.checkNotNullExpressionValue(matcher5, "matcher(...)");
            MatchResult eventMatch = new Regex(matcher5.pattern()).find(lowerCase, 0);
            if (eventMatch != null) {
                // Same 12-hour conversion as for alarms: "5 de la tarde" gives 17, "12 de la
                // noche" gives 0.
                int hh = Integer.parseInt((String) eventMatch.getGroupValues().get(1));
                String minS = (String) eventMatch.getGroupValues().get(2);
                if (StringsKt.isBlank((CharSequence) minS)) {
                    minS = "0";
                }
                int mm = Integer.parseInt(minS);
                String sufix = (String) eventMatch.getGroupValues().get(3);
                if ((StringsKt.contains(sufix, "pm", false) || StringsKt.contains(sufix, "tarde", false) || StringsKt.contains(sufix, "noche", false)) && hh < 12) hh += 12;
                if ((StringsKt.contains(sufix, "am", false) || StringsKt.contains(sufix, "noche", false)) && hh == 12) hh = 0;
                // "de la mañana" is removed first so that a morning time is not taken as
                // "tomorrow": "cita a las 9 de la mañana" gives enDias 0, and "cita mañana a las 9
                // de la mañana" gives 1.
                String diaCuando = Pattern.compile("de la ma[n\u00f1]ana").matcher(lowerCase).replaceAll("");
                // "pasado mañana" is tested before "mañana" because it contains it; the result is
                // 2, 1 or 0 days ahead.
                int enDias = (StringsKt.contains(diaCuando, "pasado ma\u00f1ana", false) || StringsKt.contains(diaCuando, "pasado manana", false)) ? 2 : (StringsKt.contains(diaCuando, "ma\u00f1ana", false) || StringsKt.contains(diaCuando, "manana", false)) ? 1 : 0;
                // "12 de la noche" is the midnight that ends that day.
                if (hh == 0 && StringsKt.contains(sufix, "noche", false)) enDias++;
                if (hh >= 0 && hh < 24 && mm >= 0 && mm < 60) {
                    // Events get the fixed title "Cita" and a 60-minute length; enDias can reach 3
                    // when "pasado mañana" meets the midnight shift.
                    JSONObject put4 = new JSONObject().put("enDias", enDias).put("hora", hh).put("minuto", mm).put("titulo", "Cita").put("duracionMin", 60);
                    Intrinsics.checkNotNullExpressionValue(put4, "put(...)");
                    return buildAction("evento", put4);
                }
            }
        }

        // Matches "márcale a", "llama al" and similar; group 1 takes any 2 to 30 characters after
        // the article, so it can hold a name or a number.
        Pattern patternCompile6 = Pattern.compile("(?:m[a\u00e1]rca(?:le)?|ll[a\u00e1]ma(?:le)?)\\s+(?:a|al)\\s+(.{2,30})", 66);
        Intrinsics.checkNotNullExpressionValue(patternCompile6, "compile(...)");
        Matcher matcher6 = patternCompile6.matcher(trimmed);
        Intrinsics.checkNotNullExpressionValue(matcher6, "matcher(...)");
        MatchResult callMatch = new Regex(matcher6.pattern()).find(trimmed, 0);
        if (callMatch != null) {
            // Only spaces, dots and commas are trimmed from both ends; inner text is kept.
            String nombre = StringsKt.trim((String) callMatch.getGroupValues().get(1), ' ', '.', ',');
            Pattern patternCompile7 = Pattern.compile("[^\\d+]");
            Intrinsics.checkNotNullExpressionValue(patternCompile7, "compile(...)");
            Intrinsics.checkNotNullParameter(nombre, "input");
            // Keeps digits and '+' only: "llama al 55 1234 5678" gives "5512345678" (10
            // characters, so a direct call), while "llámale a mamá" keeps no digits and becomes a
            // contact lookup by name.
            String digits = patternCompile7.matcher(nombre).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(digits, "replaceAll(...)");
            if (digits.length() >= 7) {
                JSONObject put5 = new JSONObject().put("numero", digits);
                Intrinsics.checkNotNullExpressionValue(put5, "put(...)");
                return buildAction("llamar", put5);
            }
            JSONObject put6 = new JSONObject().put("nombre", nombre);
            Intrinsics.checkNotNullExpressionValue(put6, "put(...)");
            return buildAction("contacto-llamar", put6);
        }

        // Group 1 is the place, 3 to 60 characters; trailing spaces, dots and question marks are
        // trimmed off it below.
        Pattern patternCompile9 = Pattern.compile("(?:d[o\u00f3]nde queda|ll[e\u00e9]vame a|c[o\u00f3]mo llego a|navega a)\\s+(.{3,60})", 66);
        Intrinsics.checkNotNullExpressionValue(patternCompile9, "compile(...)");
        Matcher matcher9 = patternCompile9.matcher(trimmed);
        Intrinsics.checkNotNullExpressionValue(matcher9, "matcher(...)");
        MatchResult mapsMatch = new Regex(matcher9.pattern()).find(trimmed, 0);
        if (mapsMatch != null) {
            String consulta = StringsKt.trim((String) mapsMatch.getGroupValues().get(1), ' ', '.', '?');
            // "dónde queda" only asks where a place is, so navegar is false; "llévame a", "cómo
            // llego a" and "navega a" ask for directions and set it true.
            boolean navegar = !StringsKt.contains(lowerCase, "d\u00f3nde queda", false) && !StringsKt.contains(lowerCase, "donde queda", false);
            JSONObject put9 = new JSONObject().put("consulta", consulta).put("navegar", navegar);
            Intrinsics.checkNotNullExpressionValue(put9, "put(...)");
            return buildAction("maps", put9);
        }

        // Optional "la", "app" and "de" are skipped before the name; "abre la app de WhatsApp"
        // gives "WhatsApp". Dots are allowed inside the name.
        Pattern patternCompile10 = Pattern.compile("abre\\s+(?:la\\s+)?(?:app\\s+)?(?:de\\s+)?([\\w\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1 .]{2,30})", 66);
        Intrinsics.checkNotNullExpressionValue(patternCompile10, "compile(...)");
        Matcher matcher10 = patternCompile10.matcher(trimmed);
        Intrinsics.checkNotNullExpressionValue(matcher10, "matcher(...)");
        MatchResult openAppMatch = new Regex(matcher10.pattern()).find(trimmed, 0);
        if (openAppMatch != null) {
            String nombre2 = StringsKt.trim((String) openAppMatch.getGroupValues().get(1), ' ', '.');
            // Text containing "http" does not become an app launch and goes on to the later
            // checks.
            if (!StringsKt.contains(lowerCase, "http", false)) {
                JSONObject put10 = new JSONObject().put("nombre", nombre2);
                Intrinsics.checkNotNullExpressionValue(put10, "put(...)");
                return buildAction("abrir-app", put10);
            }
        }

        // Battery and time queries carry no parameters; the empty JSONObject still fills "params".
        if (Pattern.compile("(cu[a\u00e1]nta (pila|bater[i\u00ed]a)|nivel de (pila|bater[i\u00ed]a)|c[o\u00f3]mo anda la (pila|bater[i\u00ed]a))").matcher(lowerCase).find()) {
            return buildAction("bateria", new JSONObject());
        }
        if (Pattern.compile("(qu[e\u00e9] hora es|dime la hora|qu[e\u00e9] d[i\u00ed]a es|qu[e\u00e9] fecha es|qu[e\u00e9] d[i\u00ed]a es hoy)").matcher(lowerCase).find()) {
            return buildAction("hora", new JSONObject());
        }

        // Group 1 is the verb and group 2 the device word; "la" is required between them.
        Pattern patternCompile12 = Pattern.compile("(prende|enciende|activa|apaga|quita|desactiva)\\s+la\\s+(linterna|l[a\u00e1]mpara|luz)");
        Intrinsics.checkNotNullExpressionValue(patternCompile12, "compile(...)");
        Matcher matcher12 = patternCompile12.matcher(lowerCase);
        Intrinsics.checkNotNullExpressionValue(matcher12, "matcher(...)");
        MatchResult flashlightMatch = new Regex(matcher12.pattern()).find(lowerCase, 0);
        if (flashlightMatch != null) {
            // prende, enciende and activa turn the light on; the other three verbs the pattern
            // allows (apaga, quita, desactiva) turn it off.
            boolean encender = CollectionsKt.listOf("prende", "enciende", "activa").contains(flashlightMatch.getGroupValues().get(1));
            JSONObject put11 = new JSONObject().put("encender", encender);
            Intrinsics.checkNotNullExpressionValue(put11, "put(...)");
            return buildAction("linterna", put11);
        }

        // The lazy group stops at " en youtube": "ponme videos de gatos en youtube" gives consulta
        // "gatos".
        Pattern patternCompile13 = Pattern.compile("(?:pon|ponme|busca|b[u\u00fa]scame)\\s+(?:videos?\\s+de\\s+)?(.+?)\\s+en\\s+youtube");
        Intrinsics.checkNotNullExpressionValue(patternCompile13, "compile(...)");
        Matcher matcher13 = patternCompile13.matcher(lowerCase);
        Intrinsics.checkNotNullExpressionValue(matcher13, "matcher(...)");
        MatchResult youtubeMatch = new Regex(matcher13.pattern()).find(lowerCase, 0);
        if (youtubeMatch != null) {
            JSONObject put12 = new JSONObject().put("consulta", StringsKt.trim((String) youtubeMatch.getGroupValues().get(1)).toString());
            Intrinsics.checkNotNullExpressionValue(put12, "put(...)");
            return buildAction("youtube", put12);
        }
        // Covers commands that start with the word "youtube", e.g. "youtube recetas de pozole".
        Pattern patternCompile14 = Pattern.compile("^youtube\\s+(.+)");
        Intrinsics.checkNotNullExpressionValue(patternCompile14, "compile(...)");
        Matcher matcher14 = patternCompile14.matcher(lowerCase);
        Intrinsics.checkNotNullExpressionValue(matcher14, "matcher(...)");
        MatchResult youtubePrefixMatch = new Regex(matcher14.pattern()).find(lowerCase, 0);
        if (youtubePrefixMatch != null) {
            JSONObject consulta2 = new JSONObject().put("consulta", StringsKt.trim((String) youtubePrefixMatch.getGroupValues().get(1)).toString());
            Intrinsics.checkNotNullExpressionValue(consulta2, "put(...)");
            return buildAction("youtube", consulta2);
        }

        // The WhatsApp pattern needs "a" straight after "mensaje", so "mándale un mensaje de texto
        // a Ana que..." fails there and is caught here; captures and trimming work the same way.
        Pattern patternCompile15 = Pattern.compile("(?:m[a\u00e1]ndale|manda|env[i\u00ed]ale)\\s+un\\s+(?:sms|mensaje de texto)\\s+a\\s+([\\w\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1 ]{2,25}?)\\s*,?\\s+(?:que diga|dile que|diciendo|de que|que)\\s+(.+)", 66);
        Intrinsics.checkNotNullExpressionValue(patternCompile15, "compile(...)");
        Matcher matcher15 = patternCompile15.matcher(trimmed);
        Intrinsics.checkNotNullExpressionValue(matcher15, "matcher(...)");
        MatchResult smsMatch = new Regex(matcher15.pattern()).find(trimmed, 0);
        if (smsMatch != null) {
            JSONObject put13 = new JSONObject().put("nombre", StringsKt.trim((String) smsMatch.getGroupValues().get(1)).toString()).put("texto", StringsKt.trim((String) smsMatch.getGroupValues().get(2)).toString());
            Intrinsics.checkNotNullExpressionValue(put13, "put(...)");
            return buildAction("sms", put13);
        }

        // Numeric level; "volumen al 150" is clamped to 100. Spoken words such as "cien" are not
        // digits and are handled by the next pattern.
        Pattern patternCompile16 = Pattern.compile("volumen (?:al?|en|a un) (\\d{1,3})(?: por ?ciento)?\\b");
        Intrinsics.checkNotNullExpressionValue(patternCompile16, "compile(...)");
        Matcher matcher16 = patternCompile16.matcher(lowerCase);
        Intrinsics.checkNotNullExpressionValue(matcher16, "matcher(...)");
        MatchResult volumeMatch = new Regex(matcher16.pattern()).find(lowerCase, 0);
        if (volumeMatch != null) {
            int volp = RangesKt.coerceIn(Integer.parseInt((String) volumeMatch.getGroupValues().get(1)), 0, 100);
            JSONObject volput = new JSONObject().put("nivel", "porciento").put("porciento", volp);
            Intrinsics.checkNotNullExpressionValue(volput, "put(...)");
            return buildAction("volumen", volput);
        }
        // Maximum volume uses level "maximo" with no percentage.
        if (Pattern.compile("volumen al m[a\u00e1]ximo|volumen a todo|volumen al cien|volumen al tope").matcher(lowerCase).find()) {
            JSONObject putMax = new JSONObject().put("nivel", "maximo");
            Intrinsics.checkNotNullExpressionValue(putMax, "put(...)");
            return buildAction("volumen", putMax);
        }
        // Half or normal volume is sent as 50 percent.
        if (Pattern.compile("volumen a la mitad|volumen medio|volumen normal").matcher(lowerCase).find()) {
            JSONObject putMid = new JSONObject().put("nivel", "porciento").put("porciento", 50);
            Intrinsics.checkNotNullExpressionValue(putMid, "put(...)");
            return buildAction("volumen", putMid);
        }
        // Relative raise, including complaints such as "no te oigo"; no amount is given, only the
        // direction "subir".
        if (Pattern.compile("(sube|s[u\u00fa]bele|s[u\u00fa]bete)(le)? (al|el) volumen|m[a\u00e1]s volumen|m[a\u00e1]s fuerte|m[a\u00e1]s alto|no te oigo|no te escucho|no se te oye|habla m[a\u00e1]s fuerte|sube el volumen").matcher(lowerCase).find()) {
            JSONObject putUp = new JSONObject().put("nivel", "subir");
            Intrinsics.checkNotNullExpressionValue(putUp, "put(...)");
            return buildAction("volumen", putUp);
        }
        // Relative lowering, direction "bajar".
        if (Pattern.compile("(baja|b[a\u00e1]jale|b[a\u00e1]jate)(le)? (al|el) volumen|menos volumen|m[a\u00e1]s bajito|m[a\u00e1]s bajo|m[a\u00e1]s quedito|habla m[a\u00e1]s bajo").matcher(lowerCase).find()) {
            JSONObject putDown = new JSONObject().put("nivel", "bajar");
            Intrinsics.checkNotNullExpressionValue(putDown, "put(...)");
            return buildAction("volumen", putDown);
        }
        // Anchored at the start, so a mute word later in a sentence does not silence the device.
        if (Pattern.compile("^(silencio|ponlo en silencio|pon en silencio|mute|c[a\u00e1]llate)\\b").matcher(lowerCase).find()) {
            JSONObject putMute = new JSONObject().put("nivel", "silencio");
            Intrinsics.checkNotNullExpressionValue(putMute, "put(...)");
            return buildAction("volumen", putMute);
        }
        // Group 1 is the question phrase, group 2 the optional day (hoy, mañana, pasado mañana).
        Pattern patternCompile17 = Pattern.compile("(qu[e\u00e9] tengo|qu[e\u00e9] citas tengo|mi agenda|qu[e\u00e9] hay en (?:mi|la) agenda)(?: (?:de|para))?\\s*(hoy|ma[n\u00f1]ana|pasado ma[n\u00f1]ana)?");
        Intrinsics.checkNotNullExpressionValue(patternCompile17, "compile(...)");
        Matcher matcher17 = patternCompile17.matcher(lowerCase);
        Intrinsics.checkNotNullExpressionValue(matcher17, "matcher(...)");
        MatchResult agendaMatch = new Regex(matcher17.pattern()).find(lowerCase, 0);
        // "qué tengo" alone is too common, so the text must also mention agenda or cita, or name a
        // day: "qué tengo mañana" passes, while "qué tengo que hacer" is skipped.
        if (agendaMatch != null && (StringsKt.contains(lowerCase, "agenda", false) || StringsKt.contains(lowerCase, "cita", false) || !StringsKt.isBlank((CharSequence) agendaMatch.getGroupValues().get(2)))) {
            String cuandoStr = (String) agendaMatch.getGroupValues().get(2);
            // "pasado..." gives 2, any other day word starting with "ma" gives 1, "hoy" or no day
            // gives 0.
            int enDias2 = StringsKt.startsWith(cuandoStr, "pasado", false) ? 2 : StringsKt.startsWith(cuandoStr, "ma", false) ? 1 : 0;
            JSONObject putAgenda = new JSONObject().put("enDias", enDias2);
            Intrinsics.checkNotNullExpressionValue(putAgenda, "put(...)");
            return buildAction("leer-agenda", putAgenda);
        }
        // Share-location request; group 1 is the recipient, with spaces, dots and commas trimmed.
        Pattern patternCompile18 = Pattern.compile("(?:m[a\u00e1]ndale|comparte|env[i\u00ed]ale|p[a\u00e1]sale)\\s+mi\\s+ubicaci[o\u00f3]n\\s+(?:a|con)\\s+([\\w\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1 ]{2,25})", 66);
        Intrinsics.checkNotNullExpressionValue(patternCompile18, "compile(...)");
        Matcher matcher18 = patternCompile18.matcher(trimmed);
        Intrinsics.checkNotNullExpressionValue(matcher18, "matcher(...)");
        MatchResult locationMatch = new Regex(matcher18.pattern()).find(trimmed, 0);
        if (locationMatch != null) {
            JSONObject putUbic = new JSONObject().put("compartirA", StringsKt.trim((String) locationMatch.getGroupValues().get(1), ' ', '.', ','));
            Intrinsics.checkNotNullExpressionValue(putUbic, "put(...)");
            return buildAction("ubicacion", putUbic);
        }
        // Asking for one's own location uses the same action with empty params, with no compartirA
        // key.
        if (Pattern.compile("(d[o\u00f3]nde estoy|mi ubicaci[o\u00f3]n|en d[o\u00f3]nde ando)").matcher(lowerCase).find()) {
            return buildAction("ubicacion", new JSONObject());
        }
        // No family matched; callers receive null rather than an empty action.
        return null;
    }

    /**
     * Every action built in this class has this two-key shape: the action name and its parameter
     * object.
     */
    public static JSONObject buildAction(String accion, JSONObject params) throws JSONException {
        return new JSONObject().put("accion", accion).put("params", params);
    }

    /**
     * Collects every [[ACCION]]...[[/ACCION]] block in order; the lazy body keeps neighbouring
     * blocks apart, and a block whose body is not valid JSON is skipped without stopping the loop.
     * Text with no blocks gives an empty list.
     */
    public static ArrayList<JSONObject> parseActions(String text) {
        ArrayList list = new ArrayList();
        Sequence matches = new Regex("\\[\\[ACCION\\]\\]([\\s\\S]*?)\\[\\[/ACCION\\]\\]").findAll(text, 0);
        Iterator matchIterator = matches.iterator();
        while (matchIterator.hasNext()) {
            MatchResult match = (MatchResult) matchIterator.next();
            try {
                // The body is trimmed first, so the JSON may sit on its own lines between the
                // tags.
                JSONObject accion = new JSONObject(StringsKt.trim((String) match.getGroupValues().get(1)).toString());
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
     * Walks campos in schema order and returns the first field that is not marked opcional and has
     * no key in datos; null means every required field is filled. A key counts as filled whatever
     * its value. Example for "cancion" with datos {tema, genero}: animo is returned, and voz is
     * never asked because it is optional.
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

    public static String normalizeName(String s) {
        // Accents are removed, punctuation becomes spaces, then articles, possessives and words
        // such as "app" or "aplicacion" are dropped as whole words: "La App de Mis-Notas" becomes
        // "notas" after the spaces are collapsed and trimmed.
        String cleaned = Pattern.compile("\\b(la|el|los|las|mi|mis|tu|tus|de|del|app|aplicacion|aplicaci\u00f3n|programa|otra)\\b").matcher(Pattern.compile("[-_.,;:!\u00a1?\u00bf'\"]").matcher(normalizeText(s)).replaceAll(" ")).replaceAll(" ");
        Pattern patternCompile = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String collapsed = patternCompile.matcher(cleaned).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
        return StringsKt.trim(collapsed).toString();
    }

    // True when word appears in text as a whole word.
    public static final boolean containsWord(String word, String text) {
        // A blank word returns false rather than matching at every boundary.
        if (!StringsKt.isBlank((CharSequence) word)) {
            Intrinsics.checkNotNullParameter(word, "literal");
            // Pattern.quote makes regex characters in word literal; the two \b anchors require a
            // whole-word match.
            String quote = Pattern.quote(word);
            Intrinsics.checkNotNullExpressionValue(quote, "quote(...)");
            String str = "\\b" + quote + "\\b";
            Intrinsics.checkNotNullParameter(str, "pattern");
            Pattern patternCompile = Pattern.compile(str);
            Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
            Intrinsics.checkNotNullParameter(text, "input");
            if (patternCompile.matcher(text).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves a spoken choice against option objects that carry "clave" and "nombre", returning
     * the raw clave. It tries, in order: an exact match, whole-word containment, the genreAliases
     * stems, then 5-letter word prefixes; null input or blank text gives null.
     */
    public static String matchOption(String s, JSONArray jSONArray) {
        // Null becomes "", and underscores become spaces so the text compares with keys such as
        // "corrido_tumbado".
        String underscoresReplaced = StringsKt.replace(normalizeText(s == null ? "" : s), "_", " ", false);
        Pattern patternCompile = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String collapsed = patternCompile.matcher(underscoresReplaced).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(collapsed, "replaceAll(...)");
        String wanted = StringsKt.trim(collapsed).toString();
        if (StringsKt.isBlank((CharSequence) wanted)) {
            return null;
        }
        // A null array gives an empty range, so no options are read and only the alias step can
        // return a value.
        IntRange indices = RangesKt.until(0, jSONArray != null ? jSONArray.length() : 0);
        ArrayList arrayList = new ArrayList();
        Iterator indexIterator = indices.iterator();
        while (((kotlin.collections.IntIterator) indexIterator).hasNext()) {
            int index = ((kotlin.collections.IntIterator) indexIterator).nextInt();
            Intrinsics.checkNotNull(jSONArray);
            // Entries that are not JSON objects are skipped.
            JSONObject option = jSONArray.optJSONObject(index);
            if (option != null) {
                arrayList.add(option);
            }
        }
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            JSONObject jSONObject = (JSONObject) it.next();
            // Each Triple holds the raw clave (the value returned), the normalized clave with
            // underscores as spaces, and the normalized nombre.
            String rawKey = jSONObject.optString("clave");
            String key = jSONObject.optString("clave");
            Intrinsics.checkNotNullExpressionValue(key, "optString(...)");
            String name = StringsKt.replace(normalizeText(key), "_", " ", false);
            String name2 = jSONObject.optString("nombre");
            Intrinsics.checkNotNullExpressionValue(name2, "optString(...)");
            String normalizedName = normalizeText(name2);
            arrayList2.add(new Triple(rawKey, name, normalizedName));
        }
        ArrayList arrayList3 = new ArrayList();
        for (Object obj : arrayList2) {
            Object first = ((Triple) obj).getFirst();
            Intrinsics.checkNotNullExpressionValue(first, "<get-first>(...)");
            // Options with a blank clave are dropped, since there would be nothing to return for
            // them.
            if (!StringsKt.isBlank((CharSequence) first)) {
                arrayList3.add(obj);
            }
        }
        // The first two steps run only when at least one usable option exists.
        if (!arrayList3.isEmpty()) {
            // exact match on key or name first
            Object exact = null;
            Iterator it2 = arrayList3.iterator();
            while (it2.hasNext()) {
                Object next = it2.next();
                Triple mediaFile = (Triple) next;
                String key2 = (String) mediaFile.getSecond();
                String name3 = (String) mediaFile.getThird();
                if (Intrinsics.areEqual(key2, wanted) || Intrinsics.areEqual(name3, wanted)) {
                    exact = next;
                    break;
                }
            }
            Triple mediaFile2 = (Triple) exact;
            if (mediaFile2 != null) {
                return (String) mediaFile2.getFirst();
            }
            // then whole-word containment either way
            Object partial = null;
            Iterator it3 = arrayList3.iterator();
            while (it3.hasNext()) {
                Object next2 = it3.next();
                Triple mediaFile3 = (Triple) next2;
                String key3 = (String) mediaFile3.getSecond();
                String name4 = (String) mediaFile3.getThird();
                // A match is accepted when the clave's words appear whole in the text, the text
                // appears whole in the nombre, or the nombre appears whole in the text. Example:
                // clave "corrido_tumbado" and text "un corrido tumbado" match on the first test.
                if (containsWord(key3, wanted) || containsWord(wanted, name4) || containsWord(name4, wanted)) {
                    partial = next2;
                    break;
                }
            }
            Triple mediaFile4 = (Triple) partial;
            if (mediaFile4 != null) {
                return (String) mediaFile4.getFirst();
            }
        }
        // Stems match at a word start anywhere in the text. With no options the alias value is
        // returned directly; otherwise it is returned only if some option's raw clave equals it,
        // and the loop goes on to later stems if none does.
        for (Map.Entry entry : (Set<Map.Entry>) genreAliases.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            Intrinsics.checkNotNullParameter(key, "literal");
            String quote = Pattern.quote(key);
            Intrinsics.checkNotNullExpressionValue(quote, "quote(...)");
            String str = "\\b".concat(quote);
            Intrinsics.checkNotNullParameter(str, "pattern");
            Pattern patternCompile2 = Pattern.compile(str);
            Intrinsics.checkNotNullExpressionValue(patternCompile2, "compile(...)");
            if (patternCompile2.matcher(wanted).find()) {
                // An empty option list means any alias hit is accepted as the answer.
                if (arrayList3.isEmpty()) {
                    return value;
                }
                Iterator it4 = arrayList3.iterator();
                while (it4.hasNext()) {
                    if (Intrinsics.areEqual(((Triple) it4.next()).getFirst(), value)) {
                        return value;
                    }
                }
            }
        }
        // Without options there is nothing left to compare against.
        if (arrayList3.isEmpty()) {
            return null;
        }
        // finally, five-letter prefixes of the longer words
        Iterable words = StringsKt.split(wanted, new String[]{" "}, false, 0);
        ArrayList arrayList4 = new ArrayList();
        for (Object obj2 : words) {
            // A 4-letter word yields a 4-character prefix, because take(5) keeps the whole of a
            // shorter string.
            if (((String) obj2).length() >= 4) {
                arrayList4.add(obj2);
            }
        }
        ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
        Iterator it5 = arrayList4.iterator();
        while (it5.hasNext()) {
            arrayList5.add(StringsKt.take((String) it5.next(), 5));
        }
        Iterator it6 = arrayList3.iterator();
        // Exits with null once all options have been tried without a prefix hit.
        while (true) {
            if (!it6.hasNext()) {
                return null;
            }
            Triple mediaFile5 = (Triple) it6.next();
            String key4 = (String) mediaFile5.getSecond();
            String name5 = (String) mediaFile5.getThird();
            if (!arrayList5.isEmpty()) {
                Iterator it7 = arrayList5.iterator();
                while (it7.hasNext()) {
                    String prefix = (String) it7.next();
                    if (StringsKt.contains(key4, prefix, false) || StringsKt.contains(name5, prefix, false)) {
                        return (String) mediaFile5.getFirst();
                    }
                }
            }
        }
    }

    // Takes the group from the original text when lowercasing kept the length, else the lowercase value.
    public static String extractGroup(String str, String str2, MatchGroup group) {
        String strSubstring;
        // Group ranges come from the lowercase or normalized copy; they can index the original
        // only when both have the same length, since some characters change length when
        // lowercased.
        if (str.length() == str2.length()) {
            IntRange span = group.getRange();
            // IntRange.last is inclusive, hence the +1 for substring.
            strSubstring = str.substring(span.getFirst(), span.getLast() + 1);
            Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
        } else {
            strSubstring = group.getValue();
        }
        return StringsKt.trim(strSubstring).toString();
    }

    /**
     * Returns a cardsJson key. Works on normalized text, so "hazme una canción" matches "cancion";
     * the request verb must come right before the optional article and the media word.
     */
    public static String detectMediaType(String mandado) {
        Intrinsics.checkNotNullParameter(mandado, "mandado");
        String normalized = normalizeText(mandado);
        // Songs are tested first, then images.
        if (Pattern.compile("(hazme|haz|hagame|quiero|creame|crea|cream|generame|genera|dibujame|dibuja|necesito|ponme)\\s+(una?\\s+)?(cancion|rola|tema musical)").matcher(normalized).find()) {
            return "cancion";
        }
        if (Pattern.compile("(hazme|haz|hagame|quiero|creame|crea|cream|generame|genera|dibujame|dibuja|necesito|ponme)\\s+(una?\\s+)?(imagen|foto|dibujo|ilustracion|logo|poster)").matcher(normalized).find()) {
            return "imagen";
        }
        // The video-with-lyrics form is tested before plain video, because the plain pattern below
        // would also match "haz un video con la letra".
        if (Pattern.compile("(hazme|haz|hagame|quiero|creame|crea|cream|generame|genera|dibujame|dibuja|necesito|ponme)\\s+(un\\s+)?(video|clip)\\s+(con|de)\\s+(la\\s+)?(letra|letras|lyrics)").matcher(normalized).find()) {
            return "video_letras";
        }
        if (Pattern.compile("(hazme|haz|hagame|quiero|creame|crea|cream|generame|genera|dibujame|dibuja|necesito|ponme)\\s+(un\\s+)?(video|clip)").matcher(normalized).find()) {
            return "video";
        }
        return null;
    }

    /**
     * Returns "completa", "corta" or null; the full length is tested first, so a phrase with words
     * from both lists counts as full. The "la de 45" and "la de 25" phrases match the credit
     * prices quoted in the song card's confirmacion.
     */
    public static String detectSongLength(String s) {
        String normalized = normalizeText(s);
        if (Pattern.compile("\\b(completa|larga|entera|toda|la de 45|3 minutos|tres minutos)\\b").matcher(normalized).find()) {
            return "completa";
        }
        if (Pattern.compile("\\b(corta|cortita|chica|chiquita|breve|rapida|la de 25|30 segundos|medio minuto)\\b").matcher(normalized).find()) {
            return "corta";
        }
        return null;
    }

    // True when the reply has code, a file, a table, an image link or is long.
    public static boolean isRichText(String text) {
        Intrinsics.checkNotNullParameter(text, "t");
        if (!StringsKt.contains(text, "```", false) && !StringsKt.contains(text, "[[ARCHIVO]]", false) && !Pattern.compile("\\n\\|.*\\|").matcher(text).find() && text.length() <= 350) {
            Pattern patternCompile = Pattern.compile("https?://\\S+\\.(png|jpe?g|webp|gif)", 66);
            Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
            if (!patternCompile.matcher(text).find()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns "pausar", "seguir", "guardar-cancion", "guardar-video" or null, based on which media
     * are present in the conversation. Example: hasSong and hasVideo true, hasImage false, command
     * "guarda" with no media word gives "guardar-cancion", because the song branch runs first and
     * nothing points elsewhere.
     */
    public static String detectSaveCommand(String mandado, boolean hasSong, boolean hasVideo, boolean hasImage) {
        Intrinsics.checkNotNullParameter(mandado, "mandado");
        // Accents, case and surrounding punctuation such as ¿? are removed, so the anchored
        // patterns below see the command word first.
        String cleaned = StringsKt.trim(normalizeText(mandado), ' ', '.', ',', '!', '\u00bf', '?');
        // Any volume word stops every branch, so "bájale el volumen" is not read as "baja"
        // (download).
        Pattern patternCompile = Pattern.compile("\\b(volumen|bajito|bajita|mas fuerte|mudo|silencio)\\b");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        Intrinsics.checkNotNullParameter(cleaned, "input");
        if (!patternCompile.matcher(cleaned).find()) {
            // Pause, resume and song saving are offered only while a song exists.
            if (hasSong) {
                if (Pattern.compile("^(pausa|pausala|para la (cancion|musica)|parala|detenla|detente|ponle pausa)\\b").matcher(cleaned).find()) {
                    return "pausar";
                }
                if (Pattern.compile("^(sigue|siguele|continua|continuala|reanuda|ponla|ponla otra vez|repitela|tocala|reproducela|otra vez|de nuevo|dale play|play)\\b").matcher(cleaned).find()) {
                    return "seguir";
                }
                // A save verb plus a song word, or a save verb with no image present and no
                // mention of video, foto or imagen.
                if (Pattern.compile("\\b(guarda|guardala|guardame|guardar|descarga|descargala|baja|bajala)\\b").matcher(cleaned).find() && (StringsKt.contains(cleaned, "cancion", false) || StringsKt.contains(cleaned, "rola", false) || StringsKt.contains(cleaned, "musica", false) || StringsKt.contains(cleaned, "audio", false) || (!hasImage && !StringsKt.contains(cleaned, "video", false) && !StringsKt.contains(cleaned, "foto", false) && !StringsKt.contains(cleaned, "imagen", false)))) {
                    return "guardar-cancion";
                }
            }
            // The video list uses masculine forms (guardalo, bajalo); without the word "video" it
            // applies only when there is neither a song nor an image.
            if (hasVideo && Pattern.compile("\\b(guarda|guardalo|guardame|guardar|descarga|descargalo|baja|bajalo)\\b").matcher(cleaned).find() && (StringsKt.contains(cleaned, "video", false) || (!hasSong && !hasImage && !StringsKt.contains(cleaned, "foto", false) && !StringsKt.contains(cleaned, "imagen", false)))) {
                return "guardar-video";
            }
        }
        return null;
    }

    /**
     * Returns a model code when the text has a switch verb and a known model name, otherwise null.
     */
    public static String detectModel(String mandado) {
        Intrinsics.checkNotNullParameter(mandado, "mandado");
        // Accents are stripped and "-", "_", "." and "," become spaces, then runs of spaces
        // collapse: "activa opus 4.8" becomes "activa opus 4 8", which the 4.8 pattern below turns
        // into "opus48".
        String cleaned = Pattern.compile("\\s+").matcher(
                Pattern.compile("[-_.,]").matcher(normalizeText(mandado)).replaceAll(" ")).replaceAll(" ");
        // The switch verb is a substring test anywhere in the text, not anchored.
        if (!Pattern.compile("(activate|activa|activar|activalo|pon|ponme|usa|cambia a|cambiate a|trabaja con)").matcher(cleaned).find()) {
            return null;
        }
        if (Pattern.compile("\\b(opus ?5|opus cinco|opus five)\\b").matcher(cleaned).find()) {
            return "opus5";
        }
        if (Pattern.compile("\\b(opus ?4 ?8|opus cuatro ?(punto )?ocho)\\b").matcher(cleaned).find()) {
            return "opus48";
        }
        // A bare "opus" with no recognised version falls back to "opus5", the same code as the
        // explicit 5.
        if (Pattern.compile("\\b(opus)\\b").matcher(cleaned).find()) {
            return "opus5";
        }
        if (Pattern.compile("\\b(sonnet|sonet|sony|zonet|sonete|sonnete)\\b").matcher(cleaned).find()) {
            return "sonnet";
        }
        if (Pattern.compile("\\b(haiku|jaiku|aiku|haikus)\\b").matcher(cleaned).find()) {
            return "haiku";
        }
        return null;
    }

    /**
     * Reads only the first [[OPCIONES]] block: each line is trimmed, leading bullet marks are
     * removed, blank lines are dropped and at most 4 options are kept. No block gives an empty
     * list.
     */
    public static List parseOptions(String texto) {
        Intrinsics.checkNotNullParameter(texto, "texto");
        Pattern pattern = Pattern.compile("\\[\\[OPCIONES\\]\\]([\\s\\S]*?)\\[\\[/OPCIONES\\]\\]");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        Matcher matcher = pattern.matcher(texto);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        MatchResult match = new Regex(matcher.pattern()).find(texto, 0);
        if (match == null) {
            return CollectionsKt.emptyList();
        }
        Iterable lines = StringsKt.lines((CharSequence) match.getGroupValues().get(1));
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(lines, 10));
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            String line = StringsKt.trim((String) it.next()).toString();
            // Characters treated as bullets: hyphen, asterisk, two kinds of dot, and space.
            char[] cArr = {'-', '*', '\u2022', '\u00b7', ' '};
            Intrinsics.checkNotNullParameter(line, "<this>");
            int length = line.length();
            int i = 0;
            // drop leading bullet characters
            CharSequence sequence;
            // Skips to the first character that is not a bullet; a line made only of bullets
            // becomes "" and is removed by the blank filter.
            while (true) {
                if (i >= length) {
                    sequence = "";
                    break;
                }
                if (!ArraysKt.contains(cArr, line.charAt(i))) {
                    sequence = line.subSequence(i, line.length());
                    break;
                }
                i++;
            }
            arrayList.add(sequence.toString());
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (!StringsKt.isBlank((String) obj)) {
                arrayList2.add(obj);
            }
        }
        // Extra options beyond the fourth are discarded.
        return CollectionsKt.take(arrayList2, 4);
    }

    /**
     * Produces the text to speak: the reply without tag blocks, followed by its options in spoken
     * form.
     */
    public static String buildReplyText(String texto) {
        Intrinsics.checkNotNullParameter(texto, "texto");
        List options = parseOptions(texto);
        String stripped = stripOptionsAndFiles(texto);
        if (options.isEmpty()) {
            return stripped;
        }
        // Several options are joined as "A, B o C"; one option gives "... Opciones: A."; a period
        // always closes the sentence.
        return stripped + " Opciones: " + (options.size() == 1 ? (String) options.get(0) : CollectionsKt.joinToString(CollectionsKt.dropLast(options, 1), ", ", "", "", -1, "...", null) + " o " + CollectionsKt.last(options)) + ".";
    }

    /**
     * Whole word, case-insensitive, anywhere in the text. A phrase can satisfy both this and
     * isNegative, e.g. "no, mejor sí".
     */
    public static boolean isAffirmative(String s) {
        Pattern patternCompile = Pattern.compile("\\b(si|s\u00ed|claro|procede|dale|hazlo|adelante|ok|va|sale|orale|\u00f3rale|simon|sim\u00f3n|afirmativo)\\b", 66);
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        return patternCompile.matcher(s).find();
    }

    /**
     * Same matching rules as isAffirmative; "mejor no" also matches through its "no".
     */
    public static boolean isNegative(String s) {
        Pattern patternCompile = Pattern.compile("\\b(no|cancela|cancelar|olvidalo|olv\u00eddalo|mejor no|nel|negativo)\\b", 66);
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        return patternCompile.matcher(s).find();
    }

    /**
     * Removes every action block, not just the first, then trims the remaining text.
     */
    public static String stripActions(String texto) {
        Intrinsics.checkNotNullParameter(texto, "texto");
        Pattern patternCompile = Pattern.compile("\\[\\[ACCION\\]\\][\\s\\S]*?\\[\\[/ACCION\\]\\]");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String withoutActions = patternCompile.matcher(texto).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(withoutActions, "replaceAll(...)");
        return StringsKt.trim(withoutActions).toString();
    }

    /**
     * Removes all options blocks, and then file tags whose content is at most 120 characters with
     * no brackets or line breaks; file tags that fail those limits remain in the text.
     */
    public static String stripOptionsAndFiles(String texto) {
        Intrinsics.checkNotNullParameter(texto, "texto");
        Pattern optionsPattern = Pattern.compile("\\[\\[OPCIONES\\]\\][\\s\\S]*?\\[\\[/OPCIONES\\]\\]");
        Intrinsics.checkNotNullExpressionValue(optionsPattern, "compile(...)");
        String withoutOptions = optionsPattern.matcher(texto).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(withoutOptions, "replaceAll(...)");
        // The lazy {0,120}? quantifier keeps one match from spanning two file tags.
        Pattern filePattern = Pattern.compile("\\[\\[ARCHIVO\\]\\][^\\[\\]\\n]{0,120}?\\[\\[/ARCHIVO\\]\\]");
        Intrinsics.checkNotNullExpressionValue(filePattern, "compile(...)");
        String withoutFiles = filePattern.matcher(withoutOptions).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(withoutFiles, "replaceAll(...)");
        return StringsKt.trim(withoutFiles).toString();
    }

    /**
     * Turns a result list into one spoken sentence, keeping at most 8 lines.
     */
    public static String summarizeResults(String text) {
        Iterable lines = StringsKt.lines(text);
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(lines, 10));
        Iterator it = lines.iterator();
        while (it.hasNext()) {
            arrayList.add(StringsKt.trim((String) it.next()).toString());
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            String line = (String) obj;
            if (!StringsKt.isBlank((CharSequence) line)) {
                // Blank lines and lines wrapped entirely in brackets or parentheses are skipped.
                Pattern patternCompile = Pattern.compile("^[\\[(].*[\\])]$");
                Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
                if (!patternCompile.matcher(line).matches()) {
                    arrayList2.add(obj);
                }
            }
        }
        // Lines are joined with ". ", and ".." is collapsed so that a line already ending in a
        // period is not doubled: "Uno." and "Dos" give "Uno. Dos".
        String joined = StringsKt.replace(CollectionsKt.joinToString(CollectionsKt.take(arrayList2, 8), ". ", "", "", -1, "...", null), "..", ".", false);
        int size = arrayList2.size();
        // With more than 8 usable lines a closing note is added saying the rest was left on
        // screen.
        return size > 8 ? "Va así: " + joined + ". Y sigue; te la dejé completa en pantalla." : "Va así: " + joined + ".";
    }

    /**
     * Finds links ending in an image extension in text order; take(4) stops the lazy search after
     * four, and each match goes through the ActionDispatcher mapper before being collected.
     */
    public static List extractImageUrls(String text) {
        Sequence matches = new Regex("https?://\\S+\\.(?:png|jpe?g|webp|gif)").findAll(text, 0);
        ActionDispatcher toUrl = new ActionDispatcher(17);
        return SequencesKt.toList(SequencesKt.take(SequencesKt.map(matches, toUrl), 4));
    }

    /**
     * Returns a vocalAliases key, or "auto" when the text is null, blank or matches no phrase.
     */
    public static String detectVoice(String s) {
        String normalized = normalizeText(s == null ? "" : s);
        if (StringsKt.isBlank(normalized)) {
            return "auto";
        }
        // Entry order decides: "sin voz" yields "instru" before any later entry is checked, and
        // "que la cante una mujer" yields "mujer".
        for (Map.Entry entry : (Set<Map.Entry>) vocalAliases.entrySet()) {
            String key = (String) entry.getKey();
            List value = (List) entry.getValue();
            if (value instanceof Collection && value.isEmpty()) {
                continue;
            }
            Iterator iterator = value.iterator();
            while (iterator.hasNext()) {
                if (StringsKt.contains(normalized, (String) iterator.next(), false)) {
                    return key;
                }
            }
        }
        return "auto";
    }

    /**
     * True only when the command begins with a release verb followed by "la", "esa" or "esta" and
     * "foto" or "imagen": "quita esa foto" matches, "por favor quita la foto" does not.
     */
    public static boolean isRemovePhoto(String mandado) {
        Intrinsics.checkNotNullParameter(mandado, "mandado");
        Pattern patternCompile = Pattern.compile("^(?:olvida|olv[i\u00ed]date de|quita|borra|suelta|ya no veas|deja) (?:la|esa|esta) (?:foto|imagen)");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String lowerCase = mandado.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String trimmed = StringsKt.trim(lowerCase).toString();
        Intrinsics.checkNotNullParameter(trimmed, "input");
        return patternCompile.matcher(trimmed).find();
    }

    /**
     * Needs a non-negative versionCode and a non-blank url, otherwise null.
     */
    public static String detectUpdateType(JSONObject o) {
        int vc = o.optInt("versionCode", -1);
        String url = o.optString("url", "");
        if (vc < 0 || StringsKt.isBlank((CharSequence) url)) {
            return null;
        }
        // A missing minVersionCode counts as 0. The minimum is checked first: minVersionCode 38
        // gives "forzada"; a minimum of 10 with versionCode 40 gives "banner"; versionCode 37 or
        // lower gives null.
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
        Iterable lines = StringsKt.lines(linea);
        ArrayList dataLines = new ArrayList();
        // Only lines that begin with "data:" exactly are kept; other event lines are ignored.
        for (Object line : lines) {
            if (StringsKt.startsWith((String) line, "data:", false)) {
                dataLines.add(line);
            }
        }
        // The kept lines, each passed through the ActionDispatcher transform, are concatenated
        // with no separator.
        String joined = CollectionsKt.joinToString(dataLines, "", "", "", -1, "...", new ActionDispatcher(19));
        JSONObject objectSafe = null;
        if (StringsKt.isBlank(joined)) {
            return null;
        }
        // A parse failure leaves the result null, the same as when there are no data lines.
        try {
            objectSafe = new JSONObject(joined);
        } catch (Exception e) {
        }
        return objectSafe;
    }

    /**
     * Builds a map from campo nombre to the value found in the phrase. The first pass fills
     * option-based fields; the second removes the media request, the chosen options and filler
     * words, and stores what remains in the schema's first campo. Example for "cancion": "una
     * canción de cumbia alegre para mi mamá" gives genero "cumbia", animo "alegre", tema "mi
     * mamá".
     */
    public static LinkedHashMap extractFields(String text, JSONObject schema) throws JSONException {
        Intrinsics.checkNotNullParameter(text, "frase");
        LinkedHashMap map = new LinkedHashMap();
        String lowerCase = text.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        JSONArray jSONArray = schema.getJSONArray("campos");
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            // Fields without opciones are skipped here; only the first campo can still get a value
            // afterwards, from the leftover text.
            JSONArray options = jSONObject.optJSONArray("opciones");
            if (options != null) {
                int length2 = options.length();
                for (int i2 = 0; i2 < length2; i2++) {
                    String option = options.getString(i2);
                    Intrinsics.checkNotNull(option);
                    String lowerCase2 = option.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                    // Plain substring test on the lowercase phrase; the first option in list order
                    // wins for that field.
                    if (StringsKt.contains(lowerCase, lowerCase2, false)) {
                        map.put(jSONObject.getString("nombre"), option);
                        break;
                    }
                }
            }
        }
        // Everything up to and including the first media word is dropped, then one leading
        // connector: "una canción de cumbia..." becomes "cumbia alegre para mi mamá". Without a
        // media word the phrase is kept whole.
        String rest = Pattern.compile("(?i)^(de|sobre|para|que sea|con)\\s+").matcher(Pattern.compile("(?i)^.*?(canci[o\u00f3]n|imagen|video(?:\\s+(?:con|de)\\s+(?:la\\s+)?letras?)?)\\s*").matcher(text).replaceAll("")).replaceAll("");
        // Each chosen option is removed literally and case-insensitively, so "cumbia" and "alegre"
        // do not end up in the topic.
        for (String value : (Collection<String>) map.values()) {
            Intrinsics.checkNotNullParameter(value, "literal");
            String quote = Pattern.quote(value);
            Intrinsics.checkNotNullExpressionValue(quote, "quote(...)");
            String str = "(?i)".concat(quote);
            Intrinsics.checkNotNullParameter(str, "pattern");
            Pattern patternCompile = Pattern.compile(str);
            Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
            rest = patternCompile.matcher(rest).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(rest, "replaceAll(...)");
        }
        // Filler words become spaces, spaces collapse, and spaces, commas and dots are trimmed: "
        // para mi mamá" becomes "mi mamá".
        String cleaned = StringsKt.trim(Pattern.compile("\\s+").matcher(Pattern.compile("(?i)\\b(de|para|una?|un|estilo|g\u00e9nero|genero|con voz|voz|cantada|cantado|que cante)\\b").matcher(rest).replaceAll(" ")).replaceAll(" "), ' ', ',', '.');
        // A trailing conjunction left by the cuts ("... con") is removed.
        Pattern patternCompile2 = Pattern.compile("(?i)\\s+(con|y|e|que)$");
        Intrinsics.checkNotNullExpressionValue(patternCompile2, "compile(...)");
        Intrinsics.checkNotNullParameter(cleaned, "input");
        String topic = patternCompile2.matcher(cleaned).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(topic, "replaceAll(...)");
        // getJSONObject(0) throws JSONException if campos is empty.
        String nombre0 = jSONArray.getJSONObject(0).getString("nombre");
        // A topic shorter than 3 characters is dropped, and an option already stored under the
        // first campo is not overwritten.
        if (topic.length() >= 3 && !map.containsKey(nombre0)) {
            map.put(nombre0, topic);
        }
        return map;
    }

    /**
     * Checks, in order: a reply with no name, a reply to a named person, reading messages from a
     * person, "qué dice X" for recent senders, then a general read request; returns null
     * otherwise.
     */
    public static JSONObject parseMessageIntent(String mandado, List personasRecientes) throws JSONException {
        Intrinsics.checkNotNullParameter(mandado, "mandado");
        // Surrounding punctuation, including ¿ and ¡, is trimmed before matching, and casing is
        // kept for extractGroup.
        String trimmed = StringsKt.trim(mandado, ' ', '.', ',', '?', '\u00bf', '!', '\u00a1');
        String lowerCase = trimmed.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // The read patterns below are written without accents and run on this normalized copy.
        String normalized = normalizeText(trimmed);
        // Tested first so that text starting right after the connector is the message: "dile que
        // ya voy" gives nombre "" and texto "ya voy".
        Pattern patternCompile = Pattern.compile("^(?:cont[e\u00e9]stale|cont[e\u00e9]stales|resp[o\u00f3]ndele|resp[o\u00f3]ndeles|contestarle|responderle|dile|d[i\u00ed]gale)\\s+(?:que|de que|diciendo que|diciendo)\\s+(.+)$");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        Matcher matcher = patternCompile.matcher(lowerCase);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        MatchResult replyMatch = new Regex(matcher.pattern()).find(lowerCase, 0);
        if (replyMatch != null) {
            JSONObject put = new JSONObject().put("nombre", "");
            // Group 1 is required by the pattern, so it is present whenever the match succeeds.
            MatchGroup textGroup = replyMatch.getGroups().get(1);
            Intrinsics.checkNotNull(textGroup);
            // extractGroup takes the text from the original-case string when lengths agree, so the
            // message keeps its capitals.
            JSONObject put2 = put.put("texto", extractGroup(trimmed, lowerCase, textGroup));
            Intrinsics.checkNotNullExpressionValue(put2, "put(...)");
            return buildAction("responder", put2);
        }

        // Group 1 is the recipient (2 to 30 letters, lazy, optional "a" or "al" before it), group
        // 2 is the message after the connector.
        Pattern patternCompile2 = Pattern.compile("^(?:cont[e\u00e9]stale|cont[e\u00e9]stales|resp[o\u00f3]ndele|resp[o\u00f3]ndeles|contestarle|responderle|dile|d[i\u00ed]gale)\\s+(?:a\\s+|al\\s+)?([\\w\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1\u00fc ]{2,30}?)\\s*,?\\s+(?:que|de que|diciendo que|diciendo)\\s+(.+)$");
        Intrinsics.checkNotNullExpressionValue(patternCompile2, "compile(...)");
        Matcher matcher2 = patternCompile2.matcher(lowerCase);
        Intrinsics.checkNotNullExpressionValue(matcher2, "matcher(...)");

        MatchResult namedReplyMatch = new Regex(matcher2.pattern()).find(lowerCase, 0);
        if (namedReplyMatch != null) {
            MatchGroupCollection matchResult = namedReplyMatch.getGroups();
            MatchGroup nameGroup = matchResult.get(1);
            Intrinsics.checkNotNull(nameGroup);
            // The name is checked against personaAliases before any action is built.
            String it2 = extractGroup(trimmed, lowerCase, nameGroup);
            // a persona name here means a persona switch, not a reply
            if (personaAliases.containsKey(normalizeText(it2))) {
                return null;
            }
            JSONObject jSONObjectPut = new JSONObject().put("nombre", it2);
            MatchGroup textGroup = matchResult.get(2);
            Intrinsics.checkNotNull(textGroup);
            JSONObject putTexto = jSONObjectPut.put("texto", extractGroup(trimmed, lowerCase, textGroup));
            Intrinsics.checkNotNullExpressionValue(putTexto, "put(...)");
            return buildAction("responder", putTexto);
        }

        // Asking what a person sent; group 1 is the sender, 2 to 30 characters, to the end of the
        // text: "¿Qué me dijo Ana?" gives de "Ana".
        Pattern pReply = Pattern.compile("^(?:que (?:me )?(?:dijo|mando|escribio|puso|llego de|ha mandado|ha escrito)|leeme (?:lo|el mensaje|los mensajes|el whats|el whatsapp|lo que me (?:mando|escribio)|las notificaciones) de|que me llego de|que mensajes? (?:tengo|hay) de|(?:tengo|hay) (?:mensajes?|algo|whats(?:app)?s?) de)\\s+(.{2,30})$");
        Intrinsics.checkNotNullExpressionValue(pReply, "compile(...)");
        Matcher mReply = pReply.matcher(normalized);
        Intrinsics.checkNotNullExpressionValue(mReply, "matcher(...)");
        MatchResult mhReply = new Regex(mReply.pattern()).find(normalized, 0);
        if (mhReply != null) {
            JSONObject jSONObject = new JSONObject();
            MatchGroup fromGroup = mhReply.getGroups().get(1);
            Intrinsics.checkNotNull(fromGroup);
            // Indexes from the normalized copy are mapped back to the trimmed text, which
            // normalizeText keeps the same length for precomposed accented letters.
            JSONObject jSONObjectPut2 = jSONObject.put("de", extractGroup(trimmed, normalized, fromGroup));
            Intrinsics.checkNotNullExpressionValue(jSONObjectPut2, "put(...)");
            return buildAction("leer-llegadas", jSONObjectPut2);
        }

        // "qué dice X" also fits other requests, so it is accepted only when X matches a recent
        // sender; otherwise it falls through to the general check.
        Pattern pQuote = Pattern.compile("^que dice\\s+(.{2,30})$");
        Intrinsics.checkNotNullExpressionValue(pQuote, "compile(...)");
        Matcher mQuote = pQuote.matcher(normalized);
        Intrinsics.checkNotNullExpressionValue(mQuote, "matcher(...)");
        MatchResult mhQuote = new Regex(mQuote.pattern()).find(normalized, 0);
        if (mhQuote != null) {
            MatchGroup whoGroup = mhQuote.getGroups().get(1);
            Intrinsics.checkNotNull(whoGroup);
            String who = extractGroup(trimmed, normalized, whoGroup);
            // With no recent senders this step cannot match.
            if (!personasRecientes.isEmpty()) {
                Iterator it5 = personasRecientes.iterator();
                while (it5.hasNext()) {
                    if (matchesSpokenName(who, (String) it5.next())) {
                        JSONObject jSONObjectPut4 = new JSONObject().put("de", who);
                        Intrinsics.checkNotNullExpressionValue(jSONObjectPut4, "put(...)");
                        return buildAction("leer-llegadas", jSONObjectPut4);
                    }
                }
            }
        }

        // Anchored general requests to read new messages or notifications; no sender is given, so
        // params is empty.
        Pattern pGen = Pattern.compile("^(?:que me (?:llego|llegaron|mandaron|han mandado|escribieron|han escrito|dijeron)|(?:leeme|lee|leer)\\s+(?:mis|los|las|el|la)?\\s*(?:mensajes|notificaciones|whats(?:app)?s?|avisos|buzon)|(?:tengo|hay)\\s+(?:mensajes|algo nuevo|notificaciones|whats(?:app)?s?|avisos|novedades)\\b|que (?:mensajes|notificaciones|whats(?:app)?s?|avisos) (?:tengo|hay|me llegaron)|(?:me escribio alguien|me mando alguien algo|alguien me escribio|alguien me mando|alguien me hablo)|que hay de nuevo|novedades|alguna novedad|que tengo (?:nuevo|pendiente|sin leer)|(?:checa|revisa|lee) (?:mis|los|las) (?:mensajes|notificaciones|whats)|mi buzon)");
        Intrinsics.checkNotNullExpressionValue(pGen, "compile(...)");
        if (pGen.matcher(normalized).find()) return buildAction("leer-llegadas", new JSONObject());

        return null;
    }

    /**
     * Returns a persona code, "jarvis" for a return to default, or null.
     */
    public static String detectPersona(String mandado) {
        Intrinsics.checkNotNullParameter(mandado, "mandado");
        String lowerCase = mandado.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String trimmed = StringsKt.trim(lowerCase, ' ', '.', ',', '!', '\u00bf', '?');
        // Return or deactivate verbs at the start switch back to "jarvis" before any activation is
        // parsed.
        Pattern backPattern = Pattern.compile("^(regresa|vuelve|desactiva|desact[i\u00ed]valo|ya regresa|regresa jarvis|vuelve jarvis)\\b");
        Intrinsics.checkNotNullExpressionValue(backPattern, "compile(...)");
        Intrinsics.checkNotNullParameter(trimmed, "input");
        if (backPattern.matcher(trimmed).find()) {
            return "jarvis";
        }
        // An activation verb at the start, an optional "al", "a" or "con", then the requested name
        // to the end of the text.
        Matcher matcher = Pattern.compile("^(?:activa|activar|act[i\u00ed]vame|pon en l[i\u00ed]nea|ponme en l[i\u00ed]nea|con[e\u00e9]ctame con|conecta(?:me)?|quiero hablar con|p[a\u00e1]same)\\s+(?:(?:al|a|con)\\s+)?(.+)$").matcher(trimmed);
        int start = 0;
        MatchResult match = new Regex(matcher.pattern()).find(trimmed, 0);
        if (match == null) {
            return null;
        }
        // Accents are stripped, and spaces, dots and commas are trimmed off the ends.
        String requested = StringsKt.trim(normalizeText((String) match.getGroupValues().get(1)), ' ', '.', ',');
        LinkedHashMap aliases = personaAliases;
        // First pass, in map order: the request equals a key, starts with the key and a space, or
        // is the key with "el", "la" or "a" in front. "pásame a grok por favor" gives "grok por
        // favor", which starts with "grok ".
        for (Map.Entry entry : (Set<Map.Entry>) aliases.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (Intrinsics.areEqual(requested, key) || StringsKt.startsWith(requested, key + " ", false)
                    || requested.equals("el " + key) || requested.equals("la " + key) || requested.equals("a " + key)) {
                return value;
            }
        }
        // otherwise try the first word alone
        Pattern separator = Pattern.compile("[\\s,]+");
        Intrinsics.checkNotNullExpressionValue(separator, "compile(...)");
        Intrinsics.checkNotNullParameter(requested, "input");
        StringsKt.requireNonNegativeLimit(0);
        // Second pass: the request is split on runs of spaces or commas and its first non-blank
        // word must equal a key; "fantasma, ya" fails the first pass because of the comma, but its
        // first word "fantasma" gives "phantom".
        Matcher splitter = separator.matcher(requested);
        Iterable words;
        if (!splitter.find()) {
            words = CollectionsKt.listOf(requested.toString());
        } else {
            ArrayList list = new ArrayList(10);
            do {
                list.add(requested.subSequence(start, splitter.start()).toString());
                start = splitter.end();
            } while (splitter.find());
            list.add(requested.subSequence(start, requested.length()).toString());
            words = list;
        }
        String firstWord = null;
        Iterator iterator = words.iterator();
        while (iterator.hasNext()) {
            String word = (String) iterator.next();
            if (!StringsKt.isBlank(word)) {
                firstWord = word;
                break;
            }
        }
        // Every piece was blank, so there is no word to look up.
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
        Intrinsics.checkNotNullParameter(mandado, "mandado");
        String trimmed = StringsKt.trim(mandado, ' ', '.', ',', '?', '\u00bf', '!', '\u00a1');
        String lowerCase = trimmed.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // Questions about the thing in view return the whole trimmed question in its original
        // casing.
        Pattern questionPattern = Pattern.compile("^(?:qu[e\u00e9] (?:es|ves|dice|tiene|marca es|tela es|precio tiene) (?:esto|eso|aqu[i\u00ed]|ah[i\u00ed]|esta|este)|qu[e\u00e9] ves|qu[e\u00e9] es esto|qu[e\u00e9] dice aqu[i\u00ed]|de qu[e\u00e9] (?:es|tela es|marca es) (?:esto|eso|esta|este))\\b");
        Intrinsics.checkNotNullExpressionValue(questionPattern, "compile(...)");
        if (questionPattern.matcher(lowerCase).find()) {
            return trimmed;
        }
        // A lone look verb means "look" with no question.
        Pattern lookPattern = Pattern.compile("^(?:mira|ve|checa|observa)$");
        Intrinsics.checkNotNullExpressionValue(lookPattern, "compile(...)");
        if (lookPattern.matcher(lowerCase).matches()) {
            return "";
        }
        // A photo request also means a bare capture with no question.
        if (Pattern.compile("^(?:toma|t[o\u00f3]male|t[o\u00f3]mame|t[o\u00f3]ma|saca|s[a\u00e1]cale|s[a\u00e1]came) (?:una |la )?foto").matcher(lowerCase).find()) {
            return "";
        }
        // A look verb plus an object phrase ("esto", "esta etiqueta", "lo que traigo"...), then an
        // optional comma or "y" and a question in group 1: "mira esto y dime qué marca es" gives
        // "dime qué marca es".
        MatchResult match = new Regex(Pattern.compile("^(?:mira|m[i\u00ed]rame|ve|checa|ch[e\u00e9]came|observa|f[i\u00ed]jate en|[e\u00e9]chale un ojo a|lee|l[e\u00e9]eme|escanea|analiza|revisa|identifica)\\s+(?:esto|eso|esta(?: foto| imagen| tela| prenda| etiqueta| factura| hoja)?|este(?: papel| documento| producto)?|aqu[i\u00ed]|ah[i\u00ed]|lo que tengo|lo que traigo|lo que te ense\u00f1o|lo que te ensene)(?:\\s*[,;]?\\s*(?:y\\s+)?(.*))?$")).find(lowerCase, 0);
        if (match == null) {
            return null;
        }
        MatchGroup restGroup = match.getGroups().get(1);
        // No trailing part means a plain look request.
        if (restGroup == null) {
            return "";
        }
        // The question is cut from the original-case text using the group's range.
        IntRange span = restGroup.getRange();
        String rest = trimmed.substring(span.getFirst(), span.getLast() + 1);
        Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
        String question = StringsKt.trim(rest, ' ', ',', '.', '?', '\u00bf', ';');
        // A question shorter than 3 characters after trimming counts as none.
        return question.length() >= 3 ? question : "";
    }

    /**
     * Each Pair becomes {"role": first, "content": second}, and list order is kept in the JSON
     * array.
     */
    public static String toMessagesJson(List messages) throws JSONException {
        JSONArray array = new JSONArray();
        for (kotlin.Pair message : (List<kotlin.Pair>) messages) {
            String role = (String) message.getFirst();
            String content = (String) message.getSecond();
            array.put(new JSONObject().put("role", role).put("content", content));
        }
        String json = array.toString();
        Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
        return json;
    }

    /**
     * Gives callers the shared creditThresholds list itself.
     */
    public static List getCreditLevels() {
        return creditThresholds;
    }

    /**
     * Decides whether a spoken name refers to a sender. Both sides are normalized, one leading
     * article or "mi" is removed from the spoken name, and blank input on either side gives false.
     */
    public static boolean matchesSpokenName(String dicho, String quien) {
        Intrinsics.checkNotNullParameter(dicho, "dicho");
        Intrinsics.checkNotNullParameter(quien, "quien");
        String spoken = normalizeText(dicho);
        Pattern patternCompile = Pattern.compile("^(mi|la|el|a|al|los|las)\\s+");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        // Only one article is removed, and only at the start: "mi mamá" becomes "mama".
        String withoutArticle = patternCompile.matcher(spoken).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(withoutArticle, "replaceAll(...)");
        String said = StringsKt.trim(withoutArticle).toString();
        String sender = normalizeText(quien);
        if (StringsKt.isBlank((CharSequence) said) || StringsKt.isBlank((CharSequence) sender)) {
            return false;
        }
        // A substring hit is enough: "mama" matches the sender "Mamá Lupe" ("mama lupe").
        if (sender.equals(said) || StringsKt.contains(sender, said, false)) {
            return true;
        }
        // every word of three or more letters must appear in the sender's name
        Iterable words = StringsKt.split(said, new String[]{" "}, false, 0);
        // Words under 3 letters are ignored; "juan perez" matches "Juan Carlos Pérez" because both
        // longer words occur in it.
        ArrayList arrayList = new ArrayList();
        for (Object obj : words) {
            if (((String) obj).length() >= 3) {
                arrayList.add(obj);
            }
        }
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (!StringsKt.contains(sender, (String) it.next(), false)) {
                    return false;
                }
            }
            return true;
        }
        // Only short words were spoken and no substring hit occurred, so no match.
        return false;
    }

    /**
     * Trims spaces, commas, dots and exclamation marks, but not question marks.
     */
    public static boolean isSleepCommand(String mandado, boolean allowBareYa) {
        Intrinsics.checkNotNullParameter(mandado, "mandado");
        String lowerCase = mandado.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        String trimmed = StringsKt.trim(lowerCase, ' ', ',', '.', '!', '\u00a1');
        Pattern patternCompile = Pattern.compile("^(duerme|duermete|du\u00e9rmete|descansa|a dormir|apagate|ap\u00e1gate)\\b");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        Intrinsics.checkNotNullParameter(trimmed, "input");
        // A sleep verb at the start.
        if (patternCompile.matcher(trimmed).find()) {
            return true;
        }
        // A sleep verb at the end, so "jarvis, duérmete" counts.
        if (Pattern.compile("\\b(duerme|duermete|du\u00e9rmete|descansa)\\s*$").matcher(trimmed).find()) {
            return true;
        }
        // Exact phrases only; extra words make them fail.
        if (trimmed.equals("ya estuvo") || trimmed.equals("ya jarvis")) {
            return true;
        }
        // A bare "ya" counts only when the caller allows it.
        return allowBareYa && trimmed.equals("ya");
    }

    // Lowercases, trims and strips accents.
    public static String normalizeText(String t) {
        Intrinsics.checkNotNullParameter(t, "t");
        String lowerCase = t.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // Lowercases and trims, then NFD splits accented letters into base letter and mark:
        // "Canción" becomes "cancion" and ñ becomes n, and precomposed letters keep the string
        // length.
        String decomposed = Normalizer.normalize(StringsKt.trim(lowerCase).toString(), Normalizer.Form.NFD);
        Intrinsics.checkNotNullExpressionValue(decomposed, "normalize(...)");
        // \p{Mn} matches the combining marks that NFD split off; removing them leaves the base
        // letters.
        Pattern patternCompile = Pattern.compile("\\p{Mn}+");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        String withoutMarks = patternCompile.matcher(decomposed).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(withoutMarks, "replaceAll(...)");
        return withoutMarks;
    }
}
