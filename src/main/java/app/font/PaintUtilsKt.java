/*
 * Holds static helpers used when painting text, including one shared false ConstantValue. The
 * paragraph loop passes the same brush, alpha, shadow, decoration and style to every item in turn.
 * applyAlpha turns a 0–1 fraction into the 0–255 alpha of an Android TextPaint.
 */
package app.font;

import Y.O_2;
import Y.o_2;
import Y.q_2;

import android.text.TextPaint;

import java.util.ArrayList;

import x0.J_2;
import x0.m_2;
import x0.p_2;
import x0.v_2;
import x0.x_2;

public abstract class PaintUtilsKt {
    public static final ConstantValue unsetValue = new ConstantValue(false);

    /**
     * Returns false only when the indent chain c, then b, then b yields mode 1; a missing indent
     * or line indent counts as having no offset.
     */
    public static final boolean isWithoutOffset(J_2 paragraphNode) {
        x_2 indent = paragraphNode.c;
        x0.i_2 indentMode = null;
        if (indent != null) {
            v_2 lineIndent = indent.b;
            if (lineIndent != null) {
                indentMode = new x0.i_2(lineIndent.b);
            }
        }
        return !(indentMode != null && indentMode.a == 1);
    }

    public static final void paintParagraph(m_2 multiParagraph, q_2 canvas, o_2 brush, float alpha, O_2 shadow, I0.j_2 textDecoration, a0.e_2 drawStyle, int mode) {
        ArrayList list = multiParagraph.h;
        int size = list.size();
        // Items are drawn in list order, and after each one the canvas receives s(0, that item's
        // b()), so each later item follows those calls.
        for (int index = 0; index < size; index++) {
            p_2 paragraphItem = (p_2) list.get(index);
            paragraphItem.a_3.g(canvas, brush, alpha, shadow, textDecoration, drawStyle, mode);
            canvas.s(0.0f, paragraphItem.a_3.b());
        }
    }

    /**
     * NaN leaves the paint's alpha untouched. Other values are clamped to [0, 1] and scaled, so
     * 0.5 gives round(127.5) = 128, −2 gives 0 and 1.7 gives 255.
     */
    public static final void applyAlpha(TextPaint textPaint, float alpha) {
        if (Float.isNaN(alpha)) {
            return;
        }
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        textPaint.setAlpha(Math.round(alpha * 255));
    }

}
