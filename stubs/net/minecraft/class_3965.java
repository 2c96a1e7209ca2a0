// Stand-in for Minecraft's BlockHitResult: only the members this mod calls.
package net.minecraft;

public class class_3965 {

}
