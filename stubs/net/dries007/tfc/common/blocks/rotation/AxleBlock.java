package net.dries007.tfc.common.blocks.rotation;

import java.util.function.Supplier;

import net.dries007.tfc.common.blocks.EntityBlockExtension;
import net.dries007.tfc.common.blocks.ExtendedBlock;
import net.dries007.tfc.common.blocks.ExtendedProperties;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's AxleBlock: an entity block along an axis (placed along the clicked face's axis).
public class AxleBlock extends ExtendedBlock implements EntityBlockExtension, ConnectedAxleBlock {
    public static final EnumProperty<Direction.Axis> f_55923_ = BlockStateProperties.f_61365_;
    public static final EnumProperty<Direction.Axis> AXIS = f_55923_;

    private final ResourceLocation textureLocation;

    /** The windmill supplier of the real axle is not used by the stand-in. */
    public AxleBlock(ExtendedProperties properties, @Nullable Supplier<? extends Block> windmill, ResourceLocation textureLocation) {
        super(properties);
        this.textureLocation = textureLocation;
        m_49959_(m_49966_().m_61124_(AXIS, Direction.Axis.X));
    }

    @Override
    public ResourceLocation getAxleTextureLocation() {
        return textureLocation;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(AXIS);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(AXIS, context.m_43719_().m_122434_());
    }
}
