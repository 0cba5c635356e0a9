/*
 * Declares the mod's items in one Forge deferred register under the tfc_item_barrels_and_more
 * namespace. Each field registers a name together with a supplier, and the item object is built
 * only when Forge runs the item registry, so the static fields hold handles rather than items. The
 * groups are press screws bound to grinder screw types, nautical tools, marlinspikes, diving gear
 * and its unfinished parts, plain components and dies, ground meats and sausages sized for TFC,
 * and one yard and one boom for each wood in TIBAMBlocks.Wood.
 */
package dalbevik.tfcitembarrelsandmore.common;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.dries007.tfc.common.TFCArmorMaterials;
import net.dries007.tfc.common.TFCTiers;
import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.blocks.devices.GrinderBlock;
import dalbevik.tfcitembarrelsandmore.common.items.AirHoseItem;
import dalbevik.tfcitembarrelsandmore.common.items.BoomItem;
import dalbevik.tfcitembarrelsandmore.common.items.DiveSuitArmorItem;
import dalbevik.tfcitembarrelsandmore.common.items.FoodSizedItem;
import dalbevik.tfcitembarrelsandmore.common.items.KnotMeterItem;
import dalbevik.tfcitembarrelsandmore.common.items.MarlinspikeItem;
import dalbevik.tfcitembarrelsandmore.common.items.PressCakeItem;
import dalbevik.tfcitembarrelsandmore.common.items.PressScrewItem;
import dalbevik.tfcitembarrelsandmore.common.items.SizedItem;
import dalbevik.tfcitembarrelsandmore.common.items.SoundingLineItem;
import dalbevik.tfcitembarrelsandmore.common.items.WindGaugeItem;
import dalbevik.tfcitembarrelsandmore.common.items.YardItem;

public class TIBAMItems {
    /**
     * Every field below calls register on this instance while the class initializes, so it has to
     * be created first. The suppliers only run once this register is attached to the mod event bus
     * and Forge fires the item registry.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tfc_item_barrels_and_more");

    /**
     * Each screw item is bound to one GrinderBlock.ScrewType. The first argument rises from 64 for
     * wrought iron through 256 and 512 to 1024.
     */
    public static final RegistryObject<Item> WROUGHT_IRON_PRESS_SCREW = ITEMS.register("wrought_iron_press_screw", () -> new PressScrewItem(64, GrinderBlock.ScrewType.WROUGHT_IRON));
    public static final RegistryObject<Item> STEEL_PRESS_SCREW = ITEMS.register("steel_press_screw", () -> new PressScrewItem(256, GrinderBlock.ScrewType.STEEL));
    public static final RegistryObject<Item> BLACK_STEEL_PRESS_SCREW = ITEMS.register("black_steel_press_screw", () -> new PressScrewItem(512, GrinderBlock.ScrewType.BLACK_STEEL));
    public static final RegistryObject<Item> BLUE_STEEL_PRESS_SCREW = ITEMS.register("blue_steel_press_screw", () -> new PressScrewItem(1024, GrinderBlock.ScrewType.BLUE_STEEL));
    /**
     * Red steel gets the same 1024 as blue steel, so these two screws differ here only in their
     * ScrewType.
     */
    public static final RegistryObject<Item> RED_STEEL_PRESS_SCREW = ITEMS.register("red_steel_press_screw", () -> new PressScrewItem(1024, GrinderBlock.ScrewType.RED_STEEL));

    /**
     * These four tools use their no-argument constructors, so any size, stack or property settings
     * for them sit in those classes rather than here.
     */
    public static final RegistryObject<AirHoseItem> AIR_HOSE = ITEMS.register("air_hose", AirHoseItem::new);
    public static final RegistryObject<KnotMeterItem> KNOT_METER = ITEMS.register("knot_meter", KnotMeterItem::new);
    public static final RegistryObject<SoundingLineItem> SOUNDING_LINE = ITEMS.register("sounding_line", SoundingLineItem::new);
    public static final RegistryObject<WindGaugeItem> WIND_GAUGE = ITEMS.register("wind_gauge", WindGaugeItem::new);

    /**
     * Bone uses a tier defined on MarlinspikeItem itself, while wrought iron reuses TFC's own
     * wrought iron tool tier.
     */
    public static final RegistryObject<MarlinspikeItem> BONE_MARLINSPIKE = ITEMS.register("bone_marlinspike", () -> new MarlinspikeItem(MarlinspikeItem.BONE_TIER, new Item.Properties()));
    public static final RegistryObject<MarlinspikeItem> WROUGHT_IRON_MARLINSPIKE = ITEMS.register("wrought_iron_marlinspike", () -> new MarlinspikeItem(TFCTiers.WROUGHT_IRON, new Item.Properties()));

