// Stands for kotlin.jvm.functions.Function1 (renamed in the recovered code; k = invoke).
package T1;

import kotlin.jvm.functions.Function1;

public interface c_2 extends Function1 {
    Object k(Object p1);

    @Override
    default Object invoke(Object p1) {
        return k(p1);
    }
}
