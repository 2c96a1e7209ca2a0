// Stand-in for Minecraft's ConfirmScreen: only the members this mod calls.
package net.minecraft;

public class class_410 {

}
