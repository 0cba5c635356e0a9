package net.dries007.tfc.common.capabilities.size;

// Stand-in for TerraFirmaCraft's Weight: how heavy an item is, lightest first.
public enum Weight {
    VERY_LIGHT,
    LIGHT,
    MEDIUM,
    HEAVY,
    VERY_HEAVY
}
