/*
 * Checks the pure parsers behind the local voice jobs against fixed phrases, plus one live run of
 * the wake-word path through the shared Escena scene. Date-dependent cases are pinned to a frozen
 * clock: ahora builds the reference moment and at derives expected timestamps on that same day
 * grid, so every expected time is exact. Each test stands alone, except that the message queue is
 * a single shared instance. The wake-word test reads state back from Escena and from the stored
 * reminders, so its steps must run in the order written.
 */
package com.velvitec.jarvis

import android.os.Looper
import android.view.View
import app.assistant.CurrencyChange
import app.assistant.IntentParser
import app.assistant.JarvisUtils
import app.assistant.MessageQueue
import app.assistant.NotificationHelper
import app.assistant.Repetition
import app.assistant.VoiceCommandParser
import app.assistant.calculate
import app.assistant.parseCurrencyConversion
import app.assistant.parseNoteCommand
import app.assistant.parseReminder
import app.assistant.parseRepeatRule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

/** The rules the local voice jobs rest on, through the parsers as the hub calls them. */
@RunWith(RobolectricTestRunner::class)
class ParsersTest {
    // Wednesday 5 March 2025, 10:00.
    private fun ahora(): Calendar = Calendar.getInstance().apply { clear(); set(2025, Calendar.MARCH, 5, 10, 0) }

    /**
     * Starts from ahora, where clear() has already zeroed seconds and milliseconds, then overrides
     * the day, hour and minute; for example, at(6, 9) is 6 March 2025 at 09:00:00.000 in the
     * default time zone.
     */
    private fun at(day: Int, h: Int, m: Int = 0) = ahora().apply { set(Calendar.DAY_OF_MONTH, day); set(Calendar.HOUR_OF_DAY, h); set(Calendar.MINUTE, m) }.timeInMillis

    /**
     * Reads the last thing the assistant said from the scene state shared with the app, so it
     * reflects only the latest heard line.
     */
    private fun said(): String = Escena.estado().assistantSaid

    @Test
    fun theWakeWordPicksTheCommandOutOfTheHeardLine() {
        Escena.enPantalla()
        // Escena.oye must return true for every line, whether the line ends in a reply or is only
        // logged; the heard line doubles as the failure message.
        fun oye(linea: String) = assertTrue(linea, Escena.oye(linea))
        oye("jarvis")
        assertEquals("Dime.", said())
        // Two minutes later a line without the name is only logged; "travis" counts only at the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        oye("cuánto es 1 más 2")
        oye("le dije a travis cuánto es 1 más 2")
        // Both lines heard after the idle period leave the reply at "Dime.": neither the bare sum
        // nor "travis" in mid-sentence wakes the assistant.
        assertEquals("Dime.", said())
        assertTrue(Escena.estado().log.last(), Escena.estado().log.last().contains("oí (dormido, sin nombre, ignorado): le dije"))
        oye("oye jarvis, cuánto es 2 más 2")
        assertEquals("Son 4.", said())
        // userSaid keeps the whole heard line, wake name included, not just the command taken from
        // it.
        assertEquals("oye jarvis, cuánto es 2 más 2", Escena.estado().userSaid)
        // Nothing after the name: what came before it is the command.
        oye("cuánto es 3 por 3, jarvis")
        assertEquals("Son 9.", said())
        oye("jota te cuánto es 10 entre 4")
        // 10 divided by 4 gives 2.5, so division is not truncated to an integer.
        assertEquals("Son 2.5.", said())
        oye("travis cuánto es 5 menos 2")
        assertEquals("Son 3.", said())
        // Awake, the name is not needed.
        oye("cuánto es 7 por 2")
        assertEquals("Son 14.", said())
        // A recurring reminder is stored with its repeat rule.
        oye("jarvis recuérdame todos los días a las 8 tomar la pastilla")
        // single() also proves that none of the earlier lines stored a reminder, since exactly one
        // must exist.
        val r = JarvisUtils.loadReminders(Escena.app()).single()
        // The repeat string is type:hour:minute, here daily at 8:00.
        assertEquals("tomar la pastilla" to "diario:8:0", r.text to r.repeat)
        assertEquals("Va, te recuerdo «tomar la pastilla» todos los días a las 8 de la mañana.", said())
    }

