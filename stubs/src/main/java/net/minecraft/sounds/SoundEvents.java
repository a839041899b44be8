// Stand-in for Minecraft's built-in sound events that the project plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Each path here is the field's own name rather than the sound id Minecraft registers for it.
 */
public final class SoundEvents {
    public static final SoundEvent f_11745_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11745_"));
    public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11913_"));
    public static final SoundEvent f_12049_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12049_"));
    public static final SoundEvent f_12052_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12052_"));
    public static final SoundEvent f_12316_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12316_"));
    public static final SoundEvent f_12394_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12394_"));
    public static final SoundEvent f_12563_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12563_"));
    public static final SoundEvent f_12639_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12639_"));
    public static final SoundEvent f_144048_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_144048_"));
}
