package net.dries007.tfc.common.items;

import net.dries007.tfc.util.events.StartFireEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

// Stand-in for TerraFirmaCraft's FirestarterItem: used on a block, it posts a StartFireEvent there (server side);
// the real item's drilling delay is left out.
public class FirestarterItem extends Item {
    public FirestarterItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;
        final boolean lit = StartFireEvent.startFire(context.m_43725_(), context.m_8083_(), context.m_43725_().m_8055_(context.m_8083_()),
            context.m_43723_(), context.m_43722_());
        return lit ? InteractionResult.CONSUME : InteractionResult.PASS;
    }
}
