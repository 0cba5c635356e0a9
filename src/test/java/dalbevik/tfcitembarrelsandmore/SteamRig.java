package dalbevik.tfcitembarrelsandmore;

import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;

/** Steam-job helpers: a player on a floor of their own, placing and clicking as a player does. */
final class SteamRig {
    private SteamRig() {}

    /** A player standing south of (x, 64, 0) on a stone floor spanning x-4..x+4, z-5..z+4. */
    static ServerPlayer playerAt(int x) {
        ServerPlayer player = Game.player();
        for (int dx = -4; dx <= 4; dx++) {
            for (int z = -5; z <= 4; z++) player.m_284548_().m_46597_(new BlockPos(x + dx, 63, z), Blocks.STONE.m_49966_());
        }
        player.m_6034_(x + 0.5, 64, 3.5);
        return player;
    }

    static void hold(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    static ItemStack held(ServerPlayer player) {
        return player.m_21120_(InteractionHand.MAIN_HAND);
    }

    /** The player, facing the given yaw (0 = south, 180 = north), clicks the top of the floor under pos with the item. */
    static void place(ServerPlayer player, ItemLike item, BlockPos pos, float yaw) {
        player.m_146922_(yaw);
        hold(player, new ItemStack(item));
        Game.rightClick(player, pos.m_7495_(), Direction.UP);
    }

    static ItemStack rod(Metal.Default metal) {
        return new ItemStack(TFCItems.METAL_ITEMS.get(metal).get(Metal.ItemType.ROD).get());
    }

    /** A TFC wooden bucket filled with 1000 mB of water, as if dipped into a lake. */
    static ItemStack waterBucket() {
        ItemStack bucket = new ItemStack(TFCItems.WOODEN_BUCKET.get());
        FluidUtil.getFluidHandler(bucket).ifPresent(h -> h.fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE));
        return bucket;
    }

    /** How many of the item lie on the ground within 2 blocks of pos. */
    static int dropped(ServerLevel level, BlockPos pos, Item item) {
        return level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2), e -> e.m_6084_() && e.m_32055_().m_150930_(item))
                .stream().mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }
}
