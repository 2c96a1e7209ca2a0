package com.quavoro.minepapers.client;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.picture.PictureFrame;

/**
 * The texture and tint a frame's border and canvas take from their material item. For a block
 * item the first quad of the block model (north face first) supplies sprite and tint; anything
 * else reads the item model, and an item with no quads at all falls back to its particle sprite.
 *
 * Tints are computed without a world or position, so a skin does not depend on where the frame
 * hangs.
 */
public final class FrameSkin extends PictureMesh.Skin {
	/* Texture ids for the default border and canvas. */
	public static final net.minecraft.class_2960 BORDER =
			MinePapers.id("block/frame_border");
	public static final net.minecraft.class_2960 CANVAS =
			MinePapers.id("block/frame_canvas");
	/* The inventory icon's texture id. */
	public static final net.minecraft.class_2960 ICON =
			MinePapers.id("item/picture_frame");

	public final net.minecraft.class_1058 sprite;

	private FrameSkin(net.minecraft.class_1058 sprite, int tint) {
		super(tint);
		this.sprite = sprite;
	}

	@Override
	public Object atlas() {
		return net.minecraft.class_1723.field_21668;
	}

	@Override
	public double u(double px) {
		return u(sprite, px);
	}

	@Override
	public double v(double px) {
		return v(sprite, px);
	}

	/**
	 * Maps a coordinate in sixteenths of a block onto the sprite's atlas coordinates.
	 */
	public static double u(net.minecraft.class_1058 sprite, double px) {
		// Sixteen sixteenths span the whole sprite, so 8 maps to the point halfway across it.
		return sprite.method_4580((float) (px / 16));
	}

	public static double v(net.minecraft.class_1058 sprite, double px) {
		return sprite.method_4570((float) (px / 16));
	}

	/** Skins by texture id and material item. */
	private static final java.util.Map<String, FrameSkin> CACHE = new java.util.HashMap<>();

	public static net.minecraft.class_1058 sprite(net.minecraft.class_2960 texture) {
		return net.minecraft.class_310.method_1551().method_1549(net.minecraft.class_1723.field_21668)
				.apply(texture);
	}

	public static FrameSkin border(PictureFrame.Material material) {
		return of(material.item, BORDER);
	}

	public static FrameSkin canvas(PictureFrame.Material material) {
		return of(material.item, CANVAS);
	}

	public static FrameSkin plainCanvas() {
		return of("", CANVAS);
	}

	/**
	 * Cached per texture id and material item.
	 */
	private static FrameSkin of(String item, net.minecraft.class_2960 texture) {
		// The key joins texture id and material item, so the border and canvas of one material are
		// cached apart; the plain canvas uses an empty item.
		String key = texture + "|" + item;
		FrameSkin skin = CACHE.get(key);
		if (skin == null) {
			// Entries stay until clearCache, so a skin keeps its sprite and tint from the first
			// lookup until then.
			CACHE.put(key, skin = find(item, texture));
		}
		return skin;
	}

	/** Forgets every cached skin. */
	public static void clearCache() {
		CACHE.clear();
	}

	private static FrameSkin find(String item, net.minecraft.class_2960 texture) {
		net.minecraft.class_1799 stack = ItemPictureFrame.stackOf(item);
		// No material item: the default texture, untinted.
		if (stack.method_7960()) {
			return new FrameSkin(sprite(texture), -1);
		}
		net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
		// A fixed seed makes models with random variants pick the same quads on every lookup.
		net.minecraft.class_5819 random = net.minecraft.class_5819.method_43049(42);

		/* Block items read their block's default state model: the north face if it has one,
		 * else the first unculled quad. */
		if (stack.method_7909() instanceof net.minecraft.class_1747 block) {
			net.minecraft.class_2680 state = block.method_7711().method_9564();
			net.minecraft.class_1087 model = client.method_1541().method_3349(state);
			// Only the null side yields unculled quads, so it is tried second.
			net.minecraft.class_777 quad = first(model.method_4707(state, net.minecraft.class_2350.field_11043, random));
			if (quad == null) {
				quad = first(model.method_4707(state, null, random));
			}
			if (quad != null) {
				// World and position are null, so the tint cannot depend on where the frame hangs;
				// untinted quads skip the color lookup.
				int tint = quad.method_3360()
						? client.method_1505().method_1697(state, null, null, quad.method_3359())
						: -1;
				return new FrameSkin(quad.method_35788(), tint);
			}
		}

		/* Otherwise the item model's first quad is used. */
		net.minecraft.class_1087 model = client.method_1480().method_4019(stack, null, null, 0);
		net.minecraft.class_777 quad = first(model.method_4707(null, null, random));
		if (quad != null) {
			int tint = quad.method_3360()
					? ModClient.itemColors.get().method_1704(stack, quad.method_3359()) : -1;
			return new FrameSkin(quad.method_35788(), tint);
		}
		/* No quads at all: fall back to the model's particle sprite. */
		return new FrameSkin(model.method_4711(), -1);
	}

	/**
	 * Null for an empty list, which the callers use to fall through to the next source.
	 */
	private static net.minecraft.class_777 first(java.util.List<net.minecraft.class_777> quads) {
		return quads.isEmpty() ? null : quads.get(0);
	}
}
