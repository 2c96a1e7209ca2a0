// Stand-in for Minecraft's HitResult: only the members this mod calls.
package net.minecraft;

/** What a ray hit, and where. */
public abstract class class_239 {
    /** pos */
    protected final class_243 field_1329;

    protected class_239(class_243 pos) {
        this.field_1329 = pos;
    }

    /** getType */
    public abstract class_240 method_17783();

    /** squaredDistanceTo(Entity): from the entity's position (not its eyes). */
    public double method_24801(class_1297 entity) {
        double dx = field_1329.field_1352 - entity.method_23317();
        double dy = field_1329.field_1351 - entity.method_23318();
        double dz = field_1329.field_1350 - entity.method_23321();
        return dx * dx + dy * dy + dz * dz;
    }

    /** HitResult.Type */
    public enum class_240 {
        /** MISS */
        field_1333,
        /** BLOCK */
        field_1332,
        /** ENTITY */
        field_1331
    }
}
