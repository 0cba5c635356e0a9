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
    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return withStyle(op); }
    public MutableComponent withStyle(Style s) { return setStyle(mergeOnto(s, style)); }
    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }
    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.applyFormat(format)); }
    public MutableComponent m_130940_(ChatFormatting format) { return withStyle(format); }

    // The set parts of `top` over `base`.
    private static Style mergeOnto(Style top, Style base) {
        Style s = base;
        if (top.getColor() != null) s = s.withColor(top.getColor());
        if (top.isBold()) s = s.withBold(true);
        if (top.isItalic()) s = s.withItalic(true);
        if (top.isUnderlined()) s = s.withUnderlined(true);
        if (top.isStrikethrough()) s = s.withStrikethrough(true);
        if (top.isObfuscated()) s = s.withObfuscated(true);
        return s;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && contents.equals(c.contents) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(contents, style, siblings); }

    @Override
    public String toString() { return getString(); }
}
