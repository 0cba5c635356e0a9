/*
 * Registers the single entity type, the sounding line, in the mod's namespace through a deferred
 * register that must be hooked to the mod event bus.
 */
package dalbevik.tfcitembarrelsandmore.common;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.entities.ThrownSoundingLineEntity;

public class TIBAMEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "tfc_item_barrels_and_more");

    /**
     * Built from the ThrownSoundingLineEntity constructor in the MISC category with a 0.25 by 0.25
     * box. The id passed to the final builder call matches the registry name.
     */
    public static final RegistryObject<EntityType<ThrownSoundingLineEntity>> SOUNDING_LINE = ENTITY_TYPES.register("sounding_line",
        () -> EntityType.Builder.<ThrownSoundingLineEntity>m_20704_(ThrownSoundingLineEntity::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F)
            .m_20702_(4)
            .m_20717_(10)
            .m_20712_("sounding_line"));
}
