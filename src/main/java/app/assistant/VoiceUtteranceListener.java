/*
 * Turns every way an utterance can end (done, either error callback, or stop) into the same kind-1
 * TimeoutTask carrying the utterance id, posted to the main thread. Whatever waits on that id
 * therefore reacts the same way to success and failure.
 */
package app.assistant;

import android.speech.tts.UtteranceProgressListener;

public final class VoiceUtteranceListener extends UtteranceProgressListener {
    /**
     * Every terminal event (done, error, stop) posts a kind-1 TimeoutTask to the main thread.
     * onStart is ignored because only completion is tracked.
     */
    public static void notifyFinished(String str) {
        VoiceListener.getMainHandler().post(new TimeoutTask(str, 1));
    }

    @Override
    public final void onDone(String str) {
        notifyFinished(str);
    }

    @Override
    public final void onError(String str) {
        notifyFinished(str);
    }

    @Override
    public final void onStart(String str) {
    }

    @Override
    public final void onStop(String str, boolean z) {
        // The z flag is ignored, so a stop is reported the same way whether or not speech was cut
        // off mid-utterance.
        notifyFinished(str);
    }

    @Override
    public final void onError(String str, int i) {
        notifyFinished(str);
    }
}
