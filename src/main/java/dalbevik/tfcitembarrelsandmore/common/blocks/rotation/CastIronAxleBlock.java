/*
 * Reuses the TFC axle's behaviour with its own texture and gives back one cast iron rod instead of
 * the axle's usual drops. The rod comes from two paths: the loot drop list, and a separate
 * server-side spawn when a player breaks the block.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.rotation;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.rotation.AxleBlock;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

/**
 * Cast iron variant of the TFC axle; breaking it gives back a cast iron rod.
 */
public class CastIronAxleBlock extends AxleBlock {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("tfc_item_barrels_and_more", "block/cast_iron_axle");

    public CastIronAxleBlock(ExtendedProperties properties) {
        // The same TEXTURE is passed to the superclass and returned by getAxleTextureLocation, so
        // both report one texture.
        super(properties, null, TEXTURE);
    }

    @Override
    public ResourceLocation getAxleTextureLocation() {
        return TEXTURE;
    }

    /** Always drops a single cast iron rod. */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        return List.of(new ItemStack(
                TFCItems.METAL_ITEMS.get(Metal.Default.CAST_IRON).get(Metal.ItemType.ROD).get()));
    }

    /** When a player breaks it, spawns a cast iron rod at the block centre, placed through VSCompat. */
    @Override
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be, ItemStack tool) {
        // Runs only on the server, so the client never spawns an item entity of its own. This
        // override does not call the superclass method, so on a player break this rod is spawned
        // directly.
        if (!level.f_46443_) {
            ItemStack rod = new ItemStack(
                    TFCItems.METAL_ITEMS.get(Metal.Default.CAST_IRON).get(Metal.ItemType.ROD).get());
            Vec3 spawn = VSCompat.spawnPosToWorld(level, pos, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            ItemEntity drop = new ItemEntity(level, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, rod);
            // Uses the default pickup delay, so the rod cannot be collected in the same instant it
            // appears.
            drop.m_32060_();
            level.m_7967_(drop);
        }
    }
}
