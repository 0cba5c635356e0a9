package net.dries007.tfc.common.capabilities.size;

// Stand-in for TerraFirmaCraft's Size: how large an item is, smallest first.
public enum Size {
    TINY,
    VERY_SMALL,
    SMALL,
    NORMAL,
    LARGE,
    VERY_LARGE,
    HUGE
}
