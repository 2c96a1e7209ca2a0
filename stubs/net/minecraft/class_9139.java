// Stand-in for Minecraft's PacketCodec: only the members this mod calls.
package net.minecraft;

public interface class_9139<B, V> {

}
