// Stand-in for Minecraft's TrackedDataHandlerRegistry: only the members this mod calls.
package net.minecraft;

public class class_2943 {

}
