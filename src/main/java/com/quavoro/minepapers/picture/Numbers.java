package com.quavoro.minepapers.picture;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Turning config numbers into text and back.
 */
public final class Numbers {
    private Numbers() {}

    /**
     * Rounds a value to whole units when {@code pixel} is set, otherwise to
     * sixteenths, never below one step.
     */
    public static float snap(float value, boolean pixel) {
        // E.g. 0.55 without pixel: round(8.8) = 9, giving 9/16 = 0.5625. 0.01 rounds to 0 and is
        // raised to 1 step, giving 0.0625. With pixel, 0.4 gives 1.
        float step = Math.max(1, Math.round(pixel ? value : value * 16));
        return pixel ? step : step / 16;
    }

    /** The value, or the fallback when there is none. */
    public static float orDefault(Float value, float fallback) {
        return value != null ? value : fallback;
    }

    /**
     * The number in the text, or null when there is none or it is not finite.
     * A comma counts as a decimal point.
     */
    public static Float parse(String text) {
        try {
            // "1,5" parses as 1.5. parseFloat also accepts "NaN" and "Infinity", which the next
            // line turns into null.
            float value = Float.parseFloat(text.trim().replace(',', '.'));
            return Float.isNaN(value) || Float.isInfinite(value) ? null : value;
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Whole numbers without decimals, others with up to four places and no
     * trailing zeros.
     */
    public static String fmt(float value) {
        // E.g. 3.0 gives "3", 2.5 gives "2.5" and 1/3 gives "0.3333". 0.00001 formats as "0.0000",
        // which is stripped to "0." and then to "0".
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }

        // Locale.ROOT keeps the decimal separator a dot whatever the default locale is.
        String result = String.format(Locale.ROOT, "%.4f", value).replaceAll("0+$", "");
        return result.endsWith(".") ? result.substring(0, result.length() - 1) : result;
    }

    /** A value in blocks, with two decimals unless it is whole. */
    public static String blocks(float value) {
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        // Trailing zeros are kept here, unlike in fmt, e.g. 1.5 gives "1.50".
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The numeric settings. */
    public static final Field INTERVAL = new Field(false, 1, 999999);
    public static final Field SIZE = new Field(true, 0, PictureSettings.MAX_SIZE_BLOCKS);
    /**
     * No bounds either way. The negative minimum still allows a minus sign.
     */
    public static final Field OFFSET = new Field(true, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
    public static final Field PADDING = new Field(true, 0, 32);
    public static final Field ZOOM = new Field(true, -32, 32);
    public static final Field IMAGE = new Field(true, -PictureSettings.MAX_SIZE_BLOCKS, PictureSettings.MAX_SIZE_BLOCKS);
    public static final Field MOLDING = new Field(false, 0, PictureSettings.MAX_MOLDING);

    /**
     * A numeric setting: the text it accepts and the range it is kept inside.
     * A negative minimum allows a leading minus sign.
     */
    public static final class Field {
        private final Pattern typable;
        private final float min;
        private final float max;

        Field(boolean decimal, float min, float max) {
            // E.g. ZOOM accepts "", "-" and "-1," while typing, and INTERVAL accepts digits only.
            this.typable = Pattern.compile((min < 0 ? "-?" : "") + (decimal ? "\\d*([.,]\\d*)?" : "\\d*"));
            this.min = min;
            this.max = max;
        }

        /** Whether the text may be typed into the field. */
        public boolean accepts(String text) {
            return this.typable.matcher(text).matches();
        }

        /**
         * Adds {@code step} to the value in the text (zero when there is none)
         * and keeps it inside the range times {@code scale}.
         */
        public String step(String text, int step, float scale) {
            Float value = Numbers.parse(text);
            // With no number in the text the result is 0 clamped into range, with step not added,
            // e.g. INTERVAL gives "1". SIZE with "10", step 1 and scale 2 clamps into 0..128 and
            // gives "11".
            return Numbers.fmt(Math.max(this.min * scale, Math.min(this.max * scale, value == null ? 0 : value + step)));
        }
    }
}
