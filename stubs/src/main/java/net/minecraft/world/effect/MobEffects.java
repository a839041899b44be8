// Stand-in for Minecraft's MobEffects.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("slowness"); // MOVEMENT_SLOWDOWN
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue"); // DIG_SLOWDOWN
    public static final MobEffect f_19605_ = new MobEffect("regeneration"); // REGENERATION
    public static final MobEffect f_19613_ = new MobEffect("weakness"); // WEAKNESS
}
