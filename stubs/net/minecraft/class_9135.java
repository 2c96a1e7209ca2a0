// Stand-in for Minecraft's PacketCodecs: only the members this mod calls.
package net.minecraft;

public class class_9135 {
    /** NBT_COMPOUND: binary NBT; a missing compound fails to decode. */
    public static final class_9139<class_2540, class_2487> field_48556 = class_9139.method_56438(
            (nbt, buf) -> buf.method_10794(nbt),
            buf -> {
                class_2487 nbt = buf.method_10798();
                if (nbt == null) throw new RuntimeException("Expected non-null compound tag");
                return nbt;
            });
}
