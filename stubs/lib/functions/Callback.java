// Stands for kotlin.jvm.functions.Function1 (renamed in the recovered code).
package functions;

import kotlin.jvm.functions.Function1;

public interface Callback extends Function1 {
}
