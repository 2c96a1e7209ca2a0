// Stand-in for Minecraft's BuiltinModelItemRenderer: only the members this mod calls.
package net.minecraft;

/** Draws items whose model is builtin/entity; the game's own such items do not exist here. */
public class class_756 {

    public class_756(class_824 blockEntityRenderDispatcher, class_5599 entityModelLoader) {
    }

    /** render(stack, mode, matrices, vertexConsumers, light, overlay) */
    public void method_3166(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers,
                            int light, int overlay) {
    }
}
