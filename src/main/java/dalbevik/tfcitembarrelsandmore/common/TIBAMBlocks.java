package dalbevik.tfcitembarrelsandmore.common;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.dries007.tfc.util.registry.RegistrationHelpers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExpellerPressBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.GrinderBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.LargeSinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.MechanicalPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SmokeShackBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.TripleExpansionEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.AirCompressorBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerTankBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.EngineFillerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExpellerPressBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExplorationLampBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.FumeDuctBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.GrinderBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ItemBarrelBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.LargeSinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.MechanicalPowerHammerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.PneumaticPowerHammerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.SinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.SmokeShackBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.TripleExpansionEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.BoomFillerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.CleatBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.MastAnchorBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.MastFillerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.mast.YardFillerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.rotation.CastIronAxleBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.rotation.CastIronAxleBraceBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.rotation.PropellerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.rotation.WaterPaddleBlock;
import dalbevik.tfcitembarrelsandmore.common.items.AirCompressorBlockItem;
import dalbevik.tfcitembarrelsandmore.common.items.ExplorationLampBlockItem;
import dalbevik.tfcitembarrelsandmore.common.items.MastBlockItem;
import dalbevik.tfcitembarrelsandmore.common.items.SizedBlockItem;
import dalbevik.tfcitembarrelsandmore.compat.create.TFCSpeedTelegraphInputBlock;
import dalbevik.tfcitembarrelsandmore.compat.create.TFCSpeedTelegraphInputItem;
import dalbevik.tfcitembarrelsandmore.compat.create.TFCSpeedTelegraphOutputBlock;

/**
 * All state here is static and is set during class initialization in textual order, so the first
 * access to this class runs every registration call below. Each map field runs its register helper
 * once per enum constant while its stream is collected.
 */
public class TIBAMBlocks {
    /**
     * Must stay declared before every field that registers a block, because those initializers
     * pass BLOCKS to registerBlock during class initialization and an earlier-running initializer
     * would see null. The namespace string prefixes every name below, e.g.
     * tfc_item_barrels_and_more:wood/oak/item_barrel.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "tfc_item_barrels_and_more");

    /**
     * Each constant records the namespace its textures come from. The first twenty constants pass
     * tfc and the last ten pass afc, so every per-wood map in this class holds thirty entries.
     */
    public enum Wood {
        // From TFC
        ACACIA("tfc"),
        ASH("tfc"),
        ASPEN("tfc"),
        BIRCH("tfc"),
        BLACKWOOD("tfc"),
        CHESTNUT("tfc"),
        DOUGLAS_FIR("tfc"),
        HICKORY("tfc"),
        KAPOK("tfc"),
        MANGROVE("tfc"),
        MAPLE("tfc"),
        OAK("tfc"),
        PALM("tfc"),
        PINE("tfc"),
        ROSEWOOD("tfc"),
        SEQUOIA("tfc"),
        SPRUCE("tfc"),
        SYCAMORE("tfc"),
        WHITE_CEDAR("tfc"),
        WILLOW("tfc"),

        // From ArborFirmaCraft
        BAOBAB("afc"),
        /**
         * Like BAOBAB above, these afc woods are keyed as afc:<id>, e.g. afc:cypress, so
         * byKey("tfc", "cypress") returns null.
         */
        CYPRESS("afc"),
        EUCALYPTUS("afc"),
        FIG("afc"),
        HEVEA("afc"),
        IPE("afc"),
        IRONWOOD("afc"),
        MAHOGANY("afc"),
        TEAK("afc"),
        TUALANG("afc");


        /**
         * Maps "mod:id" to its constant, e.g. "tfc:white_cedar" to WHITE_CEDAR. Java initializes
         * this enum's static fields only after all constants are built, so values() is complete
         * here. Collectors.toMap throws on a duplicate key, which cannot occur while constant
         * names stay unique.
         */
        @SuppressWarnings("DataFlowIssue")
        private static final Map<String, Wood> BY_KEY = Arrays.stream(values()).collect(Collectors.toMap(w -> w.mod + ":" + w.getId(), w -> w));

