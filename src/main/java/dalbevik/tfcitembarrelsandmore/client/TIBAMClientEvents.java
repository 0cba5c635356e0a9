/*
 * Wires up the client side of the mod once at startup: it links each menu type to a screen, each
 * block entity type to a renderer, and each item model property to a lambda that reads the stack.
 * It also adds optional hooks for the Create, sodiumdynamiclights and curios mods. Forge calls the
 * static handlers on the mod bus. clientSetup defers its work with enqueueWork and also attaches
 * the logout listener to the Forge bus. Extra models are registered as standalone models so they
 * get baked. onModifyBakingResult then swaps the baked barrel variants in the model map for
 * wrappers that can carry a braced side model. The only state shared across calls is
 * BraceClientCache, which onPlayerLogout empties.
 */
package dalbevik.tfcitembarrelsandmore.client;

import java.util.Map;

import net.dries007.tfc.client.model.entity.WaterWheelModel;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import dalbevik.tfcitembarrelsandmore.client.curios.ItemBarrelCurioRenderer;
import dalbevik.tfcitembarrelsandmore.client.model.DiveSuitModel;
import dalbevik.tfcitembarrelsandmore.client.model.TFCBarrelBracedModel;
import dalbevik.tfcitembarrelsandmore.client.renderer.AirCompressorBlockEntityRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.BoilerBlockEntityRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.CastIronAxleBlockEntityRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.CastIronAxleBraceRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.ExpellerPressBlockEntityRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.ExplorationLampBER;
import dalbevik.tfcitembarrelsandmore.client.renderer.GrinderBlockEntityRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.ItemBarrelRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.LargeSinglePistonEngineBlockEntityRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.MechanicalPowerHammerBER;
import dalbevik.tfcitembarrelsandmore.client.renderer.PneumaticPowerHammerBER;
import dalbevik.tfcitembarrelsandmore.client.renderer.PropellerBlockEntityRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.SinglePistonEngineBlockEntityRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.TripleExpansionEngineBlockEntityRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.WaterPaddleBlockEntityRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.mast.BoomCellRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.mast.MastCellRenderer;
import dalbevik.tfcitembarrelsandmore.client.renderer.mast.YardCellRenderer;
import dalbevik.tfcitembarrelsandmore.client.screen.AirCompressorScreen;
import dalbevik.tfcitembarrelsandmore.client.screen.BoilerScreen;
import dalbevik.tfcitembarrelsandmore.client.screen.BoilerTankScreen;
import dalbevik.tfcitembarrelsandmore.client.screen.ExpellerPressScreen;
import dalbevik.tfcitembarrelsandmore.client.screen.ItemBarrelScreen;
import dalbevik.tfcitembarrelsandmore.client.screen.MechanicalPowerHammerScreen;
import dalbevik.tfcitembarrelsandmore.client.screen.SinglePistonEngineScreen;
import dalbevik.tfcitembarrelsandmore.client.screen.SmokeShackScreen;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.TIBAMEntities;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.PropellerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.container.AirCompressorContainer;
import dalbevik.tfcitembarrelsandmore.common.container.BoilerContainer;
import dalbevik.tfcitembarrelsandmore.common.container.BoilerTankContainer;
import dalbevik.tfcitembarrelsandmore.common.container.ExpellerPressContainer;
import dalbevik.tfcitembarrelsandmore.common.container.ItemBarrelContainer;
import dalbevik.tfcitembarrelsandmore.common.container.MechanicalPowerHammerContainer;
import dalbevik.tfcitembarrelsandmore.common.container.SinglePistonEngineContainer;
import dalbevik.tfcitembarrelsandmore.common.container.SmokeShackContainer;
import dalbevik.tfcitembarrelsandmore.common.items.ExplorationLampBlockItem;
import dalbevik.tfcitembarrelsandmore.compat.create.CreateCompat;
import dalbevik.tfcitembarrelsandmore.compat.create.SpeedTelegraphInputRenderer;
import dalbevik.tfcitembarrelsandmore.compat.create.SpeedTelegraphOutputRenderer;
import dalbevik.tfcitembarrelsandmore.compat.create.TFCSpeedTelegraphInputRenderer;
import dalbevik.tfcitembarrelsandmore.compat.create.TFCSpeedTelegraphOutputRenderer;
import dalbevik.tfcitembarrelsandmore.tfcitembarrelsandmore;

