/*
 * Defines the master block of a two-by-two engine structure made of the master and three
 * EngineFillerBlock parts: one above it, one beside it toward its facing, and one diagonally above
 * that. On placement the block faces the player, requires all three filler spots to pass a state
 * check, and then on the server places fillers with the roles ABOVE, HORIZONTAL and DIAGONAL. On
 * removal it drops a linked rod through the block entity, notifies a boiler tank behind the engine
 * and clears the fillers. The RUNNING flag drives client-side particles, the block entity ticks
 * only on the client, and the outline and collision both use one shape per direction that spans
 * the whole structure.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.devices.DeviceBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerTankBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.TripleExpansionEngineBlockEntity;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSCompat;

public class TripleExpansionEngineBlock extends DeviceBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty   LINKED = BooleanProperty.m_61465_("linked");
    public static final BooleanProperty   RUNNING = BooleanProperty.m_61465_("running");
    
    // VoxelShapes per orientazione: coprono master e filler,
    // due blocchi in altezza e due blocchi verso il facing (32 pixel = 2 blocchi)
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);
    
    static {
        // Z da 0 a 32
        SHAPES.put(Direction.SOUTH, Block.m_49796_(0, 0, 0, 16, 32, 32));
        
        // Z da -16 a 16
        SHAPES.put(Direction.NORTH, Block.m_49796_(0, 0, -16, 16, 32, 16));
        
        // X da 0 a 32
        SHAPES.put(Direction.EAST, Block.m_49796_(0, 0, 0, 32, 32, 16));
        
        // X da -16 a 16
        SHAPES.put(Direction.WEST, Block.m_49796_(-16, 0, 0, 16, 32, 16));
    }

    /**
     * The default state is facing north, unlinked and not running.
     */
    public TripleExpansionEngineBlock(ExtendedProperties properties) {
        super(properties, InventoryRemoveBehavior.DROP);

        this.m_49959_(this.m_49965_().m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LINKED, false)
                .m_61124_(RUNNING, false));
    }

    /**
     * Calling super first keeps any properties the superclass declares, and the three properties
     * here are added on top of them.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(new net.minecraft.world.level.block.state.properties.Property[]{FACING, LINKED, RUNNING});
    }

    /**
     * Only FACING is set here, so LINKED and RUNNING stay false. A player looking east gets a
     * west-facing master, and its fillers then extend to the west.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Il master è rivolto verso il giocatore (opposto alla sua direzione)
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    /**
     * The test works out the same three positions that the placement code below fills. Any one of
     * them failing the state check rejects the placement before the inherited test runs.
     */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        final Direction facing = state.m_61143_(FACING);
        // Check filler: sopra il master, di fianco (verso il facing), diagonale
        final BlockPos aboveFiller = pos.m_7494_();
        final BlockPos horizontalFiller = pos.m_121945_(facing);
        final BlockPos diagonalFiller = aboveFiller.m_121945_(facing);
        
        for (BlockPos check : new BlockPos[]{aboveFiller, horizontalFiller, diagonalFiller}) {
            if (!level.m_8055_(check).m_247087_()) {
                return false;
            }
        }
        return super.m_7898_(state, level, pos);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
            @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        
        // Fillers are placed only on the server and only after the inherited placement logic. Flag
        // 3 sends each change to clients and also notifies neighbours.
        if (!level.f_46443_) {
            final Direction facing = state.m_61143_(FACING);
            
            // Layout (facing verso destra):
            // [ABOVE ][DIAGONAL  ] <- y+1
            // [MASTER][HORIZONTAL] <- y
            final BlockPos masterFillerAbove = pos.m_7494_();
            // With the master at (0,64,0) facing east, ABOVE goes to (0,65,0), DIAGONAL to
            // (1,65,0) and HORIZONTAL to (1,64,0). Each filler copies the master's facing and gets
            // its own ROLE.
            final BlockPos diagonalFiller = masterFillerAbove.m_121945_(facing);
            final BlockPos horizontalFiller = pos.m_121945_(facing);
            
            // Place fillers
            final BlockState fillerState = TIBAMBlocks.ENGINE_FILLER.get().m_49966_().m_61124_(EngineFillerBlock.FACING, facing);
            
            // ABOVE: directly above master
            level.m_7731_(masterFillerAbove, fillerState.m_61124_(EngineFillerBlock.ROLE, EngineFillerBlock.Role.ABOVE), 3);
            // HORIZONTAL: adjacent to master
            level.m_7731_(horizontalFiller, fillerState.m_61124_(EngineFillerBlock.ROLE, EngineFillerBlock.Role.HORIZONTAL), 3);
            // DIAGONAL: above the horizontal filler
            level.m_7731_(diagonalFiller, fillerState.m_61124_(EngineFillerBlock.ROLE, EngineFillerBlock.Role.DIAGONAL), 3);
        }
    }

    /**
     * Using the master does nothing and lets the interaction pass on.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // For a north-facing master the box runs from -16 to 16 pixels on z, which covers the
        // master and the horizontal filler one block north, and 32 pixels up for the row above.
        // Any facing without an entry in the map gets the fallback shape.
        return SHAPES.getOrDefault(state.m_61143_(FACING), Shapes.m_83144_());
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.getOrDefault(state.m_61143_(FACING), Shapes.m_83144_());
    }

    /**
     * A non-creative player breaking the master on the server gets exactly one engine item,
     * spawned at the block centre through VSCompat. The loot override below returns nothing in
     * that case, so the item is not duplicated.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.f_46443_ && !player.m_7500_()) {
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

    /**
     * Returns no drops when the loot context's entity is a Player, because the break handler has
     * already spawned the item.
     */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        if (params.m_287159_(LootContextParams.f_81455_) instanceof Player) {
            return List.of();
        }
        return super.m_49635_(state, params);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Cleanup runs only on the server and only when the block changes to a different block. A
        // state change such as toggling RUNNING or LINKED keeps the same block, so it does not
        // tear down the structure.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            // Drop rod quando il master collegato viene rimosso
            if (state.m_61143_(LINKED)) {
                // The rod is dropped only while LINKED is true, through the block entity at this
                // position, and this happens before the inherited removal call at the end of the
                // method.
                final BlockEntity be = level.m_7702_(pos);
                if (be instanceof TripleExpansionEngineBlockEntity engine) {
                    engine.dropRod(level, pos, state);
                }
            }
            
            // Notifica il tank che il motore è stato rimosso
            // The engine faces the player who placed it, away from its tank, so the tank lies
            // behind it: unlike the large single piston engine, which faces its tank.
            final Direction towardTank = state.m_61143_(FACING).m_122424_();
            // The tank is searched one block up and two blocks back first, then one block back.
            // If neither spot holds a BoilerTankBlockEntity, the instanceof check below skips the
            // notification.
            final BlockPos tankPos2 = pos.m_7494_().m_5484_(towardTank, 2);
            final BlockPos tankPos1 = pos.m_7494_().m_5484_(towardTank, 1);
            
            // Prova prima il tank a distanza 2, poi distanza 1
            final BlockPos tankPos = level.m_7702_(tankPos2) instanceof BoilerTankBlockEntity ? tankPos2 : tankPos1;
            final BlockState tankState = level.m_8055_(tankPos);
            final BlockEntity tankBe = level.m_7702_(tankPos);
            if (tankBe instanceof BoilerTankBlockEntity tank) {
                tank.onNeighbourChanged(tankState, level, tankPos);
            }
            
            // The filler positions are recomputed from FACING exactly as at placement.
            final Direction facing = state.m_61143_(FACING);
            // Rimuove i fillers
            final BlockPos masterFillerAbove = pos.m_7494_();
            final BlockPos diagonalFiller = masterFillerAbove.m_121945_(facing);
            final BlockPos horizontalFiller = pos.m_121945_(facing);
            
            // Only positions that still hold an EngineFillerBlock are replaced, so a different
            // block that has taken a filler's spot is left in place.
            for (BlockPos fillerPos : new BlockPos[]{masterFillerAbove, horizontalFiller, diagonalFiller}) {
                if (level.m_8055_(fillerPos).m_60734_() instanceof EngineFillerBlock) {
                    level.m_7731_(fillerPos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The block entity ticks only on the client, where it runs clientTick. The server, and any
        // other block entity type, gets no ticker, and that type check is what makes the cast
        // valid.
        if (type != TIBAMBlockEntities.TRIPLE_EXPANSION_ENGINE.get()) {
            return null;
        }
        return level.f_46443_ ? (lvl, pos, st, be) -> TripleExpansionEngineBlockEntity.clientTick(
                lvl, pos, st, (TripleExpansionEngineBlockEntity) be) : null;
    }

    /**
     * Effetto crank animation: particelle emesse dietro il motore quando in moto
     */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, net.minecraft.util.RandomSource rng) {
        if (!state.m_61143_(RUNNING)) return;
        
        Direction facing = state.m_61143_(FACING);
        // Particelle spostate DIETRO: direzione opposta al facing, 0.25 blocchi dal centro
        Direction back = facing.m_122424_();
        double baseX = pos.m_123341_() + 0.5;
        double baseZ = pos.m_123343_() + 0.5;
        
        // The centre is moved a quarter block toward the back. For a north-facing master at
        // (0,64,0), back is south, so the centre is (0.5, 66.0, 0.75).
        double centerX = baseX + back.m_122429_() * 0.25;
        double centerZ = baseZ + back.m_122431_() * 0.25;
        double centerY = pos.m_123342_() + 0.5 + 1.5; // due blocchi sopra la base del master
        
        // Particelle frequenti, poco disperse
        if (rng.m_188503_(3) == 0) {
            // About one call in three emits a tight particle, offset within -0.2 to just under 0.2
            // blocks on x and z, with an upward speed of 0.05.
            level.m_7106_(ParticleTypes.f_123796_,
                centerX + rng.m_188500_() * 0.4 - 0.2,
                centerY,
                centerZ + rng.m_188500_() * 0.4 - 0.2,
                0, 0.05, 0);
        }
        
        // Occasionalmente particelle più disperse e lente
        if (rng.m_188503_(5) == 0) {
            // Independently, about one call in five adds a wider and slower particle, offset
            // within ±0.3 with an upward speed of 0.03, so both kinds can appear in the same call.
            level.m_7106_(ParticleTypes.f_123796_,
                centerX + rng.m_188500_() * 0.6 - 0.3,
                centerY,
                centerZ + rng.m_188500_() * 0.6 - 0.3,
                0, 0.03, 0);
        }
    }
}
