package net.minecraft;

import net.minecraft.util.StringRepresentable;

// Stand-in for Minecraft's ChatFormatting: the 16 chat colours (with their RGB values) and the text formats, with their § codes.
public enum ChatFormatting implements StringRepresentable {
    BLACK('0', 0, 0x000000),
    DARK_BLUE('1', 1, 0x0000AA),
    DARK_GREEN('2', 2, 0x00AA00),
    DARK_AQUA('3', 3, 0x00AAAA),
    DARK_RED('4', 4, 0xAA0000),
    DARK_PURPLE('5', 5, 0xAA00AA),
    GOLD('6', 6, 0xFFAA00),
    GRAY('7', 7, 0xAAAAAA),
    DARK_GRAY('8', 8, 0x555555),
    BLUE('9', 9, 0x5555FF),
    GREEN('a', 10, 0x55FF55),
    AQUA('b', 11, 0x55FFFF),
    RED('c', 12, 0xFF5555),
    LIGHT_PURPLE('d', 13, 0xFF55FF),
    YELLOW('e', 14, 0xFFFF55),
    WHITE('f', 15, 0xFFFFFF),
    OBFUSCATED('k', true),
    BOLD('l', true),
    STRIKETHROUGH('m', true),
    UNDERLINE('n', true),
    ITALIC('o', true),
    RESET('r', -1, null);

    public static final char PREFIX_CODE = '\u00a7';

    private final char code;
    private final boolean isFormat;
    private final int id;
    private final Integer color;

    ChatFormatting(char code, int id, Integer color) {
        this(code, false, id, color);
    }

    ChatFormatting(char code, boolean isFormat) {
        this(code, isFormat, -1, null);
    }

    ChatFormatting(char code, boolean isFormat, int id, Integer color) {
        this.code = code;
        this.isFormat = isFormat;
        this.id = id;
        this.color = color;
    }

    public char getChar() { return code; }
    public int getId() { return id; }
    public boolean isFormat() { return isFormat; }
    public boolean isColor() { return !isFormat && this != RESET; }
    // RGB value of a colour, null for formats and RESET.
    public Integer getColor() { return color; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    @Override
    public String m_7912_() { return getName(); }

    @Override
    public String toString() { return "" + PREFIX_CODE + code; }

    public static ChatFormatting getByName(String name) {
        if (name == null) return null;
        for (ChatFormatting f : values()) if (f.getName().equals(name.toLowerCase(java.util.Locale.ROOT))) return f;
        return null;
    }

    public static ChatFormatting getByCode(char code) {
        char c = Character.toLowerCase(code);
        for (ChatFormatting f : values()) if (f.code == c) return f;
        return null;
    }

    // Removes "§x" formatting codes from a string.
    public static String stripFormatting(String s) {
        return s == null ? null : s.replaceAll("(?i)\u00a7[0-9A-FK-OR]", "");
    }
}
