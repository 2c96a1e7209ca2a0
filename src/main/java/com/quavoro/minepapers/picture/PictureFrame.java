package com.quavoro.minepapers.picture;

import com.quavoro.minepapers.MinePapers;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Picture settings plus three materials: the border, the canvas and the glow.
 */
public class PictureFrame extends PictureSettings
{
    public final Material border = new Material("Border", false);
    public final Material canvas = new Material("Canvas", false);
    public final Material glow = new Material("Glow", true);

    /** The light level of the glow material's block. */
    public int glowLevel()
    {
        return lightOf(this.glow.stack());
    }

    /** The glow material's own light; glow dust counts as full light. */
    public int selfGlow()
    {
        return isGlowDust(this.glow.stack()) ? 15 : this.glowLevel();
    }

    public static boolean isGlowDust(class_1799 stack)
    {
        return stack.method_31574(class_1802.field_8601);
    }

    /** The highest light any state of the item's block gives, capped at 15; 0 for non-block items. */
    public static int lightOf(class_1799 stack)
    {
        if (stack.method_7909() instanceof class_1747 blockItem)
        {
            int level = 0;

            for (class_2680 state : blockItem.method_7711().method_9595().method_11662())
            {
                // A block may give light in only some of its states, so the brightest state
                // counts.
                level = Math.max(level, state.method_26213());
            }

            return Math.min(15, level);
        }

        return 0;
    }

    public Material[] materials()
    {
        // Returns a new array on each call; write and read walk it in the same order.
        return new Material[] {this.border, this.canvas, this.glow};
    }

    /** A material slot: the item's id and its stack's serialized tag. The light materials only
     * accept glowing items or glow dust. */
    public static final class Material
    {
        public final String key;
        public final boolean light;

        /** The item's registry id, or empty. */
        public String item = "";

        private class_2487 tag;
        private class_1799 cache;

        Material(String key, boolean light)
        {
            this.key = key;
            this.light = light;
        }

        public boolean accepts(class_1799 stack)
        {
            // Glow dust is accepted on its own check, so a light slot can hold an item whose
            // lightOf is 0.
            return !this.light || PictureFrame.lightOf(stack) > 0 || PictureFrame.isGlowDust(stack);
        }

        public String stackTag()
        {
            return this.key + "Item";
        }

        /** The material's stack, decoded from its tag once and cached. */
        public class_1799 stack()
        {
            // No tag means the slot is unset.
            if (this.tag == null)
            {
                return class_1799.field_8037;
            }

            if (this.cache == null)
            {
                class_7225.class_7874 registries = PictureFrame.registries();

                if (registries == null)
                {
                    // Nothing is cached here, so a later call decodes once registries are
                    // available.
                    return class_1799.field_8037;
                }

                this.cache = class_1799.method_57359(registries, this.tag);
            }

            return this.cache;
        }

        /** Stores a single-item copy of the stack, or clears the material for an empty one. */
        public void set(class_1799 stack)
        {
            class_7225.class_7874 registries = PictureFrame.registries();

            // Without registries the stack can't be encoded, so the slot is cleared just as for an
            // empty stack.
            if (stack.method_7960() || registries == null)
            {
                this.tag = null;
                this.cache = null;
                this.item = "";

                return;
            }

            // Only one item is kept, whatever the stack's count.
            class_1799 copy = stack.method_46651(1);

            this.tag = (class_2487) copy.method_57358(registries);
            // Seeding the cache with the copy spares stack() a decode.
            this.cache = copy;
            this.item = class_7923.field_41178.method_10221(copy.method_7909()).toString();
        }

        void write(class_2487 nbt)
        {
            // The id is always written, even when empty. The tag goes under stackTag(), for
            // example "GlowItem" for the glow slot.
            nbt.method_10582(this.key, this.item);

            if (this.tag != null)
            {
                nbt.method_10566(this.stackTag(), this.tag.method_10553());
            }
        }

        public void read(class_2487 nbt)
        {
            this.item = nbt.method_10558(this.key);
            // Reset so that stack() decodes the newly read tag.
            this.cache = null;

            if (nbt.method_10545(this.stackTag()))
            {
                this.tag = nbt.method_10562(this.stackTag()).method_10553();
                // When a tag is present, its "id" overrides the plain key so the two can't
                // disagree.
                this.item = this.tag.method_10558("id");
            }
            else
            {
                this.tag = null;
            }
        }

        public void remove(class_2487 nbt)
        {
            nbt.method_10551(this.key);
            nbt.method_10551(this.stackTag());
        }
    }

    /** The registries for reading stack tags: the server's during play, the client's otherwise. */
    private static class_7225.class_7874 registries()
    {
        // platform may be null. stack() and set() treat a null result as registries being
        // unavailable.
        MinecraftServer server = MinePapers.platform != null ? MinePapers.platform.server() : null;

        return server != null ? server.method_30611() : MinePapers.proxy.clientRegistries();
    }

    public void writePlacement(class_2487 nbt)
    {
        writePlacement(new NbtTag(nbt));
    }

    public void readPlacement(class_2487 nbt)
    {
        readPlacement(new NbtTag(nbt));
    }

    public void writeSettings(class_2487 nbt)
    {
        writeSettings(new NbtTag(nbt));

        for (Material material : materials())
        {
            material.write(nbt);
        }
    }

    public void readSettings(class_2487 nbt)
    {
        readSettings(new NbtTag(nbt));

        for (Material material : materials())
        {
            material.read(nbt);
        }
    }

    /** Whether the settings differ from a fresh frame's. */
    public boolean isCustomized()
    {
        class_2487 own = new class_2487();
        class_2487 defaults = new class_2487();

        // Only what writeSettings writes is compared, materials included and placement not;
        // anything later added to writeSettings takes part automatically.
        writeSettings(own);
        new PictureFrame().writeSettings(defaults);

        return !own.equals(defaults);
    }
}