    @Test
    fun oneOffRemindersGiveTheTimeAndTheTask() {
        val now = ahora()
        // Ten minutes is 600_000 ms from the frozen now; the task text keeps its case, while the
        // capital R of the command does not matter.
        assertEquals(now.timeInMillis + 600_000 to "sacar la ropa", parseReminder("Recuérdame en 10 minutos sacar la ropa", now))
        assertEquals(now.timeInMillis + 1_800_000 to "apagar el horno", parseReminder("recuérdame en media hora apagar el horno", now))
        // "hora y media" is 90 minutes, which is 5_400_000 ms. The word "de" before the task is
        // dropped.
        assertEquals(now.timeInMillis + 5_400_000 to "la junta", parseReminder("recuérdame en hora y media de la junta", now))
        // Now is Wednesday the 5th, so "mañana" is the 6th and "pasado mañana" the 7th.
        assertEquals(at(6, 9) to "llamar al doctor", parseReminder("recuérdame mañana a las 9 llamar al doctor", now))
        assertEquals(at(7, 9) to "ir al banco", parseReminder("recuérdame pasado mañana a las 9 ir al banco", now))
        // The next Friday after Wednesday the 5th is the 7th, and "5 de la tarde" becomes 17:00.
        assertEquals(at(7, 17) to "pagar la luz", parseReminder("recuérdame el viernes a las 5 de la tarde pagar la luz", now))
        // "de la mañana" is not "tomorrow"; an hour already gone today moves to tomorrow.
        assertEquals(at(5, 11, 30) to "regar las plantas", parseReminder("recuérdame a las 11:30 de la mañana regar las plantas", now))
        assertEquals(at(6, 8) to "sacar al perro", parseReminder("recuérdame a las 8 sacar al perro", now))
        // Same weekday with the hour gone: next week.
        assertEquals(at(12, 9) to "la junta", parseReminder("recuérdame el miércoles a las 9 de la junta", now))
        // Each of these comes back null: a reminder with no task, an hour of 25, and an alarm
        // request, which is not a reminder.
        assertNull(parseReminder("recuérdame en 10 minutos", now))
        assertNull(parseReminder("recuérdame a las 25 algo", now))
        assertNull(parseReminder("pon una alarma a las 7", now))
    }

    @Test
    fun recurringRemindersGiveTheirRuleAndNextTime() {
        val now = ahora()
        // This parseReminder belongs to VoiceCommandParser: it returns a Repetition for repeating
        // phrases and null for anything else. The top-level parseReminder is a different function.
        fun rule(s: String): Repetition? = VoiceCommandParser.parseReminder(s, now)
        val daily = rule("recuérdame todos los días a las 8 tomar la pastilla")!!
        assertEquals(listOf("diario", 8, 0, "tomar la pastilla"), listOf(daily.type, daily.hour, daily.minute, daily.text))
        // Daily at 8, with the frozen now at 10:00 on the 5th, so the next trigger is 8:00 on the
        // 6th.
        assertEquals(at(6, 8), VoiceCommandParser.nextTriggerTime(daily, now))
        // "todas las noches" with no hour gives 21, and "12 de la noche" gives hour 0.
        assertEquals(21, rule("avísame todas las noches de apagar el boiler")!!.hour)
        assertEquals(0, rule("recuérdame diario a las 12 de la noche cerrar la puerta")!!.hour)
        val weekly = rule("avísame cada lunes a las 7 y media de la noche sacar la basura")!!
        // The weekday is stored as a Calendar constant, and "7 y media de la noche" becomes 19:30.
        assertEquals(listOf("semanal", Calendar.MONDAY, 19, 30, "sacar la basura"), listOf(weekly.type, weekly.weekday, weekly.hour, weekly.minute, weekly.text))
        // From Wednesday the 5th, the first Monday is the 10th, at 19:30.
        assertEquals(at(10, 19, 30), VoiceCommandParser.nextTriggerTime(weekly, now))
        // Same weekday, hour gone: a week later.
        assertEquals(at(12, 9), VoiceCommandParser.nextTriggerTime(rule("recuérdame cada miércoles regar")!!, now))
        // The test expects "cada 8 días" to become a rule on Wednesday, the weekday of the frozen
        // now.
        assertEquals(Calendar.WEDNESDAY, rule("recuérdame cada 8 días limpiar el filtro")!!.weekday)
        val every = rule("recuérdame cada 2 horas tomar agua")!!
        // An interval rule stores milliseconds: 2 hours is 7_200_000. Its first trigger is now
        // plus that interval.
        assertEquals(listOf("intervalo", 7_200_000L, "tomar agua"), listOf(every.type, every.intervalMs, every.text))
        assertEquals(now.timeInMillis + 7_200_000, VoiceCommandParser.nextTriggerTime(every, now))
        assertEquals(5_400_000L, rule("recuérdame cada hora y media estirarme")!!.intervalMs)
        // The test pins these conversions: 30 seconds comes out as 60_000 ms, and 15 days as 14
        // days.
        assertEquals(60_000L, rule("recuérdame cada 30 segundos respirar")!!.intervalMs)
        assertEquals(14 * 86_400_000L, rule("recuérdame cada 15 días cortar el pasto")!!.intervalMs)
        assertEquals("diario", rule("recuérdame cada día leer")!!.type)
        // Alarms and one-off reminders are left to the other parsers.
        assertNull(rule("ponme una alarma todos los días a las 6"))
        assertNull(rule("recuérdame mañana a las 9 llamar al doctor"))
        // The repeat string as the reminder list reads it back.
        assertEquals("cada lunes a las 7:30 de la noche", parseRepeatRule("semanal:2:19:30"))
        assertEquals("cada 2 horas", parseRepeatRule("intervalo:7200000"))
        // 5_400_000 ms is not a whole number of hours, so it reads back in minutes: 90.
        assertEquals("cada 90 minutos", parseRepeatRule("intervalo:5400000"))
    }

