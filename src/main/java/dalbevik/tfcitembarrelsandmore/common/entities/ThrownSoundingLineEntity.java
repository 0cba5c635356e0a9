/*
 * A thrown projectile that measures water depth. When it hits a block it counts the water-tagged
 * fluid blocks stacked above the hit block. It sends that count, or a no-water notice, to the
 * thrower and then removes itself. The second constructor binds the entity to the registered
 * sounding line type and to the throwing player.
 */
package dalbevik.tfcitembarrelsandmore.common.entities;

import net.dries007.tfc.common.TFCTags;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import dalbevik.tfcitembarrelsandmore.common.TIBAMEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;

public class ThrownSoundingLineEntity extends ThrowableItemProjectile {

    public ThrownSoundingLineEntity(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public ThrownSoundingLineEntity(Level level, Player player) {
        super(TIBAMEntities.SOUNDING_LINE.get(), player, level);
    }

    @Override
    protected Item m_7881_() {
        // Ties the projectile to the sounding line item.
        return TIBAMItems.SOUNDING_LINE.get();
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        // The level's side flag lets the depth be read and the entity discarded once, on the
        // logical server, and not on the client as well.
        if (!m_9236_().f_46443_) {
            reportDepth(hit.m_82425_());
            m_146870_();
        }
    }

    private void reportDepth(BlockPos hitPos) {
        Level level = m_9236_();
        // The count starts one block above the hit position. A mutable copy is used so the loop
        // can step it upward in place.
        BlockPos.MutableBlockPos cursor = hitPos.m_7494_().m_122032_();
        // If that first block holds no water, the thrower gets a grey no-water message and no
        // count.
        if (!level.m_6425_(cursor).m_205070_(TFCTags.Fluids.ANY_WATER)) {
            sendMessage(Component.m_237115_("message.tfc_item_barrels_and_more.sounding_line.no_water")
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }

        // Count the water blocks stacked above the hit block
        int depth = 0;
        // Bounding the loop by the world's top Y stops it even when the water column is unbroken
        // up to the limit.
        int maxY = level.m_151558_();
        // Example: the line hits the seabed at y=40 with water from 41 to 43 and air at 44. The
        // loop counts 3 and stops, and depth is always at least 1 here.
        while (cursor.m_123342_() <= maxY && level.m_6425_(cursor).m_205070_(TFCTags.Fluids.ANY_WATER)) {
            depth++;
            cursor.m_122184_(0, 1, 0);
        }

        sendMessage(Component.m_237110_("message.tfc_item_barrels_and_more.sounding_line.reading", depth)
                .m_130940_(ChatFormatting.AQUA));
    }

    private void sendMessage(Component message) {
        // Only a Player owner receives the message. An ownerless projectile, or one with a
        // non-player owner, reports nothing.
        if (m_19749_() instanceof Player player) {
            player.m_5661_(message, true);
        }
    }
}
