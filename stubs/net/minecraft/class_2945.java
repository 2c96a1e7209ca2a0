// Stand-in for Minecraft's DataTracker: only the members this mod calls.
package net.minecraft;

public class class_2945 {
    public static class class_9222 { }
}
