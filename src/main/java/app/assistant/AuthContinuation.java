/*
 * COROUTINE CONTINUATION FOR ApiClient.refreshSession: WHEN RESUMED IT STORES THE RESUME VALUE IN
 * result, SETS THE SIGN BIT OF label AND CALLS refreshSession AGAIN WITH ITSELF AS THE
 * CONTINUATION.
 */
package app.assistant;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AuthContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ApiClient owner;

    public AuthContinuation(ApiClient apiClient, Continuation continuation) {
        super(continuation);
        this.owner = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.refreshSession(null, null, null, this);
    }
}
