// Stand-in for Minecraft's ClickEvent: only the members this mod calls.
package net.minecraft;

import java.util.Objects;

/** What clicking a piece of text does: an action and its value. */
public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public class_2559 method_10845() {
        return action;
    }

    /** getValue */
    public String method_10844() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2558 e && e.action == action && Objects.equals(e.value, value);
    }

    @Override
    public int hashCode() {
        return 31 * action.hashCode() + Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    /** ClickEvent.Action */
    public enum class_2559 {
        /** OPEN_URL */
        field_11749
    }
}
