/*
 * Builds the client screen that edits one picture frame's settings, backed by an inner FrameEditor
 * subclass that reads and writes this screen's text widgets by field index. Initialisation creates
 * the tab buttons, a side column of buttons and the tab-specific widgets, and registers each
 * tab-specific widget in widgetTab. Every click handler changes the editor and then calls
 * updateWidgets, which shows only the selected tab's widgets and copies the editor's state onto
 * toggles, sliders and tooltips. Closing the screen saves once through the editor and sends the
 * frame to the server, unless the sign confirmation screen is open. A read-only view draws only
 * the panel, the title and the wrapped description, and keeps the wrapped rows so hover and click
 * can find links.
 */
package com.quavoro.minepapers.client;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.network.PacketPasteMaterials;
import com.quavoro.minepapers.network.PacketSaveFrame;
import com.quavoro.minepapers.picture.ContainerPictureFrame;
import com.quavoro.minepapers.picture.FrameHolder;
import com.quavoro.minepapers.picture.Links;
import com.quavoro.minepapers.picture.Numbers;
import com.quavoro.minepapers.picture.PictureConfig;
import com.quavoro.minepapers.picture.PictureFrame;
import com.quavoro.minepapers.picture.PictureSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;

import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_155;
import net.minecraft.class_156;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_410;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_7529;
import net.minecraft.class_7919;
import net.minecraft.class_7923;

/** The picture frame editor. Its controls are grouped into tabs and only the active tab's controls
 * are shown; a read-only view shows just the title and description. */
public class GuiPictureFrame extends class_465<ContainerPictureFrame> {

    /**
     * Panel size in pixels. The constructor stores these in field_2792 and field_2779 and sets
     * field_25270 to HEIGHT - 94 = 152, which the read-only description stays 12 pixels above.
     */
    private static final int WIDTH = 176;
    private static final int HEIGHT = 246;
    /**
     * Left offset of the look tab's toggle rows; the molding field sits at LOOK_X + 48 = 146 from
     * the panel's left edge.
     */
    private static final int LOOK_X = 98;

    /**
     * holder supplies the frame, its target and its stack count; tile is the same frame, kept for
     * drawing and signing checks.
     */
    private final FrameHolder holder;
    private final PictureFrame tile;
    private final Editor ed;
    private final boolean readOnly;
    /**
     * Set on the first pass through method_25432 that is not cut short by confirming, so a later
     * call does not save a second time.
     */
    private boolean saved;
    /** Set while the sign confirmation screen is open, so switching to it neither saves nor closes. */
    private boolean confirming;

    private GuiWidgets.Lock btnLock;
    private GuiWidgets.Sign btnSign;
    private GuiWidgets.Nsfw btnNsfw;
    /**
     * Rebuilt by every method_25426; updateWidgets marks the selected one and the background
     * painter uses that mark to layer them.
     */
    private final List<GuiWidgets.Tab> tabs = new ArrayList<>();
    /**
     * Each toggle group is checked in updateWidgets by comparing a toggle's value with the
     * matching editor field, so exactly the toggles whose value matches are shown as checked.
     */
    private final List<GuiWidgets.Toggle> sourceButtons = new ArrayList<>();
    private final List<GuiWidgets.Toggle> fitButtons = new ArrayList<>();
    private final List<GuiWidgets.Toggle> ditherButtons = new ArrayList<>();
    private final List<GuiWidgets.Toggle> frameButtons = new ArrayList<>();
    private final List<GuiWidgets.Toggle> canvasButtons = new ArrayList<>();
    private final List<GuiWidgets.Toggle> glowButtons = new ArrayList<>();
    /**
     * Sliders write straight into the editor while moved, and updateWidgets pushes the editor's
     * value back through setInt.
     */
    private GuiWidgets.Slider slColors, slDither, slPpb;
    /** The tab each tab-specific widget belongs to. */
    private final Map<class_339, Integer> widgetTab = new HashMap<>();
    private GuiWidgets.Small btnPrev, btnNext, btnFolder, btnReload, btnCopy, btnPaste;

    private GuiWidgets.Check cbSizePx, cbPosPx, cbPadPx, cbZoomPx, cbImagePx;
    private GuiWidgets.Check cbSharp, cbMapPalette;

    /** Top edges of the size tab's rows and of the rule between them. */
    private static final int ROW_SIZE = 6;
    /**
     * Offsets from the panel's top edge; SEPARATOR_Y falls between the pad row (38) and the zoom
     * row (59).
     */
    private static final int ROW_OFFSET = 22;
    private static final int ROW_PAD = 38;
    private static final int SEPARATOR_Y = 55;
    private static final int ROW_ZOOM = 59;
    private static final int ROW_IMAGE = 75;
    private static final String[] ROW_LABELS = FrameEditor.SIZE_ROW_LABELS;
    /**
     * ROW_Y is indexed with ROW_LABELS' indices in the label painter and in sizeLabelTooltip, so
     * it needs at least as many entries as ROW_LABELS.
     */
    private static final int[] ROW_Y = {ROW_SIZE, ROW_OFFSET, ROW_PAD, ROW_ZOOM, ROW_IMAGE};
    /** Left edge and width of a size row's fields; remembered because the {@code x} between columns
     * is painted from them. */
    private int rowFieldX, rowFieldW;
    /**
     * Indexed by FrameEditor field index and filled by field() and area(). The editor's text and
     * setText go through this array, and fields[0] staying null marks that method_25426 has not
     * run yet.
     */
    private final class_339[] fields = new class_339[FrameEditor.FIELD_COUNT];
    /**
     * Kept so Enter is let through only while this box is focused and visible.
     */
    private class_7529 fDesc;

    /**
     * The editor is built here, before any widget exists, so its text and setText find null
     * entries in fields until method_25426 has run.
     */
    public GuiPictureFrame(ContainerPictureFrame container, class_1661 playerInventory, class_2561 title) {
        super(container, playerInventory, title);
        this.holder = container.holder;
        this.tile = holder.frame;
        this.ed = new Editor(playerInventory);
        this.readOnly = ed.readOnly;
        this.field_2792 = WIDTH;
        this.field_2779 = HEIGHT;
        // 246 - 94 = 152 from the panel top.
        this.field_25270 = HEIGHT - 94;
    }

    /** Connects the shared logic in {@link FrameEditor} to this screen's widgets and the client. */
    private final class Editor extends FrameEditor {
        /**
         * Passes the frame and its target, two values taken from the inventory's field_7546 and
         * one from class_155.
         */
        Editor(class_1661 playerInventory) {
            super(GuiPictureFrame.this.holder.frame, GuiPictureFrame.this.holder.target,
                playerInventory.field_7546.method_5667(),
                playerInventory.field_7546.method_7334().getName(),
                class_155.method_16673().method_48019());
        }

