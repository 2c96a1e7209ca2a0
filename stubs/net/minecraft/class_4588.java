// Stand-in for Minecraft's VertexConsumer: only the members this mod calls.
package net.minecraft;

public interface class_4588 {

}