    @Test
    fun placeRemindersGiveThePlaceAndTheTask() {
        // Returns the place and the task as a pair, whether the place clause comes before or after
        // the reminder verb. It returns null without a reminder verb, or without a place.
        fun place(s: String) = VoiceCommandParser.parseLocationReminder(s)
        assertEquals("casa" to "sacar la carne", place("Cuando llegue a casa recuérdame sacar la carne"))
        assertEquals("la panadería" to "comprar pan", place("recuérdame comprar pan cuando pase por la panadería"))
        // "al trabajo" comes back as "el trabajo", and a leading "que" is dropped from the task.
        assertEquals("el trabajo" to "llame a Juan", place("cuando llegue al trabajo avísame que llame a Juan"))
        assertNull(place("dime cuando llegue a casa"))
        assertNull(place("recuérdame sacar la carne"))
    }

    @Test
    fun noteCommandsGiveWhatToDoTheTextAndTheList() {
        // The result is (action, text, list). A plain note goes to "notas", an unnamed "la lista"
        // goes to "pendientes", and "súper" is stored as "super".
        assertEquals(Triple("apuntar", "compré pan", "notas"), parseNoteCommand("Apunta que compré pan"))
        assertEquals(Triple("apuntar", "leche", "super"), parseNoteCommand("agrega leche a la lista del súper"))
        assertEquals(Triple("apuntar", "huevos", "pendientes"), parseNoteCommand("pon huevos en la lista"))
        assertEquals(Triple("leer", "", "notas"), parseNoteCommand("léeme mis notas"))
        assertEquals(Triple("leer", "", "super"), parseNoteCommand("léeme la lista del súper"))
        assertEquals(Triple("borrar", "leche", "pendientes"), parseNoteCommand("tacha leche de la lista"))
        // "*" as the text stands for the whole list, when deleting everything on it.
        assertEquals(Triple("borrar", "*", "super"), parseNoteCommand("borra la lista del súper"))
        assertEquals(Triple("borrar", "*", "notas"), parseNoteCommand("borra todas mis notas"))
        // "toma nota" asks for dictation, so both the text and the list are empty.
        assertEquals(Triple("dictar", "", ""), parseNoteCommand("toma nota"))
        // Appointments and times go to the reminder and calendar parsers.
        assertNull(parseNoteCommand("apunta la cita a las 5"))
        assertNull(parseNoteCommand("qué hora es"))
    }

