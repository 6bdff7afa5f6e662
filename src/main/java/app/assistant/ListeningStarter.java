package app.assistant;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

public final class ListeningStarter extends N1.j_2 implements T1.e_2 {
    public final Ref.BooleanRef listeningFlag;

    public ListeningStarter(Ref.BooleanRef listeningFlag, Continuation continuation) {
        super(2, continuation);
        this.listeningFlag = listeningFlag;
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        // Always returns unit, whatever p returns.
        ListeningStarter listeningStarter = (ListeningStarter) n((Continuation) continuation, (CoroutineScope) scope);
        Unit unit = Unit.INSTANCE;
        listeningStarter.p(unit);
        return unit;
    }

    @Override
    public final Continuation n(Continuation continuation, Object value) {
        return new ListeningStarter(this.listeningFlag, continuation);
    }

    @Override
    public final Object p(Object result) {
        u2.d_2.Q(result);
        // Sets the flag, then unlocks the controller, then publishes a copy of the current state
        // carrying ESCUCHA and "JARVIS".
        this.listeningFlag.element = true;
        JarvisAssistant controller = JarvisAssistant.INSTANCE;
        JarvisAssistant.setLocked(false);
        g2.M_2 stateHolder = JarvisAssistant.state;
        stateHolder.k(null, AppState.copy$default((AppState) stateHolder.getValue(), false, AssistantState.ESCUCHA, "JARVIS", null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217721));
        return H1.o_2.a;
    }
}
