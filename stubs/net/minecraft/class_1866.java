// Stand-in for Minecraft's SpecialRecipeSerializer: only the members this mod calls.
package net.minecraft;

/** The serializer of a special recipe: its file only names the category. */
public class class_1866<T extends class_1852> implements class_1865<T> {
    private final class_7711<T> factory;

    public class_1866(class_7711<T> factory) {
        this.factory = factory;
    }

    /** The recipe a file of this type describes. */
    T read(class_7710 category) {
        return factory.create(category);
    }

    /** SpecialRecipeSerializer.Factory */
    @FunctionalInterface
    public interface class_7711<T extends class_1852> {
        T create(class_7710 category);
    }
}
