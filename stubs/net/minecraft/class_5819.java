// Stand-in for Minecraft's Random: only the members this mod calls.
package net.minecraft;

/** A random source; the stand-in's models draw nothing from it. */
public interface class_5819 {
    /** create(seed) */
    static class_5819 method_43049(long seed) {
        return new class_5819() { };
    }

    /** create() */
    static class_5819 method_43047() {
        return new class_5819() { };
    }
}
