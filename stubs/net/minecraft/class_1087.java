// Stand-in for Minecraft's BakedModel: only the members this mod calls.
package net.minecraft;

public interface class_1087 {
}
