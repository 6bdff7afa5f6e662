/*
 * Resolves a Typeface for a family, style, weight and options through the engine held in the
 * shared loader state. If the engine's result is a u_2, its h field is returned directly.
 * Otherwise the result is wrapped with the current pending value, and that wrapper becomes the new
 * pending value.
 */
package app.font

import C0.f_2
import C0.j_2
import C0.k_2
import C0.l_2
import C0.s_2
import C0.u_2
import D0.n_2
import android.graphics.Typeface

class TypefaceLoader(
    private val loaderState: LoaderState
) {
    operator fun invoke(
        family: s_2?,
        style: l_2,
        weight: j_2,
        options: k_2
    ): Typeface {
        // Only the a fields of weight and options are passed to the engine.
        val result = (loaderState.engine as f_2).b(family, style, weight.a, options.a)
        val typeface = if (result is u_2) {
            result.h as Typeface
        } else {
            // The unresolved result is chained onto the previously pending ones
            val pending = n_2(result, loaderState.pending)
            loaderState.pending = pending
            pending.c as Typeface
        }
        return typeface
    }
}
