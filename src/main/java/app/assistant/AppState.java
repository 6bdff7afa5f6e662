/*
 * Holds one immutable snapshot of the assistant's session and screen state in 27 public final
 * fields. Because every field is final, a change means deriving a new snapshot through copy, whose
 * bit mask picks which fields carry over from the old instance and which take the passed
 * arguments. equals and hashCode cover every field, so two snapshots built from equal values
 * compare equal and hash alike. phase, agent, userSaid, assistantSaid, log and images must be
 * non-null; every other reference field may be null.
 */
package app.assistant;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class AppState {

    public final boolean session;

    public final AssistantState phase;

    public final String agent;

    public final String userSaid;

    public final String assistantSaid;

    public final String panel;

    public final boolean panelOpen;

    public final LiveCard card;

    public final JSONObject update;

    public final boolean updateForced;

    /**
     * Boxed Float so it can be null; equals treats null as equal only to null, and hashCode counts
     * it as 0.
     */
    public final Float downloading;

    public final boolean voiceOnly;

    public final boolean awake;

    public final boolean backgroundActive;

    public final int backgroundMinutes;

    public final boolean asleep;

    public final boolean inForeground;

    /**
     * The constructor keeps the list reference it receives rather than copying it, so later
     * changes to that list show through in this snapshot, its equals result and its hashCode; the
     * same holds for images.
     */
    public final List<String> log;

    public final String pinnedAgent;

    public final List<String> images;

    public final int newArrivals;

    public final String photoPath;

    public final boolean viewingPhoto;

    public final NowPlaying song;

    public final ErrorMessage video;

    public final boolean announce;

    public final boolean largeLyrics;

    /**
     * Checks the six required parameters first, then assigns fields one to one. The labels in the
     * null checks are the parameter names, so a failure reports fase, agente, dijoTu, diceJarvis,
     * bitacora or imagenes. log and images arrive as raw List and are stored unchecked as
     * List<String>.
     */
    public AppState(boolean session, AssistantState fase, String agente, String dijoTu, String diceJarvis, String panel, boolean panelOpen, LiveCard card, JSONObject update, boolean updateForced, Float downloading, boolean voiceOnly, boolean awake, boolean backgroundActive, int backgroundMinutes, boolean asleep, boolean inForeground, List log, String pinnedAgent, List images, int newArrivals, String photoPath, boolean viewingPhoto, NowPlaying song, ErrorMessage video, boolean announce, boolean largeLyrics) {
        Intrinsics.checkNotNullParameter(fase, "fase");
        Intrinsics.checkNotNullParameter(agente, "agente");
        Intrinsics.checkNotNullParameter(dijoTu, "dijoTu");
        Intrinsics.checkNotNullParameter(diceJarvis, "diceJarvis");
        Intrinsics.checkNotNullParameter(log, "bitacora");
        Intrinsics.checkNotNullParameter(images, "imagenes");
        this.session = session;
        this.phase = fase;
        this.agent = agente;
        this.userSaid = dijoTu;
        this.assistantSaid = diceJarvis;
        this.panel = panel;
        this.panelOpen = panelOpen;
        this.card = card;
        this.update = update;
        this.updateForced = updateForced;
        this.downloading = downloading;
        this.voiceOnly = voiceOnly;
        this.awake = awake;
        this.backgroundActive = backgroundActive;
        this.backgroundMinutes = backgroundMinutes;
        this.asleep = asleep;
        this.inForeground = inForeground;
        this.log = log;
        this.pinnedAgent = pinnedAgent;
        this.images = images;
        this.newArrivals = newArrivals;
        this.photoPath = photoPath;
        this.viewingPhoto = viewingPhoto;
        this.song = song;
        this.video = video;
        this.announce = announce;
        this.largeLyrics = largeLyrics;
    }

    /**
     * Builds a new snapshot field by field: bit 1<<i of mask stands for the i-th argument after
     * state, and a set bit discards that argument in favour of the matching field of state. For
     * example mask 10 (2 | 8) keeps state.phase and state.userSaid and takes the other 25 values
     * from the arguments; mask 0 takes all 27 from the arguments, and mask 134217727 (all 27 bits)
     * yields a snapshot equal to state. Bits above 67108864 have no effect.
     */
    public static AppState copy(AppState state, boolean session, AssistantState phase, String agent, String userSaid, String assistantSaid, String panel, boolean panelOpen, LiveCard card, JSONObject update, boolean updateForced, Float downloading, boolean voiceOnly, boolean awake, boolean backgroundActive, int backgroundMinutes, boolean asleep, boolean inForeground, List log, String pinnedAgent, List images, int newArrivals, String photoPath, boolean viewingPhoto, NowPlaying song, ErrorMessage video, boolean announce, boolean largeLyrics, int mask) {
        boolean newSession = (mask & 1) != 0 ? state.session : session;
        AssistantState newPhase = (mask & 2) != 0 ? state.phase : phase;
        String newAgent = (mask & 4) != 0 ? state.agent : agent;
        String newUserSaid = (mask & 8) != 0 ? state.userSaid : userSaid;
        String newAssistantSaid = (mask & 16) != 0 ? state.assistantSaid : assistantSaid;
        String newPanel = (mask & 32) != 0 ? state.panel : panel;
        boolean newPanelOpen = (mask & 64) != 0 ? state.panelOpen : panelOpen;
        LiveCard newCard = (mask & 128) != 0 ? state.card : card;
        JSONObject newUpdate = (mask & 256) != 0 ? state.update : update;
        boolean newUpdateForced = (mask & 512) != 0 ? state.updateForced : updateForced;
        Float newDownloading = (mask & 1024) != 0 ? state.downloading : downloading;
        boolean newVoiceOnly = (mask & 2048) != 0 ? state.voiceOnly : voiceOnly;
        boolean newAwake = (mask & 4096) != 0 ? state.awake : awake;
        boolean newBackgroundActive = (mask & 8192) != 0 ? state.backgroundActive : backgroundActive;
        int newBackgroundMinutes = (mask & 16384) != 0 ? state.backgroundMinutes : backgroundMinutes;
        boolean newAsleep = (32768 & mask) != 0 ? state.asleep : asleep;
        boolean newInForeground = (65536 & mask) != 0 ? state.inForeground : inForeground;
        List newLog = (131072 & mask) != 0 ? state.log : log;
        String newPinnedAgent = (262144 & mask) != 0 ? state.pinnedAgent : pinnedAgent;
        List newImages = (524288 & mask) != 0 ? state.images : images;
        int newArrivalCount = (1048576 & mask) != 0 ? state.newArrivals : newArrivals;
        String newPhotoPath = (2097152 & mask) != 0 ? state.photoPath : photoPath;
        boolean newViewingPhoto = (4194304 & mask) != 0 ? state.viewingPhoto : viewingPhoto;
        NowPlaying newSong = (8388608 & mask) != 0 ? state.song : song;
        ErrorMessage newVideo = (16777216 & mask) != 0 ? state.video : video;
        boolean newAnnounce = (33554432 & mask) != 0 ? state.announce : announce;
        boolean newLargeLyrics = (mask & 67108864) != 0 ? state.largeLyrics : largeLyrics;
        // Dereferences state so a null state fails here even when mask is 0 and no field of state
        // has been read yet.
        state.getClass();
        // The null checks run on the merged values, so null may be passed for phase, agent or the
        // other required arguments as long as the matching mask bit keeps the value from state.
        Intrinsics.checkNotNullParameter(newPhase, "fase");
        Intrinsics.checkNotNullParameter(newAgent, "agente");
        Intrinsics.checkNotNullParameter(newUserSaid, "dijoTu");
        Intrinsics.checkNotNullParameter(newAssistantSaid, "diceJarvis");
        Intrinsics.checkNotNullParameter(newLog, "bitacora");
        Intrinsics.checkNotNullParameter(newImages, "imagenes");
        return new AppState(newSession, newPhase, newAgent, newUserSaid, newAssistantSaid, newPanel, newPanelOpen, newCard, newUpdate, newUpdateForced, newDownloading, newVoiceOnly, newAwake, newBackgroundActive, newBackgroundMinutes, newAsleep, newInForeground, newLog, newPinnedAgent, newImages, newArrivalCount, newPhotoPath, newViewingPhoto, newSong, newVideo, newAnnounce, newLargeLyrics);
    }

    /**
     * Compares fields in declaration order and returns at the first difference; reference fields
     * go through Intrinsics.areEqual, which accepts null on either side.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppState)) {
            return false;
        }
        // The class is final, so the instanceof check admits only AppState itself and equals stays
        // symmetric.
        AppState that = (AppState) other;
        boolean otherSession = that.session;
        if (this.session != otherSession) {
            return false;
        }
        // phase alone is compared with !=, by reference, so two distinct phase objects that are
        // equal by equals still make the snapshots differ.
        if (this.phase != that.phase) {
            return false;
        }
        if (!Intrinsics.areEqual(this.agent, that.agent)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userSaid, that.userSaid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.assistantSaid, that.assistantSaid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.panel, that.panel)) {
            return false;
        }
        if (this.panelOpen != that.panelOpen) {
            return false;
        }
        if (!Intrinsics.areEqual(this.card, that.card)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.update, that.update)) {
            return false;
        }
        if (this.updateForced != that.updateForced) {
            return false;
        }
        if (!Intrinsics.areEqual(this.downloading, that.downloading)) {
            return false;
        }
        if (this.voiceOnly != that.voiceOnly) {
            return false;
        }
        if (this.awake != that.awake) {
            return false;
        }
        if (this.backgroundActive != that.backgroundActive) {
            return false;
        }
        if (this.backgroundMinutes != that.backgroundMinutes) {
            return false;
        }
        if (this.asleep != that.asleep) {
            return false;
        }
        if (this.inForeground != that.inForeground) {
            return false;
        }
        if (!Intrinsics.areEqual(this.log, that.log)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.pinnedAgent, that.pinnedAgent)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.images, that.images)) {
            return false;
        }
        if (this.newArrivals != that.newArrivals) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoPath, that.photoPath)) {
            return false;
        }
        if (this.viewingPhoto != that.viewingPhoto) {
            return false;
        }
        if (!Intrinsics.areEqual(this.song, that.song)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.video, that.video)) {
            return false;
        }
        if (this.announce != that.announce) {
            return false;
        }
        if (this.largeLyrics != that.largeLyrics) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds fields in declaration order as result * 31 + field hash, the same order equals
        // uses. Nullable fields add 0 when null, while phase, agent, userSaid, assistantSaid, log
        // and images are dereferenced directly, relying on the constructor's checks. Overflow
        // wraps around.
        int result = Boolean.hashCode(this.session) * 31;
        result = ((((this.phase.hashCode() + result) * 31 + this.agent.hashCode()) * 31 + this.userSaid.hashCode()) * 31 + this.assistantSaid.hashCode()) * 31;
        String panel = this.panel;
        result = ((result + (panel == null ? 0 : panel.hashCode())) * 31 + Boolean.hashCode(this.panelOpen)) * 31;
        LiveCard card = this.card;
        result = (result + (card == null ? 0 : card.hashCode())) * 31;
        JSONObject update = this.update;
        result = ((result + (update == null ? 0 : update.hashCode())) * 31 + Boolean.hashCode(this.updateForced)) * 31;
        Float downloading = this.downloading;
        result = ((((result + (downloading == null ? 0 : downloading.hashCode())) * 31 + Boolean.hashCode(this.voiceOnly)) * 31 + Boolean.hashCode(this.awake)) * 31 + Boolean.hashCode(this.backgroundActive)) * 31;
        result = (((result + this.backgroundMinutes) * 31 + Boolean.hashCode(this.asleep)) * 31 + Boolean.hashCode(this.inForeground)) * 31;
        result = (this.log.hashCode() + result) * 31;
        String pinnedAgent = this.pinnedAgent;
        result = (result + (pinnedAgent == null ? 0 : pinnedAgent.hashCode())) * 31;
        result = ((this.images.hashCode() + result) * 31 + this.newArrivals) * 31;
        String photoPath = this.photoPath;
        result = ((result + (photoPath == null ? 0 : photoPath.hashCode())) * 31 + Boolean.hashCode(this.viewingPhoto)) * 31;
        NowPlaying song = this.song;
        result = (result + (song == null ? 0 : song.hashCode())) * 31;
        ErrorMessage video = this.video;
        result = ((result + (video != null ? video.hashCode() : 0)) * 31 + Boolean.hashCode(this.announce)) * 31;
        // The last field is added without a further multiply, ending the fold.
        return Boolean.hashCode(this.largeLyrics) + result;
    }

    @Override
    public final String toString() {
        // Labels use the same names as the null checks, not the field names, for example fase for
        // phase and bitacora for log, so printed text must be matched against those labels.
        return "Estado(sesion=" + this.session + ", fase=" + this.phase + ", agente=" + this.agent + ", dijoTu=" + this.userSaid + ", diceJarvis=" + this.assistantSaid + ", panel=" + this.panel + ", panelAbierto=" + this.panelOpen + ", ficha=" + this.card + ", actualizacion=" + this.update + ", actualizacionForzada=" + this.updateForced + ", bajando=" + this.downloading + ", soloVoz=" + this.voiceOnly + ", despierto=" + this.awake + ", fondoActivo=" + this.backgroundActive + ", fondoMinutos=" + this.backgroundMinutes + ", dormido=" + this.asleep + ", enPrimerPlano=" + this.inForeground + ", bitacora=" + this.log + ", agenteFijo=" + this.pinnedAgent + ", imagenes=" + this.images + ", llegadasNuevas=" + this.newArrivals + ", fotoRuta=" + this.photoPath + ", viendoFoto=" + this.viewingPhoto + ", cancion=" + this.song + ", video=" + this.video + ", anunciar=" + this.announce + ", letraGrande=" + this.largeLyrics + ")";
    }
}
