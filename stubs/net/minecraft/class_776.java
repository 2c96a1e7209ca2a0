// Stand-in for Minecraft's BlockRenderManager: only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Block models: a block's model is a cube of its own texture, block/{path} in the block atlas (the
 * usual cube_all model; blocks with side/top textures are simplified to one). Leaves, as vanilla's
 * leaves model, carry tint index 0.
 */
public class class_776 {
    private final class_310 client;
    private final Map<class_2248, class_1087> models = new HashMap<>();

    class_776(class_310 client) {
        this.client = client;
    }

    /** getModel(state) */
    public class_1087 method_3349(class_2680 state) {
        return models.computeIfAbsent(state.method_26204(), block -> {
            class_2960 id = class_7923.field_41175.method_10221(block);
            class_2960 sprite = class_2960.method_60655(id.method_12836(), "block/" + id.method_12832());
            return class_1093.cube(client.method_1549(class_1723.field_21668).apply(sprite), id.method_12832().endsWith("_leaves") ? 0 : -1);
        });
    }
}
