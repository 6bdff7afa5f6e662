/*
 * Checks the paid-job card on screen through Compose semantics. The first request shows the card's
 * title, price and empty fields, and Confirmar stays hidden until every field is filled. A
 * free-text field opens an input with an OK button, and an option field lists its choices.
 * Cancelar clears the card, while a request that fills every field at once can be confirmed
 * straight away and leaves a log entry.
 */
package com.velvitec.jarvis

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The card of a paid job: a field opens for typing or for its options, then Confirmar or Cancelar. */
@RunWith(RobolectricTestRunner::class)
class FichaTest {
    @Test
    fun theCardsFieldsFillAndItConfirmsOrCancels() {
        Escena.sesion()
        val a = Escena.abre(null, true)
        fun ve(t: String) = ComposeFinder.hasText(a, t)
        Escena.oye("jarvis hazme una imagen")
        assertTrue(ComposeFinder.allText(a).toString(), ve("📝 IMAGEN") && ve("15 créditos") && ve("Que:") && ve("Estilo:"))
        assertFalse(ve("Confirmar"))

        ComposeFinder.click(a, "Que:")
        ComposeFinder.typeInto(a, "", "gato astronauta") // the field opened under the row
        ComposeFinder.click(a, "OK")
        assertTrue(ve("gato astronauta") && !ve("OK"))
        // Filling Que: on the card also moves the spoken flow on to the next question.
        assertTrue(Escena.hasta { Escena.dicho().last().startsWith("¿De qué estilo?") })

        ComposeFinder.click(a, "Estilo:")
        assertTrue(ve("foto real") && ve("caricatura") && ve("OK"))
        ComposeFinder.click(a, "caricatura")
        // Choosing an option collapses the list down to the chosen value, and only then do
        // Confirmar and Cancelar appear.
        assertTrue(ve("caricatura") && !ve("foto real"))
        assertTrue(ve("Confirmar") && ve("Cancelar"))
        ComposeFinder.click(a, "Cancelar")
        assertNull(Escena.estado().card)
        assertTrue(!ve("📝 IMAGEN") && Escena.dicho().last() == "Va, lo cancelé. No se cobró nada.")

        Escena.oye("jarvis hazme una imagen de un gato astronauta estilo caricatura")
        assertTrue(ve("Confirmar"))
        ComposeFinder.click(a, "Confirmar")
        assertNull(Escena.estado().card)
        // The log entry ends with the card type, so the confirmation is checked by suffix.
        assertTrue(Escena.estado().log.any { it.endsWith("ficha imagen confirmada") })
    }
}