        @Override
        protected String text(int index) {
            return GuiPictureFrame.valueOf(GuiPictureFrame.this.fields[index]);
        }

        @Override
        protected void setText(int index, String value) {
            GuiPictureFrame.setValue(GuiPictureFrame.this.fields[index], value);
        }

        @Override
        protected String tr(String key, Object... args) {
            return class_1074.method_4662(key, args);
        }

        @Override
        protected int count() {
            return GuiPictureFrame.this.holder.count();
        }

        @Override
        protected PictureConfig.Item material(int index) {
            PictureFrame.Material m = GuiPictureFrame.this.holder.frame.materials()[index];
            // An empty stack reports no material (null); otherwise the item is wrapped with -1 as
            // its second value.
            return m.stack().method_7960() ? null : new PictureConfig.Item(m.item, -1);
        }

        @Override
        protected boolean itemExists(String id) {
            // An id that does not parse gives a null key and counts as missing rather than
            // throwing.
            class_2960 key = class_2960.method_12829(id);
            return key != null && class_7923.field_41178.method_10250(key);
        }

        @Override
        protected long worldTime() {
            // Reads the time from the client's current world, field_1687, which is assumed to be
            // present while the screen is open.
            return GuiPictureFrame.this.field_22787.field_1687.method_8510();
        }
    }

