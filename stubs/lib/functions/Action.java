// Stands for kotlin.jvm.functions.Function0 (renamed in the recovered code).
package functions;

import kotlin.jvm.functions.Function0;

public interface Action extends Function0 {
}
