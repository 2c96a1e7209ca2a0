/*
 * The item form of a picture frame, whose customisation lives in an NBT compound under the
 * FRAME_SETTINGS component. read, store and makeStack convert between stacks and PictureFrame
 * objects, and a missing component means an uncustomised frame. ghostAt turns a clicked block face
 * and the player's yaw into frame position, facing, rotation and surface offset. The placement
 * method uses that result to spawn an EntityPicture. The tooltip lists the stored settings, and
 * storedMaterials hands copies of the stored materials to the crafting recipe for refunds.
 */
package com.quavoro.minepapers.item;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.picture.ContainerPictureFrame;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.FrameGeometry;
import com.quavoro.minepapers.picture.FrameHolder;
import com.quavoro.minepapers.picture.Numbers;
import com.quavoro.minepapers.picture.PictureFrame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.minecraft.class_5712;
import net.minecraft.class_7923;

public class ItemPictureFrame extends class_1792 {
	
	public ItemPictureFrame(class_1792.class_1793 properties) {
        super(properties);
    }
	
	public static class_2487 settings(class_1799 stack) {
		// Yields null when the component is absent, and every caller here treats null as an
		// uncustomised frame.
		return stack.method_57824(MinePapers.FRAME_SETTINGS.get());
	}
	
	public static void setSettings(class_1799 stack, class_2487 settings) {
		// Null removes the component rather than storing an empty compound, so settings() reports
		// null again afterwards.
		if (settings == null) stack.method_57381(MinePapers.FRAME_SETTINGS.get());
		else stack.method_57379(MinePapers.FRAME_SETTINGS.get(), settings);
	}

	/** Whether the settings carry a signer. */
	public static boolean isSigned(class_2487 settings) {
		return settings != null && settings.method_25928("Signer");
	}

	/** Whether the settings carry an owner. */
	public static boolean isLocked(class_2487 settings) {
		return settings != null && settings.method_25928("Owner");
	}

	@Override
	public boolean method_7886(class_1799 stack) {
		class_2487 settings = settings(stack);
		// Locked or signed settings force true; otherwise the superclass decides.
		return isLocked(settings) || isSigned(settings) || super.method_7886(stack);
	}

	/** A frame item carrying the given frame's settings, if it has any. */
	public static class_1799 makeStack(PictureFrame frame) {
		class_1799 stack = new class_1799(MinePapers.FRAME.get());
		// A null frame gives a plain frame item with no settings.
		if (frame != null) store(stack, frame);
		return stack;
	}
	
	public static PictureFrame read(class_1799 stack) {
		// Starts from a default PictureFrame, so a stack without settings reads back as the
		// default frame.
		PictureFrame frame = new PictureFrame();
		class_2487 settings = settings(stack);
		if (settings != null) frame.readSettings(settings);
		return frame;
	}

	/** Uncustomised frames carry no settings. */
	public static void store(class_1799 stack, PictureFrame frame) {
		// Clearing the component keeps uncustomised frames equal to freshly made ones instead of
		// carrying an empty compound.
		if (!frame.isCustomized()) { setSettings(stack, null); return; }
		class_2487 settings = new class_2487();
		frame.writeSettings(settings);
		setSettings(stack, settings);
	}
	
