// Stand-in for Minecraft's ItemRenderer: only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Item models: a block item shows its block's model, any other item a generated item/{path} model. */
public class class_918 {
    private final class_310 client;
    private final Map<class_1792, class_1087> models = new HashMap<>();

    class_918(class_310 client) {
        this.client = client;
    }

    /** getModel(stack, world, entity, seed) */
    public class_1087 method_4019(class_1799 stack, class_1937 world, class_1297 entity, int seed) {
        class_1792 item = stack.method_7909();
        if (item instanceof class_1747 block) return client.method_1541().method_3349(block.method_7711().method_9564());
        return models.computeIfAbsent(item, i -> {
            class_2960 id = class_7923.field_41178.method_10221(i);
            class_2960 sprite = class_2960.method_60655(id.method_12836(), "item/" + id.method_12832());
            return class_1093.item(client.method_1549(class_1723.field_21668).apply(sprite));
        });
    }
}
