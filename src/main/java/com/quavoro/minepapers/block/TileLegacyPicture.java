package com.quavoro.minepapers.block;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.FrameGeometry;
import com.quavoro.minepapers.picture.PictureFrame;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;

/**
 * Legacy block entity from when frames were blocks. Frames are entities now.
 *
 * This tile entity survives only so an old world can be salvaged: it holds the
 * settings an old block carried, and on its first server tick it becomes a
 * frame entity and removes itself from the world.
 */
public class TileLegacyPicture extends TileEntity
{
    /**
     * Starts empty, so a tile that never read NBT writes nothing extra.
     */
    private NBTTagCompound saved = new NBTTagCompound();

    @Override
    public void func_145839_a(NBTTagCompound nbt)
    {
        super.func_145839_a(nbt);
        // The whole compound is kept, including keys this class never uses, so none are lost on
        // save.
        saved = (NBTTagCompound) nbt.func_74737_b();
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt)
    {
        // write back what was read, untouched
        for (Object key : saved.func_150296_c())
            nbt.func_74782_a((String) key, saved.func_74781_a((String) key).func_74737_b());
        // Runs after the copy, so the live id and position overwrite the stored ones.
        super.func_145841_b(nbt);
    }

    public void func_145845_h()
    {
        // Conversion happens on the server only.
        if (field_145850_b.field_72995_K) return;

        PictureFrame def = new PictureFrame();
        def.x = field_145851_c;
        def.y = field_145848_d;
        def.z = field_145849_e;
        def.facing = func_145832_p();
        def.facing = def.getFacing(); // normalise the stored facing

        // fold the legacy shift into the origin, scaled when the origin is stored in pixels
        NBTTagCompound data = (NBTTagCompound) saved.func_74737_b();
        // With PosPx set, ShiftU 2 lowers OX by 32; without it, by 2.
        float unit = data.func_74767_n("PosPx") ? 16f : 1f;
        data.func_74776_a("OX", data.func_74760_g("OX") - data.func_74762_e("ShiftU") * unit);
        data.func_74776_a("OY", data.func_74760_g("OY") - data.func_74762_e("ShiftV") * unit);
        def.readSettings(data);

        // The legacy block is cleared before the entity is spawned.
        field_145850_b.func_147468_f(field_145851_c, field_145848_d, field_145849_e);

        // remove the filler blocks inside the canvas
        AxisAlignedBB canvas = FrameGeometry.canvasBox(def);
        // Shrinks the box so a face lying on a block boundary does not reach the next block: a
        // canvas from 2.0 to 4.0 covers blocks 2 and 3, not 4.
        double eps = 0.0001;
        for (int bx = MathHelper.func_76128_c(canvas.field_72340_a + eps); bx <= MathHelper.func_76128_c(canvas.field_72336_d - eps); bx++)
        for (int by = MathHelper.func_76128_c(canvas.field_72338_b + eps); by <= MathHelper.func_76128_c(canvas.field_72337_e - eps); by++)
        for (int bz = MathHelper.func_76128_c(canvas.field_72339_c + eps); bz <= MathHelper.func_76128_c(canvas.field_72334_f - eps); bz++)
            if (field_145850_b.func_147439_a(bx, by, bz) == MinePapers.filler)
                field_145850_b.func_147468_f(bx, by, bz);

        // Spawned last, once the space it occupies has been cleared.
        field_145850_b.func_72838_d(new EntityPicture(field_145850_b, def));
    }
}
