// Stand-in for Minecraft's MutableText: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A literal or translatable text with a style and appended siblings. */
public class class_5250 implements class_2561 {
    /** The placeholders a translation may hold, as the game reads them. */
    private static final Pattern ARG_FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /** Literal content, or null for a translatable text. */
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings;
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this(literal, key, args, new ArrayList<>());
    }

    private class_5250(String literal, String key, Object[] args, List<class_2561> siblings) {
        this.literal = literal;
        this.key = key;
        this.args = args == null ? null : args.clone();
        this.siblings = siblings;
    }

    /** append(String) */
    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    /** append(Text) */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    /** formatted(Formatting) */
    public class_5250 method_27692(class_124 formatting) {
        style = style.with(formatting);
        return this;
    }

    /** formatted(Formatting...) */
    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) style = style.with(f);
        return this;
    }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public class_5250 method_27661() {
        return new class_5250(literal, key, args, new ArrayList<>(siblings)).method_10862(style);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        visit(this, class_2583.field_24360, (s, part) -> out.append(part));
        return out.toString();
    }

    /** Feeds each styled run of a text, its style merged with the parents', in order. */
    static void visit(class_2561 text, class_2583 parent, BiConsumer<class_2583, String> out) {
        // A text of any other kind is fed as one run, its whole string in its own style merged
        // with the parent's, so any styles of its siblings are lost; the game visits that text's
        // content and each sibling separately, each in its own style.
        if (!(text instanceof class_5250 t)) {
            out.accept(text.method_10866().withParent(parent), text.getString());
            return;
        }
        class_2583 own = t.style.withParent(parent);
        if (t.literal != null) {
            if (!t.literal.isEmpty()) out.accept(own, t.literal);
        } else {
            t.visitTranslation(own, out);
        }
        for (class_2561 sibling : t.siblings) visit(sibling, own, out);
    }

    /** Splits the translation at its placeholders and puts the arguments in, as the game does. */
    private void visitTranslation(class_2583 own, BiConsumer<class_2583, String> out) {
        String format = class_1074.lookup(key);
        if (format == null) format = key;
        List<Object> parts = new ArrayList<>();
        try {
            Matcher m = ARG_FORMAT.matcher(format);
            int auto = 0, pos = 0;
            while (m.find(pos)) {
                if (m.start() > pos) parts.add(format.substring(pos, m.start()));
                String type = m.group(2);
                if ("%".equals(type) && "%%".equals(m.group())) {
                    parts.add("%");
                } else if ("s".equals(type)) {
                    int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : auto++;
                    if (index < 0 || index >= args.length) throw new IllegalArgumentException("no argument " + index);
                    parts.add(args[index]);
                } else {
                    throw new IllegalArgumentException("unsupported format " + m.group());
                }
                pos = m.end();
            }
            if (pos < format.length()) parts.add(format.substring(pos));
        } catch (IllegalArgumentException e) {
            parts = List.of(format);
        }
        for (Object part : parts) {
            if (part instanceof class_2561 text) visit(text, own, out);
            else {
                String s = String.valueOf(part);
                if (!s.isEmpty()) out.accept(own, s);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(literal, t.literal) && Objects.equals(key, t.key)
            && Arrays.equals(args, t.args) && siblings.equals(t.siblings) && style.equals(t.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args), siblings, style);
    }

    @Override
    public String toString() {
        String content = literal != null ? "literal{" + literal + "}"
            : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return content + (siblings.isEmpty() ? "" : "[siblings=" + siblings + "]")
            + (style == class_2583.field_24360 ? "" : "[style=" + style + "]");
    }
}
