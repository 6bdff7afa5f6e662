/*
 * Runnable that maps an integer kind to one SpeechEngine call: 0 starts, 1 stops, 2 pauses, 3
 * restarts, and any other value restarts only when the engine is not released.
 */
package app.assistant;

public final class SpeechRestartTask implements Runnable {
    /**
     * Fixed at construction; every value above 3, and every negative value, behaves the same.
     */
    public final int kind;
    public final SpeechEngine engine;

    public SpeechRestartTask(SpeechEngine engine, int kind) {
        this.kind = kind;
        this.engine = engine;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.engine.start();
                return;
            case 1:
                this.engine.stop();
                return;
            case 2:
                this.engine.pause();
                return;
            case 3:
                this.engine.restart();
                return;
            case 4: {
                SpeechEngine speechEngine = this.engine;
                // A released engine is left untouched here, while kinds 0 to 3 act without
                // checking this flag.
                if (!speechEngine.released) {
                    speechEngine.restart();
                }
                break;
            }
            case 5: {
                SpeechEngine speechEngine = this.engine;
                if (!speechEngine.released) {
                    speechEngine.restart();
                }
                break;
            }
            default: {
                SpeechEngine speechEngine = this.engine;
                if (!speechEngine.released) {
                    speechEngine.restart();
                    return;
                }
                return;
            }
        }
    }
}
