// Stands for kotlin.random.Random.Default (renamed in the recovered code).
package random;

import kotlin.random.Random;

public final class RandomSource {
    public static final Random defaultRandom = Random.Default;
}
