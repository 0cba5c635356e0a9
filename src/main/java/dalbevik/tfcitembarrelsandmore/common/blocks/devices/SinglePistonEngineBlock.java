/*
 * Defines an engine block that links to a neighbouring boiler and hands its behaviour to
 * SinglePistonEngineBlockEntity. The block keeps FACING, LINKED and RUNNING in its state, passes
 * every interaction and both tick paths to the entity, and uses RUNNING to emit particles. When a
 * LINKED engine is replaced by a different block on the server, it drops its rod through the
 * entity and clears the link on the boiler one step away, both in the boiler's LINKED state and in
 * the boiler entity. Player breaks follow the same scheme as the hammers: one hand-spawned item
 * and empty player-sourced loot.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.List;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.SinglePistonEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

public class SinglePistonEngineBlock extends DeviceBlock {

    /**
     * Set at placement from ctx.m_8125_() passed through m_122424_, and used again at removal to
     * find the boiler.
     */
    public static final DirectionProperty FACING  = BlockStateProperties.f_61374_;
    /**
     * Records that the engine is joined to a boiler; removal unlinks only when this is true.
     */
    public static final BooleanProperty   LINKED  = BooleanProperty.m_61465_("linked");
    /**
     * Drives the particle effect in m_214162_; false at construction.
     */
    public static final BooleanProperty   RUNNING = BooleanProperty.m_61465_("running");

    /**
     * Starting values are FACING NORTH with LINKED and RUNNING both false.
     */
    public SinglePistonEngineBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);
        m_49959_(this.m_49965_().m_61090_()
                .m_61124_(FACING,  Direction.NORTH)
                .m_61124_(LINKED,  false)
                .m_61124_(RUNNING, false));
    }

    // -------------------------------------------------------------------------
    // Block state definition
    // -------------------------------------------------------------------------

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Unlike the hammer blocks, this keeps whatever the parent builder registers and then
        // appends the three engine properties.
        super.m_7926_(builder);
        builder.m_61104_(FACING, LINKED, RUNNING);
    }

    // -------------------------------------------------------------------------
    // Placement — engine faces toward the player
    // -------------------------------------------------------------------------

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Only FACING is set; LINKED and RUNNING keep their values from the m_49966_ state.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    // -------------------------------------------------------------------------
    // Player interaction — delegate entirely to the block entity
    // -------------------------------------------------------------------------

    @Override
    public InteractionResult m_6227_(
            BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {

        // The engine decides everything for any face and any sneaking state, receiving the full
        // hit data; a missing or different entity yields PASS.
        if (level.m_7702_(pos) instanceof SinglePistonEngineBlockEntity engine) {
            return engine.onPlayerInteract(state, level, pos, player, hand, hit);
        }
        return InteractionResult.PASS;
    }

    // -------------------------------------------------------------------------
    // Block entity lifecycle
    // -------------------------------------------------------------------------

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker for other entity types, and the casts below depend on this check.
        if (type != TIBAMBlockEntities.SINGLE_PISTON_ENGINE.get()) return null;
        // f_46443_ true gives the client tick, false the server tick, chosen once per request.
        return level.f_46443_
                ? (lvl, pos, st, be) -> SinglePistonEngineBlockEntity.clientTick(lvl, pos, st, (SinglePistonEngineBlockEntity) be)
                : (lvl, pos, st, be) -> SinglePistonEngineBlockEntity.serverTick(lvl, pos, st, (SinglePistonEngineBlockEntity) be);
    }

    /**
     * Empty override, so the parent's version of this hook does not run.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos,
                        BlockState oldState, boolean isMoving) {
        // Intentionally empty
    }

    // -------------------------------------------------------------------------
    // Drop on player break
    // -------------------------------------------------------------------------

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // One stack of this block is dropped only on the server and only when player.m_7500_() is
        // false; super runs either way.
        if (!level.f_46443_ && !player.m_7500_()) {
            // Drop point is the block centre, e.g. pos (3, 60, 7) gives (3.5, 60.5, 7.5), mapped
            // through VSCompat.spawnPosToWorld.
            Vec3 dropPos = VSCompat.spawnPosToWorld(level, pos,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5);
            ItemEntity entity = new ItemEntity(level,
                    dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_,
                    new ItemStack(this));
            entity.m_32060_();
            level.m_7967_(entity);
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public java.util.List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Player-caused loot is empty so the stack from m_5707_ is the single drop; other causes
        // fall back to super.
        if (builder.m_287159_(LootContextParams.f_81455_) instanceof Player) {
            return List.of();
        }
        return super.m_49635_(state, builder);
    }

    // -------------------------------------------------------------------------
    // Block removal
    // -------------------------------------------------------------------------

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Unlinking runs on the server, only when the block becomes a different block, and only if
        // this state is LINKED; a change within the engine's own states, such as RUNNING, leaves
        // the link in place.
        if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())
                && state.m_61143_(LINKED)) {

            if (level.m_7702_(pos) instanceof SinglePistonEngineBlockEntity engine) {
                // The rod is dropped through the engine entity first; if that entity is gone, the
                // boiler is still unlinked below.
                engine.dropRod(level, pos, state);
            }
            // The boiler is looked for one step from pos, in the direction m_122424_ gives for
            // FACING, which is the same call placement applies to the context direction.
            BlockPos boilerPos = pos.m_121945_(state.m_61143_(FACING).m_122424_());
            // Nothing is cleared unless a BoilerBlockEntity is actually at that position.
            if (level.m_7702_(boilerPos) instanceof BoilerBlockEntity boiler) {
                // Both sides of the boiler's link are reset: its LINKED block state property
                // first, then the engine reference in its entity.
                level.m_7731_(boilerPos,
                        level.m_8055_(boilerPos).m_61124_(BoilerBlock.LINKED, false), 2);
                boiler.setLinkedEngine(null);
            }
        }
        // Runs for every removal, linked or not, after any unlinking.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    // -------------------------------------------------------------------------
    // Particles while running
    // -------------------------------------------------------------------------

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rng) {
        // States without RUNNING emit nothing.
        if (!state.m_61143_(RUNNING)) return;

        // The emission point is the top centre of the block, e.g. pos (4, 70, 8) gives (4.5, 71.0,
        // 8.5).
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 1.0;
        double cz = pos.m_123343_() + 0.5;

        // At most one particle per call, and only when rng.m_188503_(4) returns 0.
        if (rng.m_188503_(4) == 0) {
            // Each horizontal offset is r * 0.3 - 0.15, so r = 0 gives -0.15 and r = 0.5 gives 0;
            // the velocity is 0.04 along y with no sideways part.
            level.m_7106_(ParticleTypes.f_123796_,
                    cx + rng.m_188500_() * 0.3 - 0.15, cy, cz + rng.m_188500_() * 0.3 - 0.15,
                    0, 0.04, 0);
        }
    }
}
