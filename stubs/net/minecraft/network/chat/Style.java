package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

// Stand-in for Minecraft's Style: an immutable text style; the mod sets only its colour.
public class Style {
    public static final Style EMPTY = new Style(null);

    /**
     * Colour is the only field; Minecraft's Style also holds bold, italic, underline, click and
     * hover events, and font.
     */
    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    public Style withColor(TextColor c) { return new Style(c); }
    // withColor
    public Style m_131140_(ChatFormatting f) { return withColor(TextColor.fromLegacyFormat(f)); }
    // withColor
    public Style m_178520_(int rgb) { return withColor(TextColor.fromRgb(rgb)); }

    @Override
    public boolean equals(Object o) { return this == o || o instanceof Style s && Objects.equals(color, s.color); }

    @Override
    public int hashCode() { return Objects.hashCode(color); }

    @Override
    public String toString() { return "Style{color=" + color + "}"; }
}
