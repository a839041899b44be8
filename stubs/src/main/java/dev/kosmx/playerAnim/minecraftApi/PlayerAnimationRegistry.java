// Replacement for the player-animation library's registry: reads assets/<namespace>/player_animation/<path>.json
// and, as the library keys animations by the file's name, finds it only where that name is the id's path.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
    private static final Map<ResourceLocation, KeyframeAnimation> ANIMATIONS = new HashMap<>();

    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        // Reads from the class path on first request, while the library fills its map when
        // resources reload; a missing file stores nothing and is read again on the next call.
        return ANIMATIONS.computeIfAbsent(id, PlayerAnimationRegistry::load);
    }

    private static KeyframeAnimation load(ResourceLocation id) {
        String path = "assets/" + id.m_135827_() + "/player_animation/" + id.m_135815_() + ".json";
        try (InputStream stream = PlayerAnimationRegistry.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) return null;
            JsonObject json = new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), JsonObject.class);
            boolean named = json.has("name") && json.get("name").getAsString().toLowerCase(Locale.ROOT).equals(id.m_135815_());
            return named ? new KeyframeAnimation(json.getAsJsonObject("emote")) : null;
        } catch (IOException exception) {
            return null;
        }
    }
}
