package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

// Stand-in for Minecraft's Component: chat text made of contents (literal text or a translation key with
// arguments), a style and sibling components; getString() is the contents' text followed by the siblings'.
public interface Component {
    ComponentContents getContents();

    List<Component> getSiblings();

    Style getStyle();

    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().getText());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    // copy: same contents, style and (copied) siblings, as a new mutable component.
    default MutableComponent m_6881_() {
        // Siblings are deep-copied here; the game's copy puts the same sibling objects in a new
        // list.
        MutableComponent out = plainCopy().setStyle(getStyle());
        for (Component c : getSiblings()) out.append(c.m_6881_());
        return out;
    }

    default MutableComponent plainCopy() { return MutableComponent.create(getContents()); }

    // literal
    static MutableComponent m_237113_(String text) { return MutableComponent.create(new LiteralContents(text)); }

    static MutableComponent translatable(String key) { return MutableComponent.create(new TranslatableContents(key, null)); }
    static MutableComponent m_237115_(String key) { return translatable(key); }

    // translatable
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.create(new TranslatableContents(key, args)); }
}
