// Stand-in for Minecraft's ClientWorld: only the members this mod calls.
package net.minecraft;

/** A client's copy of a world: entities arrive and leave by id, as the server tells. */
public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> key, class_7225.class_7874 registries) {
        super(true, key, registries);
    }

    /** addEntity: replaces any entity with the same id. */
    public void method_53875(class_1297 entity) {
        method_2945(entity.method_5628(), class_1297.class_5529.field_26999);
        method_8649(entity);
    }

    /** removeEntity */
    public void method_2945(int id, class_1297.class_5529 reason) {
        class_1297 entity = method_8469(id);
        if (entity != null) entity.method_31745(reason);
    }
}
