package net.minecraft.world.effect;

// Stand-in for Minecraft's MobEffect: an effect kind (an identity object with its name).
public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
