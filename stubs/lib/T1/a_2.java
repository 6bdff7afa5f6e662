// Stands for kotlin.jvm.functions.Function0 (renamed in the recovered code; a = invoke).
package T1;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0 {
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
