package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

// Stand-in for Minecraft's TextColor: an RGB text colour, optionally named after a ChatFormatting colour.
public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }

    public static TextColor fromLegacyFormat(ChatFormatting f) { return new TextColor(f.getColor(), f.getName()); }

    // The colour's name for named colours, else "#RRGGBB".
    public String serialize() { return name != null ? name : String.format("#%06X", value); }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof TextColor c && value == c.value && java.util.Objects.equals(name, c.name); }

    @Override
    public int hashCode() { return 31 * value + (name == null ? 0 : name.hashCode()); }

    @Override
    public String toString() { return serialize(); }
}
