/*
 * Runs one of five quick-command click actions picked by actionId, then invokes the wrapped next
 * callback. Id 1 starts the notification settings flow. Ids 2 and 3 and any other value dismiss
 * the update and speak a notice that the feature comes with the full module. Id 0 only dismisses
 * the update.
 */
package app.jarvis.screen;

import app.assistant.JarvisAssistant;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class QuickCommandAction implements Function0 {
    public final int actionId;
    /**
     * Called last in every branch, after JarvisAssistant has been updated.
     */
    public final Function0 next;

    public QuickCommandAction(Function0 action, int actionId) {
        this.actionId = actionId;
        this.next = action;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Function0 action = this.next;
        switch (actionId) {
            case 0:
                JarvisAssistant.dismissUpdate();
                action.invoke();
                return unit;
            // This is the only branch that does not bring up the notice of the full module.
            case 1:
                // Both fields are set before the callback runs, so a callback that reads them sees
                // awaitingSettings as true and the channel already chosen.
                JarvisAssistant.awaitingSettings = true;
                JarvisAssistant.notifChannel = "notificaciones";
                Function1<? super String, Unit> callback = JarvisAssistant.onSettingsAdjust;
                // onSettingsAdjust may be unset; in that case only the fields change, and next
                // still runs.
                if (callback != null) {
                    callback.invoke("notificaciones");
                }
                action.invoke();
                return unit;
            case 2:
                JarvisAssistant.dismissUpdate();
                // All three notice branches pass the same false to say.
                JarvisAssistant.say("Abrir con el botón de encendido viene en el módulo completo de JARVIS; toca COMPLETAR y me lo vuelves a pedir.", false);
                action.invoke();
                return unit;
            case 3:
                JarvisAssistant.dismissUpdate();
                JarvisAssistant.say("Ver la pantalla viene en el módulo completo de JARVIS; toca COMPLETAR y me lo vuelves a pedir.", false);
                action.invoke();
                return unit;
            default:
                JarvisAssistant.dismissUpdate();
                JarvisAssistant.say("Avisarte quién te llama viene en el módulo completo de JARVIS; toca COMPLETAR y me lo vuelves a pedir.", false);
                action.invoke();
                return unit;
        }
    }
}
