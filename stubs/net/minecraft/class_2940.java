// Stand-in for Minecraft's TrackedData: only the members this mod calls.
package net.minecraft;

/** One tracked field of an entity class: its id and value handler. */
public final class class_2940<T> {
    private final int id;
    private final class_2941<T> handler;

    public class_2940(int id, class_2941<T> handler) {
        this.id = id;
        this.handler = handler;
    }

    /** getId */
    public int method_12713() {
        return id;
    }

    /** getType */
    public class_2941<T> method_12712() {
        return handler;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2940<?> other && other.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "<entity data: " + id + ">";
    }
}
