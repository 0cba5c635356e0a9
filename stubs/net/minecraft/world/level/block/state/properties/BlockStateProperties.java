package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

// Stand-in for Minecraft's BlockStateProperties: the shared vanilla block state properties (plain and SRG names are the same objects).
public class BlockStateProperties {
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final BooleanProperty f_61362_ = WATERLOGGED;
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final BooleanProperty f_61443_ = LIT;
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");
    public static final BooleanProperty f_61448_ = POWERED;

    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty f_61366_ = UP;
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    public static final BooleanProperty f_61367_ = DOWN;
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty f_61368_ = NORTH;
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty f_61369_ = EAST;
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty f_61370_ = SOUTH;
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty f_61371_ = WEST;

    public static final EnumProperty<Direction.Axis> HORIZONTAL_AXIS = EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);
    public static final EnumProperty<Direction.Axis> f_61364_ = HORIZONTAL_AXIS;
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);
    public static final EnumProperty<Direction.Axis> f_61365_ = AXIS;

    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    public static final DirectionProperty f_61372_ = FACING;
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    public static final DirectionProperty f_61374_ = HORIZONTAL_FACING;

    // Light level of the light block (0..15).
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final IntegerProperty f_61422_ = LEVEL;
}
