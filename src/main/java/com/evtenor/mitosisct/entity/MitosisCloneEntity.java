/*
 * Defines a pathfinding mob that stands in for its owning player: it copies the owner's equipment
 * and name, follows the owner or attacks on command, and can fly a scripted slam arc. Every clone
 * is built in spawnWithMaxHealth. That method clamps max health, which sets an imperfection
 * severity that scales speed and damage, and then places the clone with findSafePosition. Values
 * both sides need (owner UUID, mass flag, formation age, current action and its ticks,
 * imperfection) live in synched entity data. Orders, cooldowns and the slam path live in plain
 * fields, and some of them are saved to the tag. On the server side, m_8119_ works in a fixed
 * priority: mass-duplication expiry, owner checks, equipment resync, slam, formation, then pursuit
 * or following. While massDuplicationUntil is still ahead, m_6667_ replaces a dying clone with two
 * children that have the same health and orders.
 */
package com.evtenor.mitosisct.entity;

import com.evtenor.mitosisct.helpers.CursedFateBridge;
import com.evtenor.mitosisct.init.MitosisEntities;
import com.evtenor.mitosisct.init.MitosisSounds;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MitosisCloneEntity extends PathfinderMob {
   /**
    * Number of ticks a clone spends forming. FORMATION_AGE is capped at this value, and isForming
    * stays true while the synced age is below it.
    */
   public static final int FORMATION_TICKS = 44;
   /**
    * Action ids stored in ACTION_ANIMATION. actionAnimationLength maps each id to one of the tick
    * counts below, and ACTION_NONE or any unknown id maps to 0.
    */
   public static final int ACTION_NONE = 0;
   public static final int ACTION_ATTACK = 1;
   public static final int ACTION_BELLYFLOP = 2;
   public static final int ACTION_RCT_GIVE = 3;
   /**
    * Length of each action in ticks. actionAnimationSeconds turns elapsed ticks into seconds at 20
    * ticks per second.
    */
   public static final int ATTACK_ANIMATION_TICKS = 7;
   public static final int BELLYFLOP_ANIMATION_TICKS = 27;
   public static final int RCT_GIVE_ANIMATION_TICKS = 34;
   /**
    * setCloneMaxHealth and healthFromCursedEnergy clamp max health into [1, 120]. A clone spawned
    * without an energy amount gets 22.
    */
   private static final double DEFAULT_CLONE_HEALTH = 22.0;
   private static final double MIN_CLONE_HEALTH = 1.0;
   private static final double MAX_CLONE_HEALTH = 120.0;
   private static final double BASE_MOVEMENT_SPEED = 0.34;
   private static final double BASE_ATTACK_DAMAGE = 5.0;
   /**
    * A max health below 16 makes the clone imperfect. Severity goes linearly from 0 at 16 to 1 at
    * 1, and the speed and damage multipliers fall from 1.0 toward these floors as severity rises.
    */
   private static final double IMPERFECT_HEALTH_THRESHOLD = 16.0;
   private static final double MIN_IMPERFECT_MOVEMENT_MULTIPLIER = 0.72;
   private static final double MIN_IMPERFECT_DAMAGE_MULTIPLIER = 0.28;
   /**
    * The slam lasts 25 ticks: 9 ticks rising to the apex, then 16 ticks descending. The apex sits
    * 7 blocks, plus up to 1.25 random, above the higher of the start and landing points.
    */
   private static final int SLAM_ASCENT_TICKS = 9;
   private static final int SLAM_IMPACT_TICKS = 25;
   private static final double SLAM_ARC_HEIGHT = 7.0;
   /**
    * Half-width and height of the box that isSafeStandingPosition must find empty. This gives a
    * column 0.62 wide and 1.8 tall.
    */
   private static final double SAFE_HALF_WIDTH = 0.31;
   private static final double SAFE_HEIGHT = 1.8;
   /**
    * Slots that copyOwnerEquipment mirrors from the owner, at spawn and on every resync in
    * m_8119_.
    */
   private static final EquipmentSlot[] COPIED_EQUIPMENT = new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
   /**
    * Synched keys, registered with their defaults in m_8097_. Every write goes through the data
    * holder so that both sides read the same value.
    */
   private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(MitosisCloneEntity.class, EntityDataSerializers.f_135041_);
   private static final EntityDataAccessor<Boolean> MASS_ACTIVE = SynchedEntityData.m_135353_(MitosisCloneEntity.class, EntityDataSerializers.f_135035_);
   private static final EntityDataAccessor<Integer> FORMATION_AGE = SynchedEntityData.m_135353_(MitosisCloneEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Integer> ACTION_ANIMATION = SynchedEntityData.m_135353_(MitosisCloneEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Integer> ACTION_ANIMATION_TICKS = SynchedEntityData.m_135353_(MitosisCloneEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Float> IMPERFECTION = SynchedEntityData.m_135353_(MitosisCloneEntity.class, EntityDataSerializers.f_135029_);
   /**
    * Keys written by m_7380_ and read back by m_7378_. Cooldowns, slam state and animation state
    * are not saved, so they restart from zero after a reload.
    */
   private static final String OWNER_UUID_TAG = "MitosisOwnerUuid";
   private static final String TARGET_UUID_TAG = "MitosisTargetUuid";
   private static final String OWNER_NAME_TAG = "MitosisOwnerName";
   private static final String MASS_UNTIL_TAG = "MitosisMassUntil";
   private static final String BARRAGE_TICKS_TAG = "MitosisBarrageTicks";
   private static final String BORN_TICK_TAG = "MitosisBornTick";
   private static final String CLONE_HEALTH_TAG = "MitosisCloneHealth";
   /**
    * UUID of the current attack order. m_8119_ clears it as soon as commandTarget fails or
    * isValidCommandTarget rejects the target, and the clone falls back to following its owner.
    */
   private UUID commandTargetUuid;
   private String ownerName = "";
   private double cloneMaxHealth = DEFAULT_CLONE_HEALTH;
   /**
    * Time value from m_46467_ until which deaths split the clone; 0 means no window is open. The
    * setter clamps negative input to 0.
    */
   private long massDuplicationUntil;
   /**
    * Time at which the clone was created. Formation age is now minus bornTick, capped at 44, and a
    * value of 0 or less counts as fully formed.
    */
   private long bornTick;
   /**
    * attackCooldown and barrageCooldown count down in pursueTarget. barrageTicks drops only on
    * updates where the target is within attack range, so a barrage pauses while the clone is
    * closing in.
    */
   private int attackCooldown;
   private int barrageTicks;
   private int barrageCooldown;
   /**
    * Checked with a post-decrement against 0. After a copy it is reset to 20, so it reads 20, 19,
    * down to 0, and the next copy comes 21 updates later.
    */
   private int equipmentSyncCooldown;
   /**
    * The point the clone walks toward when following its owner, and the countdown until
    * followOwner picks a new one.
    */
   private int followRepathCooldown;
   private Vec3 followPathPoint;
   /**
    * Slam state. slamTicks counts down from 25, and tickSlam runs only while it is positive and
    * all four points are set; finishSlam clears the rest.
    */
   private int slamTicks;
   private Vec3 slamStart;
   private Vec3 slamApex;
   private Vec3 slamLanding;
   private Vec3 slamImpact;
   private double slamRadius;
   private float slamDamage;
   private boolean slamFlow;

   public MitosisCloneEntity(EntityType<? extends MitosisCloneEntity> type, Level level) {
      super(type, level);
      this.f_21364_ = 0;
   }

   /**
    * Health, speed and damage here equal the class defaults. setCloneMaxHealth then overwrites the
    * base values of those three attributes for each clone.
    */
   public static AttributeSupplier.Builder createAttributes() {
      return PathfinderMob.m_21552_()
         .m_22268_(Attributes.f_22276_, DEFAULT_CLONE_HEALTH)
         .m_22268_(Attributes.f_22279_, BASE_MOVEMENT_SPEED)
         .m_22268_(Attributes.f_22281_, BASE_ATTACK_DAMAGE)
         .m_22268_(Attributes.f_22284_, 2.0)
         .m_22268_(Attributes.f_22278_, 0.2)
         .m_22268_(Attributes.f_22277_, 48.0);
   }

   /**
    * Without an energy amount, the clone gets DEFAULT_CLONE_HEALTH (22).
    */
   public static MitosisCloneEntity spawn(ServerPlayer owner, Vec3 position, long massUntil) {
      return spawnWithMaxHealth(owner, position, massUntil, DEFAULT_CLONE_HEALTH);
   }

   /**
    * Spent energy maps one-to-one onto max health: 50 gives 50, 0.5 is raised to 1, and 300 is cut
    * to 120.
    */
   public static MitosisCloneEntity spawn(ServerPlayer owner, Vec3 position, long massUntil, double cursedEnergySpent) {
      return spawnWithMaxHealth(owner, position, massUntil, healthFromCursedEnergy(cursedEnergySpent));
   }

   /**
    * Returns null when the owner is null, is not in a ServerLevel, or the entity type yields no
    * entity. The owner is set before the health so that refreshName already has the owner's name,
    * and bornTick is set before syncFormationAge so formation starts at age 0.
    */
   private static MitosisCloneEntity spawnWithMaxHealth(ServerPlayer owner, Vec3 position, long massUntil, double maxHealth) {
      if (owner == null || !(owner.m_9236_() instanceof ServerLevel level)) {
         return null;
      } else {
         MitosisCloneEntity clone = MitosisEntities.MITOSIS_CLONE.get().m_20615_(level);
         if (clone == null) {
            return null;
         } else {
            clone.setOwner(owner);
            clone.copyOwnerEquipment(owner);
            clone.setMassDuplicationUntil(massUntil);
            clone.setCloneMaxHealth(maxHealth);
            clone.bornTick = level.m_46467_();
            clone.syncFormationAge(level.m_46467_());
            // Fallback chain: search 4 rings and ±6 layers around the requested point, then 3
            // rings and ±4 layers around the owner, and last the owner's exact position, which is
            // not checked.
            Vec3 safePosition = findSafePosition(level, position, 4, 6);
            if (safePosition == null) {
               safePosition = findSafePosition(level, owner.m_20182_(), 3, 4);
            }

            if (safePosition == null) {
               safePosition = owner.m_20182_();
            }

            clone.m_7678_(safePosition.f_82479_, safePosition.f_82480_, safePosition.f_82481_, owner.m_146908_(), owner.m_146909_());
            clone.m_21153_(clone.m_21233_());
            level.m_7967_(clone);
            spawnFormationEffects(level, safePosition);
            level.m_6263_(
               null,
               safePosition.f_82479_,
               safePosition.f_82480_,
               safePosition.f_82481_,
               MitosisSounds.CLONE_CREATE.get(),
               SoundSource.PLAYERS,
               0.78F,
               0.92F + owner.m_217043_().m_188501_() * 0.16F
            );
            return clone;
         }
      }
   }

   /**
    * Clamps the energy amount into [1, 120] to use it as max health.
    */
   public static double healthFromCursedEnergy(double cursedEnergySpent) {
      return Math.max(MIN_CLONE_HEALTH, Math.min(MAX_CLONE_HEALTH, cursedEnergySpent));
   }

   /**
    * FORMATION_AGE defaults to the full 44. A clone counts as formed until syncFormationAge writes
    * a real age.
    */
   @Override
   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
      this.f_19804_.m_135372_(MASS_ACTIVE, false);
      this.f_19804_.m_135372_(FORMATION_AGE, FORMATION_TICKS);
      this.f_19804_.m_135372_(ACTION_ANIMATION, ACTION_NONE);
      this.f_19804_.m_135372_(ACTION_ANIMATION_TICKS, 0);
      this.f_19804_.m_135372_(IMPERFECTION, 0.0F);
   }

   /**
    * Only float and idle look goals are registered. Walking, following and fighting are driven
    * directly from m_8119_.
    */
   protected void m_8099_() {
      this.f_21345_.m_25352_(0, new FloatGoal(this));
      this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
      this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
   }

   /**
    * tickActionAnimation runs before the side check, so the animation countdown advances on both
    * sides; everything after it runs only where m_5776_ is false.
    */
   @Override
   public void m_8119_() {
      super.m_8119_();
      this.tickActionAnimation();
      if (!this.m_9236_().m_5776_()) {
         long now = this.m_9236_().m_46467_();
         // The massDuplicationUntil > 0 guard keeps clones that never had a window from
         // dissolving.
         if (this.massDuplicationUntil > 0L && now > this.massDuplicationUntil) {
            // Mass duplication has ended: the clone dissolves without splitting again.
            this.massDuplicationUntil = 0L;
            this.syncMassDuplicationState();
            this.m_6469_(this.m_269291_().m_269425_(), this.m_21233_() + 20.0F);
         } else {
            ServerPlayer owner = this.owner();
            // The clone lives only while its owner is found in the server's player list and passes
            // both checks. Otherwise m_146870_ runs.
            if (owner != null && !owner.m_213877_() && owner.m_6084_()) {
               // When CursedFateBridge.isMitosis no longer holds for the owner, the clone is
               // removed without splitting.
               if (!CursedFateBridge.isMitosis(owner)) {
                  this.m_146870_();
               } else {
                  if (this.equipmentSyncCooldown-- <= 0) {
                     this.copyOwnerEquipment(owner);
                     this.equipmentSyncCooldown = 20;
                  }

                  this.syncFormationAge(now);
                  // 4096 is a squared distance, so the clone teleports once it is more than 64
                  // blocks from its owner.
                  if (this.m_20280_(owner) > 4096.0) {
                     this.teleportSafelyNear(owner.m_20182_());
                  }

                  // tickSlam returns true on every update of an active slam, so formation, orders
                  // and following are skipped until the landing.
                  if (this.tickSlam(owner)) {
                     return;
                  }

                  // A forming clone holds still, and particles are emitted every 4th update.
                  if (this.isForming()) {
                     this.m_21573_().m_26573_();
                     if (this.f_19797_ % 4 == 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
                        this.emitFormationParticles(serverLevel);
                     }
                  } else {
                     LivingEntity target = this.commandTarget();
                     // A missing or invalid target clears the order right away, so later updates
                     // skip the lookup and go straight to followOwner.
                     if (target != null && this.isValidCommandTarget(owner, target)) {
                        this.pursueTarget(owner, target);
                     } else {
                        this.commandTargetUuid = null;
                        this.followOwner(owner);
                     }
                  }
               }
            } else {
               this.m_146870_();
            }
         }
      }
   }

   /**
    * Ignores null, itself and any clone, whoever owns it. A barrage lasts 80 in-range ticks. The
    * random first cooldown, 0–3 with a barrage and 0–7 without, staggers the first strikes of
    * clones given the same order.
    */
   public void commandAttack(LivingEntity target, boolean barrage) {
      if (target == null || target == this || target instanceof MitosisCloneEntity) {
         return;
      }

      this.commandTargetUuid = target.m_20148_();
      this.m_6710_(target);
      this.m_21561_(true);
      this.barrageTicks = barrage ? 80 : 0;
      this.barrageCooldown = 0;
      this.attackCooldown = this.f_19796_.m_188503_(barrage ? 4 : 8);
   }

   /**
    * Returns true only when the source still has a live target. The copied order restarts the
    * barrage at the full 80 ticks, however many the source had left.
    */
   public boolean inheritOrdersFrom(MitosisCloneEntity source) {
      if (source == null || source == this) {
         return false;
      }

      LivingEntity target = source.commandTarget();
      if (target != null && target.m_6084_()) {
         this.commandAttack(target, source.barrageTicks > 0);
         return true;
      }

      return false;
   }

   /**
    * Does nothing unless the owner, impact and landing are non-null and the clone is in a
    * ServerLevel. Damage is scaled by damageMultiplier with a floor of 1; for example, 10 at
    * severity 1 becomes 2.8. The apex lies horizontally halfway between the start and landing
    * points.
    */
   public void beginSlam(ServerPlayer owner, Vec3 impact, Vec3 landing, double radius, float damage, boolean flow) {
      if (owner == null || impact == null || landing == null || !(this.m_9236_() instanceof ServerLevel)) {
         return;
      }

      this.slamTicks = SLAM_IMPACT_TICKS;
      this.slamStart = this.m_20182_();
      this.slamLanding = landing;
      this.slamImpact = impact;
      this.slamRadius = radius;
      this.slamDamage = Math.max(1.0F, damage * this.damageMultiplier());
      this.slamFlow = flow;
      double apexY = Math.max(this.slamStart.f_82480_, this.slamLanding.f_82480_) + SLAM_ARC_HEIGHT + this.f_19796_.m_188500_() * 1.25;
      this.slamApex = new Vec3((this.slamStart.f_82479_ + this.slamLanding.f_82479_) * 0.5, apexY, (this.slamStart.f_82481_ + this.slamLanding.f_82481_) * 0.5);
      this.m_21573_().m_26573_();
      this.m_20242_(true);
      this.m_6858_(true);
      this.f_19812_ = true;
      this.playBellyflopAnimation();
   }

   public void playAttackAnimation() {
      this.playActionAnimation(ACTION_ATTACK, ATTACK_ANIMATION_TICKS);
   }

   public void playBellyflopAnimation() {
      this.playActionAnimation(ACTION_BELLYFLOP, BELLYFLOP_ANIMATION_TICKS);
   }

   /**
    * Stops any running effect before the action starts, so the new run of the CursedFateBridge
    * command begins fresh.
    */
   public void playRctGiveAnimation() {
      this.stopRctGiveEffects();
      this.playActionAnimation(ACTION_RCT_GIVE, RCT_GIVE_ANIMATION_TICKS);
      CursedFateBridge.run(this, "/photon fx photon:rcteffectgive entity @s 0 1 0 0 0 0 1 1 1 0 true true xrot");
   }

   public int actionAnimation() {
      return this.f_19804_.m_135370_(ACTION_ANIMATION);
   }

   public int actionAnimationTicks() {
      return this.f_19804_.m_135370_(ACTION_ANIMATION_TICKS);
   }

   /**
    * Returns 0 when no action is running. partialTick is how far ageInTicks is past f_19797_,
    * clamped to [0, 1]. Example: an attack (7 ticks) with 5 ticks left and a partial tick of 0.5
    * gives (7 - 5 + 0.5) / 20 = 0.125 seconds.
    */
   public float actionAnimationSeconds(float ageInTicks) {
      int action = this.actionAnimation();
      int totalTicks = actionAnimationLength(action);
      if (totalTicks <= 0) {
         return 0.0F;
      }

      float partialTick = Mth.m_14036_(ageInTicks - this.f_19797_, 0.0F, 1.0F);
      int remainingTicks = Mth.m_14045_(this.actionAnimationTicks(), 0, totalTicks);
      return Math.max(0.0F, totalTicks - remainingTicks + partialTick) / 20.0F;
   }

   public static int actionAnimationLength(int action) {
      return switch (action) {
         case ACTION_ATTACK -> ATTACK_ANIMATION_TICKS;
         case ACTION_BELLYFLOP -> BELLYFLOP_ANIMATION_TICKS;
         case ACTION_RCT_GIVE -> RCT_GIVE_ANIMATION_TICKS;
         default -> 0;
      };
   }

   public long massDuplicationUntil() {
      return this.massDuplicationUntil;
   }

   /**
    * Negative values are stored as 0. MASS_ACTIVE is refreshed at once so the synced flag matches
    * the new window.
    */
   public void setMassDuplicationUntil(long massDuplicationUntil) {
      this.massDuplicationUntil = Math.max(0L, massDuplicationUntil);
      this.syncMassDuplicationState();
   }

   /**
    * Reads the synced flag. Only this setter, m_7378_ and the expiry branch of m_8119_ update that
    * flag.
    */
   public boolean isMassDuplicationActive() {
      return this.f_19804_.m_135370_(MASS_ACTIVE);
   }

   /**
    * Adds the partial tick to the synced age for smooth rendering, capped at 44.
    */
   public float formationAge(float partialTick) {
      return Math.min(FORMATION_TICKS, this.f_19804_.m_135370_(FORMATION_AGE) + partialTick);
   }

   public double cloneMaxHealth() {
      return this.cloneMaxHealth;
   }

   /**
    * Example with a max health of 8: severity = (16 - 8) / 15 ≈ 0.533, damage multiplier ≈ 1 -
    * 0.533 × 0.72 ≈ 0.616, movement multiplier ≈ 1 - 0.533 × 0.28 ≈ 0.851. That gives a base speed
    * of about 0.289 and a base damage of about 3.08. Current health is lowered if it is above the
    * new maximum.
    */
   public void setCloneMaxHealth(double maxHealth) {
      this.cloneMaxHealth = Math.max(MIN_CLONE_HEALTH, Math.min(MAX_CLONE_HEALTH, maxHealth));
      this.f_19804_.m_135381_(IMPERFECTION, imperfectionFromHealth(this.cloneMaxHealth));
      this.setAttributeBase(Attributes.f_22276_, this.cloneMaxHealth);
      this.setAttributeBase(Attributes.f_22279_, BASE_MOVEMENT_SPEED * this.movementMultiplier());
      this.setAttributeBase(Attributes.f_22281_, BASE_ATTACK_DAMAGE * this.damageMultiplier());
      if (this.m_21223_() > this.cloneMaxHealth) {
         this.m_21153_((float)this.cloneMaxHealth);
      }

      this.refreshName();
   }

   /**
    * The 0.01 margin treats severities up to 0.01, that is max health from about 15.85 up to 16,
    * as a perfect clone.
    */
   public boolean isImperfect() {
      return this.imperfectionSeverity() > 0.01F;
   }

   public float imperfectionSeverity() {
      return Mth.m_14036_(this.f_19804_.m_135370_(IMPERFECTION), 0.0F, 1.0F);
   }

   /**
    * Goes from 1.0 at severity 0 down to 0.28 at severity 1. The same value scales strikes, slam
    * damage, the slam damage floor and knockback.
    */
   public float damageMultiplier() {
      float severity = this.imperfectionSeverity();
      return (float)Mth.m_14139_(severity, 1.0, MIN_IMPERFECT_DAMAGE_MULTIPLIER);
   }

   public float movementMultiplier() {
      float severity = this.imperfectionSeverity();
      return (float)Mth.m_14139_(severity, 1.0, MIN_IMPERFECT_MOVEMENT_MULTIPLIER);
   }

   public boolean isForming() {
      return this.f_19804_.m_135370_(FORMATION_AGE) < FORMATION_TICKS;
   }

   public UUID ownerUuid() {
      return this.f_19804_.m_135370_(OWNER_UUID).orElse(null);
   }

   public String ownerName() {
      return this.ownerName;
   }

   /**
    * False when either the stored UUID or the player is null.
    */
   public boolean isOwner(Player player) {
      UUID ownerUuid = this.ownerUuid();
      return ownerUuid != null && player != null && ownerUuid.equals(player.m_20148_());
   }

   /**
    * Falls back to a tighter search (2 rings, ±3 layers) around the clone's own position. Returns
    * false and leaves the clone where it is when neither search finds a spot.
    */
   public boolean teleportSafelyNear(Vec3 preferred) {
      if (this.m_9236_() instanceof ServerLevel level && preferred != null) {
         Vec3 safe = findSafePosition(level, preferred, 4, 6);
         if (safe == null) {
            safe = findSafePosition(level, this.m_20182_(), 2, 3);
         }

         if (safe == null) {
            return false;
         } else {
            this.m_6021_(safe.f_82479_, safe.f_82480_, safe.f_82481_);
            this.m_21573_().m_26573_();
            return true;
         }
      }

      return false;
   }

   /**
    * Public wrapper for the 4-ring, ±6-layer search. Returns null for null arguments or when no
    * spot is found.
    */
   public static Vec3 safePositionNear(ServerLevel level, Vec3 preferred) {
      return level != null && preferred != null ? findSafePosition(level, preferred, 4, 6) : null;
   }

   public boolean m_6785_(double distanceToClosestPlayer) {
      return false;
   }

   public boolean m_6573_(Player player) {
      return false;
   }

   public boolean m_6149_() {
      return false;
   }

   protected boolean m_6125_() {
      return false;
   }

   /**
    * Beyond whatever the superclass allows, the owner and every clone with the same owner UUID
    * count as allied. Clones of other owners do not.
    */
   @Override
   public boolean m_7307_(Entity entity) {
      if (super.m_7307_(entity)) {
         return true;
      } else {
         UUID ownerUuid = this.ownerUuid();
         if (ownerUuid == null || entity == null) {
            return false;
         } else if (ownerUuid.equals(entity.m_20148_())) {
            return true;
         } else {
            return entity instanceof MitosisCloneEntity clone && ownerUuid.equals(clone.ownerUuid());
         }
      }
   }

   /**
    * Damage whose source entity is the owner is refused with false. A null source entity fails the
    * instanceof test and goes to super.
    */
   @Override
   public boolean m_6469_(DamageSource source, float amount) {
      Entity attacker = source.m_7639_();
      return attacker instanceof Player player && this.isOwner(player) ? false : super.m_6469_(source, amount);
   }

   /**
    * The window, position and owner are read before super, and the children use those values. Each
    * child keeps this clone's max health, so with the window open every death yields two clones,
    * each placed 0.75 blocks away at a random angle.
    */
   @Override
   public void m_6667_(DamageSource source) {
      long until = this.massDuplicationUntil;
      Vec3 position = this.m_20182_();
      UUID ownerUuid = this.ownerUuid();
      super.m_6667_(source);
      // While mass duplication is active, a dying clone splits into two new ones.
      if (!this.m_9236_().m_5776_() && until > this.m_9236_().m_46467_() && ownerUuid != null && this.m_20194_() != null) {
         ServerPlayer owner = this.m_20194_().m_6846_().m_11259_(ownerUuid);
         if (owner != null && owner.m_6084_()) {
            for (int index = 0; index < 2; index++) {
               double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
               Vec3 offset = new Vec3(Math.cos(angle) * 0.75, 0.0, Math.sin(angle) * 0.75);
               MitosisCloneEntity child = spawnWithMaxHealth(owner, position.m_82549_(offset), until, this.cloneMaxHealth);
               if (child != null) {
                  // The dying clone's order is copied while its target may still be alive, so the
                  // children carry on the attack.
                  child.inheritOrdersFrom(this);
               }
            }
         }
      }
   }

   /**
    * Clears the effect whenever the clone is removed, so it does not outlive the clone.
    */
   @Override
   public void m_142687_(Entity.RemovalReason reason) {
      this.stopRctGiveEffects();
      super.m_142687_(reason);
   }

   /**
    * The owner name is always written, even when empty. The owner and target UUIDs are written
    * only when set.
    */
   @Override
   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      UUID ownerUuid = this.ownerUuid();
      if (ownerUuid != null) {
         tag.m_128362_(OWNER_UUID_TAG, ownerUuid);
      }

      if (this.commandTargetUuid != null) {
         tag.m_128362_(TARGET_UUID_TAG, this.commandTargetUuid);
      }

      tag.m_128359_(OWNER_NAME_TAG, this.ownerName);
      tag.m_128356_(MASS_UNTIL_TAG, this.massDuplicationUntil);
      tag.m_128356_(BORN_TICK_TAG, this.bornTick);
      tag.m_128347_(CLONE_HEALTH_TAG, this.cloneMaxHealth);
      tag.m_128405_(BARRAGE_TICKS_TAG, this.barrageTicks);
   }

   /**
    * A tag without an owner UUID leaves the owner empty, so owner() returns null and the next
    * server update removes the clone. A missing or nonpositive born tick becomes now - 44, so a
    * reloaded clone is already formed.
    */
   @Override
   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      if (tag.m_128403_(OWNER_UUID_TAG)) {
         this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_(OWNER_UUID_TAG)));
      }

      this.commandTargetUuid = tag.m_128403_(TARGET_UUID_TAG) ? tag.m_128342_(TARGET_UUID_TAG) : null;
      this.ownerName = tag.m_128461_(OWNER_NAME_TAG);
      this.massDuplicationUntil = tag.m_128454_(MASS_UNTIL_TAG);
      this.bornTick = tag.m_128441_(BORN_TICK_TAG) ? tag.m_128454_(BORN_TICK_TAG) : Math.max(0L, this.m_9236_().m_46467_() - FORMATION_TICKS);
      if (this.bornTick <= 0L) {
         this.bornTick = Math.max(0L, this.m_9236_().m_46467_() - FORMATION_TICKS);
      }

      if (tag.m_128441_(CLONE_HEALTH_TAG)) {
         this.setCloneMaxHealth(tag.m_128459_(CLONE_HEALTH_TAG));
      } else {
         // Older tags without the health key fall back to the value of the attribute that
         // setCloneMaxHealth writes max health into.
         this.setCloneMaxHealth(this.m_21133_(Attributes.f_22276_));
      }

      this.barrageTicks = tag.m_128451_(BARRAGE_TICKS_TAG);
      this.syncMassDuplicationState();
      this.syncFormationAge(this.m_9236_().m_46467_());
      this.refreshName();
   }

   /**
    * Stores the owner's UUID and profile name and matches the owner's main arm.
    */
   private void setOwner(ServerPlayer owner) {
      this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
      this.ownerName = owner.m_36316_().getName();
      this.m_21559_(owner.m_5737_() == HumanoidArm.LEFT);
      this.refreshName();
   }

   /**
    * Falls back to the label "Mitosis Clone" when no owner name is known, or it is blank.
    */
   private void refreshName() {
      String label = this.ownerName == null || this.ownerName.isBlank() ? "Mitosis Clone" : this.ownerName;
      this.m_6593_(Component.m_237113_(label));
      this.m_20340_(true);
   }

   /**
    * Runs at spawn and about every 21 server updates afterward, so the clone keeps matching the
    * owner's current gear and main arm.
    */
   private void copyOwnerEquipment(ServerPlayer owner) {
      for (EquipmentSlot slot : COPIED_EQUIPMENT) {
         this.m_8061_(slot, owner.m_6844_(slot).m_41777_());
         this.m_21409_(slot, 0.0F);
      }

      this.m_21559_(owner.m_5737_() == HumanoidArm.LEFT);
   }

   /**
    * Looks the owner up by UUID in the server's player list. Returns null when the owner is
    * offline or no server is present.
    */
   private ServerPlayer owner() {
      UUID ownerUuid = this.ownerUuid();
      return ownerUuid != null && this.m_20194_() != null ? this.m_20194_().m_6846_().m_11259_(ownerUuid) : null;
   }

   /**
    * Looks only in this clone's own level. A target that is missing, not a LivingEntity, or
    * failing m_6084_ gives null.
    */
   private LivingEntity commandTarget() {
      if (this.commandTargetUuid == null || !(this.m_9236_() instanceof ServerLevel level)) {
         return null;
      }

      Entity target = level.m_8791_(this.commandTargetUuid);
      return target instanceof LivingEntity living && living.m_6084_() ? living : null;
   }

   /**
    * 6.25 and 64 are squared distances of 2.5 and 8 blocks. A new follow point is picked when the
    * countdown runs out, when there is none, or when the owner has moved more than about 5.5
    * blocks (30 squared) from it. Within 2.5 blocks the clone stops and drops any target.
    */
   private void followOwner(ServerPlayer owner) {
      double distance = this.m_20280_(owner);
      if (distance > 6.25) {
         if (this.followRepathCooldown-- <= 0
            || this.followPathPoint == null
            || this.followPathPoint.m_82557_(owner.m_20182_()) > 30.0) {
            this.followPathPoint = this.followPointNear(owner);
            this.followRepathCooldown = 12 + this.f_19796_.m_188503_(18);
         }

         this.m_21573_().m_26519_(this.followPathPoint.f_82479_, this.followPathPoint.f_82480_, this.followPathPoint.f_82481_, distance > 64.0 ? 1.35 : 1.0);
         this.m_6858_(distance > 64.0);
      } else {
         this.m_21573_().m_26573_();
         this.m_6858_(false);
         this.m_21561_(false);
         this.m_6710_(null);
         this.followRepathCooldown = 0;
      }
   }

   /**
    * Speed tiers by squared distance: 1.42 beyond 8 blocks, 1.28 beyond 4, otherwise 1.12. m_6858_
    * is set for gaps over 5 blocks. attackCooldown drops on both branches, so a clone that closes
    * in can strike on arrival.
    */
   private void pursueTarget(ServerPlayer owner, LivingEntity target) {
      this.m_6710_(target);
      this.m_21561_(true);
      this.m_21563_().m_24960_(target, 30.0F, 30.0F);
      double distance = this.m_20280_(target);
      double attackRange = this.attackRangeSqr(target);
      if (distance > attackRange) {
         this.m_6858_(distance > 25.0);
         double speed = distance > 64.0 ? 1.42 : (distance > 16.0 ? 1.28 : 1.12);
         this.m_21573_().m_5624_(target, speed);
         if (this.attackCooldown > 0) {
            this.attackCooldown--;
         }
      } else {
         this.m_21573_().m_26573_();
         this.m_6858_(false);
         if (this.attackCooldown > 0) {
            this.attackCooldown--;
         }

         // During a barrage each hit deals 3.0 base damage every 4–7 ticks. The normal 5.5 strike
         // waits until barrageTicks runs out.
         if (this.barrageTicks > 0) {
            this.barrageTicks--;
            if (this.barrageCooldown > 0) {
               this.barrageCooldown--;
            }

            if (this.barrageCooldown <= 0) {
               this.strike(owner, target, 3.0F);
               this.barrageCooldown = 4 + this.f_19796_.m_188503_(4);
            }
         } else if (this.attackCooldown <= 0) {
            this.strike(owner, target, 5.5F);
            this.attackCooldown = 14 + this.f_19796_.m_188503_(9);
         }
      }
   }

   /**
    * Rejects the owner, itself, dead targets, players for which m_5833_ holds, and clones of the
    * same owner. Clones of other owners stay valid targets.
    */
   private boolean isValidCommandTarget(ServerPlayer owner, LivingEntity target) {
      if (owner == null || target == null || target == this || !target.m_6084_()) {
         return false;
      }

      if (target.m_20148_().equals(owner.m_20148_())) {
         return false;
      }

      if (target instanceof Player player && player.m_5833_()) {
         return false;
      }

      return !(target instanceof MitosisCloneEntity clone) || !owner.m_20148_().equals(clone.ownerUuid());
   }

   /**
    * Example with both widths at 0.6: reach = 0.6 × 2 + 0.6 + 0.85 = 2.65 blocks, compared against
    * 7.02 squared. Reach never drops below 2.25.
    */
   private double attackRangeSqr(LivingEntity target) {
      double reach = Math.max(2.25, this.m_20205_() * 2.0 + target.m_20205_() + 0.85);
      return reach * reach;
   }

   /**
    * Damage has a floor of 0.5. Horizontal knockback pushes away from the clone with strength 0.12
    * + 0.16 × multiplier: 0.28 for a perfect clone, about 0.165 at full severity.
    */
   private void strike(ServerPlayer owner, LivingEntity target, float baseDamage) {
      this.playAttackAnimation();
      this.m_21011_(InteractionHand.MAIN_HAND, true);
      float damage = Math.max(0.5F, baseDamage * this.damageMultiplier());
      CursedFateBridge.damage(this, target, damage);
      this.drawAggro(target);
      Vec3 knock = target.m_20182_()
         .m_82546_(this.m_20182_())
         .m_82541_()
         .m_82490_(0.12 + 0.16 * this.damageMultiplier());
      target.m_5997_(knock.f_82479_, 0.08, knock.f_82481_);
      if (this.m_9236_() instanceof ServerLevel serverLevel) {
         serverLevel.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(), 6, 0.25, 0.25, 0.25, 0.04);
      }

      this.m_9236_()
         .m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_12316_, SoundSource.PLAYERS, 0.55F, 1.35F);
   }

   /**
    * True only when a window is set and still ahead of the current time.
    */
   private void syncMassDuplicationState() {
      this.f_19804_.m_135381_(MASS_ACTIVE, this.massDuplicationUntil > 0L && this.massDuplicationUntil > this.m_9236_().m_46467_());
   }

   /**
    * Example: bornTick 1000 and now 1010 give an age of 10; now 1100 gives 44 (capped). Negative
    * gaps become 0.
    */
   private void syncFormationAge(long now) {
      int age = this.bornTick <= 0L ? FORMATION_TICKS : (int)Math.max(0L, Math.min(FORMATION_TICKS, now - this.bornTick));
      this.f_19804_.m_135381_(FORMATION_AGE, age);
   }

   /**
    * Switching from RCT_GIVE to any other action stops its effect first. A negative tick count
    * becomes 0, and the next tickActionAnimation then resets the action to none.
    */
   private void playActionAnimation(int action, int ticks) {
      if (this.f_19804_.m_135370_(ACTION_ANIMATION) == ACTION_RCT_GIVE && action != ACTION_RCT_GIVE) {
         this.stopRctGiveEffects();
      }

      this.f_19804_.m_135381_(ACTION_ANIMATION, action);
      this.f_19804_.m_135381_(ACTION_ANIMATION_TICKS, Math.max(0, ticks));
   }

   /**
    * When the count reaches 0 on this update, the action resets in the same update, and an
    * RCT_GIVE effect is stopped.
    */
   private void tickActionAnimation() {
      int ticks = this.f_19804_.m_135370_(ACTION_ANIMATION_TICKS);
      if (ticks <= 0) {
         if (this.f_19804_.m_135370_(ACTION_ANIMATION) != ACTION_NONE) {
            this.f_19804_.m_135381_(ACTION_ANIMATION, ACTION_NONE);
         }
      } else {
         int action = this.f_19804_.m_135370_(ACTION_ANIMATION);
         int nextTicks = ticks - 1;
         this.f_19804_.m_135381_(ACTION_ANIMATION_TICKS, nextTicks);
         if (nextTicks <= 0) {
            if (action == ACTION_RCT_GIVE) {
               this.stopRctGiveEffects();
            }

            this.f_19804_.m_135381_(ACTION_ANIMATION, ACTION_NONE);
         }
      }
   }

   /**
    * Runs only where m_5776_ is false, so calls from the shared animation tick do nothing on the
    * other side.
    */
   private void stopRctGiveEffects() {
      if (!this.m_9236_().m_5776_()) {
         CursedFateBridge.run(this, "/photon fx remove entity @s true photon:rcteffectgive");
      }
   }

   /**
    * Stops navigation and drops the target on every update of the slam, so no other logic can
    * steer the clone mid-flight.
    */
   private boolean tickSlam(ServerPlayer owner) {
      if (this.slamTicks <= 0 || this.slamStart == null || this.slamApex == null || this.slamLanding == null || this.slamImpact == null) {
         return false;
      }

      this.m_21573_().m_26573_();
      this.m_20242_(true);
      this.m_6858_(true);
      this.m_21561_(false);
      this.m_6710_(null);
      // Rise to the apex first, then descend onto the landing point.
      int elapsed = SLAM_IMPACT_TICKS - this.slamTicks;
      Vec3 nextPosition;
      if (elapsed < SLAM_ASCENT_TICKS) {
         float progress = smooth((float)elapsed / SLAM_ASCENT_TICKS);
         nextPosition = lerp(this.slamStart, this.slamApex, progress);
      } else {
         // Math.max keeps the divisor nonzero; landing is aimed 0.04 above the target to
         // avoid sinking into the floor.
         float progress = smooth((float)(elapsed - SLAM_ASCENT_TICKS) / Math.max(1, SLAM_IMPACT_TICKS - SLAM_ASCENT_TICKS));
         nextPosition = lerp(this.slamApex, this.slamLanding.m_82520_(0.0, 0.04, 0.0), progress);
      }

      this.m_7678_(nextPosition.f_82479_, nextPosition.f_82480_, nextPosition.f_82481_, this.m_146908_(), this.m_146909_());
      // Velocity is zeroed so that only the scripted position moves the clone.
      this.m_20256_(Vec3.f_82478_);
      this.f_19812_ = true;
      if (this.f_19797_ % 3 == 0 && this.m_9236_() instanceof ServerLevel serverLevel) {
         serverLevel.m_8767_(
            ParticleTypes.f_123765_,
            this.m_20185_(),
            this.m_20186_() + 0.35,
            this.m_20189_(),
            2,
            0.12,
            0.08,
            0.12,
            0.002
         );
      }

      this.slamTicks--;
      if (this.slamTicks <= 0) {
         this.finishSlam(owner);
      }

      return true;
   }

   /**
    * Damage falls off with distance from the impact point. With radius 4 and slamDamage 12, a
    * target 2 blocks away takes 12 × (1 - 2/5.4) ≈ 7.56, and one at or beyond 4 blocks takes about
    * 3.11, which is raised to the floor of 4 for a perfect clone. The box reaches 2 blocks up and
    * down, and distance is clamped to the radius for its corners.
    */
   private void finishSlam(ServerPlayer owner) {
      this.m_20242_(false);
      this.m_6021_(this.slamLanding.f_82479_, this.slamLanding.f_82480_, this.slamLanding.f_82481_);
      this.m_20256_(Vec3.f_82478_);
      this.m_21573_().m_26573_();
      this.m_6858_(false);
      if (this.m_9236_() instanceof ServerLevel level) {
         float cloneDamageScale = this.damageMultiplier();
         AABB area = new AABB(this.slamImpact, this.slamImpact).m_82377_(this.slamRadius, 2.0, this.slamRadius);

         for (LivingEntity target : level.m_45976_(LivingEntity.class, area)) {
            if (!this.isValidCommandTarget(owner, target)) {
               continue;
            }

            double distance = Math.max(0.3, target.m_20182_().m_82554_(this.slamImpact));
            float minimumDamage = Math.max(1.0F, 4.0F * cloneDamageScale);
            float scaledDamage = (float)Math.max(minimumDamage, this.slamDamage * (1.0 - Math.min(distance, this.slamRadius) / (this.slamRadius * 1.35)));
            CursedFateBridge.damage(this, target, scaledDamage);
            this.drawAggro(target);
            // Push strength is 0.78 for a flow slam, else 0.55, times 0.6 + 0.4 × the damage
            // scale. For a perfect clone that is the full 0.78 or 0.55.
            Vec3 knock = target.m_20182_().m_82546_(this.slamImpact).m_82541_().m_82490_((this.slamFlow ? 0.78 : 0.55) * (0.6 + cloneDamageScale * 0.4));
            target.m_5997_(knock.f_82479_, 0.42, knock.f_82481_);
         }

         level.m_8767_(
            ParticleTypes.f_123813_,
            this.slamImpact.f_82479_,
            this.slamImpact.f_82480_ + 0.2,
            this.slamImpact.f_82481_,
            this.slamFlow ? 8 : 4,
            this.slamRadius * 0.22,
            0.1,
            this.slamRadius * 0.22,
            0.0
         );
         level.m_8767_(
            ParticleTypes.f_123796_,
            this.slamImpact.f_82479_,
            this.slamImpact.f_82480_ + 0.1,
            this.slamImpact.f_82481_,
            this.slamFlow ? 48 : 28,
            this.slamRadius * 0.35,
            0.14,
            this.slamRadius * 0.35,
            0.05
         );
         level.m_6263_(
            null,
            this.slamImpact.f_82479_,
            this.slamImpact.f_82480_,
            this.slamImpact.f_82481_,
            SoundEvents.f_11913_,
            SoundSource.PLAYERS,
            this.slamFlow ? 1.0F : 0.75F,
            0.75F
         );
      }

      // The clone then damages itself by 20% of m_21233_, at least 1.
      if (!this.m_9236_().m_5776_() && this.m_6084_()) {
         this.m_6469_(this.m_269291_().m_269425_(), Math.max(1.0F, this.m_21233_() * 0.2F));
      }

      // slamTicks is already 0 here. Clearing the points makes tickSlam's guard fail until the
      // next beginSlam.
      this.slamStart = null;
      this.slamApex = null;
      this.slamLanding = null;
      this.slamImpact = null;
      this.slamRadius = 0.0;
      this.slamDamage = 0.0F;
      this.slamFlow = false;
   }

   /**
    * Living mobs not allied with the clone switch their target to it.
    */
   private void drawAggro(LivingEntity target) {
      if (target instanceof Mob mob && mob.m_6084_() && !mob.m_7307_(this)) {
         mob.m_6710_(this);
      }
   }

   /**
    * The owner's m_146908_ angle plus π, used with (-sin, cos), puts the base point on the side
    * opposite that angle. It is spread by up to ±1.2 radians at a distance of 1.8 to 4.1 blocks.
    * If no safe spot is found nearby, the raw point is used.
    */
   private Vec3 followPointNear(ServerPlayer owner) {
      double baseAngle = Math.toRadians(owner.m_146908_()) + Math.PI;
      double angle = baseAngle + (this.f_19796_.m_188500_() - 0.5) * 2.4;
      double radius = 1.8 + this.f_19796_.m_188500_() * 2.3;
      Vec3 preferred = owner.m_20182_().m_82520_(-Math.sin(angle) * radius, 0.0, Math.cos(angle) * radius);
      if (this.m_9236_() instanceof ServerLevel level) {
         Vec3 safe = findSafePosition(level, preferred, 2, 3);
         if (safe != null) {
            return safe;
         }
      }

      return preferred;
   }

   /**
    * The amount is clamped to [0, 1] so the result stays between the two points.
    */
   private static Vec3 lerp(Vec3 from, Vec3 to, float amount) {
      float clamped = Mth.m_14036_(amount, 0.0F, 1.0F);
      return new Vec3(
         Mth.m_14139_(clamped, from.f_82479_, to.f_82479_),
         Mth.m_14139_(clamped, from.f_82480_, to.f_82480_),
         Mth.m_14139_(clamped, from.f_82481_, to.f_82481_)
      );
   }

   /**
    * Smoothstep curve for easing the slam: 0.25 becomes 0.15625 and 0.5 stays 0.5.
    */
   private static float smooth(float value) {
      float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
      return clamped * clamped * (3.0F - 2.0F * clamped);
   }

   /**
    * Does nothing when the entity has no instance of that attribute.
    */
   private void setAttributeBase(Attribute attribute, double value) {
      AttributeInstance instance = this.m_21051_(attribute);
      if (instance != null) {
         instance.m_22100_(value);
      }
   }

   /**
    * Example: max health 8 gives (16 - 8) / 15 ≈ 0.533. Anything at 16 or above gives 0, and 1
    * gives 1.
    */
   private static float imperfectionFromHealth(double maxHealth) {
      if (maxHealth >= IMPERFECT_HEALTH_THRESHOLD) {
         return 0.0F;
      } else {
         double range = Math.max(0.001, IMPERFECT_HEALTH_THRESHOLD - MIN_CLONE_HEALTH);
         return (float)Mth.m_14008_((IMPERFECT_HEALTH_THRESHOLD - maxHealth) / range, 0.0, 1.0);
      }
   }

   // Searches square rings of growing radius through every height layer and returns the closest safe spot of the first ring that has one.
   private static Vec3 findSafePosition(ServerLevel level, Vec3 preferred, int horizontalRadius, int verticalRadius) {
      BlockPos center = BlockPos.m_274446_(preferred);
      Vec3 best = null;
      double bestDistance = Double.MAX_VALUE;

      for (int radius = 0; radius <= horizontalRadius; radius++) {
         for (int yOffset = -verticalRadius; yOffset <= verticalRadius; yOffset++) {
            for (int dx = -radius; dx <= radius; dx++) {
               for (int dz = -radius; dz <= radius; dz++) {
                  // Only cells on the edge of the current square ring are tested. Ring 0 is the
                  // preferred column alone, and ring 4 adds 32 columns per layer.
                  if (Math.max(Math.abs(dx), Math.abs(dz)) == radius) {
                     BlockPos feet = center.m_7918_(dx, yOffset, dz);
                     // Feet must sit strictly above m_141937_ and below m_151558_ - 2, which
                     // leaves room for the two-block body.
                     if (feet.m_123342_() > level.m_141937_() && feet.m_123342_() < level.m_151558_() - 2) {
                        // Candidates are centred on their block, with the feet at the block's
                        // bottom.
                        Vec3 candidate = new Vec3(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
                        if (isSafeStandingPosition(level, candidate)) {
                           double distance = candidate.m_82557_(preferred);
                           if (distance < bestDistance) {
                              best = candidate;
                              bestDistance = distance;
                           }
                        }
                     }
                  }
               }
            }
         }

         // Returning after the first ring with a hit keeps the closest spot of all its height
         // layers, so a spot at the preferred height wins over one in a cave below it.
         if (best != null) {
            return best;
         }
      }

      return best;
   }

   /**
    * Checks in order: inside the world border, the block below passes m_60783_ on its UP face, the
    * fluid checks on the feet and head blocks, then an empty 0.62 × 1.8 box. The box starts 0.02
    * above the feet so the floor itself does not count as a collision.
    */
   private static boolean isSafeStandingPosition(ServerLevel level, Vec3 position) {
      BlockPos feet = BlockPos.m_274446_(position);
      BlockPos below = feet.m_7495_();
      if (!level.m_6857_().m_61937_(feet)) {
         return false;
      }

      if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
         return false;
      }

      if (!level.m_8055_(feet).m_60819_().m_76178_()) {
         return false;
      }

      if (!level.m_8055_(feet.m_7494_()).m_60819_().m_76178_()) {
         return false;
      }

      AABB box = new AABB(
         position.f_82479_ - SAFE_HALF_WIDTH,
         position.f_82480_ + 0.02,
         position.f_82481_ - SAFE_HALF_WIDTH,
         position.f_82479_ + SAFE_HALF_WIDTH,
         position.f_82480_ + SAFE_HEIGHT,
         position.f_82481_ + SAFE_HALF_WIDTH
      );
      return level.m_45772_(box) && !level.m_46855_(box);
   }

   /**
    * Plays the one-time burst of three particle types and two sounds at the spawn point.
    */
   private static void spawnFormationEffects(ServerLevel level, Vec3 position) {
      level.m_8767_(ParticleTypes.f_123765_, position.f_82479_, position.f_82480_ + 0.08, position.f_82481_, 34, 0.46, 0.07, 0.46, 0.012);
      level.m_8767_(
         ParticleTypes.f_123755_, position.f_82479_, position.f_82480_ + 0.28, position.f_82481_, 22, 0.42, 0.18, 0.42, 0.018
      );
      level.m_8767_(ParticleTypes.f_235898_, position.f_82479_, position.f_82480_ + 0.15, position.f_82481_, 12, 0.36, 0.18, 0.36, 0.022);
      level.m_6263_(
         null,
         position.f_82479_,
         position.f_82480_,
         position.f_82481_,
         SoundEvents.f_12394_,
         SoundSource.PLAYERS,
         0.82F,
         0.58F
      );
      level.m_6263_(
         null,
         position.f_82479_,
         position.f_82480_,
         position.f_82481_,
         SoundEvents.f_12052_,
         SoundSource.PLAYERS,
         0.62F,
         1.45F
      );
   }

   /**
    * Progress comes from f_19797_ divided by FORMATION_TICKS, capped at 1. At 22 it is 0.5, so the
    * main particles appear about 0.955 blocks above the clone and spread wider as formation goes
    * on.
    */
   private void emitFormationParticles(ServerLevel level) {
      double progress = Math.min(1.0, (double)this.f_19797_ / FORMATION_TICKS);
      double height = 0.18 + progress * 1.55;
      level.m_8767_(
         ParticleTypes.f_123765_,
         this.m_20185_(),
         this.m_20186_() + height,
         this.m_20189_(),
         5,
         0.18 + progress * 0.24,
         0.13,
         0.18 + progress * 0.24,
         0.004
      );
      level.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + height * 0.72, this.m_20189_(), 2, 0.16, 0.16, 0.16, 0.018);
   }
}