@Mod.EventBusSubscriber(modid = "tfc_item_barrels_and_more", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class TIBAMClientEvents
{
    /**
     * Namespace used for every model location in onRegisterAdditionalModels. The same literal is
     * also written out directly at the annotation, in the lamp light source, in the local MOD_ID
     * and in onModifyBakingResult, so a namespace change must touch all of them.
     */
    private static final String MODID = "tfc_item_barrels_and_more";

    /**
     * Runs once during client setup. All registrations happen inside the queued lambda, so nothing
     * here takes effect until Forge runs the queue.
     */
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event)
    {
        // enqueueWork defers the lambda to the main client thread after parallel mod setup. The
        // screen, renderer and item-property tables filled below are plain global tables, so they
        // are filled there rather than on a setup worker thread.
        event.enqueueWork(() -> {
            // Registered on the Forge bus, not the mod bus this class subscribes to
            MinecraftForge.EVENT_BUS.addListener(TIBAMClientEvents::onPlayerLogout);
            // Each call in this run pairs a menu type from TIBAMContainerTypes with a lambda that
            // builds the matching screen from the menu, the player inventory and the title. The
            // type arguments tie the container class to the screen class.
            MenuScreens.<BoilerContainer, BoilerScreen>m_96206_(TIBAMContainerTypes.BOILER.get(), (menu, playerInventory, title) ->
                new BoilerScreen(menu, playerInventory, title));

            MenuScreens.<SinglePistonEngineContainer, SinglePistonEngineScreen>m_96206_(TIBAMContainerTypes.SINGLE_PISTON_ENGINE.get(), (menu, playerInventory, title) ->
                new SinglePistonEngineScreen(menu, playerInventory, title));

            MenuScreens.<BoilerTankContainer, BoilerTankScreen>m_96206_(TIBAMContainerTypes.BOILER_TANK.get(), (menu, playerInventory, title) ->
                new BoilerTankScreen(menu, playerInventory, title));

            MenuScreens.<ItemBarrelContainer, ItemBarrelScreen>m_96206_(TIBAMContainerTypes.ITEM_BARREL.get(), (menu, playerInventory, title) ->
                new ItemBarrelScreen(menu, playerInventory, title));

            MenuScreens.<ExpellerPressContainer, ExpellerPressScreen>m_96206_(TIBAMContainerTypes.EXPELLER_PRESS.get(), (menu, playerInventory, title) ->
                new ExpellerPressScreen(menu, playerInventory, title));

            MenuScreens.<SmokeShackContainer, SmokeShackScreen>m_96206_(TIBAMContainerTypes.SMOKE_SHACK.get(), (menu, playerInventory, title) ->
                new SmokeShackScreen(menu, playerInventory, title));

            MenuScreens.<MechanicalPowerHammerContainer, MechanicalPowerHammerScreen>m_96206_(TIBAMContainerTypes.MECHANICAL_POWER_HAMMER.get(), (menu, playerInventory, title) ->
                new MechanicalPowerHammerScreen(menu, playerInventory, title));

            // The pneumatic hammer menu type is typed with the mechanical hammer's container and
            // screen classes, so both hammers open a MechanicalPowerHammerScreen.
            MenuScreens.<MechanicalPowerHammerContainer, MechanicalPowerHammerScreen>m_96206_(TIBAMContainerTypes.PNEUMATIC_POWER_HAMMER.get(), (menu, playerInventory, title) ->
                new MechanicalPowerHammerScreen(menu, playerInventory, title));

            MenuScreens.<AirCompressorContainer, AirCompressorScreen>m_96206_(TIBAMContainerTypes.AIR_COMPRESSOR.get(), (menu, playerInventory, title) ->
                new AirCompressorScreen(menu, playerInventory, title));

            // Each call in this run binds a block entity type to a renderer constructor reference;
            // the engine calls that constructor to get the renderer for blocks of that type.
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.BOILER.get(), BoilerBlockEntityRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.ITEM_BARREL.get(), ItemBarrelRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.GRINDER.get(), GrinderBlockEntityRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.MECHANICAL_POWER_HAMMER.get(), MechanicalPowerHammerBER::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.PNEUMATIC_POWER_HAMMER.get(), PneumaticPowerHammerBER::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.EXPELLER_PRESS.get(), ExpellerPressBlockEntityRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.SINGLE_PISTON_ENGINE.get(), SinglePistonEngineBlockEntityRenderer::new);

            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.LARGE_SINGLE_PISTON_ENGINE.get(), LargeSinglePistonEngineBlockEntityRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.TRIPLE_EXPANSION_ENGINE.get(), TripleExpansionEngineBlockEntityRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.CAST_IRON_AXLE.get(), CastIronAxleBlockEntityRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.CAST_IRON_AXLE_BRACE.get(), CastIronAxleBraceRenderer::new);
            // The propeller type is fetched into a typed local first and then passed on the same
            // way as the others.
            BlockEntityType<PropellerBlockEntity> propellerType = TIBAMBlockEntities.PROPELLER.get();
            BlockEntityRenderers.m_173590_(propellerType, PropellerBlockEntityRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.WATER_PADDLE.get(), WaterPaddleBlockEntityRenderer::new);

            // The mast anchor and mast filler types share MastCellRenderer, while yard and boom
            // fillers each get their own cell renderer.
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.MAST_ANCHOR.get(), MastCellRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.MAST_FILLER.get(), MastCellRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.YARD_FILLER.get(), YardCellRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.BOOM_FILLER.get(), BoomCellRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.AIR_COMPRESSOR.get(), AirCompressorBlockEntityRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.EXPLORATION_LAMP.get(), ExplorationLampBER::new);
            // The TFC speed telegraph renderers are registered unconditionally, unlike the Create
            // telegraph renderers just below.
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.TFC_SPEED_TELEGRAPH_INPUT.get(), TFCSpeedTelegraphInputRenderer::new);
            BlockEntityRenderers.m_173590_(TIBAMBlockEntities.TFC_SPEED_TELEGRAPH_OUTPUT.get(), TFCSpeedTelegraphOutputRenderer::new);
            // CreateCompat's block entity types are only read when Create is loaded, so a game
            // without Create never resolves them here.
            if (ModList.get().isLoaded("create")) {
                BlockEntityRenderers.m_173590_(CreateCompat.SPEED_TELEGRAPH_INPUT_BE.get(), SpeedTelegraphInputRenderer::new);
                BlockEntityRenderers.m_173590_(CreateCompat.SPEED_TELEGRAPH_OUTPUT_BE.get(), SpeedTelegraphOutputRenderer::new);
            }
            // This dynamic-lights hook runs only when sodiumdynamiclights is present. Its classes
            // are named fully qualified inside this branch so nothing outside the guard refers to
            // them.
            if (ModList.get().isLoaded("sodiumdynamiclights")) {
                try {
                    // An anonymous ItemLightSource keyed by the exploration_lamp id of this mod
                    // and attached to the lamp block's item. It overrides getLuminance so the
                    // light level follows the held stack's state.
                    dev.lambdaurora.lambdynlights.api.item.ItemLightSource source =
                        new dev.lambdaurora.lambdynlights.api.item.ItemLightSource(
                            new net.minecraft.resources.ResourceLocation("tfc_item_barrels_and_more", "exploration_lamp"),
                            TIBAMBlocks.EXPLORATION_LAMP.get().m_5456_(),
                            true
                        ) {
                            @Override
                            public int getLuminance(net.minecraft.world.item.ItemStack stack) {
                                // An unlit lamp gives 0. A lit lamp in SEARCH mode gives 15 and in
                                // any other mode gives 14; a lit AREA-style lamp therefore shines
                                // one level dimmer than a searching one.
                                if (!ExplorationLampBlockItem.isLit(stack)) return 0;
                                return ExplorationLampBlockItem.getModeFromStack(stack)
                                    == ExplorationLampBlockEntity.Mode.SEARCH ? 15 : 14;
                            }
                        };
                    // The source is registered and then load is called straight away with a value
                    // taken from the client instance, so the registered source is in place before
                    // that call runs.
                    dev.lambdaurora.lambdynlights.api.item.ItemLightSources.registerItemLightSource(source);
                    dev.lambdaurora.lambdynlights.api.item.ItemLightSources.load(
                        net.minecraft.client.Minecraft.m_91087_().m_91098_());
                } catch (Throwable t) {
                    tfcitembarrelsandmore.LOGGER.error("[TIBAM] exploration lamp ItemLightSource registration FAILED", t);
                }
            }
            // With curios loaded, every item barrel in ITEM_BARRELS gets an
            // ItemBarrelCurioRenderer for its item. The ItemBarrelCurioRenderer::new reference
            // supplies a fresh renderer for each barrel item.
            if (net.minecraftforge.fml.ModList.get().isLoaded("curios")) {
                TIBAMBlocks.ITEM_BARRELS.values().forEach(ro ->
                    top.theillusivec4.curios.api.client.CuriosRendererRegistry.register(
                        ro.get().m_5456_(),
                        ItemBarrelCurioRenderer::new
                    )
                );
            }
            // A local copy of the namespace used by the item property lambdas below.
            final String MOD_ID = "tfc_item_barrels_and_more";
            // Registers a "sealed" item property on each wood's item barrel. An item model
            // override can test this value to pick a sealed look for the held or dropped barrel.
            TIBAMBlocks.ITEM_BARRELS.forEach((wood, blockRO) -> {
                net.minecraft.client.renderer.item.ItemProperties.register(
                    blockRO.get().m_5456_(),
                    new net.minecraft.resources.ResourceLocation(MOD_ID, "sealed"),
                    (stack, level, entity, seed) -> {
                        // The stack must have a tag holding a BlockEntityTag compound before that
                        // compound is read. A stack with no tag, or with a tag but no
                        // BlockEntityTag, falls through to 0.0f.
                        if (stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) {
                            net.minecraft.nbt.CompoundTag tag = stack.m_41783_().m_128469_("BlockEntityTag");
                            // A Sealed entry must exist and be true to return 1.0f. For example,
                            // BlockEntityTag {Sealed:1b} gives 1.0f, while {Sealed:0b} or a
                            // missing entry gives 0.0f.
                            if (tag.m_128441_("Sealed") && tag.m_128471_("Sealed")) return 1.0f;
                        }
                        return 0.0f;
                    }
                );
            });

            // lamp_lit is 1.0f while ExplorationLampBlockItem reports the stack lit, and 0.0f
            // otherwise. The same test also switches the dynamic light on and off above.
            net.minecraft.client.renderer.item.ItemProperties.register(
                TIBAMBlocks.EXPLORATION_LAMP.get().m_5456_(),
                new net.minecraft.resources.ResourceLocation(MOD_ID, "lamp_lit"),
                (stack, level, entity, seed) -> ExplorationLampBlockItem.isLit(stack) ? 1.0f : 0.0f
            );
            // lamp_mode is 1.0f only for SEARCH mode, whether or not the lamp is lit. Every other
            // mode reads 0.0f, which mirrors the 15/14 split in getLuminance.
            net.minecraft.client.renderer.item.ItemProperties.register(
                TIBAMBlocks.EXPLORATION_LAMP.get().m_5456_(),
                new net.minecraft.resources.ResourceLocation(MOD_ID, "lamp_mode"),
                (stack, level, entity, seed) ->
                    ExplorationLampBlockItem.getModeFromStack(stack) == ExplorationLampBlockEntity.Mode.SEARCH ? 1.0f : 0.0f
            );
        });
    }

    /**
     * The water paddle layer reuses TFC's WaterWheelModel body layer, so the paddle renderer gets
     * the water wheel's geometry under its own layer location.
     */
    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event)
    {
        // Both onRegisterLayerDefinitions and registerLayers handle this same event type. Forge
        // runs both, so the paddle and dive suit layers are all defined.
        event.registerLayerDefinition(WaterPaddleBlockEntityRenderer.WATER_PADDLE_LAYER, WaterWheelModel::createBodyLayer);
    }

    /**
     * The sounding line entity is drawn with the vanilla ThrownItemRenderer, which shows the
     * entity as its item sprite in flight.
     */
    @SubscribeEvent
    public static void onRegisterEntityRenderers(EntityRenderersEvent.RegisterRenderers event)
    {
        event.registerEntityRenderer(TIBAMEntities.SOUNDING_LINE.get(), ThrownItemRenderer::new);
    }

    /**
     * Models listed here are not reachable from any block state or item. Registering them makes
     * the model loader bake them so block entity renderers can fetch them by location. A name
     * missing from this list, or misspelled, leaves its renderer without a baked model for that
     * part.
     */
    @SubscribeEvent
    public static void onRegisterAdditionalModels(net.minecraftforge.client.event.ModelEvent.RegisterAdditional event) {
        // Moving parts of the single and large single piston engines, which their renderers draw
        // separately from the static block model.
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/single_piston_engine_rotating"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/single_piston_engine_shaft"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/large_single_piston_engine_crank"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/large_single_piston_engine_pivot"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/large_single_piston_engine_lever"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/large_single_piston_engine_piston_near"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/large_single_piston_engine_piston_far"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/triple_expansion_engine_crank"));
        // The nested loops add six shaft models, one for each pair of shaft and cylinder, for
        // example "block/triple_expansion_engine_upper_shaft_a" through
        // "block/triple_expansion_engine_lower_shaft_c".
        for (String part : new String[]{"upper_shaft", "lower_shaft"}) {
            for (String cyl : new String[]{"a", "b", "c"}) {
                event.register(new net.minecraft.resources.ResourceLocation(MODID,
                        "block/triple_expansion_engine_" + part + "_" + cyl));
            }
        }

        // Handle and red marker parts for both telegraph blocks.
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/speed_telegraph_input_handle"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/speed_telegraph_input_red"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/speed_telegraph_output_handle"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/speed_telegraph_output_red"));

        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/cast_iron_axle"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/cast_iron_axle_brace"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/exploration_lamp_area"));
        event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/exploration_lamp_search"));

        // The propeller renderer exposes these two locations, and registering them here keeps both
        // blade models baked.
        event.register(PropellerBlockEntityRenderer.TWO_BLADE_TEXTURE);
        event.register(PropellerBlockEntityRenderer.FOUR_BLADE_TEXTURE);

        // Per wood, the braced side model of the item barrel and its sealed twin come from the
        // wood id. For a wood whose getId() is w, that gives
        // "block/wood/w/item_barrel_side_braced" and
        // "block/wood/w/item_barrel_side_braced_sealed".
        for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
            String w = wood.getId();
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/wood/" + w + "/item_barrel_side_braced"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/wood/" + w + "/item_barrel_side_braced_sealed"));
            // Hammer, compressor, grinder and expeller press parts follow. Metal-specific piston,
            // anvil and screw models each have their own location, so the renderers can pick one
            // by material.
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_parts"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_flywheel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/air_compressor_flywheel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_arm"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_piston"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_piston_bismuth_bronze"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_piston_black_bronze"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_piston_bronze"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_piston_copper"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_piston_wrought_iron"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_piston_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_piston_black_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_piston_blue_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_piston_red_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_bismuth_bronze"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_black_bronze"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_bronze"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_copper"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_wrought_iron"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_black_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_blue_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/mechanical_power_hammer_anvil_red_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/pneumatic_power_hammer_piston"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_bismuth_bronze"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_black_bronze"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_bronze"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_copper"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_wrought_iron"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_black_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_blue_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/pneumatic_power_hammer_piston_red_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating/screw_wrought_iron"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating/screw_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating/screw_black_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating/screw_blue_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating/screw_red_steel"));
            // Grinder and expeller press parts come in three sets: the base set, an "_ns" set and
            // an "_ew_flip" set, each with its own screw models per steel grade.
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_parts_ns"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_ns/screw_wrought_iron"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_ns/screw_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_ns/screw_black_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_ns/screw_blue_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_ns/screw_red_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_parts_ew_flip"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_ew_flip/screw_wrought_iron"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_ew_flip/screw_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_ew_flip/screw_black_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_ew_flip/screw_blue_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/grinder_rotating_ew_flip/screw_red_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_parts"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating/screw_wrought_iron"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating/screw_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating/screw_black_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating/screw_blue_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating/screw_red_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_parts_ns"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_ns/screw_wrought_iron"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_ns/screw_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_ns/screw_black_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_ns/screw_blue_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_ns/screw_red_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_parts_ew_flip"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_ew_flip/screw_wrought_iron"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_ew_flip/screw_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_ew_flip/screw_black_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_ew_flip/screw_blue_steel"));
            event.register(new net.minecraft.resources.ResourceLocation(MODID, "block/expeller_press_rotating_ew_flip/screw_red_steel"));
        }

    }

    /**
     * Four armor layers for the dive suit, each built by its own DiveSuitModel factory under the
     * layer location DiveSuitModel exposes.
     */
    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event)
    {
        event.registerLayerDefinition(DiveSuitModel.HELMET_LAYER, DiveSuitModel::createHelmetLayer);
        event.registerLayerDefinition(DiveSuitModel.CHEST_LAYER, DiveSuitModel::createChestLayer);
        event.registerLayerDefinition(DiveSuitModel.LEGGINGS_LAYER, DiveSuitModel::createLeggingsLayer);
        event.registerLayerDefinition(DiveSuitModel.BOOTS_LAYER, DiveSuitModel::createBootsLayer);
    }

    // Wraps every baked variant of the original barrel blocks so the braced side model of our item barrel can be added
    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // The event's model map is changed in place, so wrappers put into it replace the baked
        // models the game then uses.
        Map<net.minecraft.resources.ResourceLocation, BakedModel> models = event.getModels();
        // Every wood is tried with 5 facings × 2 powered × 2 rack × 2 sealed = 40 variant keys.
        // There is no "down" facing in the list, so a down-facing variant, if one exists, is never
        // wrapped.
        String[] facings = {"east", "north", "south", "up", "west"};
        String[] poweredValues = {"false", "true"};
        String[] rackValues = {"false", "true"};
        String[] sealedValues = {"false", "true"};
        // Counters only feed the summary log line at the end.
        int wrappedCount = 0;
        int bracedFound = 0;
        for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
            // The original barrel's namespace comes from wood.getMod(), so barrels owned by
            // different mods are looked up under their own ids.
            net.minecraft.resources.ResourceLocation blockId =
                    new net.minecraft.resources.ResourceLocation(wood.getMod(), "wood/barrel/" + wood.getId());
            // This mod's item barrel block id for the same wood. The braced side model is looked
            // up under it.
            net.minecraft.resources.ResourceLocation ourBlockId = new net.minecraft.resources.ResourceLocation(
                    "tfc_item_barrels_and_more", "wood/" + wood.getId() + "/item_barrel");
            for (String powered : poweredValues) {
                for (String rack : rackValues) {
                    for (String sealed : sealedValues) {
                        for (String facing : facings) {
                            // Only side facings can get a braced model; "up" is wrapped with a
                            // null braced model.
                            boolean isSide = !facing.equals("up");
                            // The variant string has to match the baked key exactly, properties
                            // and order included, or the lookup misses. For example, facing=north,
                            // powered=false, rack=true and sealed=true give
                            // "facing=north,powered=false,rack=true,sealed=true".
                            String variant = "facing=" + facing + ",powered=" + powered + ",rack=" + rack + ",sealed=" + sealed;
                            net.minecraft.client.resources.model.ModelResourceLocation mrl =
                                    new net.minecraft.client.resources.model.ModelResourceLocation(blockId, variant);
                            BakedModel orig = models.get(mrl);
                            // A combination the original block has not baked is skipped and not
                            // counted, so woods or states without that variant are left alone.
                            if (orig == null) continue;
                            BakedModel bracedModel = null;
                            if (isSide) {
                                // The braced lookup always uses braced=true and powered=false and
                                // has no rack property, so it depends only on facing and sealed.
                                // For example, north with sealed=true maps all four powered/rack
                                // originals to
                                // "braced=true,facing=north,powered=false,sealed=true".
                                String bracedVariant = "braced=true,facing=" + facing + ",powered=false,sealed=" + sealed;
                                net.minecraft.client.resources.model.ModelResourceLocation bracedMrl =
                                        new net.minecraft.client.resources.model.ModelResourceLocation(ourBlockId, bracedVariant);
                                bracedModel = models.get(bracedMrl);
                            }
                            // The wrapper is stored under the original key even when the braced
                            // model is null, so every found variant becomes a
                            // TFCBarrelBracedModel.
                            models.put(mrl, new TFCBarrelBracedModel(orig, bracedModel));
                            wrappedCount++;
                            // bracedFound counts only wrappers that actually got a braced model,
                            // so the log shows how many side variants found their match.
                            if (bracedModel != null) bracedFound++;
                        }
                    }
                }
            }
        }
        tfcitembarrelsandmore.LOGGER.info("[TIBAM] wrapped {} barrel variants ({} TFC + AFC), {} with braced model", wrappedCount, wrappedCount, bracedFound);
    }

    /**
     * Reached only through the Forge-bus listener added in clientSetup. On each logout it empties
     * BraceClientCache, so cached brace data from the world being left does not carry over into
     * the next one joined.
     */
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        BraceClientCache.clear();
    }
}