    @Override
    protected void method_25426() {
        /* Init runs again on resize; keep what is typed. */
        String[] carried = null;
        // fields[0] is non-null only after an earlier pass, so the first pass carries nothing.
        // Every value is read here, before the lists are cleared and the widgets are rebuilt, and
        // it is put back into the new widgets at the end of this method.
        if (fields[0] != null) {
            carried = new String[FrameEditor.FIELD_COUNT];
            for (int i = 0; i < carried.length; i++) carried[i] = valueOf(fields[i]);
        }
        super.method_25426();
        // Every pass creates new widgets; without clearing, the old toggles would stay in the
        // groups and in widgetTab and would keep being synced and shown.
        tabs.clear();
        sourceButtons.clear();
        fitButtons.clear();
        ditherButtons.clear();
        frameButtons.clear();
        canvasButtons.clear();
        glowButtons.clear();
        widgetTab.clear();
        // Top-left corner of the panel on screen; every widget position below is relative to it.
        final int x = field_2776, y = field_2800;

        // The tabs go through method_37063 directly, not add(), so updateWidgets never hides them
        // by tab; their visibility follows readOnly alone.
        for (int i = 0; i < FrameEditor.TAB_COUNT; i++) {
            final int tab = i;
            // Tabs hang 28 pixels left of the panel, 27 pixels apart: tab i's top is y + 4 + 27i,
            // so tab 2 sits at y + 58.
            tabs.add(method_37063(new GuiWidgets.Tab(x - 32 + 4, y + 4 + i * 27, i,
                class_2561.method_43471("minepapers.gui.tab." + i),
                () -> { ed.selectTab(tab); updateWidgets(); })));
            tabs.get(i).method_47400(tip("minepapers.gui.tab." + i));
        }

        /* Copy, paste, NSFW, sign and lock sit in a column right of the panel. */
        btnCopy = method_37063(new GuiWidgets.Small(x + field_2792 + 2, y + 4, 20, 20,
            class_2561.method_43471("minepapers.gui.copy"), 134, this::copyConfig));
        // The side column starts 2 pixels right of the panel, with buttons at 4, 26, 82, 104 and
        // 126 from its top.
        btnCopy.method_47400(tip("minepapers.gui.copy", "minepapers.gui.copy.tip"));
        btnPaste = method_37063(new GuiWidgets.Small(x + field_2792 + 2, y + 26, 20, 20,
            class_2561.method_43471("minepapers.gui.paste"), 144, this::pasteConfig));
        btnPaste.method_47400(tip("minepapers.gui.paste", "minepapers.gui.paste.tip"));
        // These side buttons are not tied to a tab, so they stay in place on every tab.
        btnNsfw = method_37063(new GuiWidgets.Nsfw(x + field_2792 + 2, y + 82, () -> {
            ed.nsfw = !ed.nsfw;
            updateWidgets();
        }));
        btnSign = method_37063(new GuiWidgets.Sign(x + field_2792 + 2, y + 104, this::confirmSign));
        btnLock = method_37063(new GuiWidgets.Lock(x + field_2792 + 2, y + 126, () -> {
            ed.locked = !ed.locked;
            updateWidgets();
        }));
        // btnLock's field_22763 follows readOnly; updateWidgets does not touch it, unlike
        // btnSign's and btnNsfw's.
        btnLock.field_22763 = !readOnly;

        // Source toggles are spaced 24 pixels apart from x + 8; toggle i carries value i and icon
        // offset 16i.
        for (int i = 0; i < PictureSettings.SOURCE_COUNT; i++) {
            final int value = i;
            sourceButtons.add(add(new GuiWidgets.Toggle(x + 8 + i * 24, y + 6, i, i * 16, 48,
                class_2561.method_43471("minepapers.gui.source." + i), () -> { ed.source = value; updateWidgets(); }), FrameEditor.TAB_SOURCE));
            sourceButtons.get(i).method_47400(tip("minepapers.gui.source." + i, "minepapers.gui.path." + i + ".tip"));
        }
        /* One path box per source, stacked in the same place. */
        for (int i = 0; i <= FrameEditor.F_IMAGE; i++) area(i, x + 8, y + 41, 46, false);

        // btnPrev, btnNext and btnFolder belong to the source tab through small(), and isActive
        // additionally hides them unless the local source is chosen.
        btnPrev = small(x + 8, y + 89, 14, 14, class_2561.method_43470("<"), -1, () -> ed.cycleLocal(-1));
        btnNext = small(x + 24, y + 89, 14, 14, class_2561.method_43470(">"), -1, () -> ed.cycleLocal(1));
        class_5250 folder = class_2561.method_43471("minepapers.gui.openFolder");
        // The folder button is as wide as its label plus 12 pixels.
        btnFolder = small(x + 40, y + 89, field_22793.method_27525(folder) + 12, 14, folder, -1,
            () -> class_156.method_668().method_672(MinePapers.picturesDir.toFile()));

        /* The interval field and the reload button. */
        field(FrameEditor.F_INTERVAL, x + 128, y + 116, 40, 6);
        // The interval field above is 40 wide and holds at most 6 characters; the reload button
        // sits below its right end.
        btnReload = small(x + 154, y + 131, 14, 14, class_2561.method_43471("minepapers.gui.reload"), 64, ed::reload);
        btnReload.method_47400(tip("minepapers.gui.reload"));

        /* The fields start after the widest row label; the pixel toggles sit at the right edge. */
        int labelWidth = 0;
        // Measures each label as translated, so the columns move with the language.
        for (String label : ROW_LABELS)
            labelWidth = Math.max(labelWidth, field_22793.method_1727(class_1074.method_4662(label)));
        // The pixel toggle's x is where its label plus 13 pixels ends at 168. With a 30-pixel
        // label, toggles = 125.
        int toggles = 168 - (13 + field_22793.method_1727(class_1074.method_4662("minepapers.gui.pixels")));
        // With a widest label of 40 pixels, rowFieldX = 52.
        rowFieldX = 8 + labelWidth + 4;
        // Continuing the example: (125 - 4 - 52 - 10) / 2 = 29, so each column is 29 wide, with 10
        // pixels between the columns and at least 4 before the toggle.
        rowFieldW = (toggles - 4 - rowFieldX - 10) / 2;
        // Continuing the example: colX = x + 52 and colX2 = x + 91. The second column ends at x +
        // 120, ahead of the toggle at x + 125.
        int colX = x + rowFieldX;
        /* Second column, leaving room for the `x` between the two. */
        int colX2 = colX + rowFieldW + 10;
        // The size-tab fields are each capped at 10 characters.
        field(FrameEditor.F_WIDTH, colX, y + ROW_SIZE, rowFieldW, 10);
        field(FrameEditor.F_HEIGHT, colX2, y + ROW_SIZE, rowFieldW, 10);
        cbSizePx = pixels(x + toggles, y + ROW_SIZE + 2, ed::toggleSizePx);
        field(FrameEditor.F_OFF_X, colX, y + ROW_OFFSET, rowFieldW, 10);
        field(FrameEditor.F_OFF_Y, colX2, y + ROW_OFFSET, rowFieldW, 10);
        cbPosPx = pixels(x + toggles, y + ROW_OFFSET + 2, ed::togglePosPx);
        field(FrameEditor.F_PAD, colX, y + ROW_PAD, rowFieldW, 10);
        cbPadPx = pixels(x + toggles, y + ROW_PAD + 2, ed::togglePadPx);
        field(FrameEditor.F_ZOOM, colX, y + ROW_ZOOM, rowFieldW, 10);
        cbZoomPx = pixels(x + toggles, y + ROW_ZOOM + 2, ed::toggleZoomPx);
        field(FrameEditor.F_IMAGE_X, colX, y + ROW_IMAGE, rowFieldW, 10);
        field(FrameEditor.F_IMAGE_Y, colX2, y + ROW_IMAGE, rowFieldW, 10);
        cbImagePx = pixels(x + toggles, y + ROW_IMAGE + 2, ed::toggleImagePx);
        // Only fields that FrameEditor.fieldArrows gives a non-null hint for get a tooltip.
        for (int i = 0; i < FrameEditor.FIELD_COUNT; i++) {
            String arrows = FrameEditor.fieldArrows(i);
            if (arrows != null) fields[i].method_47400(class_7919.method_47407(class_2561.method_43470(arrows)));
        }

        // Fit toggles belong to the size tab, below its last row.
        for (int i = 0; i < PictureSettings.FIT_COUNT; i++) {
            final int value = i;
            fitButtons.add(add(new GuiWidgets.Toggle(x + 8 + i * 24, y + 127, i, i * 16, 32,
                class_2561.method_43471("minepapers.gui.fit." + i), () -> { ed.fitMode = value; updateWidgets(); }), FrameEditor.TAB_SIZE));
            fitButtons.get(i).method_47400(tip("minepapers.gui.fit." + i, "minepapers.gui.fit." + i + ".tip"));
        }

        // Each style check flips its editor flag and then resyncs, so the drawn check comes from
        // the editor and not from the widget's own state.
        cbSharp = add(new GuiWidgets.Check(x + 8, y + 7,
            class_2561.method_43471("minepapers.gui.sharp"), ed.sharp, () -> { ed.sharp = !ed.sharp; updateWidgets(); }), FrameEditor.TAB_STYLE);
        cbSharp.method_47400(tip("minepapers.gui.sharp.tip"));
        cbMapPalette = add(new GuiWidgets.Check(x + 8, y + 20,
            class_2561.method_43471("minepapers.gui.mapPalette"), ed.mapPalette, () -> { ed.mapPalette = !ed.mapPalette; updateWidgets(); }), FrameEditor.TAB_STYLE);
        cbMapPalette.method_47400(tip("minepapers.gui.mapPalette.tip"));
        // The colors slider spans MIN_COLORS to MAX_COLORS; its setter writes ed.colors without
        // calling updateWidgets.
        slColors = add(new GuiWidgets.Slider(x + 8, y + 33, 160, PictureSettings.MIN_COLORS, PictureSettings.MAX_COLORS,
            (a, b) -> a + b, ed.colors, v -> class_2561.method_43469("minepapers.gui.colors", v), v -> ed.colors = v), FrameEditor.TAB_STYLE);
        slColors.method_47400(tip("minepapers.gui.colors.tip"));

        for (int i = 0; i < PictureSettings.DITHER_MODE_COUNT; i++) {
            final int value = i;
            ditherButtons.add(add(new GuiWidgets.Toggle(x + 8 + i * 24, y + 57, i, 112 + i * 16, 64,
                class_2561.method_43471("minepapers.gui.ditherMode." + i), () -> { ed.ditherMode = value; updateWidgets(); }), FrameEditor.TAB_STYLE));
            ditherButtons.get(i).method_47400(tip("minepapers.gui.ditherMode." + i, "minepapers.gui.ditherMode." + i + ".tip"));
        }
        // The dither slider starts at 0, and its two-argument function is a + 5 * b rather than
        // the colors slider's a + b.
        slDither = add(new GuiWidgets.Slider(x + 8, y + 81, 160, 0, PictureSettings.MAX_DITHER, (a, b) -> a + 5 * b,
            ed.dither, v -> class_2561.method_43469("minepapers.gui.dither", v), v -> ed.dither = v), FrameEditor.TAB_STYLE);
        slDither.method_47400(tip("minepapers.gui.dither.tip"));
        slPpb = add(new GuiWidgets.Slider(x + 8, y + 105, 160, PictureSettings.MIN_PPB, PictureSettings.MAX_PPB,
            PictureSettings::ppbWheel, ed.ppb, v -> class_2561.method_43469("minepapers.gui.ppb", v), v -> ed.ppb = v), FrameEditor.TAB_STYLE);
        slPpb.method_47400(tip("minepapers.gui.ppb.tip"));
        for (GuiWidgets.Check toggle : new GuiWidgets.Check[]{cbSizePx, cbPosPx, cbPadPx, cbZoomPx, cbImagePx})
            toggle.method_47400(tip("minepapers.gui.pixels.tip"));

        /* The look tab: frame shape with the molding field, canvas kind, then the glow part. */
        int lookY = y + 8 - 3;
        // Two frame shape toggles in icon row 0; look rows are placed 22 pixels apart from lookY =
        // y + 5.
        lookButtons(frameButtons, "minepapers.gui.frameShape.", 2, 0, x, lookY, ed::chooseFrame);
        // Molding field 22 wide, limited to 3 characters, at LOOK_X + 48.
        class_342 molding = field(FrameEditor.F_MOLDING, x + LOOK_X + 48, lookY + 4, 22, 3);
        // Runs on every text change, so the editor and the toggles stay in step while the player
        // types.
        molding.method_1863(text -> {
            ed.moldingChanged();
            updateWidgets();
        });
        molding.method_47400(tip("minepapers.gui.frameShape.2", "minepapers.gui.frameShape.2.tip"));
        lookButtons(canvasButtons, "minepapers.gui.canvasKind.", PictureSettings.CANVAS_COUNT, 1, x, lookY + 22, ed::chooseCanvas);
        // Unlike the other groups, glow toggles are added to glowButtons after add(), and their
        // tooltips are keyed by part, not by position.
        for (int i = 0; i < PictureSettings.GLOW_PART_COUNT; i++) {
            // Positions run in reverse value order: with three parts, i = 0 gives part 2 at LOOK_X
            // and i = 2 gives part 0 at LOOK_X + 48. The icon offset 160 + 16i follows the
            // position, not the value.
            int part = 2 - i;
            String key = "minepapers.gui.glowPart." + part;
            GuiWidgets.Toggle toggle = add(new GuiWidgets.Toggle(x + LOOK_X + i * 24, lookY + 44, part, 160 + i * 16, 64,
                class_2561.method_43471(key), () -> { ed.glowPart = part; updateWidgets(); }), FrameEditor.TAB_FRAME);
            toggle.method_47400(tip(key, key + ".tip"));
            glowButtons.add(toggle);
        }

        // The title and the description belong to the info tab through fieldTab.
        field(FrameEditor.F_TITLE, x + 8, y + 17, 160, PictureSettings.MAX_TITLE);
        // The description is the only box created with links = true, so only it gets underlines.
        fDesc = area(FrameEditor.F_DESC, x + 8, y + 47, 94, true);

        // Restored after every field has its initial text, so what the player typed wins over the
        // editor's initial values.
        if (carried != null)
            for (int i = 0; i < FrameEditor.FIELD_COUNT; i++) setValue(fields[i], carried[i]);
        // Brings visibility, checks and tooltips in line with the editor; until this runs, every
        // new widget is visible.
        updateWidgets();
    }

