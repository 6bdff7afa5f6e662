/*
 * Builds one shared Y_2 at class load, filling its i field conditionally.
 */
package app.font;

import A.Y_2;

public final class DefaultConfig {
    public static final Y_2 sharedSettings;

    static {
        Y_2 config = new Y_2(5);
        config.i = c1.j_2.c() ? config.t() : null;
        sharedSettings = config;
    }

}
