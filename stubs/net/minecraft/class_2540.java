// Stand-in for Minecraft's PacketByteBuf: only the members this mod calls.
package net.minecraft;

public class class_2540 {

}
