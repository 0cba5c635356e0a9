package net.minecraft.client.renderer;

// Stand-in for Minecraft's GameRenderer: hands out the core shaders by name.
public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color");

    // getPositionTexColorShader
    public static ShaderInstance m_172820_() {
        return POSITION_TEX_COLOR;
    }
}
