// Stand-in for Minecraft's EntityRenderDispatcher: only the members this mod calls.
package net.minecraft;

import java.util.Map;

import org.joml.Quaternionf;

/** Holds the entity renderers and the camera rotation they face labels to. */
public class class_898 {
    private final class_310 client;
    private Map<class_1299<?>, class_897<?>> renderers;
    private Quaternionf rotation = new Quaternionf();
    /** camera */
    public class_4184 field_4686;

    class_898(class_310 client) {
        this.client = client;
    }

    /** configure(world, camera, target): takes the camera's rotation. */
    public void method_3941(class_1937 world, class_4184 camera, class_1297 target) {
        this.field_4686 = camera;
        this.rotation = camera.method_23767();
    }

    /** getRotation */
    public Quaternionf method_24197() {
        return rotation;
    }

    /** getRenderer(entity): built from the registered factories on first use; null when none. */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        if (renderers == null) renderers = class_5619.method_32176(new class_5617.class_5618(this, client.field_1772));
        return (class_897<? super T>) renderers.get(entity.method_5864());
    }

    /**
     * render(entity, x, y, z, yaw, tickDelta, matrices, vertexConsumers, light): the entity's
     * renderer with the stack moved to x, y, z (camera-relative).
     */
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
                                                  class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_897<? super E> renderer = method_3953(entity);
        if (renderer == null) return;
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
