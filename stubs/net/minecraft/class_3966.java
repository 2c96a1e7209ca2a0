// Stand-in for Minecraft's EntityHitResult: only the members this mod calls.
package net.minecraft;

public class class_3966 {

}
