/*
 * Draws the text of one button label through AppState.Text, with the label chosen by the integer
 * given when the object is built. The twenty-one shared instances hold indices 0 to 20 and are
 * wrapped by ComposableSingletons. invoke takes the composer as its second argument and an int of
 * flags as its third. It returns Unit.INSTANCE on every path, after either skipping the group or
 * emitting one Text call with that case's own string, color, size and button colors.
 */
package app.jarvis.screen;

import androidx.compose.runtime.Composer;

import core.Unit;

import dimension.LazyKt;

import functions.TriFunction;

import graphics.ColorUtils;

import material.AppState;

import runtime.ComposerImpl;

import typography.ButtonDefaults;

/**
 * Text content of the app's buttons; the index picks which label is drawn.
 */
public final class ButtonLabelLambda implements TriFunction {
    /**
     * The shared instances differ only in index, and invoke switches on that index, so each
     * instance's label is fixed once it is built.
     */
    public static final ButtonLabelLambda downLabel = new ButtonLabelLambda(0);
    public static final ButtonLabelLambda saveToGalleryLabel = new ButtonLabelLambda(1);
    public static final ButtonLabelLambda copyLabel = new ButtonLabelLambda(2);
    public static final ButtonLabelLambda arrowButtonLabel = new ButtonLabelLambda(3);
    public static final ButtonLabelLambda saveLabel = new ButtonLabelLambda(4);
    /**
     * Index 5 shares its case with index 4, so saveLabel and saveLabelDup draw the same text in
     * the same color.
     */
    public static final ButtonLabelLambda saveLabelDup = new ButtonLabelLambda(5);
    public static final ButtonLabelLambda openLabel = new ButtonLabelLambda(6);
    public static final ButtonLabelLambda stopLabel = new ButtonLabelLambda(7);
    public static final ButtonLabelLambda listenLabel = new ButtonLabelLambda(8);
    public static final ButtonLabelLambda doneLabel = new ButtonLabelLambda(9);
    public static final ButtonLabelLambda completeLabel = new ButtonLabelLambda(10);
    public static final ButtonLabelLambda checkUpdateLabel = new ButtonLabelLambda(11);
    public static final ButtonLabelLambda activateLabel = new ButtonLabelLambda(12);
    public static final ButtonLabelLambda copyButtonLabel = new ButtonLabelLambda(13);
    public static final ButtonLabelLambda aheadNowLabel = new ButtonLabelLambda(14);
    public static final ButtonLabelLambda settingsIconLabel = new ButtonLabelLambda(15);
    public static final ButtonLabelLambda okLabel = new ButtonLabelLambda(16);
    public static final ButtonLabelLambda confirmYesLabel = new ButtonLabelLambda(17);
    public static final ButtonLabelLambda cancelLabel = new ButtonLabelLambda(18);
    public static final ButtonLabelLambda bajarlaLabel = new ButtonLabelLambda(19);
    public static final ButtonLabelLambda laterLabel = new ButtonLabelLambda(20);
    /**
     * Selects the switch case in invoke. Indices 0 to 20 have a case of their own, and any other
     * value, such as 21 or -1, falls to the default case.
     */
    public final int index;

    /**
     * The constructor is public and checks no range, so an instance built with an index outside 0
     * to 20 still works and draws the default label.
     */
    public ButtonLabelLambda(final int index) {
        this.index = index;
    }

