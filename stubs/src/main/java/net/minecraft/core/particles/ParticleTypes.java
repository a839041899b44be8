// Stand-in for Minecraft's particle registry: the particle types the project sends.
package net.minecraft.core.particles;

/**
 * Only ten types, each holding just its field name, not a registered type.
 */
public final class ParticleTypes {
    public static final ParticleOptions f_123745_ = new ParticleOptions("f_123745_");
    public static final ParticleOptions f_123750_ = new ParticleOptions("f_123750_");
    public static final ParticleOptions f_123755_ = new ParticleOptions("f_123755_");
    public static final ParticleOptions f_123759_ = new ParticleOptions("f_123759_");
    public static final ParticleOptions f_123765_ = new ParticleOptions("f_123765_");
    public static final ParticleOptions f_123766_ = new ParticleOptions("f_123766_");
    public static final ParticleOptions f_123796_ = new ParticleOptions("f_123796_");
    public static final ParticleOptions f_123797_ = new ParticleOptions("f_123797_");
    public static final ParticleOptions f_123813_ = new ParticleOptions("f_123813_");
    public static final ParticleOptions f_235898_ = new ParticleOptions("f_235898_");
}
