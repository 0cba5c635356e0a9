package net.dries007.tfc.common.items;

import java.util.Locale;

// Stand-in for TerraFirmaCraft's Powder: powders registered as tfc:powder/{name}.
public enum Powder {
    FLUX,
    SALT,
    WOOD_ASH;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
