/*
 * Keeps a typeface and a Y_2 config together in two final fields, stored as given.
 */
package app.font;

import A.Y_2;

import F.h0_2;
import F.p0_2;

public final class TypefaceHolder {
    public final Y_2 fontConfig;
    public final h0_2 typeface;

    public TypefaceHolder(p0_2 typeface, Y_2 fontConfig) {
        this.typeface = typeface;
        this.fontConfig = fontConfig;
    }
}
