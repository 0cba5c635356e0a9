package net.dries007.tfc.common.blocks;

import java.util.function.Supplier;
import java.util.function.ToIntFunction;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's ExtendedProperties: block properties plus the block entity type and tickers of an entity block.
public class ExtendedProperties {

    public static ExtendedProperties of() {
        return new ExtendedProperties(BlockBehaviour.Properties.m_284310_());
    }

    private final BlockBehaviour.Properties properties;
    @Nullable private Supplier<? extends BlockEntityType<?>> blockEntityType;
    @Nullable private BlockEntityTicker<?> serverTicker;
    @Nullable private BlockEntityTicker<?> clientTicker;

    private ExtendedProperties(BlockBehaviour.Properties properties) {
        this.properties = properties;
    }

    public BlockBehaviour.Properties properties() {
        return properties;
    }

    public ExtendedProperties mapColor(MapColor color) {
        properties.m_284180_(color);
        return this;
    }

    public ExtendedProperties sound(SoundType sound) {
        properties.m_60918_(sound);
        return this;
    }

    public ExtendedProperties strength(float strength) {
        properties.m_60978_(strength);
        return this;
    }

    public ExtendedProperties noOcclusion() {
        properties.m_60955_();
        return this;
    }

    public ExtendedProperties requiresCorrectToolForDrops() {
        properties.m_60999_();
        return this;
    }

    public ExtendedProperties lightLevel(ToIntFunction<BlockState> light) {
        properties.m_60953_(light);
        return this;
    }

    public ExtendedProperties blockEntity(Supplier<? extends BlockEntityType<?>> type) {
        this.blockEntityType = type;
        return this;
    }

    /**
     * The one-argument ticks sets only the server ticker here; in TFC it sets the same ticker for
     * both sides.
     */
    public ExtendedProperties ticks(BlockEntityTicker<? extends BlockEntity> serverTicker) {
        this.serverTicker = serverTicker;
        return this;
    }

    public ExtendedProperties ticks(BlockEntityTicker<? extends BlockEntity> serverTicker, BlockEntityTicker<? extends BlockEntity> clientTicker) {
        this.serverTicker = serverTicker;
        this.clientTicker = clientTicker;
        return this;
    }

    public ExtendedProperties serverTicks(BlockEntityTicker<? extends BlockEntity> serverTicker) {
        this.serverTicker = serverTicker;
        return this;
    }

    public boolean hasBlockEntity() {
        return blockEntityType != null;
    }

    public BlockEntityType<?> blockEntity() {
        if (blockEntityType == null) throw new IllegalStateException("No block entity type set on these properties");
        return blockEntityType.get();
    }

    /** The ticker for the level's side, when the asked type is this block's entity type. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
        if (blockEntityType == null || blockEntityType.get() != type) return null;
        return (BlockEntityTicker<T>) (level.f_46443_ ? clientTicker : serverTicker);
    }
}
