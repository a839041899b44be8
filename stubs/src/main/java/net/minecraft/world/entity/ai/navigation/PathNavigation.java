// Stand-in for Minecraft's PathNavigation: moves the mob straight toward a point or an entity.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 point;
    private Entity entity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speed) { // moveTo a point
        point = new Vec3(x, y, z);
        entity = null;
        speedModifier = speed;
        return true;
    }

    public boolean m_5624_(Entity target, double speed) { // moveTo an entity
        point = null;
        entity = target;
        speedModifier = speed;
        return true;
    }

    public void m_26573_() { // stop
        point = null;
        entity = null;
    }

    public void tick() {
        Vec3 goal = entity != null ? entity.m_20182_() : point;
        if (goal == null) return;
        Vec3 offset = goal.m_82546_(mob.m_20182_());
        double step = mob.m_21133_(Attributes.f_22279_) * speedModifier;
        double distance = Math.sqrt(offset.m_82556_());
        // Moves the mob in a straight line through blocks, by at most movement speed times the
        // modifier per tick; Minecraft finds a path and steers through move control.
        Vec3 next = distance <= step ? goal : mob.m_20182_().m_82549_(offset.m_82490_(step / distance));
        mob.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        if (distance <= step && entity == null) point = null;
    }
}
