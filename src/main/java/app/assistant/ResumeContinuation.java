/*
 * Carries resume state for ApiClient.uploadPdf in result and label.
 */
package app.assistant;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {

    public final ApiClient client;

    public Object result;

    public int label;

    public ResumeContinuation(ApiClient client, Continuation completion) {
        super(completion);
        this.client = client;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label, then re-enters uploadPdf with null arguments and this object
        // as continuation.
        this.label |= Integer.MIN_VALUE;
        return this.client.uploadPdf(null, null, this);
    }
}
