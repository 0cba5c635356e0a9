package net.minecraft.network.chat;

// Stand-in for Minecraft's ComponentContents: what a component itself says (literal text or a translation key), without its siblings.
public interface ComponentContents {
    // The plain text of this part (for a translation: its key and arguments).
    String getText();
}
