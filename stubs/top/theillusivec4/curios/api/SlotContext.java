package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

// Stand-in for Curios's SlotContext: which curio slot (type id and index) of which entity.
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
