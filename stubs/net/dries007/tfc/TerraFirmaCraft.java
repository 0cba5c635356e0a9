package net.dries007.tfc;

import net.dries007.tfc.client.particle.TFCParticles;
import net.dries007.tfc.common.blockentities.TFCBlockEntities;
import net.dries007.tfc.common.blocks.TFCBlocks;
import net.dries007.tfc.common.capabilities.food.FoodDefinition;
import net.dries007.tfc.common.capabilities.food.FoodTraits;
import net.dries007.tfc.common.capabilities.heat.HeatDefinition;
import net.dries007.tfc.common.fluids.TFCFluids;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.common.recipes.TFCRecipeSerializers;
import net.dries007.tfc.common.recipes.TFCRecipeTypes;
import net.dries007.tfc.network.PacketHandler;
import net.dries007.tfc.util.DataManager;
import net.dries007.tfc.util.Fuel;
import net.dries007.tfc.util.LampFuel;
import net.dries007.tfc.util.collections.IndirectHashCollection;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.fml.common.Mod;

// Stand-in for TerraFirmaCraft's mod class: the loader constructs it before the mods that need TFC; it registers TFC's
// blocks, block entities, items, fluids, recipe types and serializers, particles, food traits and network channel, hooks its
// capabilities onto the Forge bus, and reads its data definitions (fuels, lamp fuels, foods, heats) when data loads.
@Mod(TerraFirmaCraft.MOD_ID)
public final class TerraFirmaCraft {
    public static final String MOD_ID = "tfc";

    private static boolean bootstrapped;

    public TerraFirmaCraft() {
        bootstrap();
        MinecraftForge.EVENT_BUS.addListener(TerraFirmaCraft::onAddReloadListeners);
    }

    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        load(TFCBlocks.class, TFCBlockEntities.class, TFCItems.class, TFCFluids.class, TFCRecipeTypes.class, TFCRecipeSerializers.class,
            TFCParticles.class, FoodTraits.class, PacketHandler.class);
        MinecraftForge.EVENT_BUS.register(ForgeEventHandler.class);
    }

    private static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Recipes are loaded by now, so the recipe caches can be rebuilt.
        IndirectHashCollection.reloadAll(Level.RECIPES);
        for (DataManager<?> manager : new DataManager<?>[] {Fuel.MANAGER, LampFuel.MANAGER, FoodDefinition.MANAGER, HeatDefinition.MANAGER}) {
            manager.clear();
            event.addListener(manager.folder(), manager::load);
        }
    }

    private static void load(Class<?>... classes) {
        try {
            // Initialising each class runs its static registrations, whereas TFC itself registers
            // through DeferredRegister on the mod bus.
            for (Class<?> c : classes) Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
