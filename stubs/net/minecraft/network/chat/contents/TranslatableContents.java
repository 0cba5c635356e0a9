package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.stream.Collectors;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

// Stand-in for Minecraft's TranslatableContents: a translation key and its arguments; there are no language files,
// so its text is the key, followed by the arguments in brackets when there are any ("key[a, b]").
public class TranslatableContents implements ComponentContents {
    private static final Object[] NO_ARGS = new Object[0];

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args == null ? NO_ARGS : args;
    }

    @Override
    public String getText() {
        if (args.length == 0) return key;
        return key + Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a))
                .collect(Collectors.joining(", ", "[", "]"));
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }

    @Override
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
