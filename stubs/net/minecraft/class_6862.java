// Stand-in for Minecraft's TagKey: only the members this mod calls.
package net.minecraft;

/** A named tag of registry entries (here compared by identity). */
public final class class_6862<T> {
    private final class_2960 id;

    class_6862(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "TagKey[" + id + "]";
    }
}
