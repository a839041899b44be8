/*
 * Server-side entry points for the clone abilities. Each public ability method claims a per-entity
 * casting flag through begin, checks that the caster is a server player in a server level, and
 * gathers that player's clones within 128 blocks. It then spends cursed energy through
 * CursedFateBridge and gives orders to the clones before finish clears the ability, sets a
 * cooldown and releases the flag. Every exit after a successful begin goes through finish, and
 * failed checks use a cooldown of 1. Mass duplication stores an expiry tick in the player's
 * persistent data, which mitosis reads to lift the normal clone cap; discardOwnedClones removes
 * the clones and clears both keys.
 */
package com.evtenor.mitosisct.helpers;

import com.evtenor.mitosisct.entity.MitosisCloneEntity;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class MitosisAbilityHandler {
    /**
     * Persistent-data boolean that blocks re-entry while an ability is resolving; begin sets it,
     * and finish and discardOwnedClones clear it.
     */
    private static final String CASTING_FLAG = "mitosisSimpleCheck";
    /**
     * Holds an absolute tick; activeMassUntil treats any stored value that is not past the current
     * server tick as inactive.
     */
    private static final String MASS_UNTIL_KEY = "mitosisMassDuplicationUntil";
    /**
     * Clone count at which mitosis refuses to spawn more, unless mass duplication is active.
     */
    private static final int NORMAL_CLONE_CAP = 32;
    /**
     * Each point of the caster's Output adds this much to a command's base cost in commandCost.
     */
    private static final double OUTPUT_COST_MULTIPLIER = 0.6D;
    private static final double CLONE_RCT_BASE_COST = 150.0D;
    private static final double SELF_CLONE_RCT_BASE_COST = 240.0D;
    private static final int CLONE_RCT_COOLDOWN = 25;
    private static final int SELF_CLONE_RCT_COOLDOWN = 42;

    private MitosisAbilityHandler() {
    }

    /**
     * Spends half of the caster's current cursed energy to spawn one clone, passing the spent
     * amount and any mass-duplication expiry to it. With 100 energy, 50 is removed and the clone
     * is spawned with spent = 50.
     */
    public static void mitosis(Entity entity) {
        if (!begin(entity)) {
            return;
        }
        if (!(entity instanceof ServerPlayer player) || !(entity.m_9236_() instanceof ServerLevel level)) {
            finish(entity, 1);
            return;
        }

        double current = CursedFateBridge.readCE(player);
        // Zero or negative energy fails here, so the half spent below is always positive.
        if (current <= 0.0D) {
            finish(player, 1);
            return;
        }

        long massUntil = activeMassUntil(player);
        List<MitosisCloneEntity> existingClones = clones(level, player);
        // The cap counts only clones within the 128-block search, so clones farther away do not
        // count toward it.
        if (massUntil <= 0L && existingClones.size() >= NORMAL_CLONE_CAP) {
            finish(player, 1);
            return;
        }

        double spent = current * 0.50D;
        CursedFateBridge.addCE(player, -spent);
        // The existing count picks the spawn slot, so successive clones fan out around the player
        // instead of stacking.
        Vec3 spawn = spawnNearPlayer(player, existingClones.size());
        MitosisCloneEntity clone = MitosisCloneEntity.spawn(player, spawn, massUntil, spent);
        // The new clone tries each existing clone in turn and stops at the first one from which
        // inheritOrdersFrom accepts orders.
        inheritOrder(existingClones, clone);
        finish(player, 4);
    }

    /**
     * Orders every nearby clone to attack the living entity the player looks at within 36 blocks.
     * The Flow flag is passed to each clone and also raises the particle count, the sound pitch
     * and the cooldown (12 instead of 8).
     */
    public static void cloneAttack(Entity entity) {
        if (!begin(entity)) {
            return;
        }
        if (!(entity instanceof ServerPlayer player) || !(entity.m_9236_() instanceof ServerLevel level)) {
            finish(entity, 1);
            return;
        }

        List<MitosisCloneEntity> clones = clones(level, player);
        LivingEntity target = MitosisTargeting.lookedAtLiving(player, 36.0D, true);
        // Both checks come before drainCE, so no energy is taken when there is no clone or no
        // target.
        if (clones.isEmpty() || target == null) {
            finish(player, 1);
            return;
        }

        boolean flow = CursedFateBridge.readBool(player, "Flow");
        // A false result from drainCE ends the cast with cooldown 1 before any clone is ordered.
        if (!CursedFateBridge.drainCE(player, commandCost(player, 60.0D))) {
            finish(player, 1);
            return;
        }

        for (MitosisCloneEntity clone : clones) {
            clone.commandAttack(target, flow);
        }

        level.m_8767_(ParticleTypes.f_123766_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(),
            flow ? 16 : 5, 0.8D, 0.5D, 0.8D, 0.0D);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12049_, SoundSource.PLAYERS, 0.65F, flow ? 1.45F : 1.2F);
        finish(player, flow ? 12 : 8);
    }

    /**
     * Sends every clone to slam around the block point the player looks at within 32 blocks. With
     * Flow the radius is 6 and the base damage 16, otherwise 4 and 13; the base damage is passed
     * through techniqueDamage.
     */
    public static void cloneSlam(Entity entity) {
        if (!begin(entity)) {
            return;
        }
        if (!(entity instanceof ServerPlayer player) || !(entity.m_9236_() instanceof ServerLevel level)) {
            finish(entity, 1);
            return;
        }

        List<MitosisCloneEntity> clones = clones(level, player);
        // lookedAtBlock returns the ray's end on a miss, so impact is set for a valid player even
        // when no block is hit.
        Vec3 impact = MitosisTargeting.lookedAtBlock(player, 32.0D);
        if (clones.isEmpty()) {
            finish(player, 1);
            return;
        }

        boolean flow = CursedFateBridge.readBool(player, "Flow");
        // A safe spot near the impact is required before paying, because slamLanding falls back to
        // it whenever a clone's own spot has no safe position.
        Vec3 fallbackSlamPosition = MitosisCloneEntity.safePositionNear(level, impact);
        if (fallbackSlamPosition == null) {
            finish(player, 1);
            return;
        }

        if (!CursedFateBridge.drainCE(player, commandCost(player, 120.0D))) {
            finish(player, 1);
            return;
        }

        double radius = flow ? 6.0D : 4.0D;
        float damage = CursedFateBridge.techniqueDamage(player, flow ? 16.0D : 13.0D);
        for (int index = 0; index < clones.size(); index++) {
            MitosisCloneEntity clone = clones.get(index);
            // Index and count spread the clones evenly around the impact instead of landing all of
            // them on one point.
            Vec3 slamPosition = slamLanding(level, impact, fallbackSlamPosition, index, clones.size());
            clone.beginSlam(player, impact, slamPosition, radius, damage, flow);
            level.m_8767_(ParticleTypes.f_123796_, clone.m_20185_(), clone.m_20186_() + 0.4D, clone.m_20189_(), 18,
                0.28D, 0.18D, 0.28D, 0.04D);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12639_, SoundSource.PLAYERS, 0.7F, 0.55F);
        finish(player, flow ? 24 : 18);
    }

    /**
     * Makes every clone face and attack the looked-at entity within 28 blocks, then applies two
     * effects for 100 ticks. With Flow, the effects last 70 ticks at higher amplifiers, a third
     * effect is added and the target's velocity is zeroed.
     */
    public static void cloneGrab(Entity entity) {
        if (!begin(entity)) {
            return;
        }
        if (!(entity instanceof ServerPlayer player) || !(entity.m_9236_() instanceof ServerLevel level)) {
            finish(entity, 1);
            return;
        }

        List<MitosisCloneEntity> clones = clones(level, player);
        LivingEntity target = MitosisTargeting.lookedAtLiving(player, 28.0D, true);
        if (clones.isEmpty() || target == null) {
            finish(player, 1);
            return;
        }

        boolean flow = CursedFateBridge.readBool(player, "Flow");
        if (!CursedFateBridge.drainCE(player, commandCost(player, 80.0D))) {
            finish(player, 1);
            return;
        }

        for (MitosisCloneEntity clone : clones) {
            clone.m_21391_(target, 30.0F, 30.0F);
            // commandAttack always gets false here, so Flow does not change how the clones attack
            // during a grab.
            clone.commandAttack(target, false);
        }

        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, flow ? 70 : 100, flow ? 10 : 2, false, true, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, flow ? 70 : 100, flow ? 3 : 1, false, true, true));
        // Only under Flow is the target's velocity cleared; without Flow it keeps its current
        // motion.
        if (flow) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 70, 6, false, true, true));
            target.m_20256_(Vec3.f_82478_);
            target.f_19864_ = true;
        }

        level.m_8767_(ParticleTypes.f_123759_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(),
            flow ? 28 : 14, 0.35D, 0.55D, 0.35D, 0.02D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11745_, SoundSource.PLAYERS, 0.8F, flow ? 0.7F : 0.95F);
        finish(player, flow ? 18 : 14);
    }

    /**
     * Heals either the player, when m_6144_ is true, or the looked-at living entity within 28
     * blocks. The amount scales with the clone count and the player's Output and InnateMastery,
     * and Reverse Cursed Technique must be unlocked.
     */
    public static void cloneRct(Entity entity) {
        if (!begin(entity)) {
            return;
        }
        if (!(entity instanceof ServerPlayer player) || !(entity.m_9236_() instanceof ServerLevel level)) {
            finish(entity, 1);
            return;
        }
        if (!CursedFateBridge.hasRCT(player)) {
            player.m_5661_(Component.m_237113_("Reverse Cursed Technique is not unlocked."), true);
            finish(player, 1);
            return;
        }

        List<MitosisCloneEntity> clones = clones(level, player);
        if (clones.isEmpty()) {
            finish(player, 1);
            return;
        }

        boolean selfVariant = player.m_6144_();
        LivingEntity healTarget = selfVariant ? player : MitosisTargeting.lookedAtLiving(player, 28.0D, true);
        if (healTarget == null) {
            finish(player, 1);
            return;
        }

        // The self variant costs more (base 240 against 150) and has a longer cooldown (42 against
        // 25).
        double cost = commandCost(player, selfVariant ? SELF_CLONE_RCT_BASE_COST : CLONE_RCT_BASE_COST);
        if (!CursedFateBridge.drainCE(player, cost)) {
            finish(player, 1);
            return;
        }

        // Grows with the square root of the clone count, so 4 clones give 10 and 16 clones give
        // 20.
        double cloneScaling = Math.sqrt(clones.size()) * 5.0D;
        double techniqueScaling = (CursedFateBridge.readDouble(player, "Output") / 35.0D)
            + (CursedFateBridge.readDouble(player, "InnateMastery") / 45.0D);
        // Healing is capped at missing health. Example: 9 clones, Output 35 and InnateMastery 45
        // give 6 + 15 + 1 + 1 = 23, so a target at 10 of 20 health heals only 10.
        float totalHeal = (float) Math.min(healTarget.m_21233_() - healTarget.m_21223_(), 6.0D + cloneScaling + techniqueScaling);
        // At full health the capped amount is zero or less and no heal is applied, yet the energy
        // is already spent and the effect below still lands.
        if (totalHeal > 0.0F) {
            healTarget.m_5634_(totalHeal);
        }
        // The effect lasts 60 ticks, and its amplifier rises from 0 to 1 once 4 or more clones
        // take part.
        healTarget.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, clones.size() >= 4 ? 1 : 0, false, true, true));

        for (MitosisCloneEntity clone : clones) {
            clone.m_21391_(healTarget, 35.0F, 35.0F);
            clone.playRctGiveAnimation();
            level.m_8767_(ParticleTypes.f_123750_, clone.m_20185_(), clone.m_20186_() + 1.2D, clone.m_20189_(),
                1, 0.15D, 0.15D, 0.15D, 0.0D);
        }

        // At least 3 particles appear at the target, even with only one or two clones.
        level.m_8767_(ParticleTypes.f_123750_, healTarget.m_20185_(), healTarget.m_20186_() + healTarget.m_20206_() * 0.75D, healTarget.m_20189_(),
            Math.max(3, clones.size()), 0.4D, 0.35D, 0.4D, 0.0D);
        level.m_5594_(null, healTarget.m_20183_(), SoundEvents.f_144048_, SoundSource.PLAYERS, 0.9F, 1.32F);
        finish(player, selfVariant ? SELF_CLONE_RCT_COOLDOWN : CLONE_RCT_COOLDOWN);
    }

    /**
     * Stamps an expiry 1200 ticks ahead on the player and on every current clone. Until then,
     * mitosis skips the clone cap and passes the expiry to each new clone.
     */
    public static void massDuplication(Entity entity) {
        if (!begin(entity)) {
            return;
        }
        if (!(entity instanceof ServerPlayer player) || !(entity.m_9236_() instanceof ServerLevel level)) {
            finish(entity, 1);
            return;
        }

        List<MitosisCloneEntity> clones = clones(level, player);
        if (clones.isEmpty()) {
            finish(player, 1);
            return;
        }

        if (!CursedFateBridge.drainCE(player, commandCost(player, 250.0D))) {
            finish(player, 1);
            return;
        }
        // The expiry is stored as an absolute tick, not a countdown; activeMassUntil later
        // compares it with CursedFateBridge.serverTick.
        long until = level.m_46467_() + 1200L;
        player.getPersistentData().m_128356_(MASS_UNTIL_KEY, until);
        for (MitosisCloneEntity clone : clones) {
            clone.setMassDuplicationUntil(until);
            level.m_8767_(ParticleTypes.f_123745_, clone.m_20185_(), clone.m_20186_() + 1.0D, clone.m_20189_(),
                10, 0.25D, 0.35D, 0.25D, 0.02D);
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 0.45F, 1.65F);
        finish(player, 75);
    }

    /**
     * Returns the stored expiry while it is still in the future, otherwise 0. A missing key reads
     * as 0, which also means inactive.
     */
    public static long activeMassUntil(Entity entity) {
        if (entity == null) {
            return 0L;
        }
        long until = entity.getPersistentData().m_128454_(MASS_UNTIL_KEY);
        return until > CursedFateBridge.serverTick(entity) ? until : 0L;
    }

    /**
     * Removes every owned clone within 512 blocks and clears the expiry and casting flag. It
     * accepts any Player, not only server players, but acts only in a server level.
     */
    public static void discardOwnedClones(Entity entity) {
        if (!(entity instanceof Player player) || !(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        for (MitosisCloneEntity clone : MitosisTargeting.clones(level, player, 512.0D)) {
            clone.m_146870_();
        }
        entity.getPersistentData().m_128473_(MASS_UNTIL_KEY);
        entity.getPersistentData().m_128379_(CASTING_FLAG, false);
    }

    /**
     * Returns false for null, for the client side, or for an entity already mid-cast, so a second
     * trigger before finish does nothing.
     */
    private static boolean begin(Entity entity) {
        if (entity == null || entity.m_9236_().m_5776_() || entity.getPersistentData().m_128471_(CASTING_FLAG)) {
            return false;
        }
        entity.getPersistentData().m_128379_(CASTING_FLAG, true);
        return true;
    }

    /**
     * Callers always pass the entity that begin accepted, so the null check only guards the flag
     * reset.
     */
    private static void finish(Entity entity, int cooldown) {
        CursedFateBridge.clearAbility(entity);
        CursedFateBridge.setCooldown(entity, cooldown);
        if (entity != null) {
            entity.getPersistentData().m_128379_(CASTING_FLAG, false);
        }
    }

    private static List<MitosisCloneEntity> clones(ServerLevel level, Player player) {
        return MitosisTargeting.clones(level, player, 128.0D);
    }

    /**
     * Places clones in rings of 8 around the player, relative to the horizontal facing. Slot 0 of
     * every ring is the player's own position, slots 1 to 4 are right, left, behind and ahead, and
     * slots 5 to 7 are diagonals at 0.82 of the ring distance. Each ring adds 0.42; for example, a
     * count of 9 gives ring 1 and slot 1, which is 1.14 to the right.
     */
    private static Vec3 spawnNearPlayer(ServerPlayer player, int existingCloneCount) {
        Vec3 origin = player.m_20182_();
        Vec3 forward = horizontalLook(player);
        // Swapping x and z and negating one of them gives a horizontal axis perpendicular to
        // forward.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        int slot = Math.floorMod(existingCloneCount, 8);
        int ring = Math.max(0, existingCloneCount / 8);
        double close = 0.72D + (ring * 0.42D);
        double diagonal = close * 0.82D;
        return switch (slot) {
            case 0 -> origin;
            case 1 -> origin.m_82549_(right.m_82490_(close));
            case 2 -> origin.m_82549_(right.m_82490_(-close));
            case 3 -> origin.m_82549_(forward.m_82490_(-close));
            case 4 -> origin.m_82549_(forward.m_82490_(close));
            case 5 -> origin.m_82549_(right.m_82490_(diagonal)).m_82549_(forward.m_82490_(-diagonal));
            case 6 -> origin.m_82549_(right.m_82490_(-diagonal)).m_82549_(forward.m_82490_(-diagonal));
            case 7 -> origin.m_82549_(right.m_82490_(diagonal)).m_82549_(forward.m_82490_(diagonal));
            default -> origin.m_82549_(right.m_82490_(-diagonal)).m_82549_(forward.m_82490_(diagonal));
        };
    }

    /**
     * Flattens the look vector. When looking almost straight up or down the flattened vector is
     * near zero, so a unit forward direction is rebuilt from the m_146908_ angle in degrees
     * instead.
     */
    private static Vec3 horizontalLook(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (horizontal.m_82556_() > 0.0001D) {
            return horizontal.m_82541_();
        }
        double yaw = Math.toRadians(player.m_146908_());
        return new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw)).m_82541_();
    }

    private static void inheritOrder(List<MitosisCloneEntity> existingClones, MitosisCloneEntity clone) {
        if (clone == null || existingClones == null) {
            return;
        }
        for (MitosisCloneEntity existingClone : existingClones) {
            if (clone.inheritOrdersFrom(existingClone)) {
                return;
            }
        }
    }

    /**
     * Spreads clones evenly on a circle round the impact, with radius 0.45 plus 0.08 per clone and
     * the extra capped at 2.4. For 10 clones the radius is 1.25, and clone 0 aims 1.25 along +x. A
     * lone clone, or a spot with no safe position, uses the fallback.
     */
    private static Vec3 slamLanding(ServerLevel level, Vec3 impact, Vec3 fallback, int index, int count) {
        if (count <= 1) {
            return fallback;
        }
        double angle = Math.PI * 2.0D * index / Math.max(1, count);
        double radius = 0.45D + Math.min(2.4D, count * 0.08D);
        Vec3 preferred = impact.m_82520_(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
        Vec3 safe = MitosisCloneEntity.safePositionNear(level, preferred);
        return safe == null ? fallback : safe;
    }

    /**
     * Base cost plus 0.6 per point of Output, with negative Output ignored; for example, base 60
     * with Output 50 costs 90.
     */
    private static double commandCost(Entity entity, double baseCost) {
        return baseCost + Math.max(0.0D, CursedFateBridge.readDouble(entity, "Output")) * OUTPUT_COST_MULTIPLIER;
    }
}
