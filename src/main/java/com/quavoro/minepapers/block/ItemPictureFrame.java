/*
 * The item that hangs picture frames as entities. ghostAt turns a clicked block face, the player's
 * yaw and the stack's stored settings into a PictureFrame definition. Placement and the
 * client-side placement check both build that same definition and refuse it when FrameGeometry
 * reports it blocked. On the server a successful placement spawns an EntityPicture and plays the
 * block's sound, and the stack shrinks on both sides. The static helpers read the ITEM_TAG
 * compound to feed the tooltip, the enchantment glint and the materials handed back after
 * crafting.
 */
package com.quavoro.minepapers.block;

import com.quavoro.minepapers.CommonProxy;
import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.FrameGeometry;
import com.quavoro.minepapers.picture.FrameHolder;
import com.quavoro.minepapers.picture.Numbers;
import com.quavoro.minepapers.picture.PictureFrame;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * The frame item. A fresh frame and a configured one are the same item: a
 * configured frame is simply a stack carrying stored settings (its tooltip
 * then describes the picture), and placing it keeps those settings.
 */
public class ItemPictureFrame extends ItemBlock
{
    public ItemPictureFrame(Block block)
    {
        super(block);
    }

    /**
     * The name ignores stored settings, so configured and blank frames show the same localised
     * name, trimmed of surrounding whitespace.
     */
    public String func_77653_i(ItemStack stack)
    {
        return StatCollector.func_74838_a("item.minepapers.picture_frame").trim();
    }

