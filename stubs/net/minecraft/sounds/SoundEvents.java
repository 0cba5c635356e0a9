package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, under their SRG and plain names.
// Ids were matched to the SRG names from the call sites (what the mod plays them for).
public class SoundEvents {
    public static final SoundEvent ANVIL_LAND = register("block.anvil.land");
    public static final SoundEvent ANVIL_USE = register("block.anvil.use");
    public static final SoundEvent ARMOR_EQUIP_IRON = register("item.armor.equip_iron");
    public static final SoundEvent ARMOR_EQUIP_LEATHER = register("item.armor.equip_leather");
    public static final SoundEvent COPPER_BREAK = register("block.copper.break");
    public static final SoundEvent COPPER_HIT = register("block.copper.hit");
    public static final SoundEvent FIRE_AMBIENT = register("block.fire.ambient");
    public static final SoundEvent FLINTANDSTEEL_USE = register("item.flintandsteel.use");
    public static final SoundEvent GENERIC_EXPLODE = register("entity.generic.explode");
    public static final SoundEvent HONEY_DRINK = register("item.honey_bottle.drink");
    public static final SoundEvent ITEM_BREAK = register("entity.item.break");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent METAL_PLACE = register("block.metal.place");
    public static final SoundEvent WOOD_PLACE = register("block.wood.place");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerForHolder("ui.button.click");

    public static final SoundEvent f_11668_ = ANVIL_LAND;
    public static final SoundEvent f_11671_ = ANVIL_USE;
    public static final SoundEvent f_11677_ = ARMOR_EQUIP_IRON;
    public static final SoundEvent f_11678_ = ARMOR_EQUIP_LEATHER;
    public static final SoundEvent f_144117_ = COPPER_BREAK;
    public static final SoundEvent f_144119_ = COPPER_HIT;
    public static final SoundEvent f_11936_ = FIRE_AMBIENT;
    public static final SoundEvent f_11942_ = FLINTANDSTEEL_USE;
    public static final SoundEvent f_11913_ = GENERIC_EXPLODE;
    public static final SoundEvent f_11965_ = HONEY_DRINK;
    public static final SoundEvent f_12018_ = ITEM_BREAK;
    public static final SoundEvent f_12019_ = ITEM_PICKUP;
    public static final SoundEvent f_12065_ = METAL_PLACE;
    public static final SoundEvent f_12635_ = WOOD_PLACE;
    public static final Holder.Reference<SoundEvent> f_12490_ = UI_BUTTON_CLICK;

    private static SoundEvent register(String path) {
        return SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", path));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, id), SoundEvent.createVariableRangeEvent(id));
    }
}
