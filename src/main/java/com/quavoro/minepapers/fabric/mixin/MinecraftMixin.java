/*
 * Reports four client actions to ModClient.CONTROLS.onInteraction at the start of the hooked
 * methods, passing true for the two attack hooks and false for the other two. Only the attack
 * hooks use the answer to stop the vanilla code. The use and pick hooks just notify the controls.
 */
package com.quavoro.minepapers.fabric.mixin;

import com.quavoro.minepapers.client.ModClient;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets the client controls see attack, use and pick interactions first; attacks they claim are cancelled. */
@Mixin(class_310.class)
abstract class MinecraftMixin {
    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
    private void minepapers$startAttack(CallbackInfoReturnable<Boolean> cb) {
        // A claimed attack skips the original method, and false is returned to its caller in its
        // place.
        if (ModClient.CONTROLS.onInteraction(true)) cb.setReturnValue(false);
    }

    @Inject(method = "method_1590", at = @At("HEAD"), cancellable = true)
    private void minepapers$continueAttack(boolean held, CallbackInfo ci) {
        // Short-circuit order matters: when held is false, onInteraction is never called.
        if (held && ModClient.CONTROLS.onInteraction(true)) ci.cancel();
    }

    @Inject(method = "method_1583", at = @At("HEAD"))
    private void minepapers$startUseItem(CallbackInfo ci) {
        // The result is ignored, so the use action always goes on as normal.
        ModClient.CONTROLS.onInteraction(false);
    }

    @Inject(method = "method_1511", at = @At("HEAD"))
    private void minepapers$pickBlock(CallbackInfo ci) {
        ModClient.CONTROLS.onInteraction(false);
    }
}
