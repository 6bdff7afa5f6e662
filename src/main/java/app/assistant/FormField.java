/*
 * Holds one form field as name, question, current value and list of options, with equality and
 * hashing over all four.
 */
package app.assistant;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FormField {

    public final String name;

    public final String question;

    public final String value;

    public final List<String> options;

    public FormField(String name, String question, String value, List options) {
        this.name = name;
        this.question = question;
        this.value = value;
        this.options = options;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormField)) {
            return false;
        }
        FormField that = (FormField) other;
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.question, that.question)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.value, that.value)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.options, that.options)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Only value is treated as possibly null here; name, question and options are dereferenced
        // directly, in the same order equals compares them.
        int result = (this.name.hashCode() * 31 + this.question.hashCode()) * 31;
        String value = this.value;
        return this.options.hashCode() + ((result + (value == null ? 0 : value.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        // Labels differ from the field names, for example nombre for name, so printed output uses
        // those labels.
        return "CampoFicha(nombre=" + this.name + ", pregunta=" + this.question + ", valor=" + this.value + ", opciones=" + this.options + ")";
    }
}
