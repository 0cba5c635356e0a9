package net.minecraft.client;

// Stand-in for Minecraft's Options: the client settings the mod reads, at the game's defaults.
public class Options {
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    // renderDistance, in chunks
    public OptionInstance<Integer> m_231984_() {
        return renderDistance;
    }
}
