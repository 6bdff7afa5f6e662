/*
 * Wraps a fixed boolean behind c1_2's getValue, boxing it on each read.
 */
package app.font;

import F.c1_2;

public final class ConstantValue implements c1_2 {
    public final boolean value;

    public ConstantValue(boolean value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return Boolean.valueOf(this.value);
    }
}
