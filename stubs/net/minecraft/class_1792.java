// Stand-in for Minecraft's Item: only the members this mod calls.
package net.minecraft;

public class class_1792 {
    public static class class_1793 { }
    public interface class_9635 { }
}
