package com.quavoro.minepapers.block;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.picture.FrameHolder;
import com.quavoro.minepapers.picture.PictureFrame;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * The frame block exists so that the frame item has a registered block to
 * resolve to and so that picture data on an old block entity can be
 * salvaged ({@link TileLegacyPicture}). Placed frames are entities.
 */
public class BlockPictureFrame extends BlockContainer
{
    /** NBT key that marks an item stack as a configured (picture-carrying) frame. */
    public static final String ITEM_TAG = "MinePapersFrame";

    /**
     * Client-only icon for the canvas, registered next to the border icon in func_149651_a.
     */
    @SideOnly(Side.CLIENT)
    public IIcon canvasIcon;

    public BlockPictureFrame()
    {
        super(Material.field_151575_d);
        func_149711_c(0.5F);
        func_149672_a(field_149766_f);
        func_149663_c("minepapers.picture_frame");
        // Same texture name as the border icon registered in func_149651_a.
        func_149658_d("minepapers:frame_border");
        func_149647_a(CreativeTabs.field_78031_c);
    }

    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register)
    {
        field_149761_L = register.func_94245_a("minepapers:frame_border");
        canvasIcon = register.func_94245_a("minepapers:frame_canvas");
    }

    public String func_149732_F()
    {
        // The block shows whatever name its item gives, so block and item always read the same.
        return Item.func_150898_a(this).func_77653_i(new ItemStack(this));
    }

    @SideOnly(Side.CLIENT)
    public String func_149702_O()
    {
        return "minepapers:picture_frame";
    }

    /** A frame item stack carrying the given definition. */
    public static ItemStack makeStack(PictureFrame def)
    {
        ItemStack stack = new ItemStack(MinePapers.frame);
        // A null definition gives a blank frame with no stored settings.
        if (def != null) FrameHolder.store(stack, def);
        return stack;
    }

    public TileEntity func_149915_a(World world, int meta)
    {
        // Every block of this kind gets a TileLegacyPicture, which turns itself into a frame
        // entity on its first server tick.
        return new TileLegacyPicture();
    }

    @Override
    public boolean func_149662_c() { return false; }
    public boolean func_149686_d() { return false; }
    public int func_149645_b() { return -1; }

    /** No collision box. */
    public AxisAlignedBB func_149668_a(World world, int x, int y, int z)
    {
        // Without a collision box, nothing bumps into the leftover block before it is converted.
        return null;
    }

    /** The block drops nothing. */
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int metadata, int fortune)
    {
        // Breaking the block yields nothing; its settings move into the entity TileLegacyPicture
        // spawns.
        return new ArrayList<ItemStack>();
    }
}
