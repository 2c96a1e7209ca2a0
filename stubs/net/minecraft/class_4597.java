// Stand-in for Minecraft's VertexConsumerProvider: only the members this mod calls.
package net.minecraft;

public interface class_4597 {

}
