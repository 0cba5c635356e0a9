package net.dries007.tfc.util.events;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's StartFireEvent: posted on the Forge bus when something tries to light a block;
// a listener that lights it cancels the event.
public class StartFireEvent extends net.minecraftforge.eventbus.api.Event {

    /** Posts the event; true when a listener handled (cancelled) it. */
    public static boolean startFire(Level level, BlockPos pos, BlockState state, @Nullable Player player, ItemStack stack) {
        // The state is ignored here, unlike TFC, whose event carries the block state.
        return MinecraftForge.EVENT_BUS.post(new StartFireEvent(level, pos, player, stack));
    }

    private final Level level;
    private final BlockPos pos;
    @Nullable private final Player player;
    private final ItemStack stack;

    public StartFireEvent(Level level, BlockPos pos, @Nullable Player player, ItemStack stack) {
        this.level = level;
        this.pos = pos;
        this.player = player;
        this.stack = stack;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemStack() {
        return stack;
    }

}
