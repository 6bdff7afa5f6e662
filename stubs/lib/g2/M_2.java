// Stands for kotlinx.coroutines.flow.MutableStateFlow (StateFlowImpl; k(null, v) = updateState(null, v) = setValue(v)).
package g2;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public interface M_2<T> extends MutableStateFlow<T> {
    // Restates Flow/SharedFlow.collect, whose two Kotlin signatures javac reads as a clash.
    Object collect(FlowCollector collector, Continuation continuation);

    default void k(Object expected, T value) {
        setValue(value);
    }
}
