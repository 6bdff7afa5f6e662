/*
 * Coroutine step that puts the assistant into listening mode: it marks the shared boolean holder,
 * clears the lock and writes a new AppState into JarvisAssistant.state. invoke creates a fresh
 * instance bound to the same flag, runs it and returns Unit.
 */
package app.assistant;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ListeningStarter extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Shared by reference with the caller, which sees the true value once this step has run.
     */
    public final Ref.BooleanRef listeningFlag;

    public ListeningStarter(Ref.BooleanRef listeningFlag, Continuation continuation) {
        super(2, continuation);
        this.listeningFlag = listeningFlag;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The result of invokeSuspend is discarded; invoke always returns Unit itself.
        ListeningStarter listeningStarter = (ListeningStarter) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        listeningStarter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ListeningStarter(this.listeningFlag, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Sets the flag, then unlocks the assistant, then publishes a copy of the current state
        // carrying ESCUCHA and "JARVIS".
        this.listeningFlag.element = true;
        JarvisAssistant.setLocked(false);
        MutableStateFlow stateHolder = JarvisAssistant.state;
        // The current value serves as the base, so the flow must already hold an AppState or the
        // cast throws; the final number is the mask handed to AppState.copy together with the new
        // values.
        stateHolder.setValue(AppState.copy((AppState) stateHolder.getValue(), false, AssistantState.ESCUCHA, "JARVIS", null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217721));
        return Unit.INSTANCE;
    }
}
