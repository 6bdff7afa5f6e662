/*
 * Calls VoiceListener.clearPending on the thread that runs it; stop posts it when called off the
 * main thread.
 */
package app.assistant;

public final class StopSpeechTask implements Runnable {
    @Override
    public final void run() {
        VoiceListener.clearPending();
    }
}
