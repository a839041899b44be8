// Stand-in for Minecraft's AbstractClientPlayer, with the animation layers the player-animation library gives it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;

import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

public class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    public final Map<ResourceLocation, IAnimation> animationLayers;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        animationLayers = PlayerAnimationFactory.ANIMATION_DATA_FACTORY.create(this);
    }
}
