package net.minecraft.client.gui;

// Stand-in for Minecraft's Font: measures text with every glyph 6 px wide (the usual advance of the default font), 9 px lines.
public class Font {
    public final int f_92710_ = 9;

    // width
    public int m_92895_(String text) {
        return text.length() * 6;
    }

    // plainSubstrByWidth: the longest start of the text that fits in maxWidth
    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth) / 6));
    }
}
