// Stands for the kotlin.sequences.Sequence that Regex.findAll and SequencesKt.map give (R8-merged in the recovered code).
package sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class MatchSequence implements Sequence<Object> {
    private final Sequence<?> sequence;

    public MatchSequence(Sequence<?> sequence) {
        this.sequence = sequence;
    }

    // Kind 2 is the mapped sequence.
    public MatchSequence(int kind, Function1 transform, MatchSequence source) {
        this.sequence = SequencesKt.map(source, transform);
    }

    @Override
    public Iterator<Object> iterator() {
        return (Iterator<Object>) sequence.iterator();
    }
}
