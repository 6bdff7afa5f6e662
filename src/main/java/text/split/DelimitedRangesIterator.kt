/*
 * Produces ranges lazily. hasNext and next share calcNext, which computes one item ahead into
 * nextItem and sets nextState; next then clears both so the following call computes afresh. Each
 * step asks sequence.d.f for a match from nextSearchIndex. With no match, past the end, or at the
 * count limit, it emits a final range and sets nextSearchIndex to -1.
 */
package text.split

import H1.h_2
import Z1.d_2
import a.a_2
import text.split.c_2
import text.split.k_2

// Iterates the index ranges between the delimiters of a delimited sequence.
class DelimitedRangesIterator(private val sequence: c_2) : Iterator<d_2> {
    private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
    private var currentStartIndex: Int = a_2.w(sequence.b, 0, sequence.a.length)
    private var nextSearchIndex: Int = currentStartIndex
    private var nextItem: d_2? = null
    private var counter = 0

    private fun calcNext() {
        if (nextSearchIndex < 0) {
            nextState = 0
            nextItem = null
        } else {
            val limit = sequence.c
            // Because && short-circuits, counter grows only when limit is positive. With limit 2
            // the first step searches and the second emits the final range, so at most 2 items
            // come out.
            if (limit > 0 && ++counter >= limit || nextSearchIndex > sequence.a.length) {
                nextItem = d_2(currentStartIndex, k_2.j0(sequence.a), 1)
                nextSearchIndex = -1
            } else {
                val match = sequence.d.f(sequence.a, nextSearchIndex) as h_2?
                if (match == null) {
                    nextItem = d_2(currentStartIndex, k_2.j0(sequence.a), 1)
                    nextSearchIndex = -1
                } else {
                    val index = (match.h as Number).toInt()
                    val length = (match.i as Number).toInt()
                    nextItem = a_2.g0(currentStartIndex, index)
                    currentStartIndex = index + length
                    // An empty delimiter match moves the search one character forward
                    nextSearchIndex = currentStartIndex + if (length == 0) 1 else 0
                }
            }
            nextState = 1
        }
    }

    override fun hasNext(): Boolean {
        if (nextState == -1) calcNext()
        return nextState == 1
    }

    override fun next(): d_2 {
        if (nextState == -1) calcNext()
        // After the final item nextSearchIndex is -1, so the next calcNext reports done and this
        // throws.
        if (nextState == 0) throw NoSuchElementException()
        val answer = nextItem as d_2

        // Clean next
        nextItem = null
        nextState = -1
        return answer
    }
}
