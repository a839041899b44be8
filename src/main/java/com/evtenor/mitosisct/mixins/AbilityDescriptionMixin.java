/*
 * Lets the mitosis helper supply ability description text before the cursedfate description
 * procedure runs. At the head of execute, the helper is asked for the line matching the entity and
 * returntextline. A non-null answer becomes the return value and ends the call. A null answer lets
 * the original procedure build its own text.
 */
package com.evtenor.mitosisct.mixins;

import com.evtenor.mitosisct.helpers.MitosisAbilityDescriptionHelper;

import cursedfate.procedures.AbilityReturnDescrisionProcedure;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbilityReturnDescrisionProcedure.class, remap = false)
public class AbilityDescriptionMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void injectDescription(Entity entity, double returntextline, CallbackInfoReturnable<String> cir) {
        String description = MitosisAbilityDescriptionHelper.getDescription(entity, returntextline);
        if (description != null) {
            cir.setReturnValue(description);
        }
    }
}
