/*
 * No-argument callback whose work depends on kind. Kind 0 treats the source as N_2 and returns its
 * b(argument); StyledTextPaint builds it that way for shaders. Any other kind treats the source as
 * L_2, passes the argument to a on the result of a().O0(), and returns H1.o_2.a.
 */
package app.font;

import Y.N_2;

import m0.x_2;

import o0.L_2;

public final class ShaderLambda extends U1.k_2 implements T1.a_2 {
    public final int kind;
    public final Object source;
    public final long argument;

    public ShaderLambda(int kind, long argument, Object source) {
        super(0);
        this.kind = kind;
        this.source = source;
        this.argument = argument;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                return ((N_2) this.source).b(this.argument);
            default:
                x_2 value = ((L_2) this.source).a().O0();
                value.a(this.argument);
                return H1.o_2.a;
        }
    }
}