        /**
         * Either tfc or afc, as the constant passes it. It is the namespace of both texture
         * locations and the first half of the BY_KEY key.
         */
        private final String mod;
        /**
         * Built once in the constructor, e.g. OAK gives tfc:block/wood/stripped_log/oak.
         */
        private final ResourceLocation strippedLogTexture;
        /**
         * Same pattern under block/wood/planks, e.g. IRONWOOD gives
         * afc:block/wood/planks/ironwood.
         */
        private final ResourceLocation plankTexture;

        /**
         * getId is usable here because Enum sets name() before this body runs. BY_KEY is still
         * null at this point, though, so the constructor must not read it.
         */
        Wood(String mod) {
            this.mod = mod;
            this.strippedLogTexture = new ResourceLocation(mod, "block/wood/stripped_log/" + this.getId());
            this.plankTexture = new ResourceLocation(mod, "block/wood/planks/" + this.getId());
        }

        /**
         * Returns the constant name in lower case with underscores kept, e.g. DOUGLAS_FIR gives
         * douglas_fir. The same string feeds registry names, texture paths and lookup keys, so
         * renaming a constant changes all three.
         */
        public String getId() {
            return name().toLowerCase();
        }

        /**
         * Returns tfc or afc. Joined with getId by a colon, it forms the key that byKey looks up.
         */
        public String getMod() {
            return mod;
        }

        public ResourceLocation strippedLogTexture() {
            return strippedLogTexture;
        }

        public ResourceLocation plankTexture() {
            return plankTexture;
        }

        /**
         * Joins the two parts with a colon and reads BY_KEY. A pair under the wrong namespace, an
         * unknown wood or an id in a different case returns null, so callers must handle null. For
         * example, byKey("afc", "teak") gives TEAK, while byKey("tfc", "teak") gives null.
         */
        public static Wood byKey(String mod, String id) {
            return BY_KEY.get(mod + ":" + id);
        }
    }

    /**
     * Seventeen metals, so CLEATS below holds seventeen entries. Unlike Wood, every metal texture
     * uses the tfc namespace.
     */
    public enum Metal {
        BISMUTH,
        BISMUTH_BRONZE,
        BLACK_BRONZE,
        BRASS,
        BRONZE,
        CAST_IRON,
        COPPER,
        GOLD,
        NICKEL,
        RED_STEEL,
        ROSE_GOLD,
        SILVER,
        STEEL,
        TIN,
        WROUGHT_IRON,
        ZINC,
        BLUE_STEEL;

        /**
         * Built once in the constructor from the tfc namespace and the lower-cased constant name.
         */
        private final ResourceLocation texture;

        /**
         * For example, BLUE_STEEL yields tfc:block/metal/smooth/blue_steel.
         */
        Metal() {
            this.texture = new ResourceLocation("tfc", "block/metal/smooth/" + this.getId());
        }

        /**
         * Uses the same lower-casing as Wood.getId. CLEATS uses it for the registry name, e.g.
         * WROUGHT_IRON gives metal/wrought_iron/cleat.
         */
        public String getId() {
            return name().toLowerCase();
        }

        public ResourceLocation texture() {
            return texture;
        }
    }

    // ITEM BARREL ------------------------------------------------------------------------------------------------------------------------

    public static final Map<Wood, RegistryObject<Block>> ITEM_BARRELS = Arrays.stream(Wood.values()).collect(Collectors.toMap(
        wood -> wood,
        wood -> register(
            "wood/" + wood.getId() + "/item_barrel",
            () -> new ItemBarrelBlock(
                ExtendedProperties.of()
                    .mapColor(MapColor.f_283825_)
                    .sound(SoundType.f_56736_)
                    .strength(2f)
                    .noOcclusion()
            )
        )
    ));

    // SMOKE SHACK ------------------------------------------------------------------------------------------------------------------------

    public static final Map<Wood, RegistryObject<Block>> SMOKE_SHACKS = Arrays.stream(Wood.values()).collect(Collectors.toMap(
        wood -> wood,
        wood -> registerSmokeShack(
            "wood/" + wood.getId() + "/smoke_shack",
            () -> new SmokeShackBlock(
                ExtendedProperties.of()
                    .mapColor(MapColor.f_283825_)
                    .sound(SoundType.f_56736_)
                    .strength(2f)
                    .noOcclusion()
                    .blockEntity(TIBAMBlockEntities.SMOKE_SHACK)
                    .ticks(
                        (level, pos, state, blockEntity) -> SmokeShackBlockEntity.serverTick(level, pos, state, (SmokeShackBlockEntity) blockEntity)
                    )
            )
        )
    ));

