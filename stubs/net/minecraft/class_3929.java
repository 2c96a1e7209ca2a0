// Stand-in for Minecraft's HandledScreens: only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The screen factory registered for each menu type. */
public class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    /** register(type, provider) */
    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type,
                                                                               class_3930<M, U> provider) {
        class_3930<?, ?> old = PROVIDERS.put(type, provider);
        if (old != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    /**
     * Host side: the screen for a menu opened on this client, made by the provider registered for
     * its type; null (and a warning) when there is none.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_437 open(class_3917<?> type, class_1703 menu, class_1661 inventory, class_2561 title) {
        class_3930 provider = PROVIDERS.get(type);
        if (provider == null) {
            System.err.println("[HandledScreens] Failed to create screen for menu type: " + type);
            return null;
        }
        return provider.create(menu, inventory, title);
    }

    /** HandledScreens.Provider */
    @FunctionalInterface
    public interface class_3930<T extends class_1703, U extends class_437> {
        U create(T handler, class_1661 playerInventory, class_2561 title);
    }
}
