/*
 * Client-only registrations on the mod event bus for mod id "mitosis_ct". The clone entity type
 * gets MitosisCloneRenderer. At client setup, a player animation data factory is registered under
 * mitosis_ct:player_animation with priority 1000, and it gives each player an empty ModifierLayer.
 */
package com.evtenor.mitosisct.client;

import com.evtenor.mitosisct.init.MitosisEntities;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "mitosis_ct", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MitosisClientSetup {
    private MitosisClientSetup() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(MitosisEntities.MITOSIS_CLONE.get(), MitosisCloneRenderer::new);
    }

    @SubscribeEvent
    public static void registerPlayerAnimations(FMLClientSetupEvent event) {
        // The lambda runs once for each player, so every player gets its own ModifierLayer
        // instance instead of sharing one.
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
            new ResourceLocation("mitosis_ct", "player_animation"),
            1000,
            player -> new ModifierLayer()
        );
    }
}
