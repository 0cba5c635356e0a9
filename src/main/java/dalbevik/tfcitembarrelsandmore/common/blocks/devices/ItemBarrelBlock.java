/*
 * Implements a sealable item barrel block that stands upright or lies along a horizontal axis, can
 * be braced, and hands its contents and ticking to ItemBarrelBlockEntity. Sneaking with an empty
 * hand flips the SEALED state and then calls the block entity's seal or unseal hook. Using it
 * without sneaking opens the barrel screen. When the block is replaced by a different block, a
 * sealed barrel drops itself with its saved data, an unsealed one ejects its inventory, and a
 * braced one also drops its brace item and has its brace records cleared.
 */
package dalbevik.tfcitembarrelsandmore.common.blocks.devices;

import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.dries007.tfc.common.blocks.TFCBlockStateProperties;
import net.dries007.tfc.common.blocks.devices.SealableDeviceBlock;
import net.dries007.tfc.util.Helpers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SupportType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

import dalbevik.tfcitembarrelsandmore.common.BraceData;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMCommonEvents;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ItemBarrelBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;

public class ItemBarrelBlock extends SealableDeviceBlock {
    /**
     * Placement never stores DOWN here, because a click on a bottom face is turned into UP.
     */
    public static final EnumProperty<Direction> FACING = TFCBlockStateProperties.FACING_NOT_DOWN;
    /**
     * Each shape is 12/16 wide (2/16 to 14/16) across its two short axes and spans the full block
     * along the axis the barrel lies on.
     */
    private static final VoxelShape SHAPE_UP = Shapes.m_166049_(2D / 16D, 0, 2D / 16D, 14D / 16D, 1, 14D / 16D);
    private static final VoxelShape SHAPE_X = Shapes.m_166049_(0, 2D / 16D, 2D / 16D, 1, 14D / 16D, 14D / 16D);
    private static final VoxelShape SHAPE_Z = Shapes.m_166049_(2D / 16D, 2D / 16D, 0, 14D / 16D, 14D / 16D, 1);

    /**
     * When true, removing the barrel also drops the brace item described by the block entity's
     * brace data.
     */
    public static final BooleanProperty BRACED = BooleanProperty.m_61465_("braced");

    /**
     * Flips SEALED from the state passed in rather than rereading the world, so callers must pass
     * the current state. Nothing happens if no item barrel block entity is at pos. The new state
     * is written before onSeal or onUnseal runs, so those hooks see the updated block.
     */
    public static void toggleSeal(Level level, BlockPos pos, BlockState state) {
        level.m_141902_(pos, TIBAMBlockEntities.ITEM_BARREL.get()).ifPresent(barrel -> {
            boolean seal = !state.m_61143_(SEALED);
            level.m_46597_(pos, state.m_61124_(SEALED, seal));

            if (seal) {
                barrel.onSeal();
            } else {
                barrel.onUnseal();
            }
        });
    }

