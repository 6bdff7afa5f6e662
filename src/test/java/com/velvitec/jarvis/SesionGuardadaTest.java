/*
 * With a saved session in place, opening the main activity must show the "NEXO LAB · " header and
 * no "Entrar" button, so the app goes straight to the panel.
 */
package com.velvitec.jarvis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SesionGuardadaTest {
    @Test
    public void aSavedSessionOpensStraightOnThePanel() {
        Escena.sesion();
        MainActivity a = Escena.abre(null, true);
        assertTrue(ComposeFinder.allText(a).toString(), ComposeFinder.hasText(a, "NEXO LAB · "));
        assertFalse(ComposeFinder.hasText(a, "Entrar"));
    }
}
