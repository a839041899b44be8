// Replacement for the player-animation library's KeyframeAnimation: a length and per-part, per-axis keyframes.
package dev.kosmx.playerAnim.core.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class KeyframeAnimation {
    private final int endTick;
    private final Map<String, TreeMap<Integer, Float>> keyframes = new HashMap<>();

    /** Reads the library's emote object: {"stopTick": N, "moves": [{"tick": T, PART: {AXIS: RADIANS, ...}}, ...]}. */
    public KeyframeAnimation(JsonObject emote) {
        endTick = (emote.has("stopTick") ? emote.get("stopTick") : emote.get("endTick")).getAsInt();
        for (JsonElement element : emote.getAsJsonArray("moves")) {
            JsonObject move = element.getAsJsonObject();
            int tick = move.get("tick").getAsInt();
            for (String part : move.keySet()) {
                if (!move.get(part).isJsonObject()) continue; // tick, easing, ...
                JsonObject axes = move.getAsJsonObject(part);
                for (String axis : axes.keySet()) {
                    keyframes.computeIfAbsent(part + "." + axis, key -> new TreeMap<>())
                        .put(tick, axes.get(axis).getAsFloat());
                }
            }
        }
    }

    public int endTick() {
        return endTick;
    }

    /** The value of one axis at a time, linear between keyframes; the fallback where the part has none. */
    public float value(String part, String axis, float time, float fallback) {
        TreeMap<Integer, Float> frames = keyframes.get(part + "." + axis);
        if (frames == null) return fallback;
        Map.Entry<Integer, Float> before = frames.floorEntry((int) Math.floor(time));
        Map.Entry<Integer, Float> after = frames.ceilingEntry((int) Math.ceil(time));
        if (before == null) return after.getValue();
        if (after == null || after.getKey().equals(before.getKey())) return before.getValue();
        // Always linear here, where the library eases each keyframe by its easing field.
        float progress = (time - before.getKey()) / (after.getKey() - before.getKey());
        return before.getValue() + (after.getValue() - before.getValue()) * progress;
    }
}