    /**
     * The unfinished helmet and boots are plain SizedItems, large and heavy on TFC's size and
     * weight scales, with no armour behaviour.
     */
    public static final RegistryObject<Item> UNFINISHED_DIVING_HELMET = ITEMS.register("unfinished_diving_helmet", () -> new SizedItem(Size.LARGE, Weight.HEAVY));
    public static final RegistryObject<Item> UNFINISHED_DIVING_BOOTS = ITEMS.register("unfinished_diving_boots", () -> new SizedItem(Size.LARGE, Weight.HEAVY));
    /**
     * The set mixes two materials: TFC's bronze for the helmet and boots, and the mod's
     * DIVE_CANVAS for the suit and leggings.
     */
    public static final RegistryObject<DiveSuitArmorItem> DIVING_HELMET = ITEMS.register("diving_helmet", () -> new DiveSuitArmorItem(TFCArmorMaterials.BRONZE, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<DiveSuitArmorItem> DIVING_BOOTS = ITEMS.register("diving_boots", () -> new DiveSuitArmorItem(TFCArmorMaterials.BRONZE, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final RegistryObject<DiveSuitArmorItem> DIVING_SUIT = ITEMS.register("diving_suit", () -> new DiveSuitArmorItem(TIBAMArmorMaterials.DIVE_CANVAS, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<DiveSuitArmorItem> DIVING_LEGGINGS = ITEMS.register("diving_leggings", () -> new DiveSuitArmorItem(TIBAMArmorMaterials.DIVE_CANVAS, ArmorItem.Type.LEGGINGS, new Item.Properties()));


    /**
     * These components and dies are bare Items with default properties and carry no behaviour
     * beyond a vanilla Item.
     */
    public static final RegistryObject<Item> PISTON_HEAD = ITEMS.register("piston_head", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ROD_ASSEMBLY = ITEMS.register("rod_assembly", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CRANK_ASSEMBLY = ITEMS.register("crank_assembly", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> ROD_DIE = ITEMS.register("rod_die", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BARS_DIE = ITEMS.register("bars_die", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TRAPDOOR_DIE = ITEMS.register("trapdoor_die", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TUYERE_DIE = ITEMS.register("tuyere_die", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BUCKET_DIE = ITEMS.register("bucket_die", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> JAR_LID_DIE = ITEMS.register("jar_lid_die", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CHAIN_DIE = ITEMS.register("chain_die", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BRASS_MECHANISMS_DIE = ITEMS.register("brass_mechanisms_die", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BLOWPIPE_DIE = ITEMS.register("blowpipe_die", () -> new Item(new Item.Properties()));
    
    /**
     * Press cake has its own class. Every ground meat and sausage after it is a small, light
     * FoodSizedItem, and each meat comes as a raw and a cooked pair.
     */
    public static final RegistryObject<PressCakeItem> PRESS_CAKE = ITEMS.register("press_cake", PressCakeItem::new);
    public static final RegistryObject<Item> RAW_GROUND_BEEF = ITEMS.register("raw_ground_beef", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> COOKED_GROUND_BEEF = ITEMS.register("cooked_ground_beef", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> RAW_GROUND_PORK = ITEMS.register("raw_ground_pork", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> COOKED_GROUND_PORK = ITEMS.register("cooked_ground_pork", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> RAW_GROUND_MUTTON = ITEMS.register("raw_ground_mutton", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> COOKED_GROUND_MUTTON = ITEMS.register("cooked_ground_mutton", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> RAW_GROUND_VENISON = ITEMS.register("raw_ground_venison", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> COOKED_GROUND_VENISON = ITEMS.register("cooked_ground_venison", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> RAW_GROUND_CAMELIDAE = ITEMS.register("raw_ground_camelidae", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> COOKED_GROUND_CAMELIDAE = ITEMS.register("cooked_ground_camelidae", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> RAW_GROUND_MYSTERY = ITEMS.register("raw_ground_mystery", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> COOKED_GROUND_MYSTERY = ITEMS.register("cooked_ground_mystery", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));

    /**
     * Sausages follow the same pairing, but the cooked form drops the prefix: raw_beef_sausage
     * cooks into beef_sausage.
     */
    public static final RegistryObject<Item> RAW_BEEF_SAUSAGE = ITEMS.register("raw_beef_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> BEEF_SAUSAGE = ITEMS.register("beef_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> RAW_PORK_SAUSAGE = ITEMS.register("raw_pork_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> PORK_SAUSAGE = ITEMS.register("pork_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> RAW_MUTTON_SAUSAGE = ITEMS.register("raw_mutton_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> MUTTON_SAUSAGE = ITEMS.register("mutton_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> RAW_VENISON_SAUSAGE = ITEMS.register("raw_venison_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> VENISON_SAUSAGE = ITEMS.register("venison_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> RAW_CAMELIDAE_SAUSAGE = ITEMS.register("raw_camelidae_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> CAMELIDAE_SAUSAGE = ITEMS.register("camelidae_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> RAW_MYSTERY_SAUSAGE = ITEMS.register("raw_mystery_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));
    public static final RegistryObject<Item> MYSTERY_SAUSAGE = ITEMS.register("mystery_sausage", () -> new FoodSizedItem(Size.SMALL, Weight.LIGHT));

    
    /**
     * Streams every Wood constant into a map keyed by the constant itself and registers one huge,
     * light YardItem for each wood under wood/<id>/yard. Enum constants are distinct, so toMap
     * never meets a duplicate key. The lambda captures wood, so each supplier builds the yard for
     * its own wood.
     */
    public static final Map<TIBAMBlocks.Wood, RegistryObject<YardItem>> YARDS = Arrays.stream(TIBAMBlocks.Wood.values()).collect(Collectors.toMap(Function.identity(), wood -> ITEMS.register("wood/" + wood.getId() + "/yard", () -> new YardItem(new Item.Properties(), wood, Size.HUGE, Weight.LIGHT))));
    /**
     * Booms are built the same way under wood/<id>/boom. Both maps are filled when the class
     * initializes, so a new Wood constant gets a yard and a boom registered with no other change
     * here.
     */
    public static final Map<TIBAMBlocks.Wood, RegistryObject<BoomItem>> BOOMS = Arrays.stream(TIBAMBlocks.Wood.values()).collect(Collectors.toMap(Function.identity(), wood -> ITEMS.register("wood/" + wood.getId() + "/boom", () -> new BoomItem(new Item.Properties(), wood, Size.HUGE, Weight.LIGHT))));
}
