/*
 * Used as an update function on AppState. Modes 1 and 2 put an ErrorMessage built from text into
 * the state, modes 3 and 4 put a truncated copy of text into it, and mode 5 sets a label; any
 * other mode puts text into the same field as mode 3.
 */
package app.assistant;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;

/**
 * State transform chosen by mode. Each case returns a copy of the given AppState with a few fields
 * replaced, and text supplies the new value.
 */
public final class StatusUpdate implements Function1 {
  public final int mode;

  public final String text;

  public StatusUpdate(String text, int mode) {
    this.mode = mode;
    this.text = text;
  }

  @Override
  public final Object invoke(Object obj) {
    AppState result;
    String agentLabel;
    int mode = this.mode;
    String str = this.text;
    // The last copy argument follows Kotlin's copy$default mask convention: a set bit
    // keeps the original field. Changing which argument a case passes therefore needs a matching
    // mask change.
    switch (mode) {
      case 0:
        AppState uiState0 = (AppState) obj;
        Intrinsics.checkNotNullParameter(uiState0, "it");
        NowPlaying status = uiState0.song;
        // Mask 125829119 clears only bit 23, so only the song is replaced; when there is no song,
        // null is written back. The inner mask 29 (binary 11101) clears bit 1, so only the label
        // string changes.
        result = AppState.copy(uiState0, false, null, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, status != null ? NowPlaying.copy(status, "grabando \u00b7 " + str, false, 29) : null, null, false, false, 125829119);
        break;
      case 1:
        // Mask 117440507 clears bits 2 and 24, so only "ESTUDIO" and the ErrorMessage are applied.
        result = AppState.copy((AppState) obj, false, null, "ESTUDIO", null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, new ErrorMessage(this.text, "haciendo", null, null, 12), false, false, 117440507);
        break;
      case 2:
        AppState uiState = (AppState) obj;
        // Mask 117440509 clears bits 1 and 24: ESCUCHA and the ErrorMessage.
        result = AppState.copy(uiState, false, AssistantState.ESCUCHA, null, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, new ErrorMessage(this.text, "haciendo", null, null, 12), false, false, 117440509);
        break;
      case 3:
        AppState uiState2 = (AppState) obj;
        Intrinsics.checkNotNullParameter(uiState2, "it");
        // Mask 134217631 clears bits 5 and 6; text is cut to 4000 characters after the heading,
        // and the flag is the inverse of this state's voiceOnly.
        result = AppState.copy(uiState2, false, null, null, null, null, "📄 ME COMPARTISTE ESTO\n\n" + StringsKt.take(str, 4000), !uiState2.voiceOnly, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217631);
        break;
      case 4:
        AppState uiState3 = (AppState) obj;
        Intrinsics.checkNotNullParameter(uiState3, "it");
        // Mask 134217711 clears only bit 4, so just this 220-character prefix of text is applied.
        result = AppState.copy(uiState3, false, null, null, null, StringsKt.take(str, 220), null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217711);
        break;
      case 5:
        AppState uiState4 = (AppState) obj;
        // A null text gives the "JARVIS" label without calling agentLabel.
        if (str != null) {
          agentLabel = JarvisAssistant.agentLabel(str);
        } else {
          agentLabel = "JARVIS";
        }
        result = AppState.copy(uiState4, false, null, agentLabel, null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217723);
        break;
      default:
        AppState uiState5 = (AppState) obj;
        // Unlike mode 3, the flag comes from the global JarvisAssistant state rather than from
        // obj, so the two can disagree if obj is not the current value.
        boolean showText = !((AppState) JarvisAssistant.state.getValue()).voiceOnly;
        result = AppState.copy(uiState5, false, null, null, null, null, this.text, showText, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217631);
        break;
    }
    return result;
  }
}
