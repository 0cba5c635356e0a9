package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

// Stand-in for Minecraft's MutableComponent: a component whose style can be changed and siblings appended.
public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    public MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings = siblings;
        this.style = style;
    }

    public static MutableComponent create(ComponentContents contents) { return new MutableComponent(contents, new ArrayList<>(), Style.EMPTY); }

    @Override public ComponentContents getContents() { return contents; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public Style getStyle() { return style; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }
    public MutableComponent m_7220_(Component sibling) { return append(sibling); }

    // withStyle
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }
    // withStyle
    public MutableComponent m_130940_(ChatFormatting format) { return setStyle(style.m_131140_(format)); }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && contents.equals(c.contents) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(contents, style, siblings); }

    /**
     * Gives the plain text; Minecraft's toString gives the contents' debug form, such as
     * literal{...}, followed by style and siblings.
     */
    @Override
    public String toString() { return getString(); }
}
