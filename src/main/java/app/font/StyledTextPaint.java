/*
 * TextPaint subclass that remembers the last brush, shader size, draw style, shadow and
 * decoration, and skips work when a new value equals the remembered one. Several setters go
 * through one Y.g_2 wrapper that is built from this paint on first use and then reused. A null
 * brush clears all brush state, an S_2 brush sets a plain color, and an N_2 brush gets a shader
 * produced through a ShaderLambda. That shader state is rebuilt only when the brush or the size
 * changes.
 */
package app.font;

import F.K_2;

import I1.x_2;

import Y.N_2;
import Y.O_2;
import Y.S_2;
import Y.o_2;

import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;

public final class StyledTextPaint extends TextPaint {
    public I0.j_2 textDecoration;
    public a0.e_2 drawStyle;
    public o_2 brush;
    public O_2 shadow;
    public K_2 shaderState;
    public X.f_2 shaderSize;
    public Y.g_2 nativePaint;
    public int colorInt;

    public final Y.g_2 getNativePaint() {
        Y.g_2 paint = this.nativePaint;
        if (paint != null) {
            return paint;
        }
        // Created once, wrapping this paint; every later call returns the same wrapper.
        return this.nativePaint = new Y.g_2(this);
    }

    public final void setNativeColor(int color) {
        // Skips the call when the color matches colorInt, which starts at 0.
        if (Y.K_2.m(color, this.colorInt)) {
            return;
        }
        getNativePaint().d(color);
        this.colorInt = color;
    }

    public final void setBrush(o_2 brush, long size, float alpha) {
        Shader shader = null;
        if (brush == null) {
            this.shaderState = null;
            this.brush = null;
            this.shaderSize = null;
            setShader((Shader) null);
        } else if (brush instanceof S_2) {
            // The alpha is folded into the color itself here, not applied afterwards as in the N_2
            // branch.
            setColorValue(x_2.N(alpha, ((S_2) brush).a));
        } else if (brush instanceof N_2) {
            boolean sameBrush = U1.j_2.a(this.brush, brush);
            X.f_2 shaderSize = this.shaderSize;
            // Reuse needs both the same brush and a stored size equal to the new one; a first N_2
            // brush always builds fresh state.
            boolean unchanged = sameBrush && shaderSize != null && X.f_2.a(shaderSize.a, size);
            // 9205357640488583168L is the size value for which no new shader is made
            if (!unchanged && size != 9205357640488583168L) {
                this.brush = brush;
                this.shaderSize = new X.f_2(size);
                this.shaderState = F.d_2.x(new ShaderLambda(0, size, brush));
            }
            Y.g_2 nativePaint = getNativePaint();
            K_2 state = this.shaderState;
            if (state != null) {
                // The shader comes from the stored state; with no state, null is handed on.
                shader = (Shader) state.getValue();
            }
            nativePaint.h(shader);
            // Applied after the shader so the alpha sits on the paint; a NaN alpha keeps the
            // current one.
            PaintUtilsKt.applyAlpha(this, alpha);
        }
    }

    public final void setColorValue(long color) {
        // A color of 16 changes nothing. Any other color replaces the color and drops the brush,
        // size and shader, so a later N_2 brush must rebuild its shader.
        if (color != 16) {
            setColor(Y.K_2.B(color));
            this.shaderState = null;
            this.brush = null;
            this.shaderSize = null;
            setShader((Shader) null);
        }
    }

    public final void setDrawStyle(a0.e_2 drawStyle) {
        if (drawStyle == null) {
            return;
        }
        if (U1.j_2.a(this.drawStyle, drawStyle)) {
            return;
        }
        // Stored before its kind is checked, so a style that is neither a0.g_2.a nor a0.h_2 is
        // remembered but leaves the paint as it was.
        this.drawStyle = drawStyle;
        if (drawStyle.equals(a0.g_2.a)) {
            setStyle(Paint.Style.FILL);
            return;
        }
        if (drawStyle instanceof a0.h_2) {
            getNativePaint().l(1);
            Y.g_2 nativePaint = getNativePaint();
            a0.h_2 stroke = (a0.h_2) drawStyle;
            nativePaint.k(stroke.a);
            getNativePaint().a.setStrokeMiter(stroke.b);
            getNativePaint().j(stroke.d);
            getNativePaint().i(stroke.c);
            getNativePaint().a.setPathEffect(null);
        }
    }

    public final void setShadow(O_2 shadow) {
        if (shadow == null) {
            return;
        }
        if (!U1.j_2.a(this.shadow, shadow)) {
            this.shadow = shadow;
            if (shadow.equals(O_2.d)) {
                clearShadowLayer();
                return;
            }
            // Android's setShadowLayer removes the shadow when the radius is 0, so a zero blur is
            // sent as Float.MIN_VALUE to keep a sharp shadow.
            float blurRadius = this.shadow.c;
            setShadowLayer(blurRadius == 0.0f ? Float.MIN_VALUE : blurRadius, X.c_2.d(this.shadow.b), X.c_2.e(this.shadow.b), Y.K_2.B(this.shadow.a));
        }
    }

    public final void setTextDecoration(I0.j_2 decoration) {
        if (decoration == null) {
            return;
        }
        if (U1.j_2.a(this.textDecoration, decoration)) {
            return;
        }
        this.textDecoration = decoration;
        int i = decoration.a;
        // Bit 1 turns on underline and bit 2 strike-through, so a = 3 sets both, a = 2 only
        // strike-through and a = 0 neither.
        setUnderlineText((i | 1) == i);
        I0.j_2 textDecoration = this.textDecoration;
        textDecoration.getClass();
        int i2 = textDecoration.a;
        setStrikeThruText((i2 | 2) == i2);
    }

    public StyledTextPaint(int flags) {
        super(flags);
    }
}