    /** Adds one row of look-tab toggles; the first uses a shared icon, the rest take theirs from the
     * given icon row. */
    private void lookButtons(List<GuiWidgets.Toggle> group, String prefix, int count, int row, int x, int y,
                              IntConsumer pick) {
        // Each button resyncs after calling pick, so a choice made through the editor shows at
        // once.
        for (int i = 0; i < count; i++) {
            final int value = i;
            Runnable click = () -> { pick.accept(value); updateWidgets(); };
            class_5250 label = class_2561.method_43471(prefix + i);
            // The first toggle uses icon offset 144; the others use (row + i - 1) * 16, so for the
            // canvas row (row 1) i = 1 gives 16 and i = 2 gives 32.
            GuiWidgets.Toggle toggle = i == 0
                ? new GuiWidgets.Toggle(x + LOOK_X, y, i, 144, 64, label, click)
                : new GuiWidgets.Toggle(x + LOOK_X + i * 24, y, i, (row + i - 1) * 16, 64, label, click);
            group.add(add(toggle, FrameEditor.TAB_FRAME));
            group.get(i).method_47400(tip(prefix + i, prefix + i + ".tip"));
        }
    }

    /** Registers a widget together with the tab it belongs to; `updateWidgets` shows it only on that tab. */
    private <T extends class_339> T add(T widget, int tab) {
        // widgetTab is keyed by the widget itself; the same object is returned so callers can keep
        // it in a field.
        widgetTab.put(widget, tab);
        return method_37063(widget);
    }

    /**
     * Every small button made here belongs to the source tab; the copy and paste buttons are built
     * directly and are not tab-bound.
     */
    private GuiWidgets.Small small(int x, int y, int w, int h, class_2561 text, int icon, Runnable press) {
        return add(new GuiWidgets.Small(x, y, w, h, text, icon, press), FrameEditor.TAB_SOURCE);
    }

    /**
     * Created unchecked; updateWidgets sets the real state from the editor's pixel flags as soon
     * as method_25426 ends.
     */
    private GuiWidgets.Check pixels(int x, int y, Runnable press) {
        return add(new GuiWidgets.Check(x, y, class_2561.method_43471("minepapers.gui.pixels"),
            false, () -> { press.run(); updateWidgets(); }), FrameEditor.TAB_SIZE);
    }

