package net.minecraft.client.renderer;

// Stand-in for Minecraft's Sheets: the render types of the block atlas.
public class Sheets {
    /**
     * Unlike the game, not the object entityCutout gives for the block atlas.
     */
    private static final RenderType CUTOUT_BLOCK_SHEET = new RenderType("entity_cutout");

    public static RenderType m_110790_() {
        return CUTOUT_BLOCK_SHEET;
    }
}
