package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

// Stand-in for Minecraft's BlockStateProperties: the shared vanilla block state properties (plain and SRG names are the same objects).
public class BlockStateProperties {
    /**
     * Only the few properties below exist in this stub, unlike Minecraft's class, which defines
     * many more shared properties.
     */
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final BooleanProperty f_61362_ = WATERLOGGED;
    public static final BooleanProperty f_61443_ = BooleanProperty.create("lit");
    public static final BooleanProperty f_61448_ = BooleanProperty.create("powered");

    public static final BooleanProperty f_61366_ = BooleanProperty.create("up");
    public static final BooleanProperty f_61367_ = BooleanProperty.create("down");
    public static final BooleanProperty f_61368_ = BooleanProperty.create("north");
    public static final BooleanProperty f_61369_ = BooleanProperty.create("east");
    public static final BooleanProperty f_61370_ = BooleanProperty.create("south");
    public static final BooleanProperty f_61371_ = BooleanProperty.create("west");

    // HORIZONTAL_AXIS
    public static final EnumProperty<Direction.Axis> f_61364_ = EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.create("axis", Direction.Axis.class);

    public static final DirectionProperty f_61372_ = DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    // HORIZONTAL_FACING
    public static final DirectionProperty f_61374_ = DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    // Light level of the light block (0..15).
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final IntegerProperty f_61422_ = LEVEL;
}
