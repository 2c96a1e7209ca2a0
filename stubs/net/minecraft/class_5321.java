// Stand-in for Minecraft's RegistryKey: only the members this mod calls.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A registry id plus an entry id; interned, so equal keys are the same object. */
public final class class_5321<T> {
    private static final Map<String, class_5321<?>> INSTANCES = new ConcurrentHashMap<>();
    private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");

    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    /** of(registryRef, id) */
    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return (class_5321<T>) INSTANCES.computeIfAbsent(registry.value + "/" + value, k -> new class_5321<>(registry.value, value));
    }

    /** ofRegistry(id) */
    @SuppressWarnings("unchecked")
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) {
        return (class_5321<class_2378<T>>) INSTANCES.computeIfAbsent(ROOT + "/" + registry, k -> new class_5321<>(ROOT, registry));
    }

    /** getValue */
    public class_2960 method_29177() {
        return value;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
