package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

// Stand-in for Forge's ModLoadingContext: the mod being constructed (id, mod bus) and the configs
// it registers. The loader calls begin(...) before constructing the @Mod class.
public class ModLoadingContext {
    private static ModLoadingContext current;

    private final String modId;
    private final IEventBus modEventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    private ModLoadingContext(String modId, IEventBus modEventBus) {
        this.modId = modId;
        this.modEventBus = modEventBus;
    }

    /** Makes (modId, modEventBus) the context get() returns, and returns it. */
    public static ModLoadingContext begin(String modId, IEventBus modEventBus) {
        current = new ModLoadingContext(modId, modEventBus);
        return current;
    }

    public static ModLoadingContext get() {
        // One shared context, not per thread as in Forge; here get throws before begin.
        if (current == null) throw new IllegalStateException("No mod is being loaded");
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    /** The configs registered by the mod, in registration order. */
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
