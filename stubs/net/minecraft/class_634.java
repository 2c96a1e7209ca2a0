// Stand-in for Minecraft's ClientPlayNetworkHandler: only the members this mod calls.
package net.minecraft;

/** The client's connection to a server; the host's packets travel elsewhere, this marks the link. */
public class class_634 {
}
