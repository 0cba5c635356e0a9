package dalbevik.tfcitembarrelsandmore;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;

/** Steam-job helpers: a player on a floor of their own, placing and clicking as a player does. */
final class SteamRig {
    /**
     * Static helpers only; never instantiated.
     */
    private SteamRig() {}

    /** A player standing south of (x, 64, 0) on a stone floor spanning x-4..x+4, z-5..z+4. */
    static ServerPlayer playerAt(int x) {
        ServerPlayer player = Game.player();
        for (int dx = -4; dx <= 4; dx++) {
            // The floor is at y 63 and the player stands on it at y 64.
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
        // Set before placing, since the placed block's facing follows the player's yaw.
        player.m_146922_(yaw);
        hold(player, new ItemStack(item));
        // The click is on the block below, so the new block lands at pos.
        Game.rightClick(player, pos.m_7495_(), Direction.UP);
    }

    static ItemStack rod(Metal.Default metal) {
        return new ItemStack(TFCItems.METAL_ITEMS.get(metal).get(Metal.ItemType.ROD).get());
    }

    /** A TFC wooden bucket filled with 1000 mB of water, as if dipped into a lake. */
    static ItemStack waterBucket() {
        ItemStack bucket = new ItemStack(TFCItems.WOODEN_BUCKET.get());
        // Fills only if the bucket has a fluid handler; otherwise it stays empty.
        FluidUtil.getFluidHandler(bucket).ifPresent(h -> h.fill(new FluidStack(Fluids.f_76193_, 1000), IFluidHandler.FluidAction.EXECUTE));
        return bucket;
    }

    /** An engine at (x, 64, -1) facing north, its boiler behind it, linked through the engine's back face with a copper rod. */
    static SinglePistonEngineBlockEntity engine(ServerPlayer player, int x) {
        BlockPos pos = new BlockPos(x, 64, -1);
        place(player, TIBAMBlocks.SINGLE_PISTON_ENGINE.get(), pos, 0f);
        // The boiler goes on the engine's south side, behind it, facing the other way.
        place(player, TIBAMBlocks.BOILER.get(), pos.m_122019_(), 180f);
        hold(player, rod(Metal.Default.COPPER));
        // The south face is the engine's back, towards the boiler.
        Game.rightClick(player, pos, Direction.SOUTH);
        hold(player, waterBucket());
        // The east face takes the water, putting 1000 mB in the engine's tank.
        Game.rightClick(player, pos, Direction.EAST);
        return (SinglePistonEngineBlockEntity) player.m_284548_().m_7702_(pos);
    }

    static void light(ServerPlayer player, BlockPos boiler) {
        hold(player, new ItemStack(Items.CHARCOAL, 8));
        Game.rightClick(player, boiler, Direction.SOUTH);
        hold(player, new ItemStack(TFCItems.FIRESTARTER.get()));
        Game.rightClick(player, boiler, Direction.SOUTH);
    }

    /** A lit boiler at (x, 64, 0) facing south with the tank on top, filled with the given buckets of water; returns the tank. */
    static BoilerTankBlockEntity tank(ServerPlayer player, int x, Block tank, int buckets) {
        BlockPos boiler = new BlockPos(x, 64, 0);
        place(player, TIBAMBlocks.BOILER.get(), boiler, 180f);
        hold(player, new ItemStack(tank));
        Game.rightClick(player, boiler, Direction.UP);
        for (int i = 0; i < buckets; i++) {
            hold(player, waterBucket());
            // Each bucket is poured on the tank's south face.
            Game.rightClick(player, boiler.m_7494_(), Direction.SOUTH);
        }
        hold(player, new ItemStack(Items.CHARCOAL, 16));
        Game.rightClick(player, boiler, Direction.SOUTH);
        hold(player, new ItemStack(TFCItems.FIRESTARTER.get()));
        Game.rightClick(player, boiler, Direction.SOUTH);
        return (BoilerTankBlockEntity) player.m_284548_().m_7702_(boiler.m_7494_());
    }

    /** How many of the item lie on the ground within 2 blocks of pos. */
    static int dropped(ServerLevel level, BlockPos pos, Item item) {
        // Counts items, not entities: stack sizes of live item entities within the box grown 2
        // blocks each way.
        return level.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2), e -> e.m_6084_() && e.m_32055_().m_150930_(item))
                .stream().mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }
}
