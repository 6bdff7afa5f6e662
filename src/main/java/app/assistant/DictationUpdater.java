/*
 * STATE AND TEXT CALLBACKS FOR DICTATION THAT SHARE ONE StringBuilder, WITH kind PICKING THE
 * BEHAVIOUR. KINDS 1 AND 3 TAKE A STRING, APPEND IT TO THE BUFFER AND LAUNCH A COROUTINE ON
 * JarvisAssistant.scope WITH THAT SAME BUFFER. KINDS 0, 2 AND ANY OTHER TAKE AN AppState AND
 * RETURN A COPY WHOSE TEXT COMES FROM THE BUFFER. KIND 0 SHOWS THE TEXT SO FAR UNDER A DICTATING
 * BANNER, WHILE THE OTHERS SET ESCRIBE WITH THE TEXT PASSED THROUGH IntentParser.stripActions.
 */
package app.assistant;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DictationUpdater implements Function1 {
    public final int kind;
    public final StringBuilder dictadoBuf;

    public DictationUpdater(StringBuilder sb, int i) {
        this.kind = i;
        this.dictadoBuf = sb;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        StringBuilder sb = this.dictadoBuf;
        switch (this.kind) {
            case 0: {
                AppState appState = (AppState) obj;
                Intrinsics.checkNotNullParameter(appState, "it");
                // THE BUFFER IS READ AT CALL TIME, SO EACH CALL SHOWS ALL TEXT APPENDED SO FAR.
                // THE SLOT THAT CASE 2 FILLS WITH panelOpen GETS !voiceOnly HERE, WITH NO
                // isRichText CHECK.
                return AppState.copy(appState, false, null, null, null, null,
                        "📝 DICTANDO… (di «listo» para terminar)\n\n" + sb, !appState.voiceOnly, null,
                        null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false,
                        null, null, false, false, 134217631);
            }
            case 1: {
                // append RETURNS THE SAME BUILDER, SO THE COROUTINE GETS THE SHARED BUFFER, NOT A
                // SNAPSHOT, AND SEES LATER APPENDS.
                StringBuilder sbAppend = sb.append((String) obj);
                BuildersKt.launch(JarvisAssistant.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OverlayLaunchCoroutine(sbAppend, null));
                return unit;
            }
            case 2: {
                AppState appState2 = (AppState) obj;
                String transcript = IntentParser.stripActions(sb.toString());
                // THE PANEL OPENS ONLY OUTSIDE VOICE-ONLY MODE, AND THEN ONLY IF IT WAS ALREADY
                // OPEN OR isRichText ACCEPTS THE DICTATION.
                boolean panelOpen = !appState2.voiceOnly
                        && (appState2.panelOpen || IntentParser.isRichText(sb.toString()));
                return AppState.copy(appState2, false, AssistantState.ESCRIBE, null, null, null, transcript,
                        panelOpen, null, null, false, null, false, false, false, 0, false, false, null, null, null,
                        0, null, false, null, null, false, false, 134217629);
            }
            case 3: {
                StringBuilder sbAppend2 = sb.append((String) obj);
                BuildersKt.launch(JarvisAssistant.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BuilderCoroutine(sbAppend2, null));
                return unit;
            }
            // ANY kind OTHER THAN 0 TO 3 LANDS HERE AND GETS THE SAME RESULT AS CASE 2.
            default: {
                AppState appState3 = (AppState) obj;
                boolean panelOpen = !appState3.voiceOnly
                        && (appState3.panelOpen || IntentParser.isRichText(sb.toString()));
                return AppState.copy(appState3, false, AssistantState.ESCRIBE, null, null, null,
                        IntentParser.stripActions(sb.toString()), panelOpen, null, null, false, null, false, false,
                        false, 0, false, false, null, null, null, 0, null, false, null, null, false, false,
                        134217629);
            }
        }
    }
}
