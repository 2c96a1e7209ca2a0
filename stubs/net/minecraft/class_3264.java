// Stand-in for Minecraft's ResourceType: only the members this mod calls.
package net.minecraft;

public enum class_3264 {
    /** CLIENT_RESOURCES */
    field_14188
}
