// Stand-in for Fabric API's PayloadTypeRegistry: only the members this mod calls.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** The codec of each payload type, per direction. */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_2540> C2S = new PayloadTypeRegistry<>("play_c2s");
    private static final PayloadTypeRegistry<class_2540> S2C = new PayloadTypeRegistry<>("play_s2c");

    private final String name;
    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new java.util.LinkedHashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    /** Client to server. */
    public static PayloadTypeRegistry<class_2540> playC2S() {
        return C2S;
    }

    /** Server to client. */
    public static PayloadTypeRegistry<class_2540> playS2C() {
        return S2C;
    }

    /** Registers a payload type's codec; an id registered twice is an error. */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.comp_2242() + " is already registered in " + name);
        }
    }

    /** The registered payload ids. */
    public java.util.Set<class_2960> ids() {
        return codecs.keySet();
    }

    /** The codec for a payload id, or null. */
    @SuppressWarnings("unchecked")
    public class_9139<B, class_8710> codec(class_2960 id) {
        return (class_9139<B, class_8710>) codecs.get(id);
    }
}
