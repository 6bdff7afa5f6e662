/*
 * Names the five states the assistant can take, as plain enum constants.
 */
package app.assistant;

public enum AssistantState {
    INACTIVO,
    ESCUCHA,
    PIENSA,
    ESCRIBE,
    HABLA
}
