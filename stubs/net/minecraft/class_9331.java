// Stand-in for Minecraft's ComponentType: only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.Codec;

/** A data component type: how its values are saved and sent. */
public class class_9331<T> {
    private final Codec<T> codec;
    private final class_9139<? super class_2540, T> packetCodec;

    private class_9331(Codec<T> codec, class_9139<? super class_2540, T> packetCodec) {
        this.codec = codec;
        this.packetCodec = packetCodec;
    }

    /** builder */
    public static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    /** getCodec: null for types that are not saved. */
    public Codec<T> method_57875() {
        return codec;
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_49658.method_10221(this);
        return id != null ? id.toString() : "[unregistered component type]";
    }

    /** ComponentType.Builder */
    public static class class_9332<T> {
        private Codec<T> codec;
        private class_9139<? super class_2540, T> packetCodec;

        /** codec */
        public class_9332<T> method_57881(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /** packetCodec */
        public class_9332<T> method_57882(class_9139<? super class_2540, T> packetCodec) {
            this.packetCodec = packetCodec;
            return this;
        }

        /** build */
        public class_9331<T> method_57880() {
            return new class_9331<>(codec, packetCodec);
        }
    }
}
