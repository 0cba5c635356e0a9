package net.minecraft.client.renderer;

// Stand-in for Minecraft's RenderType: named render layer constants.
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110451_() {
        return SOLID;
    }

    public static RenderType m_110457_() {
        return CUTOUT_MIPPED;
    }

    public static RenderType m_269166_() {
        return DEBUG_QUADS;
    }

    @Override
    public String toString() {
        return name;
    }
}
