// Stands for kotlinx.coroutines.flow.MutableStateFlow (StateFlowImpl; updateState(null, v) = setValue(v)).
package flow;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public interface StateHolder<T> extends MutableStateFlow<T> {
    // Restates Flow/SharedFlow.collect, whose two Kotlin signatures javac reads as a clash.
    Object collect(FlowCollector collector, Continuation continuation);

    default void updateState(Object expected, T value) {
        setValue(value);
    }
}
