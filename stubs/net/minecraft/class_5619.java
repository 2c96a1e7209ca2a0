// Stand-in for Minecraft's EntityRendererFactories: only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The renderer factory registered for each entity type. */
public class class_5619 {
    private static final Map<class_1299<?>, class_5617<?>> RENDERER_FACTORIES = new LinkedHashMap<>();

    /** register(type, factory) */
    public static <T extends class_1297> void method_32173(class_1299<? extends T> type, class_5617<T> factory) {
        RENDERER_FACTORIES.put(type, factory);
    }

    /** reloadEntityRenderers(context): one renderer per registered type. */
    public static Map<class_1299<?>, class_897<?>> method_32176(class_5617.class_5618 context) {
        Map<class_1299<?>, class_897<?>> out = new HashMap<>();
        RENDERER_FACTORIES.forEach((type, factory) -> out.put(type, factory.create(context)));
        return out;
    }
}
