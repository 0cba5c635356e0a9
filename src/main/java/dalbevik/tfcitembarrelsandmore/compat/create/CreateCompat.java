/*
 * Creates deferred registers for blocks, items and block entity types, and fills them with the
 * Speed Telegraph input and output blocks, their items and their block entity types. No entry is
 * created until register attaches the three registers to an event bus. The input block's
 * properties name its block entity type, and each block entity type names its block back. This
 * cross-reference works only because both sides are read lazily through suppliers when
 * registration runs, not when the fields are initialised.
 */
package dalbevik.tfcitembarrelsandmore.compat.create;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.dries007.tfc.util.registry.RegistrationHelpers;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.items.SizedBlockItem;

/**
 * Registers the Speed Telegraph blocks, their items and block entities when Create is present.
 */
public final class CreateCompat
{
    /**
     * All three registers share one namespace, so each entry below gets an id of the form
     * tfc_item_barrels_and_more:name.
     */
    public static final DeferredRegister<Block>           BLOCKS        = DeferredRegister.create(ForgeRegistries.BLOCKS,        "tfc_item_barrels_and_more");
    public static final DeferredRegister<Item>            ITEMS         = DeferredRegister.create(ForgeRegistries.ITEMS,         "tfc_item_barrels_and_more");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "tfc_item_barrels_and_more");

    // ---- Speed Telegraph blocks ----

    public static final RegistryObject<Block> SPEED_TELEGRAPH_INPUT = RegistrationHelpers.registerBlock(
        BLOCKS, ITEMS,
        "speed_telegraph_input",
        () -> new SpeedTelegraphInputBlock(
            ExtendedProperties.of()
                .mapColor(MapColor.f_283906_)
                .sound(SoundType.f_154663_)
                .strength(3f)
                .requiresCorrectToolForDrops()
                .noOcclusion()
                .blockEntity(CreateCompat.SPEED_TELEGRAPH_INPUT_BE)),
        block -> new SpeedTelegraphInputItem(block, new Item.Properties(), Size.HUGE, Weight.VERY_HEAVY)
    );

    /**
     * Unlike the input, the output block is built from plain vanilla properties with no block
     * entity link in them, and its item is a generic SizedBlockItem with the same size and weight.
     */
    public static final RegistryObject<Block> SPEED_TELEGRAPH_OUTPUT = RegistrationHelpers.registerBlock(
        BLOCKS, ITEMS,
        "speed_telegraph_output",
        () -> new SpeedTelegraphOutputBlock(
            BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60918_(SoundType.f_154663_)
                .m_60978_(3f)
                .m_60999_()
                .m_60955_()),
        block -> new SizedBlockItem(block, new Item.Properties(), Size.HUGE, Weight.VERY_HEAVY)
    );

    // ---- Block entities ----

    public static final RegistryObject<BlockEntityType<SpeedTelegraphInputBlockEntity>> SPEED_TELEGRAPH_INPUT_BE =
        BLOCK_ENTITIES.register("speed_telegraph_input",
            () -> BlockEntityType.Builder.m_155273_(
                (pos, state) -> new SpeedTelegraphInputBlockEntity(pos, state),
                SPEED_TELEGRAPH_INPUT.get()).m_58966_(null));

    /**
     * The factory reads its own type from this same RegistryObject each time it builds an entity,
     * so it works only after registration has finished; build is given null in place of a
     * data-fixer type.
     */
    public static final RegistryObject<BlockEntityType<SpeedTelegraphOutputBlockEntity>> SPEED_TELEGRAPH_OUTPUT_BE =
        BLOCK_ENTITIES.register("speed_telegraph_output",
            () -> BlockEntityType.Builder.m_155273_(
                (pos, state) -> new SpeedTelegraphOutputBlockEntity(
                    CreateCompat.SPEED_TELEGRAPH_OUTPUT_BE.get(),
                    pos, state),
                SPEED_TELEGRAPH_OUTPUT.get()).m_58966_(null));

    /**
     * Attaches each deferred register to the given bus, so its entries are created when that
     * registry's registration event fires there; it has to be the mod event bus.
     */
    public static void register(IEventBus modBus)
    {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
    }

    /**
     * The class only holds static registry fields.
     */
    private CreateCompat() {}
}
