/*
 * After SetAbilityToBind3Procedure.execute completes, hands the entity and slot 3 to
 * MitosisAbilityDescriptionHelper.keepCooldownSelectionForDescription. Running at TAIL lets the
 * helper act on the state the procedure leaves behind.
 */
package com.evtenor.mitosisct.mixins;

import com.evtenor.mitosisct.helpers.MitosisAbilityDescriptionHelper;

import cursedfate.procedures.SetAbilityToBind3Procedure;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SetAbilityToBind3Procedure.class, remap = false)
public class AbilityBindDescriptionMixin3 {

    @Inject(method = "execute", at = @At("TAIL"), remap = false)
    private static void keepSelection(Entity entity, CallbackInfo ci) {
        MitosisAbilityDescriptionHelper.keepCooldownSelectionForDescription(entity, 3);
    }
}
