// Stand-in for Mojang's DataFixerUpper Codec: only what component types need to save their values.
package com.mojang.serialization;

/** Turns a value into its NBT form and back (the real one works through DynamicOps). */
public interface Codec<A> {
    Object encode(A value);

    A decode(Object nbt);
}
