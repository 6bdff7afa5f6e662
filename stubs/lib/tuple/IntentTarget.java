// Stands for kotlin.Pair (renamed in the recovered code).
package tuple;

public final class IntentTarget {
    public final Object first;
    public final Object second;

    public IntentTarget(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
