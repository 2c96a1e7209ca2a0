// Stand-in for Fabric API's ExtendedScreenHandlerFactory: only the members this mod calls.
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_3222;
import net.minecraft.class_3908;

/** A menu factory that also sends opening data to the client. */
public interface ExtendedScreenHandlerFactory<D> extends class_3908 {
    D getScreenOpeningData(class_3222 player);
}
