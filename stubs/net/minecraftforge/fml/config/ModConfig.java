package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

// Stand-in for Forge's ModConfig: a registered config spec and its file name ("<modid>-<type>.toml").
public class ModConfig {
    private final ForgeConfigSpec spec;
    private final String fileName;

    /**
     * Unlike Forge's ModConfig, this keeps no type or mod id for later getters.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.spec = spec;
        this.fileName = modId + "-" + type.extension() + ".toml";
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
