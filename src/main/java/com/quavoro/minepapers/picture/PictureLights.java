package com.quavoro.minepapers.picture;

import java.util.ArrayList;
import java.util.List;

/**
 * Light cells placed for a picture, stored relative to its position. After {@link #markDirty},
 * the next {@link #tick} removes cells no longer wanted and places the wanted ones.
 */
public abstract class PictureLights
{
    private final List<int[]> cells = new ArrayList<>();
    private boolean dirty;

    /** Places a light of the given level at the cell; returns whether it was placed. */
    protected abstract boolean place(int x, int y, int z, int level);

    /** Removes the light at the cell. */
    protected abstract void remove(int x, int y, int z);

    public void markDirty()
    {
        this.dirty = true;
    }

    public void tick(PictureSettings settings, int level)
    {
        // Ticks between markDirty calls do nothing.
        if (!this.dirty) return;

        this.dirty = false;

        // A level of 0 or less wants no cells, so every owned light is removed.
        List<int[]> want = level > 0 ? CanvasGeometry.lightCells(settings) : new ArrayList<>();

        for (int[] old : this.cells)
        {
            // Cells still wanted are not removed here; place is called for them again below.
            if (!contains(want, old))
            {
                remove(settings.x + old[0], settings.y + old[1], settings.z + old[2]);
            }
        }

        this.cells.clear();

        // Only cells whose place succeeds are kept, so owns and clear cover just what was placed.
        for (int[] cell : want)
        {
            if (place(settings.x + cell[0], settings.y + cell[1], settings.z + cell[2], level))
            {
                this.cells.add(cell);
            }
        }
    }

    public void clear(PictureSettings settings)
    {
        for (int[] cell : this.cells)
        {
            remove(settings.x + cell[0], settings.y + cell[1], settings.z + cell[2]);
        }

        this.cells.clear();
    }

    public boolean owns(PictureSettings settings, int x, int y, int z)
    {
        return contains(this.cells, new int[] {x - settings.x, y - settings.y, z - settings.z});
    }

    public int[] save()
    {
        int[] flat = new int[this.cells.size() * 3];

        for (int i = 0; i < this.cells.size(); i++)
        {
            System.arraycopy(this.cells.get(i), 0, flat, i * 3, 3);
        }

        return flat;
    }

    public void load(int[] flat)
    {
        this.cells.clear();

        // Stored as x, y, z triples, and a trailing partial triple is ignored, so 7 values load 2
        // cells.
        for (int i = 0; i + 2 < flat.length; i += 3)
        {
            this.cells.add(new int[] {flat[i], flat[i + 1], flat[i + 2]});
        }
    }

    /**
     * Compares by value, since List.contains would compare int[] references.
     */
    private static boolean contains(List<int[]> cells, int[] cell)
    {
        for (int[] other : cells)
        {
            if (other[0] == cell[0] && other[1] == cell[1] && other[2] == cell[2]) return true;
        }

        return false;
    }
}
