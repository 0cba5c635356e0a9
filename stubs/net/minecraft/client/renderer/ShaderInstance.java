package net.minecraft.client.renderer;

// Stand-in for Minecraft's ShaderInstance: a named shader program; compiles nothing.
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
