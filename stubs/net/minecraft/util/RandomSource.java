/*
 * Seeded draws backed by java.util.Random; the game's RandomSource also has an unbounded nextInt,
 * nextBoolean, nextGaussian and fork, which this one lacks.
 */
package net.minecraft.util;

import java.util.Random;

// Stand-in for Minecraft's RandomSource: a seeded pseudo-random source (the game's legacy one is the java.util.Random LCG).
public interface RandomSource {
    static RandomSource create() { return new JavaRandom(new Random().nextLong()); }
    static RandomSource m_216327_() { return create(); }
    // create
    static RandomSource m_216335_(long seed) { return new JavaRandom(seed); }

    void setSeed(long seed);
    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();

    default void m_188584_(long seed) { setSeed(seed); }
    default int m_188503_(int bound) { return nextInt(bound); }
    default long m_188505_() { return nextLong(); }
    default float m_188501_() { return nextFloat(); }
    default double m_188500_() { return nextDouble(); }
    // triangle: triangular distribution centred on mean, spread either side.
    default double m_216328_(double mean, double spread) { return mean + spread * (nextDouble() - nextDouble()); }

    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(long seed) { random = new Random(seed); }

        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
    }
}
