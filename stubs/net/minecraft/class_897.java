// Stand-in for Minecraft's EntityRenderer: only the members this mod calls.
package net.minecraft;

/** Draws one kind of entity. */
public abstract class class_897<T extends class_1297> {
    /** dispatcher */
    protected final class_898 field_4676;
    private final class_327 textRenderer;

    protected class_897(class_5617.class_5618 context) {
        this.field_4676 = context.method_32166();
        this.textRenderer = context.method_32171();
    }

    /** getTexture */
    public abstract class_2960 method_3931(T entity);

    /** render(entity, yaw, tickDelta, matrices, vertexConsumers, light) */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers,
                            int light) {
    }

    /** getTextRenderer */
    public class_327 method_3932() {
        return textRenderer;
    }
}
