/*
 * For every TIBAMBlocks.Wood value, this creates a vs_sails HelmBlock and HelmWheel block, each
 * with a SizedBlockItem marked HUGE and VERY_HEAVY for TFC. They are registered in the
 * tfc_item_barrels_and_more namespace under "wood/<id>/vs_sails_helm" and
 * "wood/<id>/vs_sails_helm_wheel". The two maps are built while the class initializes, which
 * happens before the body of register() runs. That way every entry is already queued in BLOCKS and
 * ITEMS when they are attached to the bus.
 */
package dalbevik.tfcitembarrelsandmore.compat.valkyrienskies;

import com.quintonc.vs_sails.blocks.HelmBlock;
import com.quintonc.vs_sails.blocks.HelmWheel;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.dries007.tfc.util.registry.RegistrationHelpers;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.items.SizedBlockItem;

/**
 * Wood-variant helm blocks.
 * <p>
 * TFC-scale rules:
 * <ul>
 *   <li>Helm: HUGE / VERY_HEAVY.</li>
 * </ul>
 */
public final class VSSailsBlocks {

    /**
     * The helm and helm wheel entries from both maps are added to BLOCKS and ITEMS through
     * RegistrationHelpers.registerBlock.
     */
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, "tfc_item_barrels_and_more");
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "tfc_item_barrels_and_more");

    /**
     * Each wood enum value becomes one key, so there is exactly one helm per wood. For example, a
     * wood with the id oak gets the entry "wood/oak/vs_sails_helm".
     */
    public static final Map<TIBAMBlocks.Wood, RegistryObject<Block>> HELMS =
        Arrays.stream(TIBAMBlocks.Wood.values()).collect(Collectors.toMap(
            wood -> wood,
            wood -> RegistrationHelpers.registerBlock(
                BLOCKS, ITEMS, "wood/" + wood.getId() + "/vs_sails_helm",
                () -> new HelmBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_)
                    .m_60978_(3.0f).m_60955_()),
                b -> new SizedBlockItem(b, new Item.Properties(), Size.HUGE, Weight.VERY_HEAVY))
        ));

    // Wooden variants of the vs_sails helm wheel.
    public static final Map<TIBAMBlocks.Wood, RegistryObject<Block>> HELM_WHEELS =
        Arrays.stream(TIBAMBlocks.Wood.values()).collect(Collectors.toMap(
            wood -> wood,
            wood -> RegistrationHelpers.registerBlock(
                BLOCKS, ITEMS, "wood/" + wood.getId() + "/vs_sails_helm_wheel",
                () -> new HelmWheel(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_).m_60918_(SoundType.f_56736_)
                    .m_60978_(3.0f).m_60955_()),
                b -> new SizedBlockItem(b, new Item.Properties(), Size.HUGE, Weight.VERY_HEAVY))
        ));

    /**
     * This attaches both registers to the given bus. Blocks and items are only created when that
     * bus fires its registry events, so calling get() on the maps' RegistryObjects before then
     * fails.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    private VSSailsBlocks() {}
}
