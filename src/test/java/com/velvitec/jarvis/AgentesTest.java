/*
 * Drives JARVIS with spoken phrases through Escena and checks what it says, what the panel shows,
 * which agent is pinned, and what lands in the "jarvis" SharedPreferences. Each test starts from
 * Escena.enPantalla() and the prefs handle taken in the @Before. Because of that, the helper pide
 * sends the same session token the app stored. pide either seeds a job the app never saw or reads
 * /cuartel/pendiente to check whether the Cuartel still holds an unacknowledged answer. Its
 * replies are stripped of spaces, so a fragment like "hay":false matches however the server spaces
 * its JSON.
 */
package com.velvitec.jarvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.assistant.JarvisAssistant;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What no local parser takes: the brain, the agents, the personas and the Cuartel, over loopback. */
@RunWith(RobolectricTestRunner.class)
public class AgentesTest {
    /**
     * The same preferences file the app writes; tests read cuartelSesion from it and pide takes
     * idToken from it.
     */
    private SharedPreferences prefs;

    @Before
    public void enPantalla() {
        Escena.enPantalla();
        prefs = Escena.app().getSharedPreferences("jarvis", 0);
    }

    @Test
    public void theBrainAnswersOrHandsOffToTheAgentItNames() {
        // A plain question gets the brain's own acknowledgement. The first argument of assertTrue
        // is everything said so far, printed only if the check fails.
        Escena.oye("jarvis cuál es la capital de Francia");
        assertTrue(Escena.dicho().toString(), Escena.dijo("Entendido: «cuál es la capital de Francia»."));

        // Here the brain names Titan. Titan's reply is said and shown on the panel, JARVIS adds
        // who answered, and nothing stays pinned, so the next phrase goes back to JARVIS.
        Escena.oye("jarvis explícame la fotosíntesis");
        assertTrue(Escena.dijo("Titan aquí. Me dijiste «explícame la fotosíntesis»."));
        assertTrue(Escena.dicho().contains("Eso te lo contesta Titan."));
        assertTrue(Escena.estado().panel, Escena.estado().panel.startsWith("Titan aquí."));
        assertNull(Escena.estado().pinnedAgent);
    }

    @Test
    public void theCuartelWaitsForAYesKeepsItsSessionAndAcknowledges() {
        // Work for the Cuartel is only offered at first, and no Cuartel session exists before the
        // user says yes.
        Escena.oye("jarvis dile al cuartel que haga un reporte");
        assertTrue(Escena.dijo("Eso es trabajo para el Cuartel. ¿Se lo paso?"));
        assertNull(prefs.getString("cuartelSesion", null));

        // The yes sends the request. The reply quotes it, a session id is now stored, and
        // pendiente reports false because the app acknowledged the answer it received.
        Escena.oye("sí");
        assertTrue(Escena.dicho().toString(), Escena.dijo("hecho lo que pediste, «dile al cuartel que haga un reporte»."));
        assertNotNull(prefs.getString("cuartelSesion", null));
        assertTrue(pide("GET", "/cuartel/pendiente", null).contains("\"hay\":false"));
    }

    @Test
    public void aPinnedAgentHearsTheLast24TurnsUntilRegresa() {
        // Pinning atlas makes every later phrase go to that agent without the wake word.
        Escena.oye("jarvis pásame a atlas");
        assertTrue(Escena.dijo("Te paso con ATLAS. ¿Qué le dices?"));
        assertEquals("atlas", Escena.estado().pinnedAgent);
        for (int i = 1; i <= 13; i++) {
            Escena.oye("pregunta " + i);
            int n = i;
            assertTrue(Escena.dijo("Me dijiste «pregunta " + n + "»."));
        }
        // 13 questions and 12 answers make 25 turns: the oldest question is left out.
        assertTrue(Escena.dicho().toString(), Escena.dijo("Me dijiste «pregunta 13». Van 24 mensajes en la charla. Antes me dijiste «pregunta 12»."));
        // The pinned agent's answer is also the panel text, under the agent's own name.
        assertTrue(Escena.estado().panel.startsWith("Atlas aquí. Me dijiste «pregunta 13»."));

        // «regresa» unpins the agent: JARVIS answers in its own voice, and both pinnedAgent and
        // the shown agent return to JARVIS.
        Escena.oye("regresa");
        assertTrue(Escena.dijo("Aquí sigo yo."));
        assertNull(Escena.estado().pinnedAgent);
        assertEquals("JARVIS", Escena.estado().agent);
    }

    @Test
    public void theModelSwitchReachesTheCuartel() {
        // The model switch is spoken to JARVIS, not to the Cuartel. The later Cuartel reply
        // carries opus5 and esfuerzo max, which shows the setting travels with each Cuartel
        // request.
        Escena.oye("jarvis activa opus 5");
        assertTrue(Escena.dijo("Listo, Comandante: el Cuartel trabaja con Opus 5 y esfuerzo al máximo."));
        Escena.oye("jarvis actívame el cuartel");
        assertTrue(Escena.dijo("Te paso con CUARTEL."));
        Escena.oye("haz un inventario");
        assertTrue(Escena.dicho().toString(), Escena.dijo("Cuartel (opus5, esfuerzo max): hecho lo que pediste, «haz un inventario»."));
    }

    @Test
    public void whatTheCuartelFinishedWhileAwayIsShownOnReturnAndAcknowledged() {
        // A job whose answer never reached the app.
        pide("POST", "/cuartel/chat", "{\"message\":\"ordena mis fotos\",\"origen\":\"jarvis\"}");
        // Posted straight to the server with the user's token, the job is finished but never
        // acknowledged, so pendiente reports hay true.
        assertTrue(pide("GET", "/cuartel/pendiente", null).contains("\"hay\":true"));

        // The return trigger finds the pending job, says so, puts its answer on screen under
        // CUARTEL and stores the session. The acknowledgement can arrive later, so the last check
        // goes through Escena.hasta.
        JarvisAssistant.triggerProactive("regreso", false);
        assertTrue(Escena.dijo("El Cuartel dejó algo terminado mientras no estabas. Te lo puse en pantalla."));
        assertTrue(Escena.estado().panel, Escena.estado().panel.contains("«ordena mis fotos»"));
        assertEquals("CUARTEL", Escena.estado().agent);
        assertNotNull(prefs.getString("cuartelSesion", null));
        assertTrue(Escena.hasta(() -> pide("GET", "/cuartel/pendiente", null).contains("\"hay\":false")));
    }

    /** A call to the stand-in with the session's token, as another device of the same user would make it. */
    private String pide(String metodo, String ruta, String cuerpo) {
        try {
            // The base URL comes from the jarvis.servidor system property, and the route is
            // appended as is.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("jarvis.servidor") + ruta).openConnection();
            c.setRequestMethod(metodo);
            // Uses the same bearer token the app holds, so the server treats the call as this
            // user's. If the app never signed in, the token is empty.
            c.setRequestProperty("Authorization", "Bearer " + prefs.getString("idToken", ""));
            // Only a body turns on output; GET calls send none.
            if (cuerpo != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(cuerpo.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the input stream sends the request and waits for the reply. For an error
            // status, HttpURLConnection throws IOException here instead, and the test then ends
            // with IllegalStateException.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace(" ", "");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
