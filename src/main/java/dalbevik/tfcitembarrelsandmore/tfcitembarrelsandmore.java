/*
 * Mod entry point. The constructor registers the common config, attaches each deferred registry to
 * the mod event bus, registers the food traits and puts the shared event handlers on the Forge
 * event bus. It then registers compatibility handlers only for the other mods that ModList reports
 * as loaded, logs which ones are enabled, and sets up the network channel. Valkyrien Skies
 * registration is not done in the constructor; onCommonSetup queues it during common setup.
 */
package dalbevik.tfcitembarrelsandmore;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMCommonEvents;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.TIBAMCreativeTab;
import dalbevik.tfcitembarrelsandmore.common.TIBAMDiveSuitEvents;
import dalbevik.tfcitembarrelsandmore.common.TIBAMEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMFoodTraits;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.TIBAMSounds;
import dalbevik.tfcitembarrelsandmore.common.curios.CuriosCompat;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;
import dalbevik.tfcitembarrelsandmore.common.recipes.TIBAMRecipes;
import dalbevik.tfcitembarrelsandmore.compat.astikorcarts.BarrelCartHandler;
import dalbevik.tfcitembarrelsandmore.compat.create.CreateCompat;
import dalbevik.tfcitembarrelsandmore.compat.valkib.ValkibIcebreakerCompat;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.TFCWindBridge;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSRegistration;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSSailsBlocks;

@Mod(tfcitembarrelsandmore.MOD_ID)
public class tfcitembarrelsandmore
{
    public static final String MOD_ID = "tfc_item_barrels_and_more";
    public static final Logger LOGGER = LogUtils.getLogger();

    public tfcitembarrelsandmore()
    {
        //noinspection deprecation
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TIBAMConfig.COMMON_SPEC);

        // The deferred registers are attached during construction, so their entries are in place
        // before the registry events run on the mod bus.
        TIBAMBlocks.BLOCKS.register(bus);
        TIBAMItems.ITEMS.register(bus);
        TIBAMBlockEntities.BLOCK_ENTITIES.register(bus);
        TIBAMEntities.ENTITY_TYPES.register(bus);
        TIBAMContainerTypes.CONTAINERS.register(bus);
        TIBAMCreativeTab.TABS.register(bus);
        TIBAMSounds.SOUNDS.register(bus);
        TIBAMRecipes.RECIPE_TYPES.register(bus);
        TIBAMRecipes.RECIPE_SERIALIZERS.register(bus);
        TIBAMFoodTraits.registerFoodTraits();

        // Registering instances means these classes' non-static annotated methods receive the game
        // events.
        MinecraftForge.EVENT_BUS.register(new TIBAMCommonEvents());
        MinecraftForge.EVENT_BUS.register(new TIBAMDiveSuitEvents());

        // The compat class is only instantiated when Curios is loaded, so its handlers stay
        // inactive without that mod.
        if (ModList.get().isLoaded("curios")) {
            MinecraftForge.EVENT_BUS.register(new CuriosCompat());
        }

        // Both mods must be present: the base carts mod and its TFC add-on.
        if (ModList.get().isLoaded("astikorcarts") && ModList.get().isLoaded("tfcastikorcarts")) {
            MinecraftForge.EVENT_BUS.register(new BarrelCartHandler());
            LOGGER.info("TFC Maritime Travelers: AstikörCarts barrel cart compat enabled.");
        }

        if (ModList.get().isLoaded("create")) {
            // Create compat receives the mod bus, unlike the handlers here that go on the Forge
            // event bus.
            CreateCompat.register(bus);
            LOGGER.info("TFC Maritime Travelers: Create speed telegraph compat enabled.");
        }

        // Only the wind bridge is set up here; the rest of the Valkyrien Skies registration waits
        // for common setup.
        if (ModList.get().isLoaded("valkyrienskies")) {
            LOGGER.info("TFC Maritime Travelers: Valkyrien Skies compat enabled.");
            MinecraftForge.EVENT_BUS.register(new TFCWindBridge());
            LOGGER.info("TFC Maritime Travelers: TFC-to-VS wind bridge enabled.");
        }

        if (ModList.get().isLoaded("vs_sails")) {
            VSSailsBlocks.register(bus);
            LOGGER.info("TFC Maritime Travelers: VS Sails helm/wheel compat enabled.");
        }

        // Both mods are required, so this handler is never registered without Valkyrien Skies.
        if (ModList.get().isLoaded("valkib") && ModList.get().isLoaded("valkyrienskies")) {
            MinecraftForge.EVENT_BUS.register(new ValkibIcebreakerCompat());
            LOGGER.info("TFC Maritime Travelers: valkib ice-breaker compat enabled.");
        }

        // The listener is bound to this instance and runs once common setup fires.
        bus.addListener(this::onCommonSetup);

        TIBAMNetwork.register();

        LOGGER.info("TFC Item Barrels and More loading!");
    }

    /**
     * Runs the Valkyrien Skies registration on the main thread during common setup, when that mod is loaded.
     */
    private void onCommonSetup(final FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // The loaded check is repeated inside the queued task so that VSRegistration is only
            // reached when Valkyrien Skies is present.
            if (ModList.get().isLoaded("valkyrienskies")) {
                VSRegistration.register();
            }
        });
    }
}
