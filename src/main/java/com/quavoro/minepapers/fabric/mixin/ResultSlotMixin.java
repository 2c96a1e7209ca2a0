package com.quavoro.minepapers.fabric.mixin;

import com.quavoro.minepapers.item.RecipePictureFrame;

import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_8566;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Refunds the materials stored in crafted frames when the result is taken. */
@Mixin(class_1734.class)
abstract class ResultSlotMixin {
    /**
     * Shadowed so the crafting player and the grid can be handed to onCrafted.
     */
    @Shadow @Final private class_1657 field_7868;
    @Shadow @Final private class_8566 field_7870;

    /**
     * Runs at the HEAD of onTakeItem, once per craft (a shift-click also reaches onCrafted before
     * it), while the grid still holds the crafted frames.
     */
    @Inject(method = "method_7667", at = @At("HEAD"))
    private void minepapers$onCrafted(class_1657 player, class_1799 stack, CallbackInfo ci) {
        RecipePictureFrame.onCrafted(field_7868, field_7870);
    }
}
