/*
 * Line-of-sight and box lookups used by the ability handler: the living entity or block point
 * along the caster's look ray, and the living clones owned by an entity within a box around it.
 * Entity picks are limited by the first block the ray hits, so a closer block keeps more distant
 * entities from being chosen.
 */
package com.evtenor.mitosisct.helpers;

import com.evtenor.mitosisct.entity.MitosisCloneEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MitosisTargeting {
    private MitosisTargeting() {
    }

    /**
     * Picks the living entity nearest the caster's eye whose slightly enlarged box the look ray
     * crosses. It skips the caster, clones, dead entities and players for whom m_5833_ is true;
     * with allowAllies false it also requires CursedFateBridge.isValidTarget.
     */
    public static LivingEntity lookedAtLiving(Entity caster, double range, boolean allowAllies) {
        if (caster == null) {
            return null;
        }

        Vec3 eye = caster.m_146892_();
        Vec3 end = eye.m_82549_(caster.m_20154_().m_82541_().m_82490_(range));
        BlockHitResult blockHit = caster.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // On a block hit the usable distance shrinks to the eye-to-hit distance; on a miss the
        // full range applies.
        double maxDistance = blockHit.m_6662_() == HitResult.Type.MISS ? range : eye.m_82554_(blockHit.m_82450_());
        // The search box sweeps the caster's own box along the look direction by that distance and
        // grows it by 1.5 on every side.
        AABB scan = caster.m_20191_().m_82369_(caster.m_20154_().m_82490_(maxDistance)).m_82400_(1.5D);
        LivingEntity best = null;
        // Starting at the squared limit plus 1 means only candidates whose eye lies within roughly
        // maxDistance can win.
        double bestDistance = maxDistance * maxDistance + 1.0D;

        for (LivingEntity candidate : caster.m_9236_().m_45976_(LivingEntity.class, scan)) {
            if (candidate == caster
                || candidate instanceof MitosisCloneEntity
                || !candidate.m_6084_()
                || candidate instanceof Player player && player.m_5833_()
                || !allowAllies && !CursedFateBridge.isValidTarget(caster, candidate)) {
                continue;
            }
            AABB box = candidate.m_20191_().m_82400_(0.35D);
            // Candidates are tested against the full ray from eye to end, so distance is limited
            // only by bestDistance.
            if (box.m_82371_(eye, end).isEmpty()) {
                continue;
            }
            double distance = eye.m_82557_(candidate.m_146892_());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    public static Vec3 lookedAtBlock(Entity caster, double range) {
        if (caster == null) {
            return null;
        }

        Vec3 eye = caster.m_146892_();
        Vec3 end = eye.m_82549_(caster.m_20154_().m_82541_().m_82490_(range));
        BlockHitResult hit = caster.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        return hit.m_6662_() == HitResult.Type.MISS ? end : hit.m_82450_();
    }

    /**
     * Keeps only living clones whose isOwner accepts the owner; a non-player owner is passed to
     * isOwner as null. Returns an empty list for a null level or owner.
     */
    public static List<MitosisCloneEntity> clones(ServerLevel level, Entity owner, double range) {
        if (level == null || owner == null) {
            return List.of();
        }
        AABB area = owner.m_20191_().m_82400_(range);
        return level.m_6443_(MitosisCloneEntity.class, area,
            clone -> clone.m_6084_() && clone.isOwner(owner instanceof Player player ? player : null));
    }

    /**
     * Nearest owned clone by squared distance to the given position, or null when none is in
     * range.
     */
    public static MitosisCloneEntity closestClone(ServerLevel level, Entity owner, Vec3 position, double range) {
        return clones(level, owner, range).stream()
            .min(Comparator.comparingDouble(clone -> clone.m_20238_(position)))
            .orElse(null);
    }
}
