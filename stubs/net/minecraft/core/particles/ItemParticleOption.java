package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's ItemParticleOption: an item-crack particle showing a given stack.
public class ItemParticleOption implements ParticleOptions {

    /**
     * Ignores both arguments; Minecraft keeps them.
     */
    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack itemStack) {
    }
}