    /**
     * A null number means a plain text field, which gets no filter and no arrow or wheel stepping.
     */
    private class_342 field(int index, int x, int y, int width, int maxLength) {
        Numbers.Field number = FrameEditor.number(index);
        class_342 f = new class_342(field_22793, x, y, width, 14, class_2561.method_43473()) {
            /* Where a click put the caret; a drag selects from here. */
            private int anchor;

            // The anchor moves to the clicked caret position unless class_437.method_25442() is
            // true; in that case the earlier anchor is kept.
            @Override
            public void method_25348(double mouseX, double mouseY) {
                super.method_25348(mouseX, mouseY);
                // The anchor is read after super has moved the caret to the click.
                if (!class_437.method_25442()) anchor = method_1881();
            }

            @Override
            protected void method_25349(double mouseX, double mouseY, double dragX, double dragY) {
                /* Move the caret to the pointer, clamped to the field, and select back to the anchor. */
                super.method_25348(Math.max(method_46426(), Math.min(method_46426() + method_25368() - 1, mouseX)), mouseY);
                // Continuing from the clamped pointer: for a field at 100 wide 40, a pointer at
                // 200 becomes 139, so dragging past the edge keeps selecting to the end.
                method_1884(anchor);
            }

            @Override
            public boolean method_25404(int key, int scanCode, int modifiers) {
                /* Up and down arrows step a numeric field. */
                int delta = key == 265 ? 1 : key == 264 ? -1 : 0;
                // Only the up and down key codes, and only while method_20315 is true. Other keys
                // go to the normal handler.
                if (number != null && delta != 0 && method_20315()) {
                    GuiPictureFrame.this.ed.step(index, delta);
                    return true;
                }
                return super.method_25404(key, scanCode, modifiers);
            }

            @Override
            public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
                // The step is always one, whatever the wheel amount; the sign of vertical chooses
                // +1 or -1. A wheel over the field needs the pointer on it.
                if (number != null && vertical != 0 && method_25405(mouseX, mouseY)) {
                    GuiPictureFrame.this.ed.step(index, vertical > 0 ? 1 : -1);
                    return true;
                }
                // Wheel input that is not a numeric step is reported as unhandled instead of going
                // to super.
                return false;
            }
        };
        // The length limit and the initial text are set before the filter, and the filter is
        // number::accepts.
        f.method_1880(maxLength);
        f.method_1852(ed.initialText(index));
        if (number != null) f.method_1890(number::accepts);
        // Stored before registration so fieldIndex and the editor's text can find the field right
        // away.
        fields[index] = f;
        return add(f, FrameEditor.fieldTab(index));
    }

    /**
     * All boxes are 160 wide. links decides whether underlineLinks runs after the box draws its
     * text.
     */
    private class_7529 area(int index, int x, int y, int height, boolean links) {
        class_7529 w = new class_7529(field_22793, x, y, 160, height, class_2561.method_43473(), class_2561.method_43473()) {
            @Override
            protected void method_44389(class_332 g, int mouseX, int mouseY, float delta) {
                super.method_44389(g, mouseX, mouseY, delta);
                // The text origin and the wrap width come from the box's own inset and width
                // methods, so the underline rows follow the box's wrapping.
                if (links) GuiPictureFrame.this.underlineLinks(g, method_44405(), method_46426() + method_44381(),
                    method_46427() + method_44381(), field_22758 - method_44385());
            }

            /* A hidden box takes no mouse input. */
            @Override
            public boolean method_25402(double mouseX, double mouseY, int button) {
                // The path boxes share one spot, so without this check a hidden box could take
                // clicks meant for the visible one.
                return field_22764 && super.method_25402(mouseX, mouseY, button);
            }

            @Override
            public boolean method_25404(int key, int scanCode, int modifiers) {
                /* Pasting into a path box goes through the editor first. */
                if (index <= FrameEditor.F_IMAGE && class_437.method_25437(key) && GuiPictureFrame.this.pastePath(index)) return true;
                // When pastePath declines, the key goes through the box's normal handling,
                // including an ordinary paste.
                return super.method_25404(key, scanCode, modifiers);
            }

            @Override
            public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
                return field_22764 && super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
            }

            @Override
            public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
                return field_22764 && super.method_25401(mouseX, mouseY, horizontal, vertical);
            }
        };
        w.method_44400(ed.initialText(index));
        fields[index] = w;
        return add(w, FrameEditor.fieldTab(index));
    }

    /** Lets the editor take a pasted path; on success focuses the field it filled. */
    private boolean pastePath(int index) {
        // The editor returns the index of the field it filled, or a negative number when it does
        // not take the clipboard text.
        int source = ed.pastePath(index, field_22787.field_1774.method_1460());
        // A negative result lets the caller fall back to a normal paste.
        if (source < 0) return false;
        // Resync before focusing: the filled field may belong to another source and only becomes
        // visible here. updateWidgets also drops focus from hidden widgets.
        updateWidgets();
        method_25395(fields[source]);
        return true;
    }

    /** Underlines the links in a multi-line box, following the box's line wrapping. */
    private void underlineLinks(class_332 g, String text, int left, int top, int wrap) {
        // Each span is a start and an exclusive end in text.
        List<int[]> links = Links.find(text);
        if (links.isEmpty()) return;
        List<int[]> rows = new ArrayList<>();
        // Collects each wrapped row's start and end as the font would break the text at this
        // width.
        field_22793.method_27527().method_27485(text, wrap, class_2583.field_24360, false,
            (style, start, end) -> rows.add(new int[]{start, end}));
        for (int row = 0; row < rows.size(); row++) {
            int from = rows.get(row)[0], to = rows.get(row)[1];
            for (int[] link : links) {
                // Overlap of the row and the link. Row [0,30) and link [25,40) give s = 25 and e =
                // 30 here; the rest is underlined on the next row.
                int s = Math.max(from, link[0]), e = Math.min(to, link[1]);
                if (s >= e) continue;
                int x0 = left + field_22793.method_1727(text.substring(from, s));
                int x1 = left + field_22793.method_1727(text.substring(from, e));
                // Rows are 9 pixels apart, and the line sits 8 pixels below a row's top.
                int y = top + row * 9 + 8;
                g.method_25294(x0, y, x1, y + 1, 0xFFE0E0E0);
            }
        }
    }

    private static String valueOf(class_339 w) {
        // Anything that is not a multi-line box is treated as a single-line class_342 field.
        return w instanceof class_7529 t ? t.method_44405() : ((class_342) w).method_1882();
    }

    private static void setValue(class_339 w, String value) {
        // Mirrors valueOf so the editor can write to either kind of widget.
        if (w instanceof class_7529 t) t.method_44400(value);
        else ((class_342) w).method_1852(value);
    }

    private int fieldIndex(class_339 w) {
        // Identity search; widgets that are not fields give -1, which isActive and the drag
        // handler rely on.
        for (int i = 0; i < FrameEditor.FIELD_COUNT; i++) if (fields[i] == w) return i;
        return -1;
    }

    /** Shows the current tab's controls and syncs toggles, values and tooltips from the editor. */
    private void updateWidgets() {
        // A tab widget shows only when the view is editable, its tab is selected and isActive
        // agrees.
        for (Map.Entry<class_339, Integer> entry : widgetTab.entrySet()) {
            class_339 widget = entry.getKey();
            widget.field_22764 = !readOnly && entry.getValue() == ed.tab && isActive(widget);
            /* A hidden widget cannot keep the focus. */
            if (!widget.field_22764 && method_25399() == widget) method_25395(null);
        }
        // Tabs are not in widgetTab, so their selection and visibility are set here.
        for (GuiWidgets.Tab tab : tabs) {
            tab.selected = tab.index == ed.tab;
            tab.field_22764 = !readOnly;
        }
        // The copy and paste buttons are hidden in the read-only view.
        btnCopy.field_22764 = btnPaste.field_22764 = !readOnly;

        // With no lock owner the tooltip explains locking. Otherwise it names the owner, plus a
        // grey unlock hint when the view is editable.
        btnLock.owner = ed.lockOwner();
        btnLock.ownerName = ed.lockOwnerName();
        btnLock.mine = !readOnly;
        if (btnLock.owner == null)
            btnLock.method_47400(tip("minepapers.gui.lock", "minepapers.gui.lock.tip"));
        else {
            class_5250 owner = class_2561.method_43469("minepapers.gui.owner", btnLock.ownerName);
            if (!readOnly)
                owner.method_27693("\n").method_10852(class_2561.method_43471("minepapers.gui.unlock.tip").method_27692(class_124.field_1080));
            btnLock.method_47400(class_7919.method_47407(owner));
        }
        btnSign.signer = ed.signer();
        btnSign.signerName = ed.signerName();
        btnSign.field_22763 = ed.canSign();
        // When read-only, the sign button shows only on a frame that is already signed, and the
        // NSFW marker shows only when the frame is marked.
        btnSign.field_22764 = !readOnly || tile.isSigned();
        btnNsfw.marked = ed.nsfw;
        btnNsfw.field_22763 = !readOnly;
        btnNsfw.field_22764 = !readOnly || ed.nsfw;
        btnNsfw.method_47400(tip("minepapers.gui.nsfw", ed.nsfw ? "minepapers.gui.nsfw.on" : "minepapers.gui.nsfw.tip"));
        // Tooltip order: an existing signer wins, then a pending sign, then a stack of more than
        // one item, then the plain hint.
        if (tile.isSigned())
            btnSign.method_47400(class_7919.method_47407(class_2561.method_43469("minepapers.gui.signer", tile.signerName)));
        else if (ed.sign)
            btnSign.method_47400(class_7919.method_47407(class_2561.method_43469("minepapers.gui.sign.pending", ed.myName)
                .method_27693("\n").method_10852(class_2561.method_43471("minepapers.gui.sign.onClose").method_27692(class_124.field_1080))));
        else if (holder.count() > 1)
            btnSign.method_47400(tip("minepapers.gui.sign", "minepapers.gui.sign.stack"));
        else
            btnSign.method_47400(tip("minepapers.gui.sign", "minepapers.gui.sign.tip"));

        for (GuiWidgets.Toggle t : sourceButtons) t.checked = t.value == ed.source;
        for (GuiWidgets.Toggle t : fitButtons) t.checked = t.value == ed.fitMode;
        for (GuiWidgets.Toggle t : ditherButtons) t.checked = t.value == ed.ditherMode;
        for (GuiWidgets.Toggle t : frameButtons) t.checked = t.value == ed.frameShape;
        for (GuiWidgets.Toggle t : canvasButtons) t.checked = t.value == ed.canvasKind;
        for (GuiWidgets.Toggle t : glowButtons) t.checked = t.value == ed.glowPart;
        cbSharp.checked = ed.sharp;
        cbMapPalette.checked = ed.mapPalette;
        // setInt is called on every sync, so slider positions follow values changed by paste or
        // reload.
        slColors.setInt(ed.colors);
        // The colors slider is switched off while the map palette is on.
        slColors.field_22763 = !ed.mapPalette;
        slDither.setInt(ed.dither);
        slPpb.setInt(ed.ppb);
        cbSizePx.checked = ed.sizePx;
        cbPosPx.checked = ed.posPx;
        cbPadPx.checked = ed.padPx;
        cbZoomPx.checked = ed.zoomPx;
        cbImagePx.checked = ed.imagePx;

        // The container's material slots show only on the frame tab of an editable view.
        field_2797.showMaterials(!readOnly && ed.tab == FrameEditor.TAB_FRAME);
    }

    /** Fields follow the editor; the previous, next and folder buttons only apply to the local source. */
    private boolean isActive(class_339 widget) {
        // Fields are asked first; a field's visibility is entirely up to ed.fieldShown.
        int field = fieldIndex(widget);
        if (field >= 0) return ed.fieldShown(field);
        // Any other widget stays visible on its tab.
        if (widget == btnPrev || widget == btnNext || widget == btnFolder) return ed.source == PictureSettings.SOURCE_LOCAL;
        return true;
    }

    private void confirmSign() {
        // Set before switching screens so that method_25432 on this screen returns early and
        // neither saves nor marks saved.
        confirming = true;
        // Agreeing only sets ed.sign; the flag is cleared before this same screen instance is
        // reopened.
        field_22787.method_1507(new class_410(agreed -> {
            if (agreed) ed.sign = true;
            confirming = false;
            field_22787.method_1507(this);
        }, class_2561.method_43471("minepapers.gui.sign.confirm"),
            class_2561.method_43469("minepapers.gui.sign.confirm.text", ed.myName)));
    }

    /** Puts the editor's current values on the clipboard. */
    private void copyConfig() {
        // Writes the JSON of the editor's current values to the system clipboard.
        field_22787.field_1774.method_1455(ed.copyConfig().toJson());
        chat(class_2561.method_43471("minepapers.chat.copied").method_27692(class_124.field_1080));
    }

    private void pasteConfig() {
        // A null result means the clipboard text was not accepted as a config; nothing changes
        // then.
        PictureConfig pasted = ed.paste(field_22787.field_1774.method_1460());
        if (pasted == null) {
            chat(class_2561.method_43471("minepapers.chat.badConfig").method_27692(class_124.field_1061));
            return;
        }
        // Shows the pasted values. Materials are sent only when the paste carries any and the
        // container allows editing them.
        updateWidgets();
        /* Materials live in the frame, so the server applies them. */
        if (pasted.anyMaterial() && field_2797.materialsEditable())
            MinePapers.platform.sendToServer(PacketPasteMaterials.of(holder.target, pasted));
    }

    private void chat(class_2561 message) {
        // The message goes to the local player's chat and not to the action bar.
        field_22787.field_1724.method_7353(message, false);
    }

    @Override
    public void method_25432() {
        // While confirming, the early return also skips the super call.
        if (confirming) return;
        // Saves only on the first call, only when editable, and only when method_1562 is non-null
        // and the holder still exists.
        if (!saved && !readOnly && field_22787.method_1562() != null && holder.exists()) save();
        // Marked even when nothing was saved, so a later call cannot save.
        saved = true;
        super.method_25432();
    }

    private void save() {
        // When the editor's save returns false, nothing is refreshed or sent.
        if (!ed.save(field_2797.materialsEditable())) return;

        // The local picture is refreshed before the packet goes out, so the client shows the
        // change without waiting for the server.
        if (holder.picture != null) holder.picture.refresh();

        // The frame is sent first, then ImageSync is offered the target and the frame.
        MinePapers.platform.sendToServer(PacketSaveFrame.of(holder));
        ImageSync.offer(holder.target, tile);
    }

    /** Escape closes; Enter does nothing outside the description box; Tab moves between fields. */
    @Override
    public boolean method_25404(int key, int scanCode, int modifiers) {
        // Close is requested directly instead of through super.
        if (key == 256) {
            method_25419();
            return true;
        }
        // Enter and keypad Enter are swallowed unless the description box has focus, is visible
        // and method_25370 is true, so the box can take a newline.
        if ((key == 257 || key == 335) && !(method_25399() == fDesc && fDesc.field_22764 && fDesc.method_25370()))
            return true;
        // Tab is fully handled here and never reaches super's focus handling.
        if (key == 258) {
            focusNext();
            return true;
        }
        /* A focused text field takes every key, so typing does not trigger screen shortcuts. */
        class_364 focused = method_25399();
        if (focused instanceof class_342 t && t.method_1885() && t.method_20315()) {
            t.method_25404(key, scanCode, modifiers);
            return true;
        }
        // A hidden multi-line box does not take keys, even when it still holds the focus.
        if (focused instanceof class_7529 t && t.field_22764 && t.method_25370()) {
            t.method_25404(key, scanCode, modifiers);
            return true;
        }
        return super.method_25404(key, scanCode, modifiers);
    }

    /** Moves the focus to the next visible field, not the buttons and sliders around them. */
    private void focusNext() {
        // Order follows the fields array, not screen position, and only visible fields count.
        List<class_339> order = new ArrayList<>();
        for (class_339 f : fields) if (f.field_22764) order.add(f);
        // On a tab without fields, Tab does nothing.
        if (order.isEmpty()) return;
        // A focus outside the list gives -1, and (−1 + 1) % n selects the first field.
        int at = order.indexOf(method_25399());
        // The last field wraps around: with 3 visible fields, focus at index 2 moves to index 0.
        method_25395(order.get((at + 1) % order.size()));
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        /* A drag that started in a field or slider stays with it. */
        class_364 focused = method_25399();
        // Only a left-button drag while method_25397 is true, and only when the focused widget is
        // visible and handles the drag itself.
        if (method_25397() && button == 0
            && focused instanceof class_339 w
            && (fieldIndex(w) >= 0 || w instanceof GuiWidgets.Slider)
            && w.field_22764 && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY)) return true;
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /** Outside the materials tab, shift-clicks on slots other than the material slots are ignored. */
    @Override
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        // field_7794 clicks on slots that are not material slots are dropped outside the frame
        // tab. Clicks with no slot and other action types pass through.
        if (actionType == class_1713.field_7794 && ed.tab != FrameEditor.TAB_FRAME
            && slot != null && !ContainerPictureFrame.isMaterialSlot(slotId)) return;
        super.method_2383(slot, slotId, button, actionType);
    }

    @Override
    protected void method_2389(class_332 g, float delta, int mouseX, int mouseY) {
        // The read-only view draws no tabs and no slot backgrounds.
        if (readOnly) {
            GuiWidgets.panel(g, field_2776, field_2800, field_2792, field_2779);
            return;
        }
        /* Unselected tabs go behind the panel, the selected one over it. */
        for (GuiWidgets.Tab t : tabs) if (!t.selected) t.drawBody(g);
        // The panel covers the bodies drawn before it; the selected tab is drawn after it so it
        // overlaps the panel edge.
        GuiWidgets.panel(g, field_2776, field_2800, field_2792, field_2779);
        for (GuiWidgets.Tab t : tabs) if (t.selected) t.drawBody(g);
        for (GuiWidgets.Tab t : tabs) t.drawIcon(g);

        // Slot backgrounds are one pixel up and left of x + 9, y + 8 + 22i, in line with the
        // material rows drawn as text.
        if (ed.tab == FrameEditor.TAB_FRAME)
            for (int i = 0; i < tile.materials().length; i++)
                GuiWidgets.slot(g, field_2776 + 9 - 1, field_2800 + 8 - 1 + i * 22);
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        // The inventory label is drawn in both views.
        g.method_51439(field_22793, field_29347, field_25269, field_25270, 0x404040, false);
        if (readOnly) {
            /* Read-only view: the title and the description. */
            int py = 6;
            // An empty title falls back to the translated untitled text.
            String name = tile.title.isEmpty() ? class_1074.method_4662("minepapers.gui.untitled") : tile.title;
            // The title wraps at 160 pixels, with rows 10 apart.
            for (class_5481 line : field_22793.method_1728(class_2561.method_43470(name), 160)) {
                g.method_51430(field_22793, line, 8, py, 0x404040, false);
                py += 10;
            }
            // Adds 4 pixels between the title and the description.
            py += 4;
            /* Keeping the wrapped rows lets a click find the link under it. */
            descY = py;
            // Rebuilt on every frame, so linkAt always matches what was last drawn.
            descLines.clear();
            for (class_5481 line : field_22793.method_1728(withLinks(tile.description), 160)) {
                // The description stops once a row would start below 140, 12 pixels above the
                // inventory label.
                if (py > field_25270 - 12) break; /* clear of the inventory title */
                g.method_51430(field_22793, line, 8, py, 0x707070, false);
                descLines.add(line);
                py += 10;
            }
            return;
        }
        switch (ed.tab) {
            case FrameEditor.TAB_SOURCE -> {
                text(g, class_1074.method_4662("minepapers.gui.path." + ed.source), 8, 31);
                text(g, class_1074.method_4662("minepapers.gui.interval"), 8, 119);
                // The status wraps at 142 pixels with rows 9 apart, starting at 133; the break
                // after 142 allows at most two lines.
                String status = ed.statusText();
                int py = 133;
                for (class_5481 line : field_22793.method_1728(class_2561.method_43470(status), 142)) {
                    if (py > 142) break;
                    g.method_51430(field_22793, line, 8, py, ed.statusError ? 0xA00000 : 0x404040, false);
                    py += 9;
                }
            }
            case FrameEditor.TAB_SIZE -> {
                // ROW_Y[i] + 3 centres each label on its 14-pixel field.
                for (int i = 0; i < ROW_LABELS.length; i++)
                    text(g, class_1074.method_4662(ROW_LABELS[i]), 8, ROW_Y[i] + 3);
                /* The `x` between the two size columns and the rule above the zoom row. */
                text(g, "x", rowFieldX + rowFieldW + 3, ROW_SIZE + 3);
                // The rule spans from 8 to 168, the same width as the fields.
                g.method_25294(8, SEPARATOR_Y, 168, SEPARATOR_Y + 1, 0xFF8B8B8B);
                text(g, class_1074.method_4662("minepapers.gui.fit"), 8, 116);
            }
            case FrameEditor.TAB_FRAME -> {
                PictureFrame.Material[] materials = tile.materials();
                for (int i = 0; i < materials.length; i++) {
                    // Rows are 22 pixels apart from 9, matching the slot backgrounds drawn in the
                    // background pass.
                    int py = 9 + i * 22;
                    // The material's key is lowercased with Locale.ROOT so the translation key
                    // does not depend on the system locale.
                    String name = class_1074.method_4662("minepapers.gui.row." + materials[i].key.toLowerCase(Locale.ROOT));
                    // Plain materials get one centred line; light materials get two lines, shifted
                    // up.
                    if (!materials[i].light) {
                        text(g, name, 30, py + 3);
                    } else {
                        class_1799 held = materials[i].stack();
                        /* A light material also shows the light level it gives. */
                        text(g, name, 30, py - 1);
                        // An empty slot shows the default glow, glow dust shows its own text, and
                        // any other item shows the light level from PictureFrame.lightOf.
                        String detail = held.method_7960() ? class_1074.method_4662("minepapers.gui.glow.default")
                            : PictureFrame.isGlowDust(held) ? class_1074.method_4662("minepapers.gui.glow.self")
                            : class_1074.method_4662("minepapers.gui.glow.level", PictureFrame.lightOf(held));
                        // The detail line is drawn 9 pixels below the name in lighter grey.
                        g.method_51433(field_22793, detail, 30, py + 8, 0x707070, false);
                    }
                    /* Grey out slots the current settings do not use. */
                    if (!ed.materialUsed(i))
                        g.method_51739(class_1921.method_51785(), 9, py - 1, 25, py + 15, 0xB0C6C6C6);
                }
                // When materials cannot be edited, a wrapped note goes under the last slot row;
                // with n materials it starts at 10 + 22n.
                if (!field_2797.materialsEditable()) {
                    int py = 8 + materials.length * 22 + 2;
                    for (class_5481 line : field_22793.method_1728(
                        class_2561.method_43471("minepapers.gui.materials.stack"), 160)) {
                        g.method_51430(field_22793, line, 8, py, 0x707070, false);
                        py += 10;
                    }
                }
            }
            case FrameEditor.TAB_INFO -> {
                text(g, class_1074.method_4662("minepapers.gui.titleLabel"), 8, 6);
                text(g, class_1074.method_4662("minepapers.gui.description"), 8, 36);
            }
            default -> { }
        }
    }

    private void text(class_332 g, String s, int px, int py) {
        g.method_51433(field_22793, s, px, py, 0x404040, false);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Tooltips are drawn after everything else: slot tooltips, then size label hints, then
        // link hovers.
        super.method_25394(g, mouseX, mouseY, delta);
        method_2380(g, mouseX, mouseY);
        if (!readOnly && ed.tab == FrameEditor.TAB_SIZE) sizeLabelTooltip(g, mouseX, mouseY);
        // linkAt returns null outside the read-only view, so this only applies there.
        class_2583 hovered = linkAt(mouseX, mouseY);
        if (hovered != null) g.method_51441(field_22793, hovered, mouseX, mouseY);
    }

    /** The read-only view's wrapped description and where it starts, kept so the mouse can find a link. */
    private final List<class_5481> descLines = new ArrayList<>();
    /**
     * Offset of the first description row from the panel top, set while the description is drawn.
     */
    private int descY;

    /** Builds the description with its links underlined and clickable. */
    private static class_2561 withLinks(String text) {
        // Text with one span [4,12) in a 20-character string becomes plain 0–4, a styled link for
        // 4–12, then plain 12–20.
        class_5250 out = class_2561.method_43473();
        int pos = 0;
        // Assumes the spans are in order and do not overlap, because pos only moves forward.
        for (int[] span : Links.find(text)) {
            out.method_27693(text.substring(pos, span[0]));
            String url = text.substring(span[0], span[1]);
            // Each link is underlined and coloured, and gets a method_10958 event and a
            // method_10949 event that both carry the URL text.
            out.method_10852(class_2561.method_43470(url).method_27694(style -> style.method_30938(true)
                .method_36139(0x1E50A0)
                .method_10958(new class_2558(class_2558.class_2559.field_11749, url))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(url)))));
            pos = span[1];
        }
        // Adds the text after the last link, which is the whole text when there are no links.
        return out.method_27693(text.substring(pos));
    }

    /** The style of the link under a point in the read-only description, or null. */
    private class_2583 linkAt(double mouseX, double mouseY) {
        // Only the read-only view keeps description rows.
        if (!readOnly) return null;
        // With descY = 20, a pointer 35 pixels below the panel top gives an offset of 15 and row
        // 1.
        int row = (int) Math.floor((mouseY - field_2800 - descY) / 10.0);
        // The tenth pixel of each 10-pixel row counts as the gap between lines. Rows outside the
        // kept list give null.
        if (row < 0 || row >= descLines.size() || mouseY - field_2800 - descY - row * 10 >= 9) return null;
        // x is measured from the text's left margin, 8 pixels in from the panel.
        class_2583 style = field_22793.method_27527().method_30876(descLines.get(row), (int) (mouseX - field_2776 - 8.0));
        // Only styles whose method_10970 is set count as links; plain text under the pointer gives
        // null.
        return style != null && style.method_10970() != null ? style : null;
    }

    /** Opens a clicked link in the read-only description. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button looks for links, and only a handled link stops the click.
        class_2583 link = button == 0 ? linkAt(mouseX, mouseY) : null;
        if (link != null && method_25430(link)) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Shows a size row label's explanation while the mouse is over it. */
    private void sizeLabelTooltip(class_332 g, int mouseX, int mouseY) {
        // Pointer position relative to the panel's top-left corner.
        int lx = mouseX - field_2776, ly = mouseY - field_2800;
        for (int i = 0; i < ROW_LABELS.length; i++) {
            // The hit box runs from x 8 across the translated label's width, and from 2 to 11
            // pixels below the row's top.
            if (lx >= 8 && lx < 8 + field_22793.method_1727(class_1074.method_4662(ROW_LABELS[i]))
                && ly >= ROW_Y[i] + 2 && ly < ROW_Y[i] + 12) {
                // The label comes first, then each line of its .tip translation in grey.
                List<class_2561> tip = new ArrayList<>();
                tip.add(class_2561.method_43471(ROW_LABELS[i]));
                for (String line : class_1074.method_4662(ROW_LABELS[i] + ".tip").split("\n"))
                    tip.add(class_2561.method_43470(line).method_27692(class_124.field_1080));
                // Only the first matching row shows a tooltip.
                g.method_51434(field_22793, tip, mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * Tooltip with one translated line.
     */
    private static class_7919 tip(String key) {
        return class_7919.method_47407(class_2561.method_43471(key));
    }

    /**
     * Tooltip with a translated heading and a grey second line, joined by a newline.
     */
    private static class_7919 tip(String key, String tipKey) {
        return class_7919.method_47407(class_2561.method_43471(key).method_27693("\n")
            .method_10852(class_2561.method_43471(tipKey).method_27692(class_124.field_1080)));
    }
}
