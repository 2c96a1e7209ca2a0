// Stand-in for Minecraft's Entity: only the members this mod calls.
package net.minecraft;

public class class_1297 {
    public enum class_5529 { }
}
