package app.font;

import d2.G_2;

import i2.m_2;

/**
 * Holds only statics. defaultValue is assigned once, when the class loads.
 */
public abstract class TypographyDefaults {
    public static final e2.c_2 defaultValue;

    static {
        // Reading G_2.a first makes sure that class is initialized.
        k2.e_2 ignored = G_2.a;
        defaultValue = m_2.a;
    }
}