    @Test
    fun theCalculatorReadsSpokenSums() {
        assertEquals("Son 100.", calculate("¿Cuánto es 25 por 4?"))
        // Multiplication binds first: 2 + (3 × 4) = 14.
        assertEquals("Son 14.", calculate("cuánto es 2 más 3 por 4"))
        // "20 por ciento de 50" is 0.20 × 50 = 10, and "al cubo" is 2³ = 8.
        assertEquals("Son 10.", calculate("cuánto es el 20 por ciento de 50"))
        assertEquals("Son 3.", calculate("cuánto es la raíz de 9"))
        assertEquals("Son 2.5.", calculate("calcula 10 entre 4"))
        assertEquals("Son 8.", calculate("cuánto es 2 al cubo"))
        // "1,000" is read as one thousand and "2,5" as two and a half, so the sum is 1002.5.
        assertEquals("Son 1002.5.", calculate("cuánto es 1,000 más 2,5"))
        assertEquals("Son 12.", calculate("3 x 4"))
        // The square root of a negative number still gives a spoken reply. Dividing by zero gives
        // null instead.
        assertEquals("Son algo que no se puede calcular.", calculate("cuánto es la raíz de menos 4"))
        assertNull(calculate("cuánto es 5 entre 0"))
        // A currency question, a word question and an unrelated command are each null, so the
        // caller can try other handlers.
        assertNull(calculate("cuánto son 100 dólares en euros"))
        assertNull(calculate("cuánto es la vida"))
        assertNull(calculate("qué hora es"))
    }

    @Test
    fun currencyPhrasesGiveAmountAndCurrencies() {
        assertEquals(CurrencyChange(100.0, "USD", "EUR"), parseCurrencyConversion("¿Cuánto son 100 dólares en euros?"))
        // With no amount, the amount is 1.0 and the dollar is quoted in MXN.
        assertEquals(CurrencyChange(1.0, "USD", "MXN"), parseCurrencyConversion("¿a cómo está el dólar?"))
        // Pesos alone are MXN and convert to USD. Euros alone convert to MXN.
        assertEquals(CurrencyChange(500.0, "MXN", "USD"), parseCurrencyConversion("cuánto son 500 pesos"))
        assertEquals(CurrencyChange(1000.0, "EUR", "MXN"), parseCurrencyConversion("1,000 euros"))
        // "pesos colombianos" is COP, not MXN.
        assertEquals(CurrencyChange(50.0, "COP", "USD"), parseCurrencyConversion("50 pesos colombianos a dólares"))
        // An unknown currency is null.
        assertNull(parseCurrencyConversion("100 bitcoins en pesos"))
        assertNull(parseCurrencyConversion("qué hora es"))
    }

    @Test
    fun translationAndDictationRequestsGiveLanguageOrRecipient() {
        fun tr(s: String) = VoiceCommandParser.parseTranslatedText(s)
        // Returns the locale tag and the text to translate, whether the request is phrased as
        // "cómo se dice", "tradúceme", "dile en" or a leading language.
        assertEquals("en-US" to "buenos días", tr("¿Cómo se dice buenos días en inglés?"))
        assertEquals("fr-FR" to "te quiero", tr("tradúceme al francés: te quiero"))
        assertEquals("en-US" to "ya voy", tr("dile en inglés que ya voy"))
        assertEquals("it-IT" to "gracias", tr("en italiano, gracias"))
        // A language named without any translation request is null.
        assertNull(tr("en inglés hay muchas palabras"))
        assertNull(tr("qué hora es"))
        fun dict(s: String) = VoiceCommandParser.parseTranslateRequest(s)
        // Returns the channel and the recipient. A plain "mensaje" uses the default channel, "al"
        // is rewritten as "el", and a trailing "que diga …" is not part of the recipient.
        assertEquals("whatsapp" to "Ana", dict("dicta un mensaje para Ana"))
        assertEquals("correo" to "Luis", dict("vamos a dictarle un correo a Luis"))
        assertEquals("sms" to "el jefe", dict("díctale un sms al jefe"))
        assertEquals("whatsapp" to "Ana", dict("dicta un whatsapp para Ana que diga hola"))
        assertNull(dict("qué hora es"))
    }

