// Stand-in for Minecraft's HoverEvent: only the members this mod calls.
package net.minecraft;

public class class_2568 {
    public static class class_5247<T> { }
}
