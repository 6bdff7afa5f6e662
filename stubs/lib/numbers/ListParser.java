// Stands for kotlin.ranges.RangesKt.coerceIn (renamed in the recovered code).
package numbers;

import kotlin.ranges.RangesKt;

public final class ListParser {
    public static float clamp(float value, float minimum, float maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
