// Replacement for the player-animation library's IAnimation: something that poses model parts over ticks.
package dev.kosmx.playerAnim.api.layered;

import net.minecraft.client.model.geom.ModelPart;

public interface IAnimation {
    boolean isActive();

    void tick();

    void apply(String part, ModelPart target, float tickDelta);
}
