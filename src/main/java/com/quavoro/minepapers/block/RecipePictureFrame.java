package com.quavoro.minepapers.block;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.ModConfig;
import com.quavoro.minepapers.picture.PictureFrame;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * Shapeless custom recipe built around one configured frame in the grid.
 *
 * <ul>
 *   <li>one configured frame + any number of blank frames → that many plus one
 *       frames carrying the settings, without the material layers;</li>
 *   <li>a configured frame with nothing else → the frame with its material layers
 *       removed and set to draft mode, or a blank frame if it had none.</li>
 * </ul>
 */
public class RecipePictureFrame implements IRecipe
{
    /** Whether the stack carries stored frame settings. */
    private static boolean isConfigured(ItemStack stack)
    {
        // The frame compound must be present. Any other tag on the stack does not count.
        return stack.func_77942_o() && stack.func_77978_p().func_74764_b(BlockPictureFrame.ITEM_TAG);
    }

    /** Returns the configured stack + writes the blank-frame count, or null if unmatched. */
    private static ItemStack find(InventoryCrafting grid, int[] count)
    {
        Item frameItem = Item.func_150898_a(MinePapers.frame);
        ItemStack configured = null;
        count[0] = 0;
        for (int i = 0; i < grid.func_70302_i_(); i++)
        {
            ItemStack stack = grid.func_70301_a(i);
            if (stack == null) continue;
            // Any other item in the grid voids the recipe.
            if (stack.func_77973_b() != frameItem) return null;
            if (isConfigured(stack))
            {
                if (configured != null) return null; // only one configured frame
                configured = stack;
            }
            else
            {
                count[0]++;
            }
        }
        // Blank frames alone are not this recipe.
        if (configured == null) return null;
        // the config decides whether this frame may be crafted
        if (!ModConfig.mayCraft(
                ItemPictureFrame.isLocked(configured), ItemPictureFrame.isSigned(configured), count[0] > 0))
            return null;
        return configured;
    }

    public boolean func_77569_a(InventoryCrafting grid, World world)
    {
        // Matching runs the full result logic, so a grid matches exactly when it has an output.
        return func_77572_b(grid) != null;
    }

    public ItemStack func_77572_b(InventoryCrafting grid)
    {
        int[] count = new int[1];
        ItemStack configured = find(grid, count);
        if (configured == null) return null;

        ItemStack result = configured.func_77946_l();
        // One configured and three blank frames give four frames.
        result.field_77994_a = count[0] + 1; // the configured frame itself is kept

        // Present because find only returns stacks with the frame compound.
        NBTTagCompound tag = result.func_77978_p().func_74775_l(BlockPictureFrame.ITEM_TAG);
        // the results carry no material layers; the craft event hands those back
        boolean stripped = stripMaterials(tag);
        if (count[0] == 0)
        {
            // a lone configured frame: with nothing to strip it becomes a blank frame,
            // otherwise it is switched to draft mode
            if (!stripped) return new ItemStack(MinePapers.frame);
            // The Mode value written here is what the class comment calls draft mode.
            tag.func_74768_a("Mode", 2);
        }
        return result;
    }

    /**
     * Removes the material tags from {@code tag}; returns whether any were present.
     */
    private static boolean stripMaterials(NBTTagCompound tag)
    {
        boolean removed = false;
        for (PictureFrame.Material material : new PictureFrame().materials())
            if (tag.func_74764_b(material.stackTag()))
            {
                material.remove(tag);
                removed = true;
            }
        return removed;
    }

    public int func_77570_a()
    {
        return 2;
    }

    public ItemStack func_77571_b()
    {
        // Display output only: a blank frame.
        return new ItemStack(MinePapers.frame);
    }

    /**
     * Hands the stored materials of the crafted frames back to the player,
     * dropping what does not fit into the inventory.
     */
    public static class Events
    {
        @SubscribeEvent
        public void onCrafted(PlayerEvent.ItemCraftedEvent event)
        {
            // Server only, so materials are not handed out twice.
            if (event.player.field_70170_p.field_72995_K) return;
            IInventory grid = event.craftMatrix;
            // Blank frames and empty slots yield no materials, so only the configured frame
            // returns anything.
            for (int i = 0; i < grid.func_70302_i_(); i++)
                for (ItemStack material : ItemPictureFrame.storedMaterials(grid.func_70301_a(i)))
                    if (!event.player.field_71071_by.func_70441_a(material))
                        event.player.func_71019_a(material, false);
        }
    }
}
