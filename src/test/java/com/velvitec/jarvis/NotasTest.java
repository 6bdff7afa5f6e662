/*
 * Drives notes and lists by voice and checks both the spoken replies and what
 * JarvisUtils.loadNotes returns after each change, rendered as list:text pairs in saved order.
 * Dictation gathers several heard phrases into one note that is stored only on «listo», and
 * «déjalo» drops it.
 */
package com.velvitec.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.assistant.JarvisUtils;
import app.assistant.Note;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notes and lists by voice: add, add to a list, read, strike, empty a list, dictate, cancel a dictation. */
@RunWith(RobolectricTestRunner.class)
public class NotasTest {
    @Test
    public void notesAndListsAreKeptReadStruckAndDictated() {
        Escena.sesion();
        Escena.abre(null, true);
        oye("jarvis apunta que compré pan", "Apuntado: «compré pan».");
        // «súper» is saved under the list name super, without the accent, and replies use that
        // name.
        oye("jarvis agrega leche a la lista del súper", "Listo, «leche» en la lista de super.");
        oye("jarvis agrega huevos a la lista del súper", "Listo, «huevos» en la lista de super.");
        assertEquals("notas:compré pan super:leche super:huevos", guardado());
        oye("jarvis léeme la lista del súper", "En la lista de super tienes 2: leche; huevos.");
        // Striking removes only the matching item, and the remaining items keep their order.
        oye("jarvis tacha leche de la lista del súper", "Listo, quitado.");
        assertEquals("notas:compré pan super:huevos", guardado());
        oye("jarvis borra la lista del súper", "Listo, vacié la lista de super.");
        assertEquals("notas:compré pan", guardado());

        oye("jarvis toma nota", "Va, dicta la nota y di «listo» al terminar.");
        Escena.oye("comprar focos");
        Escena.oye("para la sala");
        // Dictated phrases are not saved until «listo», and are then joined with a single space.
        assertEquals("notas:compré pan", guardado());
        oye("listo", "Apuntado: «comprar focos para la sala».");
        oye("jarvis léeme mis notas", "Tienes 2 notas: compré pan; comprar focos para la sala.");
        // The panel groups entries by list, and only NOTAS remains because the super list was
        // emptied.
        assertEquals("📝 NOTAS Y LISTAS\n\nNOTAS\n   • compré pan\n   • comprar focos para la sala", Escena.estado().panel);

        // «Déjalo» while dictating drops the note.
        oye("jarvis toma nota", "Va, dicta la nota y di «listo» al terminar.");
        Escena.oye("comprar clavos");
        oye("déjalo", "Va, lo cancelé.");
        assertEquals("notas:compré pan notas:comprar focos para la sala", guardado());
    }

    private static void oye(String dicho, String respuesta) {
        Escena.oye(dicho);
        // The check uses Escena.dice, and the failure message shows the phrase alongside
        // everything said.
        assertTrue(dicho + " → " + Escena.dicho(), Escena.dice(respuesta));
    }

    private static String guardado() {
        // Entries are joined by single spaces, and each one carries its list as a prefix.
        return JarvisUtils.loadNotes(Escena.app()).stream().map((Note n) -> n.list + ":" + n.text).collect(Collectors.joining(" "));
    }
}
