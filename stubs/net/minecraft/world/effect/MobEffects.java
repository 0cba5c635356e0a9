package net.minecraft.world.effect;

// Stand-in for Minecraft's MobEffects: the vanilla effects the mod grants.
public class MobEffects {
    public static final MobEffect f_19608_ = new MobEffect("water_breathing");
}
