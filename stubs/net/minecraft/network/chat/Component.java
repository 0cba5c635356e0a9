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

    // Same contents, style and (copied) siblings, as a new mutable component.
    default MutableComponent copy() {
        MutableComponent out = plainCopy().setStyle(getStyle());
        for (Component c : getSiblings()) out.append(c.copy());
        return out;
    }
    default MutableComponent m_6881_() { return copy(); }

    default MutableComponent plainCopy() { return MutableComponent.create(getContents()); }

    static MutableComponent literal(String text) { return MutableComponent.create(new LiteralContents(text)); }
    static MutableComponent m_237113_(String text) { return literal(text); }

    static MutableComponent translatable(String key) { return MutableComponent.create(new TranslatableContents(key, null)); }
    static MutableComponent m_237115_(String key) { return translatable(key); }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.create(new TranslatableContents(key, args)); }
    static MutableComponent m_237110_(String key, Object... args) { return translatable(key, args); }

    static MutableComponent empty() { return MutableComponent.create(ComponentContents.EMPTY); }

    static Component nullToEmpty(String text) { return text != null ? literal(text) : empty(); }
}
