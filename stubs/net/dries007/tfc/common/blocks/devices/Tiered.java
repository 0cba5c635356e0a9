package net.dries007.tfc.common.blocks.devices;

// Stand-in for TerraFirmaCraft's Tiered: a block or item with a metal tier.
public interface Tiered {
    int getTier();
}
