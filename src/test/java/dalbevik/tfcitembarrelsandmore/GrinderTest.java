/*
 * Checks the grinder: a player places it and fits a press screw, and input comes in by click,
 * through the top face's item handler, or as an item dropped on top. A TFC rotation source south
 * of it turns it, and each ground result goes into an expeller press in front, else into a
 * container in front, else onto the ground there. One static loader, player and level are set up
 * once in boot(). The helpers grinder(), source() and takeDrops() build and read each setup at its
 * own x, z on the stone floor that Game.player lays from -4 to 4.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.blockentities.BarrelBlockEntity;
import net.dries007.tfc.common.blocks.TFCBlocks;
import net.dries007.tfc.common.blocks.wood.Wood;
import net.dries007.tfc.common.items.Food;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.dries007.tfc.util.rotation.SourceNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.ModLoader;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExpellerPressBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blockentities.GrinderBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.GrinderBlock;

/** J16 grinder: screw and input go in, TFC's rotation network turns it, and it grinds by its recipes. */
class GrinderTest {
    static ModLoader loader;
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        loader = Game.boot();
        player = Game.player();
        // This is the overworld that Game.player put the player in.
        level = player.m_284548_();
    }

    /**
     * Every click here hits the UP face of pos.
     */
    static void click(BlockPos pos, ItemStack held, boolean sneaking) {
        Game.click(player, pos, Direction.UP, held, sneaking);
    }

    /** The player, looking south, places a grinder at (x, 64, z): it faces north and is turned from the south. */
    static GrinderBlockEntity grinder(int x, int z, boolean screw) {
        // Clicking the top of the floor block at y 63 places the grinder at y 64.
        click(new BlockPos(x, 63, z), new ItemStack(TIBAMBlocks.GRINDER.get()), false);
        // The screw is fitted by clicking the grinder itself while holding the screw.
        if (screw) click(new BlockPos(x, 64, z), new ItemStack(TIBAMItems.STEEL_PRESS_SCREW.get()), false);
        // If nothing was placed, the result is null and the caller fails when it first uses it.
        return (GrinderBlockEntity) level.m_7702_(new BlockPos(x, 64, z));
    }

    /** A TFC rotation source at pos turning the block north of it at the given rad/tick. */
    static void source(BlockPos pos, float speed) {
        // Stone is placed first, then a SourceNode at pos is registered. It connects and outputs
        // NORTH, so giving pos south of a grinder turns that grinder.
        level.m_46597_(pos, Blocks.STONE.m_49966_());
        RotationNetworkManager.get(level).performAction(new SourceNode(pos, EnumSet.of(Direction.NORTH), Direction.NORTH, speed), NetworkAction.ADD_SOURCE);
    }

    static ItemStack food(Food food, int count) { return new ItemStack(TFCItems.FOOD.get(food).get(), count); }

    /** The items lying on the ground around pos, taken away. */
    static List<String> takeDrops(BlockPos pos) {
        List<String> drops = new ArrayList<>();
        // The search box is the block at pos grown by 0.9 on every side. Each entity found is
        // listed as "count item", for example "1 raw_ground_beef", and then discarded, so a later
        // call does not count it again.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).m_82400_(0.9))) {
            drops.add(item.m_32055_().m_41613_() + " " + item.m_32055_().m_41720_());
            item.m_146870_();
        }
        return drops;
    }

    @Test
    void grindsWhatComesInByClickHopperAndGroundOntoTheGroundInFront() {
        // This grinder stands at (0, 64, 0), with the steel screw fitted.
        GrinderBlockEntity grinder = grinder(0, 0, true);
        BlockPos pos = grinder.m_58899_();
        assertEquals(GrinderBlock.ScrewType.STEEL, level.m_8055_(pos).m_61143_(GrinderBlock.SCREW));
        click(pos, food(Food.BEEF, 3), false);
        // Holding three beef, one click leaves two in hand.
        assertEquals(2, player.m_21205_().m_41613_(), "one beef goes in per click");
        // A hopper above pushes into the top face.
        grinder.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElseThrow(IllegalStateException::new)
                .insertItem(0, food(Food.BEEF, 2), false);
        // The source south of the grinder turns it at 1 rad/tick.
        source(pos.m_122019_(), 1.0f);
        // 61 ticks are enough for all three beef (one clicked, two inserted) to be ground, one
        // drop each, onto the ground north of the grinder.
        loader.tick(61);
        assertTrue(grinder.getInputItem().m_41619_());
        assertEquals(List.of("1 raw_ground_beef", "1 raw_ground_beef", "1 raw_ground_beef"), takeDrops(pos.m_122012_()));

        // The pork is spawned at y 65.2, just above the grinder's top face at y 65.
        ItemEntity dropped = new ItemEntity(level, 0.5, 65.2, 0.5, food(Food.PORK, 1));
        level.m_7967_(dropped);
        loader.tick(40);
        assertTrue(dropped.m_213877_(), "a dropped item on top is taken in");
        assertEquals(List.of("1 raw_ground_pork"), takeDrops(pos.m_122012_()));
        // Four grinds have happened so far, three beef and one pork, and the damage is 4, one
        // point per grind.
        assertEquals(4, grinder.getScrewStack().m_41773_(), "the screw wears one point per grind");

        // Sneaking with an empty hand takes the screw back and stops the grinder.
        click(pos, ItemStack.f_41583_, true);
        assertEquals(TIBAMItems.STEEL_PRESS_SCREW.get(), player.m_21205_().m_41720_());
        assertEquals(GrinderBlock.ScrewType.NONE, level.m_8055_(pos).m_61143_(GrinderBlock.SCREW));
        // With the screw out, ROTATING is false even though the source still turns the grinder.
        assertEquals(false, level.m_8055_(pos).m_61143_(GrinderBlock.ROTATING));
    }

    @Test
    void resultGoesIntoAPressInFrontElseAContainerElseTheGround() {
        // This grinder is at (-3, 64, 0); the press goes in front of it at (-3, 64, -1).
        GrinderBlockEntity toPress = grinder(-3, 0, true);
        // The player's yaw is set while placing the press, because the placed press takes its
        // facing from it; the yaw is then restored to 0 for the later placements.
        player.m_146922_(-90);
        click(new BlockPos(-3, 63, -1), new ItemStack(TIBAMBlocks.EXPELLER_PRESS.get()), false);
        player.m_146922_(0);
        // The barrel goes in at (3, 64, -1) before the grinder behind it at (3, 64, 0) is placed.
        click(new BlockPos(3, 63, -1), new ItemStack(TFCBlocks.BARRELS.get(Wood.OAK).get()), false);
        GrinderBlockEntity toBarrel = grinder(3, 0, true);
        click(toPress.m_58899_(), food(Food.OLIVE, 1), false);
        click(toBarrel.m_58899_(), food(Food.MUTTON, 1), false);
        // Each source sits at z 1, south of its grinder.
        source(new BlockPos(-3, 64, 1), 1.0f);
        source(new BlockPos(3, 64, 1), 1.0f);
        // 21 ticks cover one grind at 1 rad/tick for each grinder.
        loader.tick(21);
        var press = (ExpellerPressBlockEntity) level.m_7702_(new BlockPos(-3, 64, -1));
        // The olive paste is delivered into the press's input slot rather than dropped.
        assertEquals("1 olive_paste", press.getInventory().getStackInSlot(ExpellerPressBlockEntity.SLOT_INPUT).toString());
        var barrel = (BarrelBlockEntity) level.m_7702_(new BlockPos(3, 64, -1));
        // The barrel's slot 0, read through its south-side handler, holds the ground mutton.
        assertEquals("1 raw_ground_mutton", barrel.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.SOUTH)
                .orElseThrow(IllegalStateException::new).getStackInSlot(0).toString());

        // What the press can't press falls through to the ground in front.
        click(toPress.m_58899_(), food(Food.VENISON, 1), false);
        loader.tick(21);
        // The press does not take the ground venison, so it lands on the ground around the press's
        // position.
        assertEquals(List.of("1 raw_ground_venison"), takeDrops(new BlockPos(-3, 64, -1)));
    }

    @Test
    void withoutScrewOrRotationNothingIsGroundAndSneakingEjectsTheScrewBeforeTheInput() {
        // "bare" at (-2, 64, 2) has no screw but gets a source; "idle" at (2, 64, 2) has a screw
        // but no source.
        GrinderBlockEntity bare = grinder(-2, 2, false), idle = grinder(2, 2, true);
        click(bare.m_58899_(), food(Food.BEEF, 1), false);
        click(idle.m_58899_(), food(Food.BEEF, 1), false);
        source(new BlockPos(-2, 64, 3), 1.0f);
        // After 100 ticks neither grinder has ground anything: each still holds its one beef.
        loader.tick(100);
        assertEquals("1 food/beef", bare.getInputItem().toString());
        assertEquals("1 food/beef", idle.getInputItem().toString());
        // Without a screw, grinding progress does not even start.
        assertEquals(0f, bare.getGrindProgress());
        assertEquals(List.of(), takeDrops(bare.m_58899_().m_122012_()));

        // The first sneaking empty-hand click takes only the screw and leaves the input in place.
        click(idle.m_58899_(), ItemStack.f_41583_, true);
        assertEquals(TIBAMItems.STEEL_PRESS_SCREW.get(), player.m_21205_().m_41720_());
        assertEquals("1 food/beef", idle.getInputItem().toString());
        // The second sneaking click, with the screw already gone, takes the beef.
        click(idle.m_58899_(), ItemStack.f_41583_, true);
        assertEquals(TFCItems.FOOD.get(Food.BEEF).get(), player.m_21205_().m_41720_());
        assertTrue(idle.getInputItem().m_41619_());
    }
}
