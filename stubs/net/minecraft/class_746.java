// Stand-in for Minecraft's ClientPlayerEntity: only the members this mod calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import standin.Host;

/** The player of this client. */
public class class_746 extends class_1657 {
    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** closeHandledScreen: the server is told (CloseHandledScreenC2SPacket), then the screen closes here. */
    @Override
    public void method_7346() {
        Host.closeMenu(this, field_7512.field_7763);
        closeScreen();
    }

    /**
     * Host: the server closed the menu (CloseScreenS2CPacket): back to the player's own menu and no
     * screen, without telling the server. Runs as this player's client.
     */
    public void closeScreen() {
        super.method_7346();
        class_310.method_1551().method_1507(null);
    }
}
