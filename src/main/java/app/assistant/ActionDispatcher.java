/*
 * Bundles many small one-argument callbacks into one Function1 whose fixed kind, set at
 * construction, picks the branch that invoke runs. Some branches return a new AppState built from
 * the one passed in, for use as state updaters. Others turn a Place, map entry, regex match or
 * note into a string. The rest act on JarvisAssistant's shared static state by logging, writing
 * its state flow or toggling settings, and return Unit. Kind 11 takes heard text into command
 * handling: it decides whether the text is meant for the assistant, updates state and timers, then
 * passes the command to handleCommand.
 */
package app.assistant;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Holds no state except kind; invoke casts its argument to the type its branch expects, so any
 * other type throws ClassCastException.
 */
public final class ActionDispatcher implements Function1 {
    /**
     * Values 0 to 26 have their own case; every other value falls through to the default branch.
     */
    public final int kind;

    public ActionDispatcher(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 4 differ only in the assistant state they set and the boolean passed to
        // NowPlaying.copy: 0 and 3 give HABLA with true, while 1, 2 and 4 give ESCUCHA with false.
        switch (this.kind) {
            case 0:
                AppState it = (AppState) obj;
                NowPlaying nowPlaying = it.song;
                // A null song stays null in the result, so these branches never create one.
                NowPlaying copy = null;
                if (nowPlaying != null) {
                    copy = NowPlaying.copy(nowPlaying, null, true, 23);
                }
                return AppState.copy(it, false, AssistantState.HABLA, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, copy, null, false, false, 125829117);
            case 1:
                AppState it2 = (AppState) obj;
                NowPlaying nowPlaying2 = it2.song;
                NowPlaying copy2 = null;
                if (nowPlaying2 != null) {
                    copy2 = NowPlaying.copy(nowPlaying2, null, false, 23);
                }
                return AppState.copy(it2, false, AssistantState.ESCUCHA, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, copy2, null, false, false, 125829117);
            case 2:
                AppState it3 = (AppState) obj;
                NowPlaying nowPlaying3 = it3.song;
                NowPlaying copy3 = null;
                if (nowPlaying3 != null) {
                    copy3 = NowPlaying.copy(nowPlaying3, null, false, 23);
                }
                return AppState.copy(it3, false, AssistantState.ESCUCHA, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, copy3, null, false, false, 125829117);
            case 3:
                AppState it4 = (AppState) obj;
                NowPlaying nowPlaying4 = it4.song;
                NowPlaying copy4 = null;
                if (nowPlaying4 != null) {
                    copy4 = NowPlaying.copy(nowPlaying4, null, true, 23);
                }
                return AppState.copy(it4, false, AssistantState.HABLA, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, copy4, null, false, false, 125829117);
            case 4:
                AppState it5 = (AppState) obj;
                NowPlaying nowPlaying5 = it5.song;
                NowPlaying copy5 = null;
                if (nowPlaying5 != null) {
                    copy5 = NowPlaying.copy(nowPlaying5, null, false, 23);
                }
                return AppState.copy(it5, false, AssistantState.ESCUCHA, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, copy5, null, false, false, 125829117);
            case 5:
                // Kinds 5 and 6 render the same Place fields as a sentence; 6 uses a different
                // fixed prefix and a dash separator.
                Place it6 = (Place) obj;
                return "al llegar a " + it6.place + ", " + it6.text;
            case 6:
                Place it7 = (Place) obj;
                return "\ud83d\udccd al llegar a " + it7.place + " \u2014 " + it7.text;
            case 7:
                String it8 = (String) obj;
                JarvisAssistant.logLine(it8);
                return Unit.INSTANCE;
            case 8:
                AppState it9 = (AppState) obj;
                // Reloads notes from storage on every call and passes their formatted text in the
                // argument slot that kind 25 fills from panel, together with the negation of
                // voiceOnly.
                return AppState.copy(it9, false, null, null, null, null, CommandParser.formatNotes(JarvisUtils.loadNotes(JarvisAssistant.getAppContext())), !it9.voiceOnly, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217631);
            case 9:
                FormField formField = (FormField) obj;
                String value = formField.value;
                // A null value makes checkNotNull throw, so callers must only map fields that have
                // a value.
                Intrinsics.checkNotNull(value);
                return value;
            case 10:
                String it10 = (String) obj;
                JarvisAssistant.logLine(it10);
                return Unit.INSTANCE;
            case 11:
                String it11 = (String) obj;
                // Every heard result refreshes lastCheck, including results that are later
                // ignored.
                JarvisAssistant.lastCheck = System.currentTimeMillis();
                AppState value2 = (AppState) JarvisAssistant.state.getValue();
                boolean awake = value2.awake;
                // Text that is blank after trimming leaves str null, so it is logged and ignored
                // below.
                String text = StringsKt.trim((CharSequence) it11).toString();
                String str = null;
                if (!StringsKt.isBlank(text)) {
                    // Wake patterns are tried in a fixed order, and the first one that matches
                    // anywhere in the text wins.
                    MatchResult match2 = IntentParser.wakeWordPattern.find(text, 0);
                    if (match2 == null) {
                        match2 = IntentParser.shortWakePattern.find(text, 0);
                        if (match2 == null) {
                            match2 = IntentParser.travisWakePattern.find(text, 0);
                        }
                    }
                    if (match2 != null) {
                        // The command follows the wake word; if nothing follows, take what precedes it.
                        String substring = text.substring(match2.getRange().getLast() + 1);
                        String trimChars = StringsKt.trim(substring, ' ', ',', '.', ':', (char) 191, '?');
                        String substring2 = text.substring(0, match2.getRange().getFirst());
                        String trimChars2 = StringsKt.trim(substring2, ' ', ',', '.', ':', (char) 191, '?');
                        str = !StringsKt.isBlank(trimChars) ? trimChars : trimChars2;
                    } else if (awake) {
                        str = text;
                    }
                }
                // Ignored text is logged, cut to 60 characters.
                if (str == null) {
                    JarvisAssistant.logLine("oí (dormido, sin nombre, ignorado): ".concat(StringsKt.take(it11, 60)));
                } else {
                    // Accepted text marks activity: the idle flag, lastActivity and the heard text
                    // in state are all set before the routine timer restarts.
                    JarvisAssistant.idle = true;
                    JarvisAssistant.logLine("oí: ".concat(StringsKt.take(it11, 80)));
                    JarvisAssistant.lastActivity = System.currentTimeMillis();
                    MutableStateFlow stateHolder = JarvisAssistant.state;
                    AppState current = (AppState) stateHolder.getValue();
                    stateHolder.setValue(AppState.copy(current, false, null, null, it11, null, null, false, null, null, false, null, false, true, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134213623));
                    JarvisAssistant.startRoutineTimer();
                    // A wake word with nothing before or after it gives a blank command, so the
                    // assistant only prompts for one.
                    if (StringsKt.isBlank(str)) {
                        JarvisAssistant.say("Dime.", false);
                    } else {
                        // The wake search runs again on the same trimmed text so handleCommand
                        // learns whether the name was spoken, rather than the text being accepted
                        // only because the assistant was awake.
                        String trim = StringsKt.trim((CharSequence) it11).toString();
                        MatchResult find = IntentParser.wakeWordPattern.find(trim, 0);
                        if (find == null) {
                            find = IntentParser.shortWakePattern.find(trim, 0);
                            if (find == null) {
                                find = IntentParser.travisWakePattern.find(trim, 0);
                            }
                        }
                        JarvisAssistant.INSTANCE.handleCommand(str, find != null);
                    }
                }
                return Unit.INSTANCE;
            case 12:
                String it12 = (String) obj;
                // Unlike kind 11, this only records the text in state, with no wake check and no
                // command handling.
                JarvisAssistant.lastCheck = System.currentTimeMillis();
                MutableStateFlow stateHolder2 = JarvisAssistant.state;
                AppState value3 = (AppState) stateHolder2.getValue();
                stateHolder2.setValue(AppState.copy(value3, false, null, null, it12, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217719));
                return Unit.INSTANCE;
            case 13:
                Float f = (Float) obj;
                MutableStateFlow stateHolder3 = JarvisAssistant.state;
                // Stores the float in state; every other field is kept from the current value read
                // in the same expression.
                stateHolder3.setValue(AppState.copy((AppState) stateHolder3.getValue(), false, null, null, null, null, null, false, null, null, false, f, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134216703));
                return Unit.INSTANCE;
            case 14:
                // Discards the text and only returns Unit.
                String it13 = (String) obj;
                return Unit.INSTANCE;
            case 15:
                String text_ = (String) obj;
                // Logs the text with a fixed prefix, cut to 70 characters.
                JarvisAssistant.logLine("cuartel: ".concat(StringsKt.take(text_, 70)));
                return Unit.INSTANCE;
            case 16:
                // Appends the argument's string form to a fixed link prefix.
                return "\ud83d\udcc4 https://assistant.example" + obj;
            case 17:
                MatchResult it14 = (MatchResult) obj;
                return it14.getValue();
            case 18:
                Map.Entry it15 = (Map.Entry) obj;
                return it15.getKey() + ": " + it15.getValue();
            case 19:
                String it16 = (String) obj;
                // For example, "data: hola" becomes "hola"; text without the prefix is only
                // trimmed.
                return StringsKt.trim(StringsKt.removePrefix(it16, "data:")).toString();
            case 20:
                Note note = (Note) obj;
                return note.text;
            case 21:
                MatchResult it17 = (MatchResult) obj;
                return it17.getValue();
            case 22:
                MatchResult it18 = (MatchResult) obj;
                // Drops trailing periods, commas, semicolons and colons from the match, so
                // "casa.," becomes "casa".
                return StringsKt.trimEnd(it18.getValue(), '.', ',', ';', ':');
            case 23:
                Map.Entry entry = (Map.Entry) obj;
                String str3 = (String) entry.getKey();
                // The count must be a Number; its int value selects the singular or plural label
                // below.
                int intValue = ((Number) entry.getValue()).intValue();
                // Singular and plural label for each action key
                Pair target;
                switch (str3) {
                    case "recordatorios-lista":
                        target = new Pair("consulta de recordatorios", "consultas de recordatorios");
                        break;
                    case "responder":
                        target = new Pair("respuesta a mensaje", "respuestas a mensajes");
                        break;
                    case "alarma":
                        target = new Pair("alarma", "alarmas");
                        break;
                    case "compartir":
                        target = new Pair("cosa compartida", "cosas compartidas");
                        break;
                    case "musica-telefono":
                        target = new Pair("control de música", "controles de música");
                        break;
                    case "copiar":
                        target = new Pair("copia", "copias");
                        break;
                    case "correo":
                        target = new Pair("correo", "correos");
                        break;
                    case "evento":
                        target = new Pair("cita", "citas");
                        break;
                    case "llamar":
                        target = new Pair("llamada", "llamadas");
                        break;
                    case "youtube":
                        target = new Pair("video de YouTube", "videos de YouTube");
                        break;
                    case "vibrar":
                        target = new Pair("vibración", "vibraciones");
                        break;
                    case "ubicacion":
                        target = new Pair("ubicación", "ubicaciones");
                        break;
                    case "leer-agenda":
                        target = new Pair("lectura de agenda", "lecturas de agenda");
                        break;
                    case "bateria":
                        target = new Pair("consulta de batería", "consultas de batería");
                        break;
                    case "sms":
                        target = new Pair("SMS", "SMS");
                        break;
                    case "hora":
                        target = new Pair("consulta de hora", "consultas de hora");
                        break;
                    case "maps":
                        target = new Pair("ruta", "rutas");
                        break;
                    case "nota":
                        target = new Pair("nota", "notas");
                        break;
                    case "clima":
                        target = new Pair("consulta del clima", "consultas del clima");
                        break;
                    case "abrir-link":
                        target = new Pair("link abierto", "links abiertos");
                        break;
                    case "volumen":
                        target = new Pair("cambio de volumen", "cambios de volumen");
                        break;
                    case "abrir-app":
                        target = new Pair("app abierta", "apps abiertas");
                        break;
                    case "linterna":
                        target = new Pair("vez la linterna", "veces la linterna");
                        break;
                    case "divisas":
                        target = new Pair("consulta de divisas", "consultas de divisas");
                        break;
                    case "recordatorio-borrar":
                        target = new Pair("recordatorio borrado", "recordatorios borrados");
                        break;
                    case "temporizador":
                        target = new Pair("temporizador", "temporizadores");
                        break;
                    case "whatsapp":
                        target = new Pair("WhatsApp", "WhatsApps");
                        break;
                    default:
                        // Unknown keys are shown as the key itself in both forms.
                        target = new Pair(str3, str3);
                        break;
                }
                // Only a count of exactly 1 takes the singular: ("alarma", 1) gives "1 alarma",
                // while 0 or 3 give "0 alarmas" or "3 alarmas".
                return intValue + " " + (intValue == 1 ? (String) target.getFirst() : (String) target.getSecond());
            case 24:
                Integer i3 = (Integer) obj;
                // Returns the Integer unchanged.
                return i3;
            case 25:
                AppState it20 = (AppState) obj;
                String panel = it20.panel;
                if (panel == null) {
                    // Falls back to a fixed photo label when no panel text is set.
                    panel = "\ud83d\udcf7 Tu foto";
                }
                return AppState.copy(it20, false, null, null, null, null, panel, true, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217631);
            case 26:
                // Unboxing a null Boolean throws NullPointerException.
                boolean z = (Boolean) obj;
                JarvisAssistant.setAnnounce(z);
                return Unit.INSTANCE;
            default:
                // Every kind outside 0 to 26 lands here and is treated as the large-text toggle.
                boolean z2 = (Boolean) obj;
                JarvisAssistant.setLargeText(z2);
                return Unit.INSTANCE;
        }
    }
}
