// Stand-in for Minecraft's ServerInfo: only the members this mod calls.
package net.minecraft;

/** A server entry: name and address. */
public class class_642 {
    /** address */
    public String field_3761;

    public class_642(String name, String address) {
        this.field_3761 = address;
    }
}