    /**
     * Reads the second argument as a Composer and the third as a boxed int; any other types make
     * these casts throw ClassCastException. No case needs a break, because each block returns.
     */
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3) {
        // Each case skips drawing when the composer reports nothing changed.
        switch (this.index) {
            // Reached by any index without a case of its own. Passes no color (0L) but does pass a
            // LazyKt.sp(16) size and ButtonDefaults.filledColors.
            default: {
                final Composer composer = (Composer)o2;
                // The test passes only when bit 0x01 of the flags is clear and bit 0x10 is set.
                // For example, 0x10 and 0x12 pass, while 0x11 and 0x00 fall through and always
                // draw.
                if (((int)o3 & 0x11) == 0x10) {
                    // The cast is needed because getSkipping and skipToGroupEnd are called on
                    // ComposerImpl, so the composer must be a ComposerImpl whenever the flag test
                    // passes.
                    final ComposerImpl composerImpl = (ComposerImpl)composer;
                    if (composerImpl.getSkipping()) {
                        // Returns straight after skipToGroupEnd, so Text is not called on this
                        // pass.
                        composerImpl.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // The trailing integers change from case to case along with the argument list.
                // When editing a call, compare it with a case that supplies the same kinds of
                // arguments.
                AppState.Text("COMPLETAR JARVIS", null, 0L, LazyKt.sp(16), null, ButtonDefaults.filledColors, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131030);
                return Unit.INSTANCE;
            }
            case 20: {
                final Composer composer2 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl2 = (ComposerImpl)composer2;
                    if (composerImpl2.getSkipping()) {
                        composerImpl2.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Passes a ColorUtils.colorOf color and leaves the size at 0L. Cases 20, 18, 6 and
                // 0 pass this same colorOf value.
                AppState.Text("Luego", null, ColorUtils.colorOf(4288256409L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 390, 0, 131066);
                return Unit.INSTANCE;
            }
            case 19: {
                final Composer composer3 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl3 = (ComposerImpl)composer3;
                    if (composerImpl3.getSkipping()) {
                        composerImpl3.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // The only case that combines JarvisScreens.colorGold with filledColors and no
                // size. Its first and last trailing integers (196998, 131034) match neither the
                // gold cases without button colors nor the filled cases without a color.
                AppState.Text("BAJARLA", null, JarvisScreens.colorGold, 0L, null, ButtonDefaults.filledColors, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 196998, 0, 131034);
                return Unit.INSTANCE;
            }
            case 18: {
                final Composer composer4 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl4 = (ComposerImpl)composer4;
                    if (composerImpl4.getSkipping()) {
                        composerImpl4.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                AppState.Text("Cancelar", null, ColorUtils.colorOf(4288256409L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 390, 0, 131066);
                return Unit.INSTANCE;
            }
            case 17: {
                final Composer composer5 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl5 = (ComposerImpl)composer5;
                    if (composerImpl5.getSkipping()) {
                        composerImpl5.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Has the same argument shape as the default case at the smaller LazyKt.sp(13),
                // yet its first trailing integer differs (199686 against 199680). The argument
                // shape alone therefore does not fix these integers.
                AppState.Text("S\u00cd, DALE", null, 0L, LazyKt.sp(13), null, ButtonDefaults.filledColors, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 199686, 0, 131030);
                return Unit.INSTANCE;
            }
            case 16: {
                final Composer composer6 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl6 = (ComposerImpl)composer6;
                    if (composerImpl6.getSkipping()) {
                        composerImpl6.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // 0x186 is 390 written in hex, the same first trailing integer used by the other
                // cases that pass a color and no size.
                AppState.Text("OK", null, JarvisScreens.colorGold, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer6, 0x186, 0, 131066);
                return Unit.INSTANCE;
            }
            case 15: {
                final Composer composer7 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl7 = (ComposerImpl)composer7;
                    if (composerImpl7.getSkipping()) {
                        composerImpl7.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Every case that passes both a color and a LazyKt.sp size with no ButtonDefaults
                // value also passes 3462, 0, 131058. That covers this case and cases 14, 13, 11,
                // 8, 2, 1 and 0.
                AppState.Text("\u2699", null, ColorUtils.colorOf(4287265328L), LazyKt.sp(16), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer7, 3462, 0, 131058);
                return Unit.INSTANCE;
            }
            case 14: {
                final Composer composer8 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl8 = (ComposerImpl)composer8;
                    if (composerImpl8.getSkipping()) {
                        composerImpl8.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                AppState.Text("Ahora no", null, ColorUtils.colorOf(4286019447L), LazyKt.sp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer8, 3462, 0, 131058);
                return Unit.INSTANCE;
            }
            case 13: {
                final Composer composer9 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl9 = (ComposerImpl)composer9;
                    if (composerImpl9.getSkipping()) {
                        composerImpl9.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                AppState.Text("Copiar", null, JarvisScreens.colorGold, LazyKt.sp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer9, 3462, 0, 131058);
                return Unit.INSTANCE;
            }
            case 12: {
                final Composer composer10 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl10 = (ComposerImpl)composer10;
                    if (composerImpl10.getSkipping()) {
                        composerImpl10.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Cases 12 and 7 are the only ones that pass ButtonDefaults.outlinedColors. Both
                // also give a color and LazyKt.sp(12), and both pass 200070, 0, 131026.
                AppState.Text("Activar", null, JarvisScreens.colorGold, LazyKt.sp(12), null, ButtonDefaults.outlinedColors, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer10, 200070, 0, 131026);
                return Unit.INSTANCE;
            }
            case 11: {
                final Composer composer11 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl11 = (ComposerImpl)composer11;
                    if (composerImpl11.getSkipping()) {
                        composerImpl11.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // The accented letter is written as a Unicode escape, as are the accented letters
                // in cases 17 and 1, so the source text stays ASCII.
                AppState.Text("Buscar actualizaci\u00f3n", null, JarvisScreens.colorGold, LazyKt.sp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer11, 3462, 0, 131058);
                return Unit.INSTANCE;
            }
            case 10: {
                final Composer composer12 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl12 = (ComposerImpl)composer12;
                    if (composerImpl12.getSkipping()) {
                        composerImpl12.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                AppState.Text("COMPLETAR", null, 0L, LazyKt.sp(11), null, ButtonDefaults.filledColors, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer12, 199686, 0, 131030);
                return Unit.INSTANCE;
            }
            case 9: {
                final Composer composer13 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl13 = (ComposerImpl)composer13;
                    if (composerImpl13.getSkipping()) {
                        composerImpl13.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                AppState.Text("Listo", null, JarvisScreens.colorGold, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 390, 0, 131066);
                return Unit.INSTANCE;
            }
            case 8: {
                final Composer composer14 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl14 = (ComposerImpl)composer14;
                    if (composerImpl14.getSkipping()) {
                        composerImpl14.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // The leading symbol is a surrogate pair, two char escapes that form one code
                // point, so String.length counts it as two chars. This is the only case that uses
                // JarvisScreens.colorAmber.
                AppState.Text("\ud83c\udf99 Escuchar aunque cierre la app", null, JarvisScreens.colorAmber, LazyKt.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer14, 3462, 0, 131058);
                return Unit.INSTANCE;
            }
            case 7: {
                final Composer composer15 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl15 = (ComposerImpl)composer15;
                    if (composerImpl15.getSkipping()) {
                        composerImpl15.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Gives a colorOf value that no other case uses. Like case 12, it pairs that color
                // with outlinedColors and LazyKt.sp(12).
                AppState.Text("Detener", null, ColorUtils.colorOf(4294941578L), LazyKt.sp(12), null, ButtonDefaults.outlinedColors, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer15, 200070, 0, 131026);
                return Unit.INSTANCE;
            }
            case 6: {
                final Composer composer16 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl16 = (ComposerImpl)composer16;
                    if (composerImpl16.getSkipping()) {
                        composerImpl16.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                AppState.Text("\u2197 Abrir", null, ColorUtils.colorOf(4288256409L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer16, 390, 0, 131066);
                return Unit.INSTANCE;
            }
            // Case 5 has no code of its own and falls through to case 4, so both indices draw the
            // same label.
            case 5:
            case 4: {
                final Composer composer17 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl17 = (ComposerImpl)composer17;
                    if (composerImpl17.getSkipping()) {
                        composerImpl17.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                AppState.Text("\ud83d\udcbe Guardar", null, JarvisScreens.colorGold, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer17, 390, 0, 131066);
                return Unit.INSTANCE;
            }
            case 3: {
                final Composer composer18 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl18 = (ComposerImpl)composer18;
                    if (composerImpl18.getSkipping()) {
                        composerImpl18.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Passes neither a color nor button colors, only a LazyKt.sp(16) size. Its
                // trailing integers, 0xC06 (3078 in decimal) and 131062, appear in no other case.
                AppState.Text("\u27a4", null, 0L, LazyKt.sp(16), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer18, 0xC06, 0, 131062);
                return Unit.INSTANCE;
            }
            case 2: {
                final Composer composer19 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl19 = (ComposerImpl)composer19;
                    if (composerImpl19.getSkipping()) {
                        composerImpl19.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Draws the same text at the same size as case 13 but with a colorOf value instead
                // of colorGold, so the two copy labels differ only in color.
                AppState.Text("Copiar", null, ColorUtils.colorOf(4290173322L), LazyKt.sp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer19, 3462, 0, 131058);
                return Unit.INSTANCE;
            }
            case 1: {
                final Composer composer20 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl20 = (ComposerImpl)composer20;
                    if (composerImpl20.getSkipping()) {
                        composerImpl20.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                AppState.Text("\ud83d\udcbe Guardar en galer\u00eda", null, JarvisScreens.colorGold, LazyKt.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer20, 3462, 0, 131058);
                return Unit.INSTANCE;
            }
            case 0: {
                final Composer composer21 = (Composer)o2;
                if (((int)o3 & 0x11) == 0x10) {
                    final ComposerImpl composerImpl21 = (ComposerImpl)composer21;
                    if (composerImpl21.getSkipping()) {
                        composerImpl21.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                }
                // Index 0, held by downLabel, follows the same shape as cases 14 and 2: a colorOf
                // color, a LazyKt.sp size and no ButtonDefaults value.
                AppState.Text("\u25be bajar", null, ColorUtils.colorOf(4288256409L), LazyKt.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer21, 3462, 0, 131058);
                return Unit.INSTANCE;
            }
        }
    }
}