	@Override
	public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
		// The editor opens only for a class_3222 player and only when FrameHolder finds a holder.
		// The held stack is returned unchanged with the level's side flag.
		if (player instanceof class_3222 sp) {
			FrameHolder holder = FrameHolder.of(sp, FrameHolder.targetOf(sp, hand));
			if (holder != null) ContainerPictureFrame.open(sp, holder);
		}
		return class_1271.method_29237(player.method_5998(hand), level.field_9236);
	}
	
	public static PictureFrame ghostAt(class_1937 level, class_2338 pos, class_2350 direction, float playerYaw, class_1799 stack) {
		class_265 shape = level.method_8320(pos).method_26218(level, pos);
		// A block with an empty shape falls back to a full unit cube, so the face math below still
		// has bounds.
		class_238 bb = shape.method_1110() ? new class_238(0, 0, 0, 1, 1, 1) : shape.method_1107();
		// min and max are indexed by axis: 0 is x, 1 is y, 2 is z.
		double[] min = new double[] {bb.field_1323, bb.field_1322, bb.field_1321};
		double[] max = new double[] {bb.field_1320, bb.field_1325, bb.field_1324};
		int dataValue = direction.method_10146();

		// The data values 0–1 (down/up) map to y, 2–3 (north/south) map to z, and 4–5 (west/east)
		// map to x.
		int axis = dataValue < 2 ? 1 : dataValue < 4 ? 2 : 0;
		// Odd data values point along the positive axis (up, south, east).
		boolean positive = (dataValue & 1) == 1;
		
		class_2338 offPos = pos.method_10093(direction);
		PictureFrame frame = new PictureFrame();
		frame.x = offPos.method_10263();
		frame.y = offPos.method_10264();
		frame.z = offPos.method_10260();
		frame.facing = dataValue;
		// Yaw is split into quarter turns, rounded to the nearest and wrapped to 0..3. For
		// example, yaw 100 gives floor(1.11 + 0.5) = 1, and yaw -100 gives floor(-0.61) = -1, and
		// -1 & 3 = 3.
		frame.rotation = class_3532.method_15357((playerYaw * 4 / 360) + 0.5d) & 3;
		// This is the distance from the clicked face to the neighbouring cell's boundary, clamped
		// to [-1, 0]. On the top of a slab with max y 0.5 it gives 0.5 - 1 = -0.5. On a full
		// block's top it gives 1 - 1 = 0.
		frame.surface = (float)class_3532.method_15350(positive ? (max[axis] - 1d) : -min[axis], -1d, 0d);
		class_2487 settings = settings(stack);
		if (settings != null) {
			// Stored settings are applied after the placement fields have been set.
			frame.readSettings(settings);
		}
		return frame;
	}
	
	
	// Places a frame
	public class_1269 method_7884(class_1838 ctx) {
		class_1937 level = ctx.method_8045();
		class_1657 player = ctx.method_8036();
		class_1799 itemStack = ctx.method_8041();
		class_2350 direction = ctx.method_8038();
		
		// Without a player, yaw 0 is used.
		PictureFrame frame = ghostAt(level, ctx.method_8037(), direction, player != null ? player.method_36454() : 0f, itemStack);
		
		class_2338 offPos = new class_2338(frame.x, frame.y, frame.z);
		// The placement permission check applies only when a player is present.
		if (player == null || player.method_7343(offPos, direction, itemStack)) {
			// The frame is refused when FrameGeometry reports its space as blocked. This returns
			// the same result as a refused permission.
			if (FrameGeometry.isBlocked(level, frame, null)) {
				return class_1269.field_5814;
			}
			
			// The entity, sound and game event are created only on the server; the client only
			// reports the result.
			if (!level.field_9236) {
				EntityPicture frameEntity = new EntityPicture(level, frame);
				level.method_8649(frameEntity);

				class_2498 soundType = class_2498.field_11547;
				// Volume and pitch come from the sound type's values, scaled as (v + 1) / 2 and p
				// * 0.8.
				level.method_43128(null, frameEntity.method_23317(), frameEntity.method_23318(), frameEntity.method_23321(), soundType.method_10598(), class_3419.field_15245, (soundType.method_10597() + 1.0f) / 2.0f, soundType.method_10599() * 0.8f);
				level.method_43275(player, class_5712.field_28738, frameEntity.method_19538());
			}
			
			// One item is used up unless the player's abilities flag field_7477 is set; with no
			// player, it is always used up.
			if (player == null || !player.method_31549().field_7477) {
				itemStack.method_7934(1);
	        }
			
			return class_1269.method_29236(level.field_9236);
		} else {
			return class_1269.field_5814;
		}
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
		// Uncustomised frames add no tooltip lines.
		class_2487 settings = settings(stack);
		if (settings == null) return;

		PictureFrame frame = new PictureFrame();
		frame.readSettings(settings);
		tooltip.add(class_2561.method_43471("minepapers.tooltip.configured").method_27692(class_124.field_1065));
		if (!frame.title.isEmpty()) tooltip.add(class_2561.method_43470(frame.title).method_27692(class_124.field_1068));
		for (String line : PictureFrame.wrap(frame.description, 40))
			tooltip.add(class_2561.method_43470(line).method_27695(class_124.field_1080, class_124.field_1056));
		String path = frame.getSourcePath();
		// Long paths keep their last 37 characters behind "...", which gives exactly 40. For
		// example, a 50-character path drops its first 13 characters.
		if (path.length() > 40) path = "..." + path.substring(path.length() - 37);
		class_5250 source = class_2561.method_43471("minepapers.tooltip.source."+frame.source)
				.method_27692(class_124.field_1080);
		// An empty path shows only the source label, with no colon.
		tooltip.add(path.isEmpty() ? source : class_2561.method_43473().method_10852(source)
				.method_10852(class_2561.method_43470(": ").method_27692(class_124.field_1080))
				.method_10852(class_2561.method_43470(path).method_27692(class_124.field_1068)));
		tooltip.add(class_2561.method_43469("minepapers.tooltip.size",
				Numbers.blocks(frame.getWidthBlocks()), Numbers.blocks(frame.getHeightBlocks())).method_27692(class_124.field_1080));
		// The material name is shown only when the current frame shape or canvas kind uses that
		// material.
		part(tooltip, "minepapers.tooltip.border", "minepapers.gui.frameShape."+frame.getFrameShape(),
				frame.usesBorder() ? frame.border : null);
		part(tooltip, "minepapers.tooltip.canvas", "minepapers.gui.canvasKind."+frame.getCanvasKind(),
				frame.usesCanvas() ? frame.canvas : null);
		int glow = frame.glowLevel();
		// Glow dust shows its own line in place of the level; a glow level of 0 without dust shows
		// nothing.
		if (PictureFrame.isGlowDust(frame.glow.stack())) tooltip.add(class_2561.method_43471("minepapers.tooltip.glow.self").method_27692(class_124.field_1080));
		else if (glow > 0) tooltip.add(class_2561.method_43469("minepapers.tooltip.glow", glow).method_27692(class_124.field_1080));
		if (frame.isSigned()) tooltip.add(class_2561.method_43469("minepapers.tooltip.signer", frame.signerName).method_27695(class_124.field_1080, class_124.field_1056));
		if (frame.nsfw) tooltip.add(class_2561.method_43471("minepapers.tooltip.nsfw").method_27692(class_124.field_1061));
		if (frame.isLocked()) tooltip.add(class_2561.method_43469("minepapers.tooltip.owner", frame.ownerName).method_27692(class_124.field_1076));
	}

	private static void part(List<class_2561> tooltip, String key, String kindKey, PictureFrame.Material material) {
		class_5250 kind = class_2561.method_43471(kindKey);
		// An empty material id, or a missing material, gives an empty stack, so only the kind name
		// is shown.
		class_1799 stack = material != null && !material.item.isEmpty() ? stackOf(material.item) : class_1799.field_8037;
		if (!stack.method_7960()) kind.method_27693(", ").method_10852(stack.method_7964());
		tooltip.add(class_2561.method_43469(key, kind).method_27692(class_124.field_1080));
	}

	/** Copies of the materials a frame carries. */
	public static List<class_1799> storedMaterials(class_1799 stack) {
		List<class_1799> found = new ArrayList<>();
		// Stacks that are not frames, or that carry no settings, give an empty list.
		class_2487 settings = stack.method_31574(MinePapers.FRAME.get()) ? settings(stack) : null;
		if (settings == null) return found;
		// A fresh PictureFrame supplies the material slots, and each slot reads its own tag from
		// the stack's settings.
		for (PictureFrame.Material material : new PictureFrame().materials()) {
			material.read(settings);
			// Copies are returned, so adding them to an inventory does not touch the materials
			// that were read.
			if (!material.stack().method_7960()) found.add(material.stack().method_7972());
		}
		return found;
	}

	/** A stack of the item registered under the given id. */
	public static class_1799 stackOf(String id) {
		return new class_1799(class_7923.field_41178.method_10223(MinePapers.parse(id)));
	}
}
