package net.dries007.tfc.common.items;

import java.util.Locale;

// Stand-in for TerraFirmaCraft's Food: food items registered as tfc:food/{name} (meats, raw and cooked, and olives).
public enum Food {
    BEEF, PORK, CHICKEN, MUTTON, VENISON, COD, SALMON,
    COOKED_BEEF, COOKED_PORK, COOKED_CHICKEN, COOKED_MUTTON, COOKED_VENISON, COOKED_COD, COOKED_SALMON,
    OLIVE;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
