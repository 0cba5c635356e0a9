package dalbevik.tfcitembarrelsandmore.common.items;

import net.dries007.tfc.common.capabilities.size.Size;
import net.dries007.tfc.common.capabilities.size.Weight;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import dalbevik.tfcitembarrelsandmore.common.entities.ThrownSoundingLineEntity;

/**
 * Thrown like a snowball; the line itself (ThrownSoundingLineEntity) reports the water depth where
 * it lands.
 */
public class SoundingLineItem extends SizedItem {

    public SoundingLineItem() {
        super(Size.SMALL, Weight.LIGHT);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The entity is spawned only on the server; the client just swings.
        if (!level.f_46443_) {
            ThrownSoundingLineEntity line = new ThrownSoundingLineEntity(level, player);
            line.m_37446_(stack);
            // Speed 1.5 and spread 1.0, as for a snowball, thrown along the player's current pitch
            // and yaw.
            line.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
            level.m_7967_(line);
        }
        // The stack shrinks on both sides, so the client's count matches the server's without
        // waiting for a sync.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
