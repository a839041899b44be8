// Stand-in for Minecraft's Entity, with Forge's persistent data and capabilities.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class Entity {
    private static int nextId;
    public final SynchedEntityData f_19804_ = new SynchedEntityData(); // entityData
    public final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    public int f_19797_; // tickCount
    public boolean f_19812_; // hasImpulse
    public boolean f_19864_; // hurtMarked
    private final EntityType<?> type;
    private final Level level;
    private int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private RemovalReason removalReason;
    private boolean sprinting, shiftKeyDown, customNameVisible;
    private Component customName;
    private CompoundTag persistentData = new CompoundTag();
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities = new LinkedHashMap<>(event.getCapabilities());
    }

    protected void m_8097_() { // defineSynchedData
    }

    /**
     * Only counts ticks, while Minecraft's base tick also handles fire, portals, fluids and the
     * like.
     */
    public void m_8119_() { // tick
        f_19797_++;
    }

    public EntityType<?> m_6095_() { return type; } // getType
    public Level m_9236_() { return level; } // level
    public MinecraftServer m_20194_() { return level.m_7654_(); } // getServer
    public int m_19879_() { return id; } // getId
    public void m_20234_(int id) { this.id = id; } // setId
    public UUID m_20148_() { return uuid; } // getUUID
    public void m_20084_(UUID uuid) { this.uuid = uuid; } // setUUID
    public RandomSource m_217043_() { return f_19796_; } // getRandom

    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ
    public BlockPos m_20183_() { return BlockPos.m_274446_(m_20182_()); } // blockPosition
    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_146922_(float yaw) { yRot = yaw; } // setYRot
    public void m_146926_(float pitch) { xRot = pitch; } // setXRot
    public Vec2 m_20155_() { return new Vec2(xRot, yRot); } // getRotationVector
    public float m_20205_() { return type.width; } // getBbWidth
    public float m_20206_() { return type.height; } // getBbHeight
    public float m_20192_() { return type.height * 0.85F; } // getEyeHeight

    public void m_6034_(double x, double y, double z) { // setPos
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) { // moveTo
        m_6034_(x, y, z);
        yRot = yaw;
        xRot = pitch;
    }

    public void m_6021_(double x, double y, double z) { // teleportTo
        m_6034_(x, y, z);
    }

    public Vec3 m_146892_() { // getEyePosition
        return new Vec3(x, y + m_20192_(), z);
    }

    public Vec3 m_20154_() { // getLookAngle
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public AABB m_20191_() { // getBoundingBox
        double half = type.width / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    public double m_20238_(Vec3 point) { return m_20182_().m_82557_(point); } // distanceToSqr
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); } // distanceToSqr

    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement
    public void m_20256_(Vec3 motion) { deltaMovement = motion; } // setDeltaMovement

    public void m_5997_(double x, double y, double z) { // push
        deltaMovement = deltaMovement.m_82520_(x, y, z);
        f_19812_ = true;
    }

    public void m_20242_(boolean value) { } // setNoGravity: the stand-in has no gravity
    public void m_6858_(boolean value) { sprinting = value; } // setSprinting
    public boolean m_20142_() { return sprinting; } // isSprinting
    public void m_20260_(boolean value) { shiftKeyDown = value; } // setShiftKeyDown
    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown
    public void m_6593_(Component name) { customName = name; } // setCustomName
    public void m_20340_(boolean visible) { customNameVisible = visible; } // setCustomNameVisible

    public Component m_7755_() { // getName
        return customName != null ? customName : Component.m_237115_("entity." + type.id.replace(':', '.'));
    }

    public Component m_5446_() { return m_7755_(); } // getDisplayName
    public String m_6302_() { return uuid.toString(); } // getScoreboardName

    public boolean m_6084_() { return removalReason == null; } // isAlive
    public boolean m_213877_() { return removalReason != null; } // isRemoved
    public boolean m_7307_(Entity other) { return false; } // isAlliedTo: no teams in the stand-in
    public boolean m_6469_(DamageSource source, float amount) { return false; } // hurt
    public DamageSources m_269291_() { return level.m_269111_(); } // damageSources

    /**
     * Only records the reason, so the entity stays in its level's list and ServerLevel.tick has to
     * skip it; in Minecraft, removal takes it out of the level.
     */
    public void m_142687_(RemovalReason reason) { // remove
        removalReason = reason;
    }

    public void m_146870_() { // discard
        m_142687_(RemovalReason.DISCARDED);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(capability, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public Map<ResourceLocation, ICapabilityProvider> capabilities() { // the attached providers
        return capabilities;
    }

    public void revive() {
    }

    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
    }

    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
    }

    /**
     * Writes position as X, Y and Z doubles, while Minecraft writes a Pos list plus motion,
     * rotation and other fields, so tags from the two do not match.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128362_("UUID", uuid);
        tag.m_128365_("ForgeData", persistentData);
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof ICapabilitySerializable serializable) caps.m_128365_(key.toString(), serializable.serializeNBT());
        });
        tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_20258_(CompoundTag tag) { // load
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        persistentData = tag.m_128469_("ForgeData");
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        capabilities.forEach((key, provider) -> {
            if (provider instanceof ICapabilitySerializable serializable && caps.m_128441_(key.toString())) {
                serializable.deserializeNBT(caps.m_128423_(key.toString()));
            }
        });
        m_7378_(tag);
    }

    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION }
}
