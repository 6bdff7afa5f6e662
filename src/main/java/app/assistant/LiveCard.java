/*
 * Value holder for one card: its type, title, cost, agent, list of form fields and whether it
 * awaits confirmation. It has field-by-field equality, a matching hash and a labelled text form.
 */
package app.assistant;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class LiveCard {

    public final String agent;

    public final String title;

    public final String type;
    public final boolean awaitingConfirmation;
    public final int cost;

    /**
     * Stored exactly as passed in, so later changes to the caller's list show through here and in
     * equals and hashCode.
     */
    public final List<FormField> fields;

    /**
     * Parameter order differs from field order: type, title, cost, agent, fields, then the
     * confirmation flag.
     */
    public LiveCard(String type, String title, int cost, String agent, ArrayList fields, boolean awaitingConfirmation) {
        this.type = type;
        this.title = title;
        this.cost = cost;
        this.agent = agent;
        this.fields = fields;
        this.awaitingConfirmation = awaitingConfirmation;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveCard)) {
            return false;
        }

        // Two cards are equal only when all six fields match; areEqual also accepts nulls on both
        // sides.
        return Intrinsics.areEqual(this.type, ((LiveCard) obj).type) && Intrinsics.areEqual(this.title, ((LiveCard) obj).title) && this.cost == ((LiveCard) obj).cost && Intrinsics.areEqual(this.agent, ((LiveCard) obj).agent) && Intrinsics.areEqual(this.fields, ((LiveCard) obj).fields) && this.awaitingConfirmation == ((LiveCard) obj).awaitingConfirmation;
    }

    public final int hashCode() {
        // Calls hashCode on type, title, agent and fields directly, so all four must be non-null
        // to hash.
        return Boolean.hashCode(this.awaitingConfirmation) + ((this.fields.hashCode() + ((((this.type.hashCode() * 31 + this.title.hashCode()) * 31 + this.cost) * 31 + this.agent.hashCode()) * 31)) * 31);
    }

    public final String toString() {
        String type = this.type;
        String title = this.title;
        int cost = this.cost;
        String agent = this.agent;
        List fields = this.fields;
        boolean awaitingConfirmation = this.awaitingConfirmation;
        // Labels are Spanish and differ from the field names, giving "FichaViva(tipo=...,
        // titulo=..., ...)".
        StringBuilder sb = new StringBuilder("FichaViva(tipo=");
        sb.append(type);
        sb.append(", titulo=");
        sb.append(title);
        sb.append(", costo=");
        sb.append(cost);
        sb.append(", agente=");
        sb.append(agent);
        sb.append(", campos=");
        sb.append(fields);
        sb.append(", esperandoConfirmacion=");
        sb.append(awaitingConfirmation);
        sb.append(")");
        return sb.toString();
    }
}
