/*
 * Registers the mod's two sound events, a steam hiss and a telegraph bell, in a Forge deferred
 * register.
 */
package dalbevik.tfcitembarrelsandmore.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TIBAMSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "tfc_item_barrels_and_more");

    /**
     * The registry path and the sound's own location use the same string, so the event's id
     * matches its registered name.
     */
    public static final RegistryObject<SoundEvent> ENGINE_STEAM_HISS = SOUNDS.register("block.engine.steam_hiss", () -> SoundEvent.m_262824_(new ResourceLocation("tfc_item_barrels_and_more", "block.engine.steam_hiss")));
    public static final RegistryObject<SoundEvent> TELEGRAPH_BELL = SOUNDS.register("block.telegraph.bell", () -> SoundEvent.m_262824_(new ResourceLocation("tfc_item_barrels_and_more", "block.telegraph.bell")));
}
