package net.minecraft.world.level.block;

import java.util.List;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;
import net.minecraftforge.registries.ForgeRegistries;

// Stand-in for Minecraft's Block: builds its states in the constructor through the overridable m_7926_
// (createBlockStateDefinition), keeps the default state, and has the placement/breaking hooks with default behaviour.
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        stateDefinition = builder.create(BlockState::new);
        f_49792_ = stateDefinition;
        m_49959_(stateDefinition.any());
    }

    // box: a shape from pixel coordinates (0..16)
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    // createBlockStateDefinition: subclasses add their properties here
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    // getStateDefinition
    public StateDefinition<Block, BlockState> m_49965_() { return stateDefinition; }

    // registerDefaultState
    protected final void m_49959_(BlockState state) { defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }
    public final BlockState m_49966_() { return defaultBlockState(); }

    // asItem: the block's BlockItem, or air
    @Override
    public Item m_5456_() { return Item.m_41439_(this); }

    // getStateForPlacement: null refuses the placement
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return defaultBlockState();
    }

    // setPlacedBy
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    // playerWillDestroy: before a player's break removes the block
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    // playerDestroy: after a player broke the block (survival); drops the loot
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be, ItemStack tool) {
        // Only the drops; Minecraft also counts the mined stat and adds 0.005 food exhaustion.
        m_49881_(state, level, pos, be, player, tool);
    }

    // animateTick: client-side effects
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    // Forge: the reaction to pistons (the game's default for ordinary blocks)
    public PushReaction getPistonPushReaction(BlockState state) {
        return PushReaction.NORMAL;
    }

    // Forge: the stack a creative middle click picks
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player) {
        return new ItemStack(this);
    }

    // Forge: client-side render extensions, handed to the consumer (default: none)
    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
    }

    private Object renderProperties;

    // Forge: the client extensions the block hands out through initializeClient (asked on the client's first use)
    public Object getRenderPropertiesInternal() {
        if (renderProperties == null) initializeClient(extensions -> renderProperties = extensions);
        return renderProperties;
    }

    // getDrops with the loot parameters the game passes for a break
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity breaker, ItemStack tool) {
        LootParams.Builder params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, Vec3.atCenterOf(pos))
                .m_287286_(LootContextParams.f_81463_, tool)
                .m_287286_(LootContextParams.f_81461_, state)
                .m_287289_(LootContextParams.f_81462_, be)
                .m_287289_(LootContextParams.f_81455_, breaker);
        return state.m_60734_().m_49635_(state, params);
    }

    // dropResources: spawns the block's drops at pos (server side only)
    public static void m_49881_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity breaker, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            // Minecraft then calls the state's spawnAfterBreak, which this stub skips.
            for (ItemStack stack : m_49874_(state, serverLevel, pos, be, breaker, tool)) m_49840_(level, pos, stack);
        }
    }

    // popResource: one item entity near the centre of pos, with the default pickup delay
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // The doTileDrops gamerule is not checked; Minecraft drops nothing while it is off.
        if (level.f_46443_ || stack.m_41619_()) return;
        RandomSource random = level.m_213780_();
        double x = pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (random.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        level.m_7967_(item);
    }

    @Override
    public String toString() {
        return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}";
    }
}
