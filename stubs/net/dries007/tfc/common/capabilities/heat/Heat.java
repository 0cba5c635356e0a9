package net.dries007.tfc.common.capabilities.heat;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's Heat: the named heat levels (warming ... brilliant white) by temperature range.
public enum Heat {
    WARMING(1f, 80f, ChatFormatting.GRAY),
    HOT(80f, 210f, ChatFormatting.GRAY),
    VERY_HOT(210f, 480f, ChatFormatting.GRAY),
    FAINT_RED(480f, 580f, ChatFormatting.DARK_RED),
    DARK_RED(580f, 730f, ChatFormatting.DARK_RED),
    BRIGHT_RED(730f, 930f, ChatFormatting.RED),
    ORANGE(930f, 1100f, ChatFormatting.GOLD),
    YELLOW(1100f, 1300f, ChatFormatting.YELLOW),
    YELLOW_WHITE(1300f, 1400f, ChatFormatting.YELLOW),
    WHITE(1400f, 1500f, ChatFormatting.WHITE),
    BRILLIANT_WHITE(1500f, 1601f, ChatFormatting.WHITE);

    /** The heat level of the temperature, or null below warming. */
    @Nullable
    public static Heat getHeat(float temperature) {
        for (Heat heat : values()) {
            if (temperature >= heat.min && temperature < heat.max) return heat;
        }
        return temperature >= BRILLIANT_WHITE.max ? BRILLIANT_WHITE : null;
    }

    private final float min;
    private final float max;
    private final ChatFormatting color;

    Heat(float min, float max, ChatFormatting color) {
        this.min = min;
        this.max = max;
        this.color = color;
    }

    public ChatFormatting getColor() {
        return color;
    }

    public MutableComponent getDisplayName() {
        return Component.m_237115_("tfc.enum.heat." + name().toLowerCase(Locale.ROOT));
    }
}
