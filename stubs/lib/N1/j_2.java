// Stands for kotlin.coroutines.jvm.internal.SuspendLambda (renamed in the recovered code; p = invokeSuspend, n = create).
package N1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class j_2 extends SuspendLambda {
    public j_2(int arity, Continuation completion) {
        super(arity, completion);
    }

    public abstract Object p(Object result);

    // The recovered code takes create's arguments the other way round.
    public abstract Continuation n(Continuation completion, Object value);

    @Override
    protected final Object invokeSuspend(Object result) {
        return p(result);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return n(completion, value);
    }
}
