package app.assistant;

import kotlin.coroutines.Continuation;

/**
 * Continuation for uploadPdf. On resume it stores the result and re-enters uploadPdf with itself.
 */
public final class ResumeContinuation extends N1.c_2 {

    public final ApiClient client;

    public Object result;

    public int label;

    public ResumeContinuation(ApiClient client, Continuation completion) {
        super(completion);
        this.client = client;
    }

    @Override
    public final Object p(Object result) {
        this.result = result;
        // Setting the sign bit marks this continuation as resuming, so uploadPdf continues rather
        // than restarting.
        this.label |= Integer.MIN_VALUE;
        return this.client.uploadPdf(null, null, this);
    }
}
