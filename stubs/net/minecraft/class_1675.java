// Stand-in for Minecraft's ProjectileUtil: only the members this mod calls.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
    }

    /**
     * raycast: the nearest entity in box (other than entity) whose bounding box the segment min..max
     * crosses, within the squared distance maxDistance; an entity containing the start wins at once.
     */
    public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box,
            Predicate<class_1297> predicate, double maxDistance) {
        class_1937 world = entity.method_37908();
        double best = maxDistance;
        class_1297 found = null;
        class_243 foundPos = null;
        for (class_1297 other : world.method_8333(entity, box, predicate)) {
            class_238 otherBox = other.method_5829().method_1014(other.method_5871());
            Optional<class_243> hit = otherBox.method_992(min, max);
            if (otherBox.method_1006(min)) {
                if (best >= 0.0) {
                    found = other;
                    foundPos = hit.orElse(min);
                    best = 0.0;
                }
            } else if (hit.isPresent()) {
                double d = min.method_1025(hit.get());
                if (d < best || best == 0.0) {
                    found = other;
                    foundPos = hit.get();
                    best = d;
                }
            }
        }
        return found == null ? null : new class_3966(found, foundPos);
    }
}
