// Stand-in for Minecraft's HitResult.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type m_6662_(); // getType

    public Vec3 m_82450_() { // getLocation
        return location;
    }

    public enum Type { MISS, BLOCK, ENTITY }
}
