// Stand-in for Minecraft's EntityType: only the members this mod calls.
package net.minecraft;

/** A kind of entity: how to make one, its size and how it is tracked. */
public class class_1299<T extends class_1297> {
    /** PLAYER: players are not made from their type. */
    public static final class_1299<class_1657> field_6097 = register("player",
            class_1300.<class_1657>method_5903((type, world) -> null, class_1311.field_17715).method_17687(0.6f, 1.8f)
                    .eyeHeight(1.62f).method_27299(32).method_27300(2));
    /** ITEM */
    public static final class_1299<class_1542> field_6052 = register("item",
            class_1300.<class_1542>method_5903(class_1542::new, class_1311.field_17715).method_17687(0.25f, 0.25f)
                    .method_27299(6).method_27300(20));

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    final float width, height, eyeHeight;
    private final int maxTrackDistance;
    private final int trackTickInterval;
    private String translationKey;

    private class_1299(class_4049<T> factory, class_1311 spawnGroup, float width, float height, float eyeHeight,
            int maxTrackDistance, int trackTickInterval) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.maxTrackDistance = maxTrackDistance;
        this.trackTickInterval = trackTickInterval;
    }

    private static <T extends class_1297> class_1299<T> register(String name, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", name),
                builder.method_5905("minecraft:" + name));
    }

    /** create: a new entity of this type in the world (null for types without a factory). */
    public T method_5883(class_1937 world) {
        return factory.create(this, world);
    }

    /** getTranslationKey: entity.namespace.path */
    public String method_5882() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41177.method_10221(this);
            translationKey = "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
        }
        return translationKey;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41177.method_10221(this));
    }

    /** EntityType.EntityFactory */
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    /** EntityType.Builder */
    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 spawnGroup;
        private float width = 0.6f, height = 1.8f;
        private float eyeHeight = -1;
        private int maxTrackingRange = 5;
        private int trackingTickInterval = 3;

        private class_1300(class_4049<T> factory, class_1311 spawnGroup) {
            this.factory = factory;
            this.spawnGroup = spawnGroup;
        }

        /** create(factory, spawnGroup) */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory, spawnGroup);
        }

        /** dimensions(width, height) */
        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** eyeHeight */
        class_1300<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        /** maxTrackingRange: in chunks. */
        public class_1300<T> method_27299(int range) {
            this.maxTrackingRange = range;
            return this;
        }

        /** trackingTickInterval */
        public class_1300<T> method_27300(int interval) {
            this.trackingTickInterval = interval;
            return this;
        }

        /** build(id): the id is only used for data fixing in the game. */
        public class_1299<T> method_5905(String id) {
            // The default eye height is 85% of the height, as EntityDimensions gives.
            float eye = eyeHeight >= 0 ? eyeHeight : height * 0.85f;
            return new class_1299<>(factory, spawnGroup, width, height, eye, maxTrackingRange, trackingTickInterval);
        }
    }
}
