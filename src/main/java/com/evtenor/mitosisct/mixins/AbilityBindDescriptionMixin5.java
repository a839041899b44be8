/*
 * After SetAbilityToBind5Procedure.execute returns normally, calls
 * MitosisAbilityDescriptionHelper.keepCooldownSelectionForDescription with the entity and slot 5.
 * The TAIL position puts the helper after every change the procedure makes.
 */
package com.evtenor.mitosisct.mixins;

import com.evtenor.mitosisct.helpers.MitosisAbilityDescriptionHelper;

import cursedfate.procedures.SetAbilityToBind5Procedure;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SetAbilityToBind5Procedure.class, remap = false)
public class AbilityBindDescriptionMixin5 {

    @Inject(method = "execute", at = @At("TAIL"), remap = false)
    private static void keepSelection(Entity entity, CallbackInfo ci) {
        MitosisAbilityDescriptionHelper.keepCooldownSelectionForDescription(entity, 5);
    }
}
