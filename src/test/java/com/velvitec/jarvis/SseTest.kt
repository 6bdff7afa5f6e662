/*
 * Serves each test's SSE text from a local HttpServer and reads it through the two stream clients:
 * requestChatStream for the agent, and CuartelChatRequest for the Cuartel. The jarvis.servidor
 * system property points the clients at the server, and each call first puts its body in flujo.
 * The cases cover data lines joined per event, comment lines, a trailing event with no blank line
 * after it, and error events.
 */
package com.velvitec.jarvis

import app.assistant.CuartelChatRequest
import app.assistant.requestChatStream
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** How the agent and Cuartel streams are read: data lines joined per event, comments skipped, an unclosed event dropped. */
@RunWith(RobolectricTestRunner::class)
class SseTest {
    /**
     * Port 0 lets the system pick a free port, which is read back for the property.
     */
    private val servidor = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private var flujo = ""

    init {
        servidor.createContext("/") { ex ->
            ex.responseHeaders.set("Content-Type", "text/event-stream")
            ex.sendResponseHeaders(200, 0)
            // Writes the whole flujo and closes the body, so the stream ends right after the last
            // byte.
            ex.responseBody.use { it.write(flujo.toByteArray()) }
        }
        servidor.start()
        // Set when the test instance is built, before any request runs.
        System.setProperty("jarvis.servidor", "http://127.0.0.1:${servidor.address.port}")
    }

    @After
    fun para() = servidor.stop(0)

    private fun agente(sse: String, deltas: MutableList<String>, estados: MutableList<String>): String {
        flujo = sse
        // Blocks until the stream ends. Deltas and statuses arrive through the two callbacks as
        // they come in.
        return runBlocking { requestChatStream("hola", "veloz", "[]", null, null, Escena.app(), { deltas += it }, { estados += it }) }
    }

    @Test
    fun theAgentStream() {
        val deltas = mutableListOf<String>()
        val estados = mutableListOf<String>()
        // The second event spans two data lines, which are joined with a newline into valid JSON;
        // the second space after "data:" is JSON whitespace. ": ping" is a comment. The final done
        // event has no blank line after it, so it is dropped and the answer is the joined deltas.
        val r = agente("data: {\"status\":\"pensando\"}\n\n: ping\n\ndata: {\"delta\":\ndata:  \"Hola, \"}\n\n" +
                "data: {\"delta\":\"Tony.\"}\n\ndata: {\"done\":true,\"answer\":\"Nunca llega.\"}\n", deltas, estados)
        assertEquals("Hola, Tony.", r)
        assertEquals(listOf("Hola, ", "Tony."), deltas)
        assertEquals(listOf("pensando"), estados)

        // A closed done event's answer replaces the streamed draft.
        assertEquals("La final.", agente("data: {\"delta\":\"Borrador\"}\n\ndata: {\"done\":true,\"answer\":\"La final.\"}\n\n", deltas, estados))
        // An error event fails the call, with the event's text as the message.
        val error = runCatching { agente("data: {\"delta\":\"Hola\"}\n\ndata: {\"error\":\"Sin créditos.\"}\n\n", deltas, estados) }
        assertEquals("Sin créditos.", error.exceptionOrNull()?.message)
    }

    private fun cuartel(sse: String) = runBlocking {
        flujo = sse
        CuartelChatRequest("hola", null, null, null, Escena.app(), {}, {}).send()
    }

    @Test
    fun theCuartelStream() {
        // An error before any content does not fail this stream. The done event spans two data
        // lines, its empty answer keeps the streamed "Parte ", and a file entry without a url is
        // skipped.
        val r = cuartel("data: {\"error\":\"tardé\"}\n\n: ping\n\ndata: {\"delta\":\"Parte \"}\n\ndata: {\"done\":true,\n" +
                "data: \"answer\":\"\",\"sesion\":\"ses-1\",\"acuse\":\"ac-9\",\"archivos\":[{\"url\":\"/archivos/a.md\"},{}],\"parcial\":true}\n\n")
        assertEquals("Parte ", r.answer)
        assertEquals("ses-1", r.session)
        assertEquals("ac-9", r.ack)
        assertEquals(listOf("/archivos/a.md"), r.files)
        assertEquals(true, r.partial)

        // The done event is never closed, so it is ignored: the answer is the delta alone and
        // there is no session.
        val sinFin = cuartel("data: {\"delta\":\"Hola\"}\n\ndata: {\"done\":true,\"answer\":\"Nunca llega.\"}")
        assertEquals("Hola", sinFin.answer)
        assertNull(sinFin.session)
        // An error with nothing else in the stream fails with its text.
        assertEquals("tardé", runCatching { cuartel("data: {\"error\":\"tardé\"}\n\n") }.exceptionOrNull()?.message)
    }
}
