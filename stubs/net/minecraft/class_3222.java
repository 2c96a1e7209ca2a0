// Stand-in for Minecraft's ServerPlayerEntity: only the members this mod calls.
package net.minecraft;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

import standin.Host;

/** A player on the server. */
public class class_3222 extends class_1657 {
    /** server */
    public final MinecraftServer field_13995;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    /** openHandledScreen: the host opens the menu here and its screen on the client; the menu's sync id. */
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != field_7498) method_7346();
        class_1703 before = field_7512;
        Host.openMenu(this, factory);
        return field_7512 != before && field_7512 != field_7498 ? OptionalInt.of(field_7512.field_7763) : OptionalInt.empty();
    }

    /** tick: a menu the player may no longer use is closed. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (field_7512 != field_7498 && !field_7512.method_7597(this)) method_7346();
    }

    /** closeHandledScreen: the client is told (CloseScreenS2CPacket), and the menu closes here. */
    @Override
    public void method_7346() {
        Host.closeScreen(this);
        method_14247();
    }

    /** onHandledScreenClosed: the client closed the menu; it closes here too. */
    public void method_14247() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }

    /** sendMessage(text): a chat line to the player. */
    public void method_43496(class_2561 message) {
        method_7353(message, false);
    }

    /** dropItem: the item entity is spawned in the world. */
    @Override
    public class_1542 method_7328(class_1799 stack, boolean throwRandomly) {
        class_1542 item = super.method_7328(stack, throwRandomly);
        if (item != null) method_37908().method_8649(item);
        return item;
    }
}
