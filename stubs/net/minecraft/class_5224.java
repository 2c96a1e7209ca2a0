// Stand-in for Minecraft's CharacterVisitor: only the members this mod calls.
package net.minecraft;

/** Receives the characters of an ordered text. */
@FunctionalInterface
public interface class_5224 {

    /** accept(index, style, codePoint): false stops the visit. */
    boolean accept(int index, class_2583 style, int codePoint);
}
