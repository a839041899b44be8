/*
 * Guards eleven cursedfate ability button procedures by injecting at the head of each class's
 * static execute method. When MitosisAbilityDescriptionHelper.blockDescriptionOnlyBinding returns
 * true for the clicking entity, the call is cancelled and the button's own logic never runs;
 * otherwise the procedure continues unchanged. remap = false makes Mixin use the class and method
 * names exactly as written.
 */
package com.evtenor.mitosisct.mixins;

import com.evtenor.mitosisct.helpers.MitosisAbilityDescriptionHelper;

import cursedfate.procedures.ButtonAbilityClick10Procedure;
import cursedfate.procedures.ButtonAbilityClick11Procedure;
import cursedfate.procedures.ButtonAbilityClick1Procedure;
import cursedfate.procedures.ButtonAbilityClick2Procedure;
import cursedfate.procedures.ButtonAbilityClick3Procedure;
import cursedfate.procedures.ButtonAbilityClick4Procedure;
import cursedfate.procedures.ButtonAbilityClick5Procedure;
import cursedfate.procedures.ButtonAbilityClick6Procedure;
import cursedfate.procedures.ButtonAbilityClick7Procedure;
import cursedfate.procedures.ButtonAbilityClick8Procedure;
import cursedfate.procedures.ButtonAbilityClick9Procedure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = {
    ButtonAbilityClick1Procedure.class,
    ButtonAbilityClick2Procedure.class,
    ButtonAbilityClick3Procedure.class,
    ButtonAbilityClick4Procedure.class,
    ButtonAbilityClick5Procedure.class,
    ButtonAbilityClick6Procedure.class,
    ButtonAbilityClick7Procedure.class,
    ButtonAbilityClick8Procedure.class,
    ButtonAbilityClick9Procedure.class,
    ButtonAbilityClick10Procedure.class,
    ButtonAbilityClick11Procedure.class
}, remap = false)
public class AbilityBindButtonGuardMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void stopDescriptionOnlyBind(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (MitosisAbilityDescriptionHelper.blockDescriptionOnlyBinding(entity)) {
            ci.cancel();
        }
    }
}
