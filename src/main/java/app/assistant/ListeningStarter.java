package app.assistant;

public final class ListeningStarter extends N1.j_2 implements T1.e_2 {
    public final U1.q_2 listeningFlag;

    public ListeningStarter(U1.q_2 listeningFlag, L1.d_2 continuation) {
        super(2, continuation);
        this.listeningFlag = listeningFlag;
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        // Always returns unit, whatever p returns.
        ListeningStarter listeningStarter = (ListeningStarter) n((L1.d_2) continuation, (d2.x_2) scope);
        H1.o_2 unit = H1.o_2.a;
        listeningStarter.p(unit);
        return unit;
    }

    @Override
    public final L1.d_2 n(L1.d_2 continuation, Object value) {
        return new ListeningStarter(this.listeningFlag, continuation);
    }

    @Override
    public final Object p(Object result) {
        u2.d_2.Q(result);
        // Sets the flag, then unlocks the controller, then publishes a copy of the current state
        // carrying ESCUCHA and "JARVIS".
        this.listeningFlag.h = true;
        AssistantController controller = AssistantController.INSTANCE;
        AssistantController.setLocked(false);
        g2.M_2 stateHolder = AssistantController.state;
        stateHolder.k(null, AppState.copy$default((AppState) stateHolder.getValue(), false, AssistantState.ESCUCHA, "JARVIS", null, null, null, false, null, null, false, null, false, false, false, 0, false, false, null, null, null, 0, null, false, null, null, false, false, 134217721));
        return H1.o_2.a;
    }
}
