/*
 * Lower-cases the text, splits accented letters into a base letter and combining marks with NFD,
 * then drops every run of nonspacing marks. For example, «Canción» becomes «cancion».
 */
package app.text

import java.text.Normalizer

/** Lower case without accents, same length as the input (no trimming), so offsets still match. */
object DiacriticsRemover {
    fun normalize(s: String): String =
        Normalizer.normalize(s.lowercase(), Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")
}
