// Stands for kotlin.Unit (renamed in the recovered code).
package H1;

import kotlin.Unit;

public final class o_2 {
    public static final Unit a = Unit.INSTANCE;
}
