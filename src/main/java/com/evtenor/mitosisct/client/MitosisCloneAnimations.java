/*
 * Plays keyframe animations on a clone's model based on the clone's current action and its
 * remaining action ticks. apply picks the animation for the action and keeps one RuntimeAnimation
 * per entity UUID in a static map. It advances that animation by the ticks that have passed since
 * the last call and writes the pose into six model parts. An entry is removed once its clone has
 * no action or no ticks left, and on that same path, entries whose numeric entity id no longer
 * resolves in the client level are pruned.
 */
package com.evtenor.mitosisct.client;

import com.evtenor.mitosisct.entity.MitosisCloneEntity;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

final class MitosisCloneAnimations {
    private static final ResourceLocation ATTACK =
        new ResourceLocation("mitosis_ct", "mitosis_clone_attack");
    private static final ResourceLocation BELLYFLOP =
        new ResourceLocation("mitosis_ct", "mitosis_clone_bellyflop");
    private static final ResourceLocation RCT_GIVE =
        new ResourceLocation("cursedfate", "rctgive");
    /**
     * Keyed by UUID, while each value also stores the numeric entity id because the level lookup
     * used for pruning takes that id.
     */
    private static final Map<UUID, RuntimeAnimation> RUNTIMES = new HashMap<>();

    private MitosisCloneAnimations() {
    }

    static void apply(MitosisCloneEntity entity, MitosisCloneModel model, float partialTick) {
        ResourceLocation animationId = animationFor(entity.actionAnimation());
        // An unknown action code, or zero or negative remaining ticks, ends playback for this
        // clone.
        if (animationId == null || entity.actionAnimationTicks() <= 0) {
            RUNTIMES.remove(entity.m_20148_());
            // Pruning runs only on this path, so an entry for a clone that vanished mid-animation
            // is removed the next time any clone reaches here while a level is loaded.
            pruneMissingEntities();
            return;
        }

        RuntimeAnimation runtime = RUNTIMES.computeIfAbsent(entity.m_20148_(), id -> new RuntimeAnimation());
        runtime.entityId = entity.m_19879_();
        AnimationApplier applier = runtime.applier(animationId, entity.actionAnimationTicks(), partialTick);
        // The applier is null when the registry has no animation under this id, and it is inactive
        // once the animation has finished, so the model keeps its default pose.
        if (applier == null || !applier.isActive()) {
            return;
        }

        applier.updatePart("head", model.f_102808_);
        applier.updatePart("leftArm", model.f_102812_);
        applier.updatePart("rightArm", model.f_102811_);
        applier.updatePart("leftLeg", model.f_102814_);
        applier.updatePart("rightLeg", model.f_102813_);
        applier.updatePart("torso", model.f_102810_);
    }

    private static ResourceLocation animationFor(int action) {
        return switch (action) {
            case MitosisCloneEntity.ACTION_ATTACK -> ATTACK;
            case MitosisCloneEntity.ACTION_BELLYFLOP -> BELLYFLOP;
            case MitosisCloneEntity.ACTION_RCT_GIVE -> RCT_GIVE;
            default -> null;
        };
    }

    private static void pruneMissingEntities() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || RUNTIMES.isEmpty()) {
            return;
        }

        Iterator<RuntimeAnimation> iterator = RUNTIMES.values().iterator();
        while (iterator.hasNext()) {
            if (minecraft.f_91073_.m_6815_(iterator.next().entityId) == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Remembers which animation is loaded and the remaining-tick count it was last advanced to.
     */
    private static final class RuntimeAnimation {
        private int entityId = -1;
        private ResourceLocation id;
        private int lastRemainingTicks = -1;
        private AnimationApplier applier;

        private AnimationApplier applier(ResourceLocation animationId, int remainingTicks, float partialTick) {
            // A rebuild happens on a new animation id, when remaining ticks went up (for example
            // from 3 back to 20, meaning the action restarted), or when no applier exists yet. The
            // rebuilt applier starts at the current count, so no ticks are replayed.
            if (!animationId.equals(id) || remainingTicks > lastRemainingTicks || applier == null) {
                KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(animationId);
                if (animation == null) {
                    clear();
                    return null;
                }

                id = animationId;
                lastRemainingTicks = remainingTicks;
                applier = new AnimationApplier(new KeyframeAnimationPlayer(animation));
            }

            // Example: last count 20, now 17, so tick() runs three times and the count becomes 17.
            // If the animation ends first, the loop stops.
            while (lastRemainingTicks > remainingTicks && applier.isActive()) {
                applier.tick();
                lastRemainingTicks--;
            }
            // Sets the fraction of a tick between updates, so the pose is interpolated on frames
            // that fall between ticks.
            applier.setTickDelta(partialTick);
            return applier;
        }

        /**
         * Dropping the applier forces the next call to rebuild it.
         */
        private void clear() {
            id = null;
            lastRemainingTicks = -1;
            applier = null;
        }
    }
}
