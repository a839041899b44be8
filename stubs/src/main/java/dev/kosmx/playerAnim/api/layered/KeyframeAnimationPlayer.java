// Replacement for the player-animation library's KeyframeAnimationPlayer: plays one animation from tick 0.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import net.minecraft.client.model.geom.ModelPart;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation animation;
    private int tick;

    public KeyframeAnimationPlayer(KeyframeAnimation animation) {
        this.animation = animation;
    }

    @Override
    public boolean isActive() {
        return tick < animation.endTick();
    }

    @Override
    public void tick() {
        // Counts up without end, while the library's player stops at the stop tick and can loop an
        // endless animation.
        tick++;
    }

    @Override
    public void apply(String part, ModelPart target, float tickDelta) {
        float time = tick + tickDelta;
        target.x = animation.value(part, "x", time, target.x);
        target.y = animation.value(part, "y", time, target.y);
        target.z = animation.value(part, "z", time, target.z);
        target.xRot = animation.value(part, "pitch", time, target.xRot);
        target.yRot = animation.value(part, "yaw", time, target.yRot);
        target.zRot = animation.value(part, "roll", time, target.zRot);
    }
}
