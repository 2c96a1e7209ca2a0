// Stand-in for Minecraft's TextFieldWidget: only the members this mod calls.
package net.minecraft;

public class class_342 {

}
