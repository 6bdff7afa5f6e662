/*
 * Stores the saved locals and the resume point of SongStudio.playSong so that call can carry on
 * after it suspends.
 */
package app.assistant;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Estado de reanudación de PlayerState.playSong.
public final class PlaySongContinuation extends ContinuationImpl {
    public SongStudio player;
    public String text1;
    public String text2;
    public boolean flag;
    public long savedTime;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Keeps the resume value and sets label's top bit, then re-enters playSong with text1 and
        // this same continuation.
        this.label |= Integer.MIN_VALUE;
        return SongStudio.INSTANCE.playSong(this.text1, this);
    }

    public PlaySongContinuation(Continuation continuation) {
        super(continuation);
    }
}
