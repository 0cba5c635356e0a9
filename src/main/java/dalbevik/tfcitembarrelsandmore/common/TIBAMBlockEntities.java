/*
 * Registers the mod's block entity types in one DeferredRegister. Each entry is a supplier that
 * builds a type from a factory plus the block or blocks allowed to host it. Forge runs those
 * suppliers only when block entity types are registered, so every TIBAMBlocks entry they read must
 * already be registered by then. Other code gets a type through the RegistryObject's get(), which
 * only works after that registration.
 */
package dalbevik.tfcitembarrelsandmore.common;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.blockentities.AirCompressorBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExpellerPressBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.FumeDuctBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.GrinderBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ItemBarrelBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.LargeSinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.MechanicalPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.PneumaticPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SmokeShackBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.TripleExpansionEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.BoomFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.CleatBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.MastFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.mast.YardFillerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.CastIronAxleBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.CastIronAxleBraceBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.PropellerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.rotation.WaterPaddleBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.create.TFCSpeedTelegraphInputBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.create.TFCSpeedTelegraphOutputBlockEntity;

/**
 * Holds only static registry handles; all state lives in the fields, none in instances.
 */
public class TIBAMBlockEntities
{
    /**
     * Entries are added here when the class initializes, but none reaches the game until this
     * register is attached to the mod event bus. The string becomes the namespace of every name
     * below, so "boiler" is registered as tfc_item_barrels_and_more:boiler.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "tfc_item_barrels_and_more");

    // Block entities
    public static final RegistryObject<BlockEntityType<ItemBarrelBlockEntity>> ITEM_BARREL = BLOCK_ENTITIES.register("item_barrel", () ->
        BlockEntityType.Builder.m_155273_((pos, state) -> new ItemBarrelBlockEntity(TIBAMBlockEntities.ITEM_BARREL.get(), pos, state), TIBAMBlocks.ITEM_BARRELS.values().stream().map(RegistryObject::get).toArray(Block[]::new)).m_58966_(null));
    /**
     * A method reference like BoilerBlockEntity::new fits the two-argument (pos, state) factory
     * that the lambdas elsewhere spell out, so no type is handed to this constructor here.
     */
    public static final RegistryObject<BlockEntityType<BoilerBlockEntity>> BOILER = BLOCK_ENTITIES.register("boiler", () ->
        BlockEntityType.Builder.m_155273_(BoilerBlockEntity::new, TIBAMBlocks.BOILER.get()).m_58966_(null));
    /**
     * The lambda reads its own field through the class name, TIBAMBlockEntities.BOILER_TANK,
     * because a bare BOILER_TANK inside its own initializer is a compile-time self-reference
     * error. The lookup is deferred until a block entity is created, after registration has filled
     * the field. This tank is fixed to the CAST_IRON tier.
     */
    public static final RegistryObject<BlockEntityType<BoilerTankBlockEntity>> BOILER_TANK = BLOCK_ENTITIES.register("boiler_tank", () ->
        BlockEntityType.Builder.m_155273_((pos, state) -> new BoilerTankBlockEntity(TIBAMBlockEntities.BOILER_TANK.get(), pos, state, BoilerTankBlockEntity.TankTier.CAST_IRON), TIBAMBlocks.BOILER_TANK.get()).m_58966_(null));
    /**
     * Same class as BOILER_TANK but a separate type bound to a separate block. Each lambda passes
     * its own type and tier, so a tank on the steel_boiler_tank block gets STEEL and this type,
     * never CAST_IRON. Copying a line without changing both the field and the tier would mix them.
     */
    public static final RegistryObject<BlockEntityType<BoilerTankBlockEntity>> STEEL_BOILER_TANK = BLOCK_ENTITIES.register("steel_boiler_tank", () ->
        BlockEntityType.Builder.m_155273_((pos, state) -> new BoilerTankBlockEntity(TIBAMBlockEntities.STEEL_BOILER_TANK.get(), pos, state, BoilerTankBlockEntity.TankTier.STEEL), TIBAMBlocks.STEEL_BOILER_TANK.get()).m_58966_(null));
    /**
     * The registry name "fume_hood_duct" differs from the field name. Saved block entity data
     * refers to the string, not the field, so changing the string would leave block entities
     * already saved in worlds without a matching type.
     */
    public static final RegistryObject<BlockEntityType<FumeDuctBlockEntity>> FUME_DUCT = BLOCK_ENTITIES.register("fume_hood_duct", () ->
        BlockEntityType.Builder.m_155273_(FumeDuctBlockEntity::new, TIBAMBlocks.FUME_HOOD_DUCT.get()).m_58966_(null));
    /**
     * Each engine gets its own type whose only valid block is the matching engine block, so the
     * three engines below cannot share block entities.
     */
    public static final RegistryObject<BlockEntityType<SinglePistonEngineBlockEntity>> SINGLE_PISTON_ENGINE = BLOCK_ENTITIES.register("single_piston_engine", () ->
        BlockEntityType.Builder.m_155273_(SinglePistonEngineBlockEntity::new, TIBAMBlocks.SINGLE_PISTON_ENGINE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<TripleExpansionEngineBlockEntity>> TRIPLE_EXPANSION_ENGINE = BLOCK_ENTITIES.register("triple_expansion_engine", () ->
        BlockEntityType.Builder.m_155273_(TripleExpansionEngineBlockEntity::new, TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<LargeSinglePistonEngineBlockEntity>> LARGE_SINGLE_PISTON_ENGINE = BLOCK_ENTITIES.register("large_single_piston_engine", () ->
        BlockEntityType.Builder.m_155273_(LargeSinglePistonEngineBlockEntity::new, TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get()).m_58966_(null));
    /**
     * Grinder, hammers, press and engines each list a single block. Letting another block host one
     * of these types means adding that block to its argument list here.
     */
    public static final RegistryObject<BlockEntityType<GrinderBlockEntity>> GRINDER = BLOCK_ENTITIES.register("grinder", () ->
        BlockEntityType.Builder.m_155273_(GrinderBlockEntity::new, TIBAMBlocks.GRINDER.get()).m_58966_(null));
    /**
     * The mechanical and pneumatic hammers are separate classes and types, each tied to its own
     * block.
     */
    public static final RegistryObject<BlockEntityType<MechanicalPowerHammerBlockEntity>> MECHANICAL_POWER_HAMMER = BLOCK_ENTITIES.register("mechanical_power_hammer", () ->
        BlockEntityType.Builder.m_155273_(MechanicalPowerHammerBlockEntity::new, TIBAMBlocks.MECHANICAL_POWER_HAMMER.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<PneumaticPowerHammerBlockEntity>> PNEUMATIC_POWER_HAMMER = BLOCK_ENTITIES.register("pneumatic_power_hammer", () ->
        BlockEntityType.Builder.m_155273_(PneumaticPowerHammerBlockEntity::new, TIBAMBlocks.PNEUMATIC_POWER_HAMMER.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<ExpellerPressBlockEntity>> EXPELLER_PRESS = BLOCK_ENTITIES.register("expeller_press", () ->
        BlockEntityType.Builder.m_155273_(ExpellerPressBlockEntity::new, TIBAMBlocks.EXPELLER_PRESS.get()).m_58966_(null));
    /**
     * Every smoke shack variant in the SMOKE_SHACKS map becomes a valid block of this one type.
     * The map is read when the supplier runs, so each variant must be in the map by then. An empty
     * map yields a type with no valid blocks.
     */
    public static final RegistryObject<BlockEntityType<SmokeShackBlockEntity>> SMOKE_SHACK = BLOCK_ENTITIES.register("smoke_shack", () ->
        BlockEntityType.Builder.m_155273_(SmokeShackBlockEntity::new, TIBAMBlocks.SMOKE_SHACKS.values().stream().map(RegistryObject::get).toArray(Block[]::new)).m_58966_(null));

    // Rotation
    public static final RegistryObject<BlockEntityType<CastIronAxleBlockEntity>> CAST_IRON_AXLE = BLOCK_ENTITIES.register("cast_iron_axle", () ->
        BlockEntityType.Builder.m_155273_(CastIronAxleBlockEntity::new, TIBAMBlocks.CAST_IRON_AXLE.get()).m_58966_(null));
    /**
     * The brace is its own type, separate from the axle, even though both sit under the rotation
     * group.
     */
    public static final RegistryObject<BlockEntityType<CastIronAxleBraceBlockEntity>> CAST_IRON_AXLE_BRACE = BLOCK_ENTITIES.register("cast_iron_axle_brace", () ->
        BlockEntityType.Builder.m_155273_(CastIronAxleBraceBlockEntity::new, TIBAMBlocks.CAST_IRON_AXLE_BRACE.get()).m_58966_(null));
    /**
     * The two-blade and four-blade propeller blocks share this one type, so PropellerBlockEntity
     * serves both, and both are passed as valid blocks.
     */
    public static final RegistryObject<BlockEntityType<PropellerBlockEntity>> PROPELLER = BLOCK_ENTITIES.register("propeller", () ->
        BlockEntityType.Builder.m_155273_(PropellerBlockEntity::new, TIBAMBlocks.TWO_BLADE_PROPELLER.get(), TIBAMBlocks.FOUR_BLADE_PROPELLER.get()).m_58966_(null));
    /**
     * Like SMOKE_SHACK, this collects every WATER_PADDLES variant into one type. A paddle added to
     * the map after these suppliers have run would not be a valid host.
     */
    public static final RegistryObject<BlockEntityType<WaterPaddleBlockEntity>> WATER_PADDLE = BLOCK_ENTITIES.register("water_paddle", () ->
        BlockEntityType.Builder.m_155273_(WaterPaddleBlockEntity::new, TIBAMBlocks.WATER_PADDLES.values().stream().map(RegistryObject::get).toArray(Block[]::new)).m_58966_(null));

    // Create compats
    public static final RegistryObject<BlockEntityType<TFCSpeedTelegraphInputBlockEntity>> TFC_SPEED_TELEGRAPH_INPUT = BLOCK_ENTITIES.register("tfc_speed_telegraph_input", () -> BlockEntityType.Builder.m_155273_((pos, state) -> new TFCSpeedTelegraphInputBlockEntity(pos, state), TIBAMBlocks.TFC_SPEED_TELEGRAPH_INPUT.get()).m_58966_(null));
    /**
     * The input type above builds its block entity from position and state alone, with no type
     * passed in. The output is given its type through the same class-qualified self-reference used
     * for BOILER_TANK.
     */
    public static final RegistryObject<BlockEntityType<TFCSpeedTelegraphOutputBlockEntity>> TFC_SPEED_TELEGRAPH_OUTPUT = BLOCK_ENTITIES.register("tfc_speed_telegraph_output", () -> BlockEntityType.Builder.m_155273_((pos, state) -> new TFCSpeedTelegraphOutputBlockEntity(TIBAMBlockEntities.TFC_SPEED_TELEGRAPH_OUTPUT.get(), pos, state), TIBAMBlocks.TFC_SPEED_TELEGRAPH_OUTPUT.get()).m_58966_(null));
    /**
     * A single-block type for the exploration lamp, registered by method reference like the
     * machines above.
     */
    public static final RegistryObject<BlockEntityType<ExplorationLampBlockEntity>> EXPLORATION_LAMP = BLOCK_ENTITIES.register("exploration_lamp", () -> BlockEntityType.Builder.m_155273_(ExplorationLampBlockEntity::new, TIBAMBlocks.EXPLORATION_LAMP.get()).m_58966_(null));
    /**
     * The air compressor gets its own type and block, separate from the pneumatic hammer.
     */
    public static final RegistryObject<BlockEntityType<AirCompressorBlockEntity>> AIR_COMPRESSOR = BLOCK_ENTITIES.register("air_compressor", () -> BlockEntityType.Builder.m_155273_(AirCompressorBlockEntity::new, TIBAMBlocks.AIR_COMPRESSOR.get()).m_58966_(null));

    // Mast
    public static final RegistryObject<BlockEntityType<MastBlockEntity>> MAST_ANCHOR = BLOCK_ENTITIES.register("mast_anchor", () -> BlockEntityType.Builder.m_155273_(MastBlockEntity::new, TIBAMBlocks.MAST_ANCHORS.values().stream().map(RegistryObject::get).toArray(Block[]::new)).m_58966_(null));
    /**
     * The filler types below each allow just one block, while MAST_ANCHOR above collects every
     * variant from the MAST_ANCHORS map.
     */
    public static final RegistryObject<BlockEntityType<MastFillerBlockEntity>> MAST_FILLER = BLOCK_ENTITIES.register("mast_filler", () -> BlockEntityType.Builder.m_155273_(MastFillerBlockEntity::new, TIBAMBlocks.MAST_FILLER.get()).m_58966_(null));
    /**
     * Yard filler, registered apart from the mast filler, so each filler block holds its own block
     * entity class.
     */
    public static final RegistryObject<BlockEntityType<YardFillerBlockEntity>> YARD_FILLER = BLOCK_ENTITIES.register("yard_filler", () -> BlockEntityType.Builder.m_155273_(YardFillerBlockEntity::new, TIBAMBlocks.YARD_FILLER.get()).m_58966_(null));
    /**
     * Boom filler follows the same single-block pattern as the other fillers.
     */
    public static final RegistryObject<BlockEntityType<BoomFillerBlockEntity>> BOOM_FILLER = BLOCK_ENTITIES.register("boom_filler", () -> BlockEntityType.Builder.m_155273_(BoomFillerBlockEntity::new, TIBAMBlocks.BOOM_FILLER.get()).m_58966_(null));
    /**
     * Every variant in the CLEATS map shares this one type, read when the supplier runs, the same
     * way as MAST_ANCHOR.
     */
    public static final RegistryObject<BlockEntityType<CleatBlockEntity>> CLEAT = BLOCK_ENTITIES.register("cleat", () -> BlockEntityType.Builder.m_155273_(CleatBlockEntity::new, TIBAMBlocks.CLEATS.values().stream().map(RegistryObject::get).toArray(Block[]::new)).m_58966_(null));
}
