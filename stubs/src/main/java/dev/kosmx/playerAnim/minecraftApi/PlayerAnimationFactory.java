// Replacement for the player-animation library's factory: the animation layers every client player gets.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationFactory {
    public static final PlayerAnimationFactory ANIMATION_DATA_FACTORY = new PlayerAnimationFactory();
    private final TreeMap<Integer, Map<ResourceLocation, Function<AbstractClientPlayer, IAnimation>>> factories = new TreeMap<>();

    public void registerFactory(ResourceLocation id, int priority, Function<AbstractClientPlayer, IAnimation> factory) {
        factories.computeIfAbsent(priority, key -> new LinkedHashMap<>()).put(id, factory);
    }

    /** The layers for a new player, by id, in priority order. */
    public Map<ResourceLocation, IAnimation> create(AbstractClientPlayer player) {
        Map<ResourceLocation, IAnimation> layers = new LinkedHashMap<>();
        factories.values().forEach(byId -> byId.forEach((id, factory) -> layers.put(id, factory.apply(player))));
        return layers;
    }
}
