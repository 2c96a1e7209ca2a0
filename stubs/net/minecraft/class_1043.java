// Stand-in for Minecraft's NativeImageBackedTexture: only the members this mod calls.
package net.minecraft;

/** A texture holding its image's pixels; closing it frees them. */
public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    /** getImage: null once closed. */
    public class_1011 method_4525() {
        return image;
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
    }
}
