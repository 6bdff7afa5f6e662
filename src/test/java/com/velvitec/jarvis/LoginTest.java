/*
 * Checks sign-in from the login screen. A missing password is refused on the spot with a prompt
 * and nothing stored, and a wrong password shows the service's error code and stores no uid. The
 * right password replaces the login with the panel and saves the uid, the email, both tokens and a
 * future expiry in the jarvis preferences.
 */
package com.velvitec.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the login screen, the sign-in against the stand-in service, and the panel behind it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void signsInOnlyWithBothFieldsAndTheRightPassword() {
        MainActivity a = Escena.abre(null, true);
        SharedPreferences p = Escena.app().getSharedPreferences("jarvis", 0);
        assertTrue(ComposeFinder.allText(a).toString(), ComposeFinder.hasText(a, "JARVIS") && ComposeFinder.hasText(a, "Entrar"));

        ComposeFinder.typeInto(a, "Correo", "tony@stark.example");
        ComposeFinder.click(a, "Entrar");
        // The prompt appears at once, and the 300 ms wait confirms that no token was stored
        // afterward.
        assertTrue(ComposeFinder.hasText(a, "Pon tu correo y tu contraseña."));
        Escena.pasa(300);
        assertNull(p.getString("idToken", null));

        ComposeFinder.typeInto(a, "Contraseña", "otra");
        ComposeFinder.click(a, "Entrar");
        // The error code is shown exactly as the service returned it, untranslated.
        assertTrue(ComposeFinder.allText(a).toString(), Escena.hasta(() -> ComposeFinder.hasText(a, "INVALID_LOGIN_CREDENTIALS")));
        assertNull(p.getString("uid", null));

        ComposeFinder.typeInto(a, "Contraseña", "jarvis123");
        ComposeFinder.click(a, "Entrar");
        assertTrue(ComposeFinder.allText(a).toString(), Escena.hasta(() -> ComposeFinder.hasText(a, "NEXO LAB · ")));
        assertFalse(ComposeFinder.hasText(a, "Entrar"));
        assertEquals("uid-tony-stark", p.getString("uid", null));
        assertEquals("tony@stark.example", p.getString("correo", null));
        assertFalse(p.getString("idToken", "").isEmpty());
        assertFalse(p.getString("refreshToken", "").isEmpty());
        // exp is an absolute time in milliseconds, so a fresh session must expire after the
        // current time.
        assertTrue(p.getLong("exp", 0) > System.currentTimeMillis());
    }
}
