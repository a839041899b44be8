// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public final class Mth {
    public static float m_14036_(float value, float min, float max) { // clamp
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) { // clamp
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) { // clamp
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14139_(double delta, double start, double end) { // lerp
        return start + delta * (end - start);
    }

    public static int m_216271_(RandomSource random, int min, int max) { // nextInt, both ends included
        return min >= max ? min : min + random.m_188503_(max - min + 1);
    }
}