    // BOILER FIREBOX ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> BOILER = register(
            "boiler",
            () -> new BoilerBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_56725_)
                            .strength(4f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.BOILER)
                            .ticks(
                                (level, pos, state, blockEntity) -> BoilerBlockEntity.serverTick(level, pos, state, (BoilerBlockEntity) blockEntity)
                            )
            )
    );

    // BOILER TANK ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> BOILER_TANK = register(
            "boiler_tank",
            () -> new BoilerTankBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_56725_)
                            .strength(4f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.BOILER_TANK)
                            .ticks(
                                    (level, pos, state, blockEntity) -> BoilerTankBlockEntity.serverTick(level, pos, state, (BoilerTankBlockEntity) blockEntity)
                            )
            )
    );

    // STEEL BOILER TANK ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> STEEL_BOILER_TANK = register(
            "steel_boiler_tank",
            () -> new BoilerTankBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_56725_)
                            .strength(4f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.STEEL_BOILER_TANK)
                            .ticks(
                                    (level, pos, state, blockEntity) -> BoilerTankBlockEntity.serverTick(level, pos, state, (BoilerTankBlockEntity) blockEntity)
                            )
            )
    );

    // FUME HOOD DUCT ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> FUME_HOOD_DUCT = register(
            "fume_hood_duct",
            () -> new FumeDuctBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60918_(SoundType.f_56725_)
                    .m_60978_(3f)
                    .m_60955_())
    );

    // SINGLE PISTON ENGINE ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> SINGLE_PISTON_ENGINE = register(
            "single_piston_engine",
            () -> new SinglePistonEngineBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283757_)
                            .sound(SoundType.f_154663_)
                            .strength(3.5f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.SINGLE_PISTON_ENGINE)
                            .ticks(
                                    (level, pos, state, blockEntity) -> SinglePistonEngineBlockEntity.serverTick(level, pos, state, (SinglePistonEngineBlockEntity) blockEntity),
                                    (level, pos, state, blockEntity) -> SinglePistonEngineBlockEntity.clientTick(level, pos, state, (SinglePistonEngineBlockEntity) blockEntity)
                            )
            )
    );

    // TRIPLE EXPANSION ENGINE ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> TRIPLE_EXPANSION_ENGINE = register(
    "triple_expansion_engine",
            () -> new TripleExpansionEngineBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_56725_)
                            .strength(5f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.TRIPLE_EXPANSION_ENGINE)
                            .ticks(
                                    (level, pos, state, blockEntity) -> TripleExpansionEngineBlockEntity.clientTick(level, pos, state, (TripleExpansionEngineBlockEntity) blockEntity)
                        )
            )
    );

    // LARGE SINGLE PISTON ENGINE ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> LARGE_SINGLE_PISTON_ENGINE = register(
    "large_single_piston_engine",
            () -> new LargeSinglePistonEngineBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_56725_)
                            .strength(5f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.LARGE_SINGLE_PISTON_ENGINE)
                            .ticks(
                                    (level, pos, state, blockEntity) -> LargeSinglePistonEngineBlockEntity.clientTick(level, pos, state, (LargeSinglePistonEngineBlockEntity) blockEntity)
                            )
            )
    );

    /**
     * Registered through registerNoItem, so it gets a block entry but no block item. It is also
     * built from vanilla BlockBehaviour.Properties, so unlike the engines above it, no block
     * entity type or ticker is attached here.
     */
    public static final RegistryObject<Block> ENGINE_FILLER = registerNoItem("engine_filler", () -> new EngineFillerBlock(
        BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283906_)
            .m_60918_(SoundType.f_56725_)
            .m_60978_(5f)
            .m_60999_()
            .m_60955_()
            .m_222994_()
    ));

    // GRINDER ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> GRINDER = register(
            "grinder",
            () -> new GrinderBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_56743_)
                            .strength(3f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.GRINDER)
                            .ticks(
                                    (level, pos, state, blockEntity) -> GrinderBlockEntity.serverTick(level, pos, state, (GrinderBlockEntity) blockEntity)
                            )
            )
    );

    // MECHANICAL POWER HAMMER ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> MECHANICAL_POWER_HAMMER = register(
            "mechanical_power_hammer",
            () -> new MechanicalPowerHammerBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_56743_)
                            .strength(4f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.MECHANICAL_POWER_HAMMER)
                            .ticks(
                                    (level, pos, state, blockEntity) -> MechanicalPowerHammerBlockEntity.serverTick(level, pos, state, (MechanicalPowerHammerBlockEntity) blockEntity),
                                    (level, pos, state, blockEntity) -> MechanicalPowerHammerBlockEntity.clientTick(level, pos, state, (MechanicalPowerHammerBlockEntity) blockEntity)
                            )
            )
    );

    // PNEUMATIC POWER HAMMER ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> PNEUMATIC_POWER_HAMMER = register(
            "pneumatic_power_hammer",
            () -> new PneumaticPowerHammerBlock(
                ExtendedProperties.of()
                    .mapColor(MapColor.f_283906_)
                    .sound(SoundType.f_56743_)
                    .strength(4f)
                    .noOcclusion()
                    .blockEntity(TIBAMBlockEntities.PNEUMATIC_POWER_HAMMER)
                    .ticks(
                            (level, pos, state, blockEntity) -> MechanicalPowerHammerBlockEntity.serverTick(level, pos, state, (MechanicalPowerHammerBlockEntity) blockEntity),
                            (level, pos, state, blockEntity) -> MechanicalPowerHammerBlockEntity.clientTick(level, pos, state, (MechanicalPowerHammerBlockEntity) blockEntity)
                    )
            )
    );

    // EXPELLER PRESS ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> EXPELLER_PRESS = register(
        "expeller_press",
            () -> new ExpellerPressBlock(
                    ExtendedProperties.of()
                        .mapColor(MapColor.f_283906_)
                        .sound(SoundType.f_56743_)
                        .strength(3f)
                            .noOcclusion()
                        .blockEntity(TIBAMBlockEntities.EXPELLER_PRESS)
                        .ticks(
                            (level, pos, state, blockEntity) -> ExpellerPressBlockEntity.serverTick(level, pos, state, (ExpellerPressBlockEntity) blockEntity)
                        )
            )
    );

    // ROTATION BLOCKS ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> CAST_IRON_AXLE = register(
            "cast_iron_axle",
            () -> new CastIronAxleBlock(ExtendedProperties.of()
                    .mapColor(MapColor.f_283906_)
                    .sound(SoundType.f_56725_)
                    .strength(5f)
                    .noOcclusion()
                    .blockEntity(TIBAMBlockEntities.CAST_IRON_AXLE)
            )
    );

    /**
     * Unlike CAST_IRON_AXLE above, this block is built from vanilla BlockBehaviour.Properties, so
     * no block entity type is bound at registration. It still gets the default HUGE, VERY_HEAVY
     * item through register.
     */
    public static final RegistryObject<Block> CAST_IRON_AXLE_BRACE = register(
            "cast_iron_axle_brace",
            () -> new CastIronAxleBraceBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60918_(SoundType.f_56725_)
                    .m_60978_(5f)
                    .m_60955_())
    );

    /**
     * Both propellers use PropellerBlock and differ only in map colour, registry name and the
     * trailing constructor boolean. This one passes false.
     */
    public static final RegistryObject<Block> TWO_BLADE_PROPELLER = register(
            "two_blade_propeller",
            () -> new PropellerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_)
                    .m_60918_(SoundType.f_154663_)
                    .m_60978_(3f)
                    .m_60955_(), false)
    );

    /**
     * Passes true to the same constructor, with the same sound and property chain as the two-blade
     * propeller.
     */
    public static final RegistryObject<Block> FOUR_BLADE_PROPELLER = register(
            "four_blade_propeller",
            () -> new PropellerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283757_)
                    .m_60918_(SoundType.f_154663_)
                    .m_60978_(3f)
                    .m_60955_(), true)
    );

    /**
     * One paddle per Wood, thirty in all, named e.g. wood/maple/water_paddle. The wood constant is
     * also passed to the block constructor, so each instance holds its own wood. Because the
     * supplier captures wood, the right constant is used even though the block is built later.
     */
    public static final Map<Wood, RegistryObject<Block>> WATER_PADDLES = Arrays.stream(Wood.values()).collect(Collectors.toMap(
            wood -> wood,
            wood -> register(
                    "wood/" + wood.getId() + "/water_paddle",
                    () -> new WaterPaddleBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_284180_(MapColor.f_283825_)
                                    .m_60918_(SoundType.f_56736_)
                                    .m_60978_(4f)
                                    .m_60955_(),
                            wood
                    )
            )
    ));

    // CREATE SPEED TELEGRAPH INPUT AND OUTPUT ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> TFC_SPEED_TELEGRAPH_INPUT = RegistrationHelpers.registerBlock(TIBAMBlocks.BLOCKS, TIBAMItems.ITEMS,
            "tfc_speed_telegraph_input",
            () -> new TFCSpeedTelegraphInputBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_154663_)
                            .strength(3f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.TFC_SPEED_TELEGRAPH_INPUT)
            ),
            item -> new TFCSpeedTelegraphInputItem(item, new Item.Properties(), Size.HUGE, Weight.VERY_HEAVY)
    );

    /**
     * Calls RegistrationHelpers.registerBlock directly but supplies the same SizedBlockItem, HUGE
     * and VERY_HEAVY, that register builds. Of the two telegraph blocks, only the input one above
     * uses its own item class, TFCSpeedTelegraphInputItem.
     */
    public static final RegistryObject<Block> TFC_SPEED_TELEGRAPH_OUTPUT = RegistrationHelpers.registerBlock(TIBAMBlocks.BLOCKS, TIBAMItems.ITEMS,
            "tfc_speed_telegraph_output",
            () -> new TFCSpeedTelegraphOutputBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_154663_)
                            .strength(3f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.TFC_SPEED_TELEGRAPH_OUTPUT)
            ),
            item -> new SizedBlockItem(item, new Item.Properties(), Size.HUGE, Weight.VERY_HEAVY)
    );

    // EXPLORATION LAMP ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> EXPLORATION_LAMP = RegistrationHelpers.registerBlock(TIBAMBlocks.BLOCKS, TIBAMItems.ITEMS,
            "exploration_lamp",
            () -> new ExplorationLampBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_56762_)
                            .strength(2f)
                            .noOcclusion()
                            .lightLevel(ExplorationLampBlock::getLightEmission)
                            .blockEntity(TIBAMBlockEntities.EXPLORATION_LAMP)
                            .ticks(
                                    (level, pos, state, blockEntity) -> ExplorationLampBlockEntity.serverTick(level, pos, state, (ExplorationLampBlockEntity) blockEntity)
                            )
            ),
            item -> new ExplorationLampBlockItem(item, new Item.Properties())
    );

    // AIR COMPRESSOR ------------------------------------------------------------------------------------------------------------------------

    public static final RegistryObject<Block> AIR_COMPRESSOR = RegistrationHelpers.registerBlock(TIBAMBlocks.BLOCKS, TIBAMItems.ITEMS,
            "air_compressor",
            () -> new AirCompressorBlock(
                    ExtendedProperties.of()
                            .mapColor(MapColor.f_283906_)
                            .sound(SoundType.f_56743_)
                            .strength(4f)
                            .noOcclusion()
                            .blockEntity(TIBAMBlockEntities.AIR_COMPRESSOR)
                            .ticks(
                                    (level, pos, state, blockEntity) -> AirCompressorBlockEntity.serverTick(level, pos, state, (AirCompressorBlockEntity) blockEntity)
                            )
            ),
            item -> new AirCompressorBlockItem(item, new Item.Properties(), Size.HUGE, Weight.VERY_HEAVY)
    );

    // MAST ------------------------------------------------------------------------------------------------------------------------

    public static final Map<Wood, RegistryObject<Block>> MAST_ANCHORS = Arrays.stream(Wood.values()).collect(Collectors.toMap(
            wood -> wood,
            wood -> RegistrationHelpers.registerBlock(TIBAMBlocks.BLOCKS, TIBAMItems.ITEMS,
                    "wood/" + wood.getId() + "/mast",
                    () -> new MastAnchorBlock(BlockBehaviour.Properties.m_284310_()
                        .m_284180_(MapColor.f_283825_)
                        .m_60918_(SoundType.f_56736_)
                        .m_60978_(3f)
                        .m_60955_(),
                            wood),
                    item -> new MastBlockItem(item, new Item.Properties(), wood, Size.HUGE, Weight.LIGHT)
            )
    ));

    /**
     * A single entry with no item, unlike MAST_ANCHORS above, which registers one block and one
     * MastBlockItem per wood. Its properties are vanilla, so no block entity is bound here.
     */
    public static final RegistryObject<Block> MAST_FILLER = registerNoItem("mast_filler", () -> new MastFillerBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283825_)
            .m_60918_(SoundType.f_56736_)
            .m_60978_(3f)
            .m_60955_()
            .m_222994_()
    ));

    /**
     * Registered without an item, using the same vanilla property chain as MAST_FILLER.
     */
    public static final RegistryObject<Block> YARD_FILLER = registerNoItem("yard_filler", () -> new YardFillerBlock(BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283825_)
        .m_60918_(SoundType.f_56736_)
        .m_60978_(3f)
        .m_60955_()
        .m_222994_()
    ));

    /**
     * Registered without an item, using the same property chain as the other two mast filler
     * blocks.
     */
    public static final RegistryObject<Block> BOOM_FILLER = registerNoItem("boom_filler", () -> new BoomFillerBlock(BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283825_)
        .m_60918_(SoundType.f_56736_)
        .m_60978_(3f)
        .m_60955_()
        .m_222994_()
    ));

    /**
     * One cleat per Metal, seventeen in all, named e.g. metal/red_steel/cleat. Unlike the water
     * paddles, the enum constant is not passed to the block, so each CleatBlock receives only the
     * shared properties. Every cleat gets the default HUGE, VERY_HEAVY item through register.
     */
    public static final Map<Metal, RegistryObject<Block>> CLEATS = Arrays.stream(Metal.values()).collect(Collectors.toMap(
        metal -> metal,
        metal -> register(
                "metal/" + metal.getId() + "/cleat",
                () -> new CleatBlock(BlockBehaviour.Properties.m_284310_()
                        .m_284180_(MapColor.f_283906_)
                        .m_60918_(SoundType.f_56743_)
                        .m_60978_(2f)
                        .m_60955_())
        )
    ));

    // ITEM REGISTRATION ------------------------------------------------------------------------------------------------------------------------

    private static <T extends Block> RegistryObject<T> register(String name, Supplier<T> block) {
        // Used by most blocks. It adds the block supplier to BLOCKS and an item to
        // TIBAMItems.ITEMS, built by a factory that wraps the block in a SizedBlockItem with
        // Size.HUGE and Weight.VERY_HEAVY. The generic T keeps the concrete block type on the
        // returned RegistryObject.
        return RegistrationHelpers.registerBlock(BLOCKS, TIBAMItems.ITEMS, name, block, item -> new SizedBlockItem(
                item, new Item.Properties(), Size.HUGE, Weight.VERY_HEAVY));
    }

    /**
     * Passes null where the other helpers pass an item factory, so no SizedBlockItem or other item
     * is built for these blocks. Only the four filler blocks use it.
     */
    private static <T extends Block> RegistryObject<T> registerNoItem(String name, Supplier<T> block) {
        return RegistrationHelpers.registerBlock(BLOCKS, TIBAMItems.ITEMS, name, block, null);
    }

    /**
     * Builds the same HUGE, VERY_HEAVY SizedBlockItem as register. Only SMOKE_SHACKS calls it, so
     * changing the item here affects the smoke shacks alone and leaves every other block's item as
     * it is.
     */
    private static <T extends Block> RegistryObject<T> registerSmokeShack(String name, Supplier<T> block) {
        return RegistrationHelpers.registerBlock(BLOCKS, TIBAMItems.ITEMS, name, block, item -> new SizedBlockItem(
                item, new Item.Properties(), Size.HUGE, Weight.VERY_HEAVY));
    }
}
