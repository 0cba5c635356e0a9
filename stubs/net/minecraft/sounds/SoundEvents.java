package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, under their SRG and plain names.
// Ids were matched to the SRG names from the call sites (what the mod plays them for).
public class SoundEvents {
    public static final SoundEvent f_11668_ = register("block.anvil.land");
    public static final SoundEvent f_11671_ = register("block.anvil.use");
    public static final SoundEvent f_11677_ = register("item.armor.equip_iron");
    public static final SoundEvent f_11678_ = register("item.armor.equip_leather");
    public static final SoundEvent f_144117_ = register("block.copper.break");
    public static final SoundEvent f_144119_ = register("block.copper.hit");
    public static final SoundEvent f_11936_ = register("block.fire.ambient");
    public static final SoundEvent f_11942_ = register("item.flintandsteel.use");
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    // HONEY_DRINK
    public static final SoundEvent f_11965_ = register("item.honey_bottle.drink");
    public static final SoundEvent ITEM_BREAK = register("entity.item.break");
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final SoundEvent f_12065_ = register("block.metal.place");
    public static final SoundEvent f_12635_ = register("block.wood.place");
    public static final Holder.Reference<SoundEvent> f_12490_ = registerForHolder("ui.button.click");

    public static final SoundEvent f_12018_ = ITEM_BREAK;

    /**
     * Only builds the event: Minecraft's register also puts it in the sound-event registry under
     * its id, which does not happen here.
     */
    private static SoundEvent register(String path) {
        return SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", path));
    }

    /**
     * Builds a standalone holder from the key and event; Minecraft's version returns the reference
     * that the registry creates when it registers the event.
     */
    private static Holder.Reference<SoundEvent> registerForHolder(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, id), SoundEvent.createVariableRangeEvent(id));
    }
}
