/*
 * Defines the mod's single creative tab and fills it whenever the tab's contents are built, adding
 * entries in a fixed order. Wood-variant blocks and items come first, grouped by kind, then
 * optional helm blocks and metal cleats. Fixed machines, tools, diving gear, telegraphs, press
 * screws, engine parts, dies and meat and sausage foods follow. Woods from afc and the vs_sails
 * and create entries are added only when those mods are loaded, checked inside the build callback
 * rather than at class load.
 */
package dalbevik.tfcitembarrelsandmore.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.compat.create.CreateCompat;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSSailsBlocks;

/**
 * Final with a private constructor, so the class cannot be instantiated or subclassed; only its
 * static fields are used.
 */
public final class TIBAMCreativeTab {
    /**
     * Like the other deferred registers, TABS must be registered on the mod event bus before MAIN
     * resolves to a tab.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "tfc_item_barrels_and_more");

    /**
     * The builder sets the title from a translation key, an oak item barrel stack as the icon, and
     * the callback that adds entries. The icon supplier and the callback run later, so the block
     * and item registry objects they read are already filled.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.tfc_item_barrels_and_more.main")).m_257737_(() -> new ItemStack(TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.OAK).get())).m_257501_( (parameters, output) -> {
        // Checked once per build and reused by every wood loop below. A wood whose getMod()
        // returns "afc" is skipped in all of them when that mod is absent, while other woods are
        // always added.
        boolean afcLoaded = ModList.get().isLoaded("afc");
        // One loop per block kind puts every item barrel first, then every smoke shack, and so on,
        // instead of grouping each wood's blocks together. With N woods, the barrels fill the
        // first N entries.
        for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
            if (wood.getMod().equals("afc") && !afcLoaded)
                continue;
            output.m_246326_(TIBAMBlocks.ITEM_BARRELS.get(wood).get());
        }
        for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
            if (wood.getMod().equals("afc") && !afcLoaded)
                continue;
            output.m_246326_(TIBAMBlocks.SMOKE_SHACKS.get(wood).get());
        }
        for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
            if (wood.getMod().equals("afc") && !afcLoaded)
                continue;
            output.m_246326_(TIBAMBlocks.WATER_PADDLES.get(wood).get());
        }
        for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
            if (wood.getMod().equals("afc") && !afcLoaded)
                continue;
            output.m_246326_(TIBAMBlocks.MAST_ANCHORS.get(wood).get());
        }
        // Yards and booms share one loop, so they alternate per wood: a yard, its boom, then the
        // next wood's yard and boom.
        for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
            if (wood.getMod().equals("afc") && !afcLoaded)
                continue;
            output.m_246326_(TIBAMItems.YARDS.get(wood).get());
            output.m_246326_(TIBAMItems.BOOMS.get(wood).get());
        }
        // Helms and helm wheels come from the vs_sails compatibility class and are only touched
        // when that mod is loaded, still with the same afc filter on woods.
        if (ModList.get().isLoaded("vs_sails")) {
            for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
                if (wood.getMod().equals("afc") && !afcLoaded)
                    continue;
                output.m_246326_(VSSailsBlocks.HELMS.get(wood).get());
            }
            for (TIBAMBlocks.Wood wood : TIBAMBlocks.Wood.values()) {
                if (wood.getMod().equals("afc") && !afcLoaded)
                    continue;
                output.m_246326_(VSSailsBlocks.HELM_WHEELS.get(wood).get());
            }
        }
        // Cleats vary by metal rather than wood, so no afc check applies and every Metal value is
        // added.
        for (TIBAMBlocks.Metal metal : TIBAMBlocks.Metal.values()) {
            output.m_246326_(TIBAMBlocks.CLEATS.get(metal).get());
        }
        // From here on, entries are single fixed blocks and items, shown in exactly the order they
        // are added.
        output.m_246326_(TIBAMBlocks.BOILER.get());
        output.m_246326_(TIBAMBlocks.BOILER_TANK.get());
        output.m_246326_(TIBAMBlocks.STEEL_BOILER_TANK.get());
        output.m_246326_(TIBAMBlocks.FUME_HOOD_DUCT.get());
        output.m_246326_(TIBAMBlocks.SINGLE_PISTON_ENGINE.get());
        output.m_246326_(TIBAMBlocks.TRIPLE_EXPANSION_ENGINE.get());
        output.m_246326_(TIBAMBlocks.LARGE_SINGLE_PISTON_ENGINE.get());
        output.m_246326_(TIBAMBlocks.CAST_IRON_AXLE.get());
        output.m_246326_(TIBAMBlocks.CAST_IRON_AXLE_BRACE.get());
        output.m_246326_(TIBAMBlocks.TWO_BLADE_PROPELLER.get());
        output.m_246326_(TIBAMBlocks.FOUR_BLADE_PROPELLER.get());
        output.m_246326_(TIBAMBlocks.AIR_COMPRESSOR.get());
        output.m_246326_(TIBAMItems.AIR_HOSE.get());
        output.m_246326_(TIBAMItems.KNOT_METER.get());
        output.m_246326_(TIBAMItems.SOUNDING_LINE.get());
        output.m_246326_(TIBAMItems.WIND_GAUGE.get());
        output.m_246326_(TIBAMItems.UNFINISHED_DIVING_HELMET.get());
        output.m_246326_(TIBAMItems.DIVING_HELMET.get());
        output.m_246326_(TIBAMItems.DIVING_SUIT.get());
        output.m_246326_(TIBAMItems.DIVING_LEGGINGS.get());
        output.m_246326_(TIBAMItems.UNFINISHED_DIVING_BOOTS.get());
        output.m_246326_(TIBAMItems.DIVING_BOOTS.get());
        output.m_246326_(TIBAMBlocks.GRINDER.get());
        output.m_246326_(TIBAMBlocks.EXPELLER_PRESS.get());
        output.m_246326_(TIBAMBlocks.MECHANICAL_POWER_HAMMER.get());
        output.m_246326_(TIBAMBlocks.PNEUMATIC_POWER_HAMMER.get());
        output.m_246326_(TIBAMBlocks.EXPLORATION_LAMP.get());
        // The Create-based speed telegraphs appear only with create loaded, while the TFC
        // telegraphs below are added either way.
        if (ModList.get().isLoaded("create")) {
            output.m_246326_(CreateCompat.SPEED_TELEGRAPH_INPUT.get());
            output.m_246326_(CreateCompat.SPEED_TELEGRAPH_OUTPUT.get());
        }
        output.m_246326_(TIBAMBlocks.TFC_SPEED_TELEGRAPH_INPUT.get());
        output.m_246326_(TIBAMBlocks.TFC_SPEED_TELEGRAPH_OUTPUT.get());
        output.m_246326_(TIBAMItems.WROUGHT_IRON_PRESS_SCREW.get());
        output.m_246326_(TIBAMItems.STEEL_PRESS_SCREW.get());
        output.m_246326_(TIBAMItems.BLACK_STEEL_PRESS_SCREW.get());
        output.m_246326_(TIBAMItems.BLUE_STEEL_PRESS_SCREW.get());
        output.m_246326_(TIBAMItems.RED_STEEL_PRESS_SCREW.get());
        output.m_246326_(TIBAMItems.BONE_MARLINSPIKE.get());
        output.m_246326_(TIBAMItems.WROUGHT_IRON_MARLINSPIKE.get());
        output.m_246326_(TIBAMItems.PISTON_HEAD.get());
        output.m_246326_(TIBAMItems.ROD_ASSEMBLY.get());
        output.m_246326_(TIBAMItems.CRANK_ASSEMBLY.get());
        output.m_246326_(TIBAMItems.ROD_DIE.get());
        output.m_246326_(TIBAMItems.BARS_DIE.get());
        output.m_246326_(TIBAMItems.TRAPDOOR_DIE.get());
        output.m_246326_(TIBAMItems.TUYERE_DIE.get());
        output.m_246326_(TIBAMItems.BUCKET_DIE.get());
        output.m_246326_(TIBAMItems.JAR_LID_DIE.get());
        output.m_246326_(TIBAMItems.CHAIN_DIE.get());
        output.m_246326_(TIBAMItems.BRASS_MECHANISMS_DIE.get());
        output.m_246326_(TIBAMItems.BLOWPIPE_DIE.get());
        output.m_246326_(TIBAMItems.PRESS_CAKE.get());
        // Ground meats come in raw and cooked pairs per animal, in the same animal order the
        // sausages use below.
        output.m_246326_(TIBAMItems.RAW_GROUND_BEEF.get());
        output.m_246326_(TIBAMItems.COOKED_GROUND_BEEF.get());
        output.m_246326_(TIBAMItems.RAW_GROUND_PORK.get());
        output.m_246326_(TIBAMItems.COOKED_GROUND_PORK.get());
        output.m_246326_(TIBAMItems.RAW_GROUND_MUTTON.get());
        output.m_246326_(TIBAMItems.COOKED_GROUND_MUTTON.get());
        output.m_246326_(TIBAMItems.RAW_GROUND_VENISON.get());
        output.m_246326_(TIBAMItems.COOKED_GROUND_VENISON.get());
        output.m_246326_(TIBAMItems.RAW_GROUND_CAMELIDAE.get());
        output.m_246326_(TIBAMItems.COOKED_GROUND_CAMELIDAE.get());
        output.m_246326_(TIBAMItems.RAW_GROUND_MYSTERY.get());
        output.m_246326_(TIBAMItems.COOKED_GROUND_MYSTERY.get());
        // Sausages pair the raw item with the finished one per animal, and the mystery sausage
        // ends the tab.
        output.m_246326_(TIBAMItems.RAW_BEEF_SAUSAGE.get());
        output.m_246326_(TIBAMItems.BEEF_SAUSAGE.get());
        output.m_246326_(TIBAMItems.RAW_PORK_SAUSAGE.get());
        output.m_246326_(TIBAMItems.PORK_SAUSAGE.get());
        output.m_246326_(TIBAMItems.RAW_MUTTON_SAUSAGE.get());
        output.m_246326_(TIBAMItems.MUTTON_SAUSAGE.get());
        output.m_246326_(TIBAMItems.RAW_VENISON_SAUSAGE.get());
        output.m_246326_(TIBAMItems.VENISON_SAUSAGE.get());
        output.m_246326_(TIBAMItems.RAW_CAMELIDAE_SAUSAGE.get());
        output.m_246326_(TIBAMItems.CAMELIDAE_SAUSAGE.get());
        output.m_246326_(TIBAMItems.RAW_MYSTERY_SAUSAGE.get());
        output.m_246326_(TIBAMItems.MYSTERY_SAUSAGE.get());
    }).m_257652_());

    /**
     * Private so no instances can be created.
     */
    private TIBAMCreativeTab() {
    }
}
