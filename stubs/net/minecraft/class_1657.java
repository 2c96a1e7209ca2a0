// Stand-in for Minecraft's PlayerEntity: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

/** A player: profile, inventory, abilities (creative, may build), open menu and hands. */
public abstract class class_1657 extends class_1297 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();

    /** playerScreenHandler */
    public final class_1723 field_7498;
    /** currentScreenHandler */
    public class_1703 field_7512;
    /** handSwinging */
    public boolean field_6252;
    /** preferredHand */
    public class_1268 field_6266;

    /** Host: chat lines this player was sent, oldest first. */
    public final List<class_2561> chat = new ArrayList<>();

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        method_5826(profile.getId());
        this.field_7498 = new class_1723(inventory, !world.field_9236, this);
        this.field_7512 = field_7498;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    // Player data is not saved by this stand-in.
    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    /** getName: the profile name. */
    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** getAbilities */
    public class_1656 method_31549() {
        return abilities;
    }

    /** isCreative */
    public boolean method_7337() {
        return abilities.field_7477;
    }

    /** canPlaceOn: any player allowed to build (no adventure-mode "can place on" items exist here). */
    public boolean method_7343(class_2338 pos, class_2350 side, class_1799 stack) {
        return abilities.field_7476;
    }

    /** getBlockInteractionRange: 4.5, plus 0.5 in creative. */
    public double method_55754() {
        return method_7337() ? 5.0 : 4.5;
    }

    /**
     * getBlockBreakingSpeed: the held item's mining speed with effects and enchantments applied. No
     * tools, effects or enchantments exist here, so it is the bare hand's 1 (standing, out of water).
     */
    public float method_7351(class_2680 state) {
        return 1.0f;
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.method_7391() : inventory.field_7544.get(0);
    }

    /** getMainHandStack */
    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    /** getOffHandStack */
    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    /** swingHand */
    public void method_6104(class_1268 hand) {
        field_6252 = true;
        field_6266 = hand;
    }

    /** attack: the target may handle the attack itself; otherwise it takes the player's attack damage. */
    public void method_7324(class_1297 target) {
        if (!target.method_5698(this)) target.method_5643(new class_1282(new class_8110("player")), 1f);
    }

    /** dropItem: an item entity at the eyes (spawned by the server player). */
    public class_1542 method_7328(class_1799 stack, boolean throwRandomly) {
        if (stack.method_7960()) return null;
        return new class_1542(method_37908(), method_23317(), method_23318() + 1.62 - 0.3, method_23321(), stack);
    }

    /** sendMessage(text, overlay) */
    public void method_7353(class_2561 message, boolean overlay) {
        chat.add(message);
    }

    /** closeHandledScreen: back to the player's own menu (the sides close the old one, see the subclasses). */
    public void method_7346() {
        field_7512 = field_7498;
    }
}