    /**
     * The frame a placement on {@code side} of block ({@code x},{@code y},{@code z})
     * would hang, configured from the stack's stored settings. Null only for an
     * invalid side.
     */
    public static PictureFrame ghostAt(World world, int x, int y, int z,
                                       int side, float playerYaw, ItemStack stack)
    {
        // Sides use the Forge orientation numbering 0 to 5, and any other value names no face.
        if (side < 0 || side > 5) return null;

        Block base = world.func_147439_a(x, y, z);
        base.func_149719_a(world, x, y, z);
        // base0 and base1 are the lower and upper corners of the clicked block's bounds, indexed
        // x, y, z so that axis can select from them.
        double[] base0 = { base.func_149704_x(), base.func_149665_z(), base.func_149706_B() };
        double[] base1 = { base.func_149753_y(), base.func_149669_A(), base.func_149693_C() };
        // Sides 0 and 1 lie along y (index 1), sides 2 and 3 along z (index 2), and sides 4 and 5
        // along x (index 0).
        int axis = (side < 2) ? 1 : (side < 4 ? 2 : 0);
        // In Forge's numbering the odd sides (UP, SOUTH, EAST) are the faces on the positive end
        // of their axis.
        boolean maxFace = (side & 1) == 1;

        ForgeDirection dir = ForgeDirection.getOrientation(side);
        PictureFrame def = new PictureFrame();
        // seat the frame in the block in front of the clicked face
        def.x = x + dir.offsetX;
        def.y = y + dir.offsetY;
        def.z = z + dir.offsetZ;
        def.facing = side;
        // Yaw is turned into quarter turns, rounded and masked to 0..3. For example, yaw 100 gives
        // 1.11 + 0.5 = 1.61, which floors to 1. Yaw -100 gives -0.61, which floors to -1, and -1 &
        // 3 = 3.
        def.rotation = MathHelper.func_76128_c(playerYaw * 4.0F / 360.0F + 0.5D) & 3;
        // This is how far the clicked face sits from the seat cell's boundary. A full block gives
        // 0 on either face. A slab whose top is at 0.5 gives 0.5 - 1 = -0.5 on its upper face.
        def.surface = (float) (maxFace ? base1[axis] - 1.0D : -base0[axis]);

        // Without the ITEM_TAG compound the definition keeps PictureFrame's defaults, and only the
        // position, facing, rotation and surface are set.
        if (stack.func_77942_o() && stack.func_77978_p().func_74764_b(BlockPictureFrame.ITEM_TAG))
            def.readSettings(stack.func_77978_p().func_74775_l(BlockPictureFrame.ITEM_TAG));

        return def;
    }

    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world,
                                int x, int y, int z, int side, float hitX, float hitY, float hitZ)
    {
        // A stack that is already empty places nothing.
        if (stack.field_77994_a == 0) return false;

        PictureFrame def = ghostAt(world, x, y, z, side, player.field_70177_z, stack);
        // The player check is given the seat position in front of the face, not the clicked block.
        if (def == null || !player.func_82247_a(def.x, def.y, def.z, side, stack)) return false;
        if (FrameGeometry.isBlocked(world, def, null)) return false;

        // Only the server spawns the entity and plays the sound. The client still returns true and
        // shrinks its own stack so the two sides agree.
        if (!world.field_72995_K)
        {
            EntityPicture frame = new EntityPicture(world, def);
            world.func_72838_d(frame);
            Block.SoundType sound = field_150939_a.field_149762_H;
            world.func_72908_a(frame.field_70165_t, frame.field_70163_u, frame.field_70161_v,
                    sound.func_150496_b(), (sound.func_150497_c() + 1.0F) / 2.0F, sound.func_150494_d() * 0.8F);
        }

        stack.field_77994_a--;
        return true;
    }

    /**
     * Opens the GUI for held frames when the player is not aiming at a block.
     * Targeted blocks are left to placement.
     */
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
    {
        MovingObjectPosition mop = func_77621_a(world, player, false);
        // A block hit falls through to placement. The GUI opens on no hit, on a server-side miss,
        // or on an entity hit, and only the server ever opens it.
        if (mop == null ||
            (!world.field_72995_K && mop.field_72313_a == MovingObjectPosition.MovingObjectType.MISS) ||
            mop.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY)
        {
            if (!world.field_72995_K)
                CommonProxy.openFrame(player, FrameHolder.targetOfHeld(player));
        }
        return stack;
    }

    /** Placement is allowed where the frame would not be blocked. */
    @SideOnly(Side.CLIENT)
    public boolean func_150936_a(World world, int x, int y, int z, int side,
                                 EntityPlayer player, ItemStack stack)
    {
        // This uses the same ghost as placement, so the client's answer matches what func_77648_a
        // will accept.
        PictureFrame def = ghostAt(world, x, y, z, side, player.field_70177_z, stack);
        return def != null && !FrameGeometry.isBlocked(world, def, null);
    }

    /** Whether the stack's stored settings name a signer. */
    public static boolean isSigned(ItemStack stack)
    {
        // The stack's stored settings are read directly, without building a PictureFrame. isLocked
        // below does the same with the Owner key.
        return stack != null && stack.func_77942_o()
            && PictureFrame.parseUuid(stack.func_77978_p().func_74775_l(BlockPictureFrame.ITEM_TAG)
                    .func_74779_i("Signer")) != null;
    }

    /** Whether the stack's stored settings name an owner. */
    public static boolean isLocked(ItemStack stack)
    {
        return stack != null && stack.func_77942_o()
            && PictureFrame.parseUuid(stack.func_77978_p().func_74775_l(BlockPictureFrame.ITEM_TAG)
                    .func_74779_i("Owner")) != null;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public boolean hasEffect(ItemStack stack, int pass)
    {
        // Either a signer or an owner is enough to add the glint.
        return isLocked(stack) || isSigned(stack) || super.hasEffect(stack, pass);
    }

    /**
     * The items a configured frame's layers are made of; the craft event hands
     * them back to the player.
     */
    public static List<ItemStack> storedMaterials(ItemStack stack)
    {
        List<ItemStack> materials = new ArrayList<ItemStack>();
        // Null slots, other items and tagless frames all yield an empty list, so the craft event
        // can call this on every grid slot.
        if (stack == null || stack.func_77973_b() != Item.func_150898_a(MinePapers.frame)
            || !stack.func_77942_o()) return materials;
        // A fresh PictureFrame only supplies the material slots. Each Material reads its own entry
        // from the frame compound, and slots with no stack are skipped.
        PictureFrame def = new PictureFrame();
        NBTTagCompound frame = stack.func_77978_p().func_74775_l(BlockPictureFrame.ITEM_TAG);
        for (PictureFrame.Material material : def.materials())
        {
            material.read(frame);
            if (material.stack != null) materials.add(material.stack);
        }
        return materials;
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, EntityPlayer player, List tooltip, boolean advanced)
    {
        // Blank frames show only their name.
        if (!stack.func_77942_o() || !stack.func_77978_p().func_74764_b(BlockPictureFrame.ITEM_TAG)) return;

        PictureFrame def = new PictureFrame();
        def.readSettings(stack.func_77978_p().func_74775_l(BlockPictureFrame.ITEM_TAG));

        tooltip.add(EnumChatFormatting.GOLD + StatCollector.func_74838_a("minepapers.tooltip.configured"));
        if (!def.title.isEmpty()) tooltip.add(EnumChatFormatting.WHITE + def.title);
        for (String line : PictureFrame.wrap(def.description, 40))
            tooltip.add(EnumChatFormatting.GRAY + "" + EnumChatFormatting.ITALIC + line);

        String path = def.getSourcePath();
        // Long paths keep their tail. A 50-character path becomes "..." plus its last 37
        // characters, 40 in all.
        if (path.length() > 40) path = "..." + path.substring(path.length() - 37);
        tooltip.add(EnumChatFormatting.GRAY
                + StatCollector.func_74838_a("minepapers.tooltip.source." + def.source)
                + (path.isEmpty() ? "" : ": " + EnumChatFormatting.WHITE + path));
        tooltip.add(EnumChatFormatting.GRAY + StatCollector.func_74837_a(
                "minepapers.tooltip.size",
                Numbers.blocks(def.getWidthBlocks()), Numbers.blocks(def.getHeightBlocks())));

        // the parts, each with its shape and material
        part(tooltip, "minepapers.tooltip.border",
                "minepapers.gui.frameShape." + def.getFrameShape(),
                def.usesBorder() ? def.border : null);
        part(tooltip, "minepapers.tooltip.canvas",
                "minepapers.gui.canvasKind." + def.getCanvasKind(),
                def.usesCanvas() ? def.canvas : null);
        // Glow dust takes precedence, so a self-glowing frame never shows the numeric glow level
        // line.
        if (PictureFrame.isGlowDust(def.glow.stack))
            tooltip.add(EnumChatFormatting.GRAY
                    + StatCollector.func_74838_a("minepapers.tooltip.glow.self"));
        else if (def.glowLevel() > 0)
            tooltip.add(EnumChatFormatting.GRAY + StatCollector.func_74837_a(
                    "minepapers.tooltip.glow", def.glowLevel()));

        if (def.isSigned())
            tooltip.add(EnumChatFormatting.GRAY + "" + EnumChatFormatting.ITALIC
                    + StatCollector.func_74837_a("minepapers.tooltip.signer", def.signerName));
        if (def.nsfw)
            tooltip.add(EnumChatFormatting.RED
                    + StatCollector.func_74838_a("minepapers.tooltip.nsfw"));
        if (def.isLocked())
            tooltip.add(EnumChatFormatting.LIGHT_PURPLE
                    + StatCollector.func_74837_a("minepapers.tooltip.owner", def.ownerName));
    }

    /**
     * One part line under its own label: the part's kind, followed by the
     * material's display name when one is set.
     */
    @SideOnly(Side.CLIENT)
    private static void part(List<String> tooltip, String labelKey, String partKey, PictureFrame.Material material)
    {
        String partName = StatCollector.func_74838_a(partKey);
        // material.item is a registry name. An empty or unknown name leaves item null, and the
        // line then shows only the part's kind.
        Item item = material != null && !material.item.isEmpty()
                ? (Item) Item.field_150901_e.func_82594_a(material.item) : null;
        if (item != null)
            partName += ", " + new ItemStack(item, 1, material.meta).func_82833_r();
        tooltip.add(EnumChatFormatting.GRAY
                + StatCollector.func_74837_a(labelKey, partName));
    }
}
