// Stands for the iterator of the kotlin.sequences.Sequence that Regex.findAll gives (renamed in the recovered code).
package iteration;

import java.util.Iterator;

import kotlin.text.MatchResult;
import sequences.MatchSequence;
import textutil.Match;

public final class MatchIterator {
    private final Iterator<Object> iterator;

    public MatchIterator(MatchSequence matches) {
        this.iterator = matches.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Match next() {
        return new Match((MatchResult) iterator.next());
    }
}
