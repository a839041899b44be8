// Replacement for the player-animation library's AnimationApplier: applies an animation to model parts.
package dev.kosmx.playerAnim.impl.animation;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import net.minecraft.client.model.geom.ModelPart;

public class AnimationApplier {
    private final IAnimation animation;
    private float tickDelta;

    public AnimationApplier(IAnimation animation) {
        this.animation = animation;
    }

    public boolean isActive() {
        return animation.isActive();
    }

    public void tick() {
        animation.tick();
    }

    public void setTickDelta(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    public void updatePart(String part, ModelPart target) {
        animation.apply(part, target, tickDelta);
    }
}
