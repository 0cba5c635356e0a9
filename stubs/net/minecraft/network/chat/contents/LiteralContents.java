package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

// Stand-in for Minecraft's LiteralContents: a piece of literal text.
public record LiteralContents(String text) implements ComponentContents {
    @Override
    public String getText() { return text; }

    @Override
    public String toString() { return "literal{" + text + "}"; }
}
