/*
 * After SetAbilityToBind2Procedure.execute finishes, passes the entity and slot 2 to
 * MitosisAbilityDescriptionHelper.keepCooldownSelectionForDescription. The TAIL hook means the
 * helper runs only after the procedure's own changes are done.
 */
package com.evtenor.mitosisct.mixins;

import com.evtenor.mitosisct.helpers.MitosisAbilityDescriptionHelper;

import cursedfate.procedures.SetAbilityToBind2Procedure;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SetAbilityToBind2Procedure.class, remap = false)
public class AbilityBindDescriptionMixin2 {

    @Inject(method = "execute", at = @At("TAIL"), remap = false)
    private static void keepSelection(Entity entity, CallbackInfo ci) {
        MitosisAbilityDescriptionHelper.keepCooldownSelectionForDescription(entity, 2);
    }
}
