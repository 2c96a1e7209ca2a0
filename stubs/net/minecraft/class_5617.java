// Stand-in for Minecraft's EntityRendererFactory: only the members this mod calls.
package net.minecraft;

public interface class_5617<T extends class_1297> {
    class class_5618 { }
}
