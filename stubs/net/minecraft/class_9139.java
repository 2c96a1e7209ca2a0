// Stand-in for Minecraft's PacketCodec: only the members this mod calls.
package net.minecraft;

/** Writes a value into a buffer and reads it back. */
public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** of(encoder, decoder): the encoder takes the value first. */
    static <B, V> class_9139<B, V> method_56438(class_9141<B, V> encoder, class_9140<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.encode(value, buf);
            }
        };
    }
}
