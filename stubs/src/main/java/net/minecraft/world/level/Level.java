// Stand-in for Minecraft's Level: a flat world (stone below y 64, air above) and its entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("overworld")); // OVERWORLD
    public static final int GROUND = 64;
    protected final List<Entity> entities = new ArrayList<>();
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder border = new WorldBorder();
    protected long gameTime;

    public abstract boolean m_5776_(); // isClientSide

    public MinecraftServer m_7654_() { return null; } // getServer
    public long m_46467_() { return gameTime; } // getGameTime
    public ResourceKey<Level> m_46472_() { return f_46428_; } // dimension
    public DamageSources m_269111_() { return damageSources; } // damageSources
    public int m_141937_() { return -64; } // getMinBuildHeight
    public int m_151558_() { return 320; } // getMaxBuildHeight
    public WorldBorder m_6857_() { return border; } // getWorldBorder

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return pos.y() < GROUND ? BlockState.STONE : BlockState.AIR;
    }

    /**
     * Compares only the box's lowest y with ground level 64 and ignores entities, unlike
     * Minecraft's block shape test.
     */
    public boolean m_45772_(AABB box) { // noCollision: no solid block inside the box
        return box.minY >= GROUND;
    }

    /**
     * Always false in this stub, since this world has no fluids.
     */
    public boolean m_46855_(AABB box) { // containsAnyLiquid
        return false;
    }

    public BlockHitResult m_45547_(ClipContext context) { // clip: the ray stops where it enters the ground
        Vec3 from = context.from();
        Vec3 to = context.to();
        if (from.f_82480_ < GROUND) {
            return new BlockHitResult(from, false);
        }
        if (to.f_82480_ >= GROUND) {
            return new BlockHitResult(to, true);
        }
        Vec3 hit = from.m_82549_(to.m_82546_(from).m_82490_((from.f_82480_ - GROUND) / (from.f_82480_ - to.f_82480_)));
        return new BlockHitResult(hit, false);
    }

    public List<Entity> entities() { // every entity in the level
        entities.removeIf(Entity::m_213877_);
        return new ArrayList<>(entities);
    }

    public Entity m_6815_(int id) { // getEntity
        return entities().stream().filter(entity -> entity.m_19879_() == id).findFirst().orElse(null);
    }

    public boolean m_7967_(Entity entity) { // addFreshEntity
        entities.add(entity);
        return true;
    }

    public List<? extends Player> m_6907_() { // players
        return m_6443_(Player.class, null, player -> true);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { // getEntitiesOfClass
        return m_6443_(type, box, entity -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> found = new ArrayList<>();
        for (Entity entity : entities()) {
            if (type.isInstance(entity) && (box == null || entity.m_20191_().m_82381_(box)) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        // Records the sound in playedSounds and ignores everything else; nothing is actually
        // played, unlike Minecraft.
        playedSounds.add(sound);
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        playedSounds.add(sound);
    }
}
