// Stand-in for Minecraft's EntityType: only the members this mod calls.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static class class_1300<T extends class_1297> { }
}
