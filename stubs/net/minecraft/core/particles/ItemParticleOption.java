package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

// Stand-in for Minecraft's ItemParticleOption: an item-crack particle showing a given stack.
public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack itemStack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack itemStack) {
        this.type = type;
        this.itemStack = itemStack.m_41777_();
    }

    public ItemStack getItem() { return itemStack; }

    @Override
    public ParticleType<ItemParticleOption> getType() { return type; }
}
