// Stand-in for Minecraft's ScreenHandlerType: only the members this mod calls.
package net.minecraft;

/** A kind of menu, registered so both sides can name it (subclasses carry the factory). */
public class class_3917<T extends class_1703> {
    public class_3917() {
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41187.method_10221(this));
    }
}
