package net.dries007.tfc.common.blocks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

// Stand-in for TerraFirmaCraft's TFCBlockStateProperties: block state properties TFC blocks share.
public class TFCBlockStateProperties {
    public static final BooleanProperty SEALED = BooleanProperty.m_61465_("sealed");
    public static final DirectionProperty FACING_NOT_DOWN = DirectionProperty.m_61546_("facing", d -> d != Direction.DOWN);
}
