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

    /** Reads {"endTick": N, "moves": [{"tick": T, "part": P, AXIS: VALUE, ...}, ...]}. */
    public KeyframeAnimation(JsonObject json) {
        endTick = json.get("endTick").getAsInt();
        for (JsonElement element : json.getAsJsonArray("moves")) {
            JsonObject move = element.getAsJsonObject();
            for (String axis : move.keySet()) {
                if (axis.equals("tick") || axis.equals("part")) continue;
                keyframes.computeIfAbsent(move.get("part").getAsString() + "." + axis, key -> new TreeMap<>())
                    .put(move.get("tick").getAsInt(), move.get(axis).getAsFloat());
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
        float progress = (time - before.getKey()) / (after.getKey() - before.getKey());
        return before.getValue() + (after.getValue() - before.getValue()) * progress;
    }
}
