package net.dries007.tfc.common.blocks.wood;

import java.util.Locale;

// Stand-in for TerraFirmaCraft's Wood: the TFC wood types.
public enum Wood {
    ACACIA, ASH, ASPEN, BIRCH, BLACKWOOD, CHESTNUT, DOUGLAS_FIR, HICKORY, KAPOK, MANGROVE,
    MAPLE, OAK, PALM, PINE, ROSEWOOD, SEQUOIA, SPRUCE, SYCAMORE, WHITE_CEDAR, WILLOW;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
