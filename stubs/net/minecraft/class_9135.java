// Stand-in for Minecraft's PacketCodecs: only the members this mod calls.
package net.minecraft;

public class class_9135 {

}