    @Test
    fun personaAndModelRequests() {
        // Returns a persona id. Names are matched without accents or case, and a spoken alias can
        // map to a different id.
        assertEquals("titan", IntentParser.detectPersona("Pásame a Titán"))
        assertEquals("grok", IntentParser.detectPersona("conéctame con Grok"))
        assertEquals("supergrok", IntentParser.detectPersona("quiero hablar con super grok"))
        assertEquals("cuartel", IntentParser.detectPersona("actívame el cuartel"))
        assertEquals("phantom", IntentParser.detectPersona("pásame a fantasma, porfa"))
        // Turning the cuartel off, or saying "regresa", gives back the "jarvis" id.
        assertEquals("jarvis", IntentParser.detectPersona("desactiva el cuartel"))
        assertEquals("jarvis", IntentParser.detectPersona("regresa"))
        // The verb alone ("pásame" with an unknown name) or a greeting is null.
        assertNull(IntentParser.detectPersona("pásame la sal"))
        assertNull(IntentParser.detectPersona("hola"))
        // A bare family name picks its default id, while "4.8" picks another id.
        assertEquals("opus5", IntentParser.detectModel("activa opus 5"))
        assertEquals("opus48", IntentParser.detectModel("pon opus 4.8"))
        assertEquals("opus5", IntentParser.detectModel("usa opus"))
        assertEquals("sonnet", IntentParser.detectModel("usa sonnet"))
        assertEquals("haiku", IntentParser.detectModel("cambia a haiku"))
        // A model name with no verb before it is null, and so is an unrelated command.
        assertNull(IntentParser.detectModel("sonnet"))
        assertNull(IntentParser.detectModel("activa la linterna"))
    }

    @Test
    fun theVersionFileSaysWhichUpdate() {
        fun type(s: String) = IntentParser.detectUpdateType(JSONObject(s))
        // The version file served by the local stub server must give no update.
        assertNull(type(java.io.File("stubs/server/datos/jarvis-version.json").readText()))
        // A versionCode with a url gives "banner". Adding minVersionCode makes it "forzada".
        assertEquals("banner", type("""{"versionCode":38,"url":"https://assistant.example/j.apk"}"""))
        assertEquals("forzada", type("""{"versionCode":40,"minVersionCode":38,"url":"https://assistant.example/j.apk"}"""))
        // A blank url, or no versionCode at all, gives null.
        assertNull(type("""{"versionCode":40,"url":" "}"""))
        assertNull(type("""{"url":"https://assistant.example/j.apk","minVersionCode":40}"""))
    }

    @Test
    fun actionAndOptionBlocksComeOutOfAReply() {
        // The reply holds three blocks: a valid one, one that is not JSON, and one wrapped in
        // newlines.
        val reply = "Listo. [[ACCION]]{\"accion\":\"alarma\",\"params\":{\"hora\":7,\"confirmado\":true}}[[/ACCION]]" +
            " [[ACCION]]esto no es JSON[[/ACCION]][[ACCION]]\n{\"accion\":\"hora\"}\n[[/ACCION]]"
        val acciones = IntentParser.parseActions(reply)
        // The non-JSON block is skipped, and newlines around JSON inside a block are tolerated.
        assertEquals(listOf("alarma", "hora"), acciones.map { it.getString("accion") })
        assertEquals(7, acciones[0].getJSONObject("params").getInt("hora"))
        // The parsed params lose the "confirmado" key, while the other params stay.
        assertFalse(acciones[0].getJSONObject("params").has("confirmado"))
        // Every block is removed from the text, and the surrounding space is trimmed.
        assertEquals("Listo.", IntentParser.stripActions(reply))
        val opciones = IntentParser.parseOptions("¿Cuál?\n[[OPCIONES]]\n- Uno\n* Dos\n\n• Tres\n· Cuatro\nCinco\n[[/OPCIONES]]")
        // The leading -, *, • or · markers are stripped and blank lines are skipped. "Cinco",
        // which has no marker, is left out.
        assertEquals(listOf("Uno", "Dos", "Tres", "Cuatro"), opciones)
        // Text without an options block gives an empty list, not null.
        assertTrue(IntentParser.parseOptions("sin opciones").isEmpty())
    }

    @Test
    fun theMessageQueueKeepsEachNonBlankMessageOnce() {
        // MessageQueue.instance is one shared queue. The blank entry is dropped and the second
        // "hola" adds nothing, so the first position is kept.
        for (m in listOf("hola", " ", "adiós", "hola")) MessageQueue.instance.add(m)
        assertEquals(listOf("hola", "adiós"), MessageQueue.instance.snapshot())
    }

    @Test
    fun aViewCanBeLeftOutOfAutofill() {
        val v = View(Escena.app())
        NotificationHelper.disableAutofill(v)
        // NO_EXCLUDE_DESCENDANTS leaves the view and everything under it out of autofill.
        assertEquals(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS, v.importantForAutofill)
    }
}
