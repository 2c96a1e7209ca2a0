// Stand-in for Minecraft's ModelPredicateProviderRegistry: only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Item model properties by item and id. */
public class class_5272 {
    private static final Map<class_1792, Map<class_2960, class_6395>> ITEM_SPECIFIC = new HashMap<>();

    /** register(item, id, provider) */
    public static void method_27879(class_1792 item, class_2960 id, class_6395 provider) {
        ITEM_SPECIFIC.computeIfAbsent(item, i -> new HashMap<>()).put(id, provider);
    }

    /** get(stack, id): the provider registered for the stack's item, or null. */
    public static class_6395 method_27878(class_1799 stack, class_2960 id) {
        Map<class_2960, class_6395> map = ITEM_SPECIFIC.get(stack.method_7909());
        return map == null ? null : map.get(id);
    }
}
