package tfcastikorcarts.common.entities.carts;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;

// Stand-in for TFC AstikorCarts's TFCSupplyCartEntity: a cart entity with a 54-slot inventory.
public class TFCSupplyCartEntity extends Entity {
    public final ItemStackHandler inventory = new ItemStackHandler(54);

    public TFCSupplyCartEntity(EntityType<? extends Entity> type, Level level) {
        super(type, level);
    }
}
