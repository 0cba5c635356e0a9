package net.minecraft;

import net.minecraft.util.StringRepresentable;

// Stand-in for Minecraft's ChatFormatting: the chat colours the mod uses, with their RGB values and § codes.
public enum ChatFormatting implements StringRepresentable {
    /**
     * Only eight of Minecraft's sixteen colours are here, and none of its style codes such as BOLD
     * or RESET.
     */
    DARK_RED('4', 0xAA0000),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF);

    public static final char PREFIX_CODE = '\u00a7';

    private final char code;
    private final int color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    public int getColor() { return color; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    @Override
    public String m_7912_() { return getName(); }

    @Override
    public String toString() { return "" + PREFIX_CODE + code; }
}
