/*
 * Registers sound events under the mitosis_ct namespace through a deferred register, with
 * CLONE_CREATE as its one entry. Each entry's registry name is also the path of its
 * ResourceLocation.
 */
package com.evtenor.mitosisct.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MitosisSounds {
    public static final DeferredRegister<SoundEvent> REGISTRY =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "mitosis_ct");

    public static final RegistryObject<SoundEvent> CLONE_CREATE = register("clone_create");

    private MitosisSounds() {}

    private static RegistryObject<SoundEvent> register(String name) {
        // The id is built right away and captured, while the SoundEvent is only made when the
        // register runs the supplier.
        ResourceLocation id = new ResourceLocation("mitosis_ct", name);
        return REGISTRY.register(name, () -> SoundEvent.m_262824_(id));
    }
}
