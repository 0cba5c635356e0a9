package net.dries007.tfc.util;

import java.util.Locale;

// Stand-in for TerraFirmaCraft's Metal: the default metals (with their tier) and the item forms made of each.
public class Metal {

    public enum Default implements net.minecraft.util.StringRepresentable {
        BISMUTH(1, false),
        BISMUTH_BRONZE(2, true),
        BLACK_BRONZE(2, true),
        BRONZE(2, true),
        BRASS(1, false),
        COPPER(1, true),
        GOLD(1, false),
        NICKEL(1, false),
        ROSE_GOLD(1, false),
        SILVER(1, false),
        TIN(1, false),
        ZINC(1, false),
        STERLING_SILVER(1, false),
        WROUGHT_IRON(3, true),
        CAST_IRON(1, false),
        STEEL(4, true),
        BLACK_STEEL(5, true),
        BLUE_STEEL(6, true),
        RED_STEEL(6, true);

        private final int tier;
        private final boolean hasTools;

        Default(int tier, boolean hasTools) {
            this.tier = tier;
            this.hasTools = hasTools;
        }

        public int tier() {
            return tier;
        }

        /** Tool metals also have an anvil. */
        public boolean hasTools() {
            return hasTools;
        }

        @Override
        public String m_7912_() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Item forms every default metal has, registered as tfc:metal/{form}/{metal}. */
    public enum ItemType {
        INGOT,
        DOUBLE_INGOT,
        SHEET,
        DOUBLE_SHEET,
        ROD;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
