// Stand-in for Minecraft's RegistryKey: only the members this mod calls.
package net.minecraft;

public class class_5321<T> {

}
