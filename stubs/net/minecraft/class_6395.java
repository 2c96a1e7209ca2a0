// Stand-in for Minecraft's ClampedModelPredicateProvider: only the members this mod calls.
package net.minecraft;

/** An item model property; the registry clamps its value to 0..1. */
@FunctionalInterface
public interface class_6395 {

    /** unclampedCall(stack, world, entity, seed); entity is a LivingEntity in the game. */
    float unclampedCall(class_1799 stack, class_638 world, class_1297 entity, int seed);

    /** call: clamped to 0..1 */
    default float call(class_1799 stack, class_638 world, class_1297 entity, int seed) {
        return Math.max(0, Math.min(1, unclampedCall(stack, world, entity, seed)));
    }
}
