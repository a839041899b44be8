// Replacement for the player-animation library's ModifierLayer: a layer that plays nothing until filled.
package dev.kosmx.playerAnim.api.layered;

import net.minecraft.client.model.geom.ModelPart;

public class ModifierLayer implements IAnimation {
    @Override
    public boolean isActive() {
        // Unlike the library, never active.
        return false;
    }

    @Override
    public void tick() {
    }

    @Override
    public void apply(String part, ModelPart target, float tickDelta) {
    }
}
