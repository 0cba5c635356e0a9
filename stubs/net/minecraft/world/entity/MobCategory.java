package net.minecraft.world.entity;

// Stand-in for Minecraft's MobCategory: the spawn category of an entity type.
public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    AXOLOTLS,
    UNDERGROUND_WATER_CREATURE,
    WATER_CREATURE,
    WATER_AMBIENT,
    MISC
}
