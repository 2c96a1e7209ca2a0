// Stand-in for Minecraft's OrderedText: only the members this mod calls.
package net.minecraft;

/** A run of styled characters, as laid out for drawing (one wrapped line, say). */
@FunctionalInterface
public interface class_5481 {

    /** accept(visitor): each character with its index and style, until the visitor returns false. */
    boolean accept(class_5224 visitor);
}
