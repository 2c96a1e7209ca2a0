/*
 * Common contract for the mod's payloads: each supplies its identifier and a buffer writer, and
 * the default type method wraps that identifier.
 */
package com.quavoro.minepapers.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;

public interface ModPacket extends class_8710 {
    class_2960 id();
    void write(class_2540 buf);

    @Override
    default class_8710.class_9154<? extends class_8710> method_56479() {
        return new class_8710.class_9154<>(id());
    }
}