    /**
     * Default state is unsealed, upright and unbraced.
     */
    public ItemBarrelBlock(ExtendedProperties properties) {
        super(properties);
        this.m_49959_(this.m_49965_().m_61090_().m_61124_(SEALED, false).m_61124_(FACING, Direction.UP).m_61124_(BRACED, false));
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * Three cases: sneaking with an empty hand toggles the seal and plays a sound at pitch 0.85;
     * not sneaking opens the barrel screen; sneaking while holding an item returns PASS so that
     * item can act normally. When m_5776_ is true it returns SUCCESS without doing anything.
     */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult result) {
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        } else {
            ItemStack held = player.m_21120_(hand);

            // CONSUME is returned even when no barrel block entity is found, and the toggle only
            // runs for a ServerPlayer.
            if (player.m_6144_() && held.m_41619_()) {
                level.m_141902_(pos, TIBAMBlockEntities.ITEM_BARREL.get()).ifPresent(barrel -> {
                    if (player instanceof ServerPlayer) {
                        ItemBarrelBlock.toggleSeal(level, pos, state);
                        level.m_5594_((Player)null, pos, SoundEvents.f_12635_, SoundSource.BLOCKS, 1.0F, 0.85F);
                    }
                });
                return InteractionResult.CONSUME;
            } else {
                if (!player.m_6144_()) {
                    level.m_141902_(pos, TIBAMBlockEntities.ITEM_BARREL.get()).ifPresent(barrel -> {
                        if (player instanceof ServerPlayer) {
                            Helpers.openScreen((ServerPlayer)player, barrel, barrel.m_58899_());
                        }
                    });
                    return InteractionResult.CONSUME;
                }

                return InteractionResult.PASS;
            }
        }
    }

    /**
     * Faces the barrel toward the clicked face, with a bottom-face click mapped to UP. An upright
     * barrel needs the block below to give centre support on its top face, and returning null
     * cancels placement. Example: clicking the east side of a block gives FACING=EAST with no
     * support check, while clicking a ceiling gives UP and then checks the block under the new
     * position.
     */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = super.m_5573_(context);
        if (state != null) {
            Direction side = context.m_43719_();
            if (side == Direction.DOWN) {
                side = Direction.UP;
            }

            state = state.m_61124_(FACING, side);
            Level levelAccessor = context.m_43725_();
            BlockPos pos = context.m_8083_();
            if (side == Direction.UP && !levelAccessor.m_8055_(pos.m_7495_()).m_60659_(levelAccessor, pos.m_7495_(), Direction.UP, SupportType.CENTER)) {
                return null;
            }
        }

        return state;
    }

    /**
     * Drops only happen when the new state belongs to another block, so state changes such as
     * sealing or bracing keep the contents in place. Contents are handled first, then the brace
     * drop, then brace cleanup, all before the parent's removal handling.
     */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!Helpers.isBlock(state, newState.m_60734_())) {
            // Sealed barrels keep their contents in the dropped item; unsealed ones spill them
            level.m_141902_(pos, TIBAMBlockEntities.ITEM_BARREL.get()).ifPresent((barrel) -> {
                if (!state.m_61143_(SEALED)) {
                    barrel.ejectInventory();
                } else {
                    ItemStack stack = new ItemStack(this);
                    CompoundTag sealedTag = new CompoundTag();
                    barrel.m_183515_(sealedTag);
                    sealedTag.m_128379_("Sealed", true);
                    // Prevent brace data from leaking into the sealed barrel item
                    sealedTag.m_128473_("BraceType");
                    sealedTag.m_128473_("BraceVariant");
                    sealedTag.m_128473_("BraceMod");
                    if (!sealedTag.m_128456_()) {
                        stack.m_41700_("BlockEntityTag", sealedTag);
                    }
                    Helpers.spawnItem(level, pos, stack);
                }
            });

            // A wood brace maps to that mod's lumber for its variant, and any other type maps to a
            // tfc metal rod. Example: type "wood", mod "tfc", variant "oak" gives
            // tfc:wood/lumber/oak. Invalid brace data, or an id that resolves to nothing usable,
            // drops nothing.
            if (state.m_61143_(BRACED) && !level.m_5776_()) {
                level.m_141902_(pos, TIBAMBlockEntities.ITEM_BARREL.get()).ifPresent(barrel -> {
                    BraceData braceData = barrel.getEffectiveBraceData();
                    if (braceData != null && braceData.isValid()) {
                        ResourceLocation braceItemId;
                        if (braceData.type.equals("wood")) {
                            braceItemId = new ResourceLocation(braceData.mod, "wood/lumber/" + braceData.variant);
                        } else {
                            braceItemId = new ResourceLocation("tfc", "metal/rod/" + braceData.variant);
                        }

                        Item braceItem = ForgeRegistries.ITEMS.getValue(braceItemId);
                        if (braceItem != null && braceItem != Items.f_41852_) {
                            Helpers.spawnItem(level, pos, new ItemStack(braceItem));
                        }
                    }
                });
            }

            // The brace removal is sent over the network and the stored brace record is cleared,
            // both only when m_5776_ is false.
            if (!level.m_5776_() && level instanceof ServerLevel) {
                ServerLevel serverLevel = (ServerLevel) level;
                TIBAMNetwork.removeBrace(pos, serverLevel);
            }
            if (!level.m_5776_()) {
                TIBAMCommonEvents.removeBraceData(level, pos);
            }
            level.m_46747_(pos);
        }

        super.m_6810_(state, level, pos, newState, isMoving);
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        super.m_6861_(state, level, pos, block, fromPos, isMoving);
    }

    /**
     * Adds FACING and BRACED on top of the parent's properties, which supply the SEALED flag used
     * throughout this class.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(new Property[]{FACING, BRACED});
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ItemBarrelBlockEntity(TIBAMBlockEntities.ITEM_BARREL.get(), pos, state);
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape;
        // Chosen by the axis of FACING, so UP falls to the default and uses the vertical shape.
        switch (state.m_61143_(FACING).m_122434_()) {
            case X:
                shape = SHAPE_X;
                break;
            case Z:
                shape = SHAPE_Z;
                break;
            default:
                shape = SHAPE_UP;
        }

        return shape;
    }

    /**
     * Only levels where m_5776_ is false get a ticker, and it ticks ItemBarrelBlockEntity
     * instances while ignoring any other block entity.
     */
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.m_5776_()) {
            return null;
        } else {
            return (lvl, pos, st, be) -> {
                if (be instanceof ItemBarrelBlockEntity) {
                    ItemBarrelBlockEntity barrel = (ItemBarrelBlockEntity)be;
                    ItemBarrelBlockEntity.serverTick(lvl, pos, st, barrel);
                }

            };
        }
    }
}
