/*
 * A special crafting recipe that accepts only frame items: exactly one customised frame (the
 * anchor) plus any number of plain ones, as allowed by ModConfig. With plain frames present, the
 * output is that many plus one copies of the anchor's settings, minus the stored materials. Alone,
 * the anchor is stripped of its materials and switched to decal mode. onCrafted, called from the
 * result slot, refunds materials from every frame left on the grid.
 */
package com.quavoro.minepapers.item;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.ModConfig;
import com.quavoro.minepapers.picture.PictureFrame;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.class_7710;
import net.minecraft.class_9694;

public class RecipePictureFrame extends class_1852 {

	public RecipePictureFrame(class_7710 category) {
		super(category);
	}

	/** The lone customised frame (1 item); uncustomised frames are passengers. */
	private static class_1799 find(class_9694 input, int[] passengers) {
		class_1799 anchor = null;
		// passengers is an out-parameter and is reset here, so a reused array starts at zero.
		passengers[0] = 0;
		for (int ix = 0; ix < size(input); ix++) {
			class_1799 stack = input.method_59984(ix);
			if (stack.method_7960()) continue;
			// Any item that is not a frame rejects the whole grid.
			if (!stack.method_31574(MinePapers.FRAME.get())) return null;
			class_2487 settings = ItemPictureFrame.settings(stack);
			if (settings != null) {
				// A second customised frame makes the grid ambiguous, so the recipe does not
				// match.
				if (anchor != null) return null;
				anchor = stack;
			} else {
				passengers[0]++;
			}
		}
		// The config decides whether locked or signed frames may be crafted.
		if (anchor != null) {
			class_2487 anchorSettings = ItemPictureFrame.settings(anchor);
			// The config check is told whether the craft copies the frame (passengers > 0) or only
			// strips it.
			if (!ModConfig.mayCraft(ItemPictureFrame.isLocked(anchorSettings), ItemPictureFrame.isSigned(anchorSettings),
					passengers[0] > 0)) return null;
		}
		return anchor;
	}

	private static int size(class_9694 input) { return input.method_59983(); }

	public boolean matches(class_9694 input, class_1937 level) {
		// A grid matches exactly when assembling it gives a non-empty stack.
		return !assemble(input, level.method_30349()).method_7960();
	}

	public class_1799 assemble(class_9694 input, class_7225.class_7874 provider) {
		int[] passengers = new int[1];
		class_1799 anchor = find(input, passengers);
		if (anchor == null) return class_1799.field_8037;
		// For example, one customised frame plus two plain frames gives a result count of 3.
		class_1799 result = anchor.method_46651(passengers[0] + 1);
		// The settings are copied before stripping, and written back to the result at the end.
		class_2487 settings = ItemPictureFrame.settings(result).method_10553();
		// Strip every stored material.
		boolean removedAny = false;
		for (PictureFrame.Material material : new PictureFrame().materials())
			if (settings.method_10545(material.stackTag())) {
				material.remove(settings);
				removedAny = true;
			}
		if (passengers[0] == 0) {
			// A lone anchor with no materials becomes a plain frame rather than a decal.
			if (!removedAny) return new class_1799(MinePapers.FRAME.get()); // nothing left to strip
			settings.method_10569("Mode", PictureFrame.MODE_DECAL);
		}
		ItemPictureFrame.setSettings(result, settings);
		return result;
	}

	@Override
	public boolean method_8113(int width, int height) { return width * height >= 1; }

	@Override
	public class_1865<?> method_8119() {
		return MinePapers.FRAME_COPY.get();
	}

	public static void onCrafted(class_1657 player, class_1263 grid) {
		// Refunds happen only on the server. Items that do not fit in the inventory are dropped.
		if (player.method_37908().field_9236) return;
		// Refunds the materials stored in the frames on the grid.
		for (int slot = 0; slot < grid.method_5439(); slot++)
			for (class_1799 material : ItemPictureFrame.storedMaterials(grid.method_5438(slot)))
				if (!player.method_31548().method_7394(material)) player.method_7328(material, false);
	}

	@Override
	public class_1799 method_8116(class_9694 input, class_7225.class_7874 provider) {
		return assemble(input, provider);
	}

	@Override
	public boolean method_8115(class_9694 input, class_1937 level) {
		return matches(input, level);
	}
}
