package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's RenderType: named render layers; a textured layer is made once per texture, so equal
// layers are the same object (buffer sources key on it).
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");
    private static final Map<String, RenderType> TEXTURED = new HashMap<>();

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110451_() {
        return SOLID;
    }

    public static RenderType solid() {
        return m_110451_();
    }

    public static RenderType m_110457_() {
        return CUTOUT_MIPPED;
    }

    public static RenderType m_269166_() {
        return DEBUG_QUADS;
    }

    // entityCutout
    public static RenderType m_110452_(ResourceLocation texture) {
        return textured("entity_cutout", texture);
    }

    // entityCutoutNoCull
    public static RenderType m_110458_(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", texture);
    }

    private static RenderType textured(String name, ResourceLocation texture) {
        return TEXTURED.computeIfAbsent(name + "[" + texture + "]", RenderType::new);
    }

    @Override
    public String toString() {
        return name;
    }
}
