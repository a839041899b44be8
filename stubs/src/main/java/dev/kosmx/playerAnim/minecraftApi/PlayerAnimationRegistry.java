// Replacement for the player-animation library's registry: reads assets/<namespace>/player_animation/<path>.json.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
    private static final Map<ResourceLocation, KeyframeAnimation> ANIMATIONS = new HashMap<>();

    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        return ANIMATIONS.computeIfAbsent(id, PlayerAnimationRegistry::load);
    }

    private static KeyframeAnimation load(ResourceLocation id) {
        String path = "assets/" + id.m_135827_() + "/player_animation/" + id.m_135815_() + ".json";
        try (InputStream stream = PlayerAnimationRegistry.class.getClassLoader().getResourceAsStream(path)) {
            return stream == null ? null
                : new KeyframeAnimation(new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), JsonObject.class));
        } catch (IOException exception) {
            return null;
        }
    }
}
