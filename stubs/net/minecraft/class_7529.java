// Stand-in for Minecraft's EditBoxWidget: only the members this mod calls.
package net.minecraft;

public class class_7529 {

}
