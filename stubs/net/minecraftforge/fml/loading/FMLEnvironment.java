package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

// Stand-in for Forge's FMLEnvironment: the side the game runs as; the loader sets it
// (CLIENT for a client start, where client-only code and client-bound packets take effect).
public class FMLEnvironment {
    /**
     * Writable here; final in Forge.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
