package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

// Stand-in for Minecraft's Tier: a tool material (uses, speed, damage bonus, level, enchantability, repair).
public interface Tier {
    int m_6609_();

    float m_6631_();

    Ingredient m_6282_();
}
