// Stand-in for Minecraft's HitResult: only the members this mod calls.
package net.minecraft;

public class class_239 {
    public enum class_240 { }
}
