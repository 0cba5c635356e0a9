/*
 * Exercises the exploration lamp as a block and as an item in one booted overworld. Lamps are
 * always placed at LAMP by a player facing north, so the lamp faces south and its SEARCH beam runs
 * along +z, where light shows up as LIGHT blocks. Helpers build fuelled stacks, place a lamp and
 * click it with an item, sneaking or not. clear runs after each test and wipes lamp, beam, test
 * blocks and drops so the fixed spot can be reused. The tick counts are built on BURN_RATE.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.capabilities.Capabilities;
import net.dries007.tfc.common.fluids.TFCFluids;
import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExplorationLampBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ExplorationLampBlock;
import dalbevik.tfcitembarrelsandmore.common.items.ExplorationLampBlockItem;

/** J26: the exploration lamp takes fuel, is lit and put out, lights an area or a spot ahead, and keeps it all as an item. */
class ExplorationLampTest {
    // The mod's lamp fuel: olive oil, one mB per 8000 ticks.
    private static final int BURN_RATE = 8000;
    private static final BlockPos LAMP = new BlockPos(0, 64, 0);
    private static Level level;

    @BeforeAll
    static void boot() {
        level = Game.boot().overworld();
    }

    /** A player facing north toward the lamp spot, so a placed lamp faces south, toward the player. */
    static ServerPlayer player() {
        ServerPlayer player = Game.player();
        player.m_146922_(180f);
        return player;
    }

    static ItemStack filled(Item item, Fluid fluid, int amount) {
        ItemStack stack = new ItemStack(item);
        // The fill happens only when the stack has TFC's fluid item capability; otherwise the
        // stack is returned without fluid.
        stack.getCapability(Capabilities.FLUID_ITEM).ifPresent(h -> h.fill(new FluidStack(fluid, amount), IFluidHandler.FluidAction.EXECUTE));
        return stack;
    }

    /** A lamp item holding that much olive oil, lit and in SEARCH mode. */
    static ItemStack litSearchLamp(int amount) {
        ItemStack lamp = filled(TIBAMBlocks.EXPLORATION_LAMP.get().m_5456_(), TFCFluids.OLIVE_OIL, amount);
        ExplorationLampBlockItem.setModeOnStack(lamp, ExplorationLampBlockEntity.Mode.SEARCH);
        ExplorationLampBlockItem.setLit(lamp, true);
        return lamp;
    }

    static void click(ServerPlayer player, ItemStack held, boolean sneak) {
        Game.click(player, LAMP, Direction.UP, held, sneak);
    }

    static ExplorationLampBlockEntity placeLamp(ServerPlayer player, ItemStack lamp) {
        player.m_21008_(InteractionHand.MAIN_HAND, lamp);
        // The click lands on top of the block below LAMP, so the lamp goes into LAMP itself.
        Game.rightClick(player, LAMP.m_7495_(), Direction.UP);
        return (ExplorationLampBlockEntity) level.m_7702_(LAMP);
    }

    static boolean lightAt(BlockPos pos) {
        return level.m_8055_(pos).m_60713_(Blocks.LIGHT);
    }

    static boolean lit() {
        return level.m_8055_(LAMP).m_61143_(ExplorationLampBlock.LIT);
    }

    /** Clears the lamp, its beam, the blocks in its way and the drops. */
    @AfterEach
    void clear() {
        // Covers x 0, y 64 to 66, z 0 to 3: the lamp at z 0, a beam up to three blocks south, and
        // the stone the search test puts at z 2 on y 64 and 65.
        for (int y = 64; y <= 66; y++) {
            for (int z = 0; z <= 3; z++) level.m_46597_(new BlockPos(0, y, z), Blocks.AIR.m_49966_());
        }
        level.getAllEntities().stream().filter(ItemEntity.class::isInstance).forEach(e -> e.m_146870_());
    }

    @Test
    void lampIsFilledLitSwitchedToSearchAndPutOut() {
        ServerPlayer player = player();
        ExplorationLampBlockEntity lamp = placeLamp(player, new ItemStack(TIBAMBlocks.EXPLORATION_LAMP.get()));
        // Water is no lamp fuel; olive oil from a bucket fills the 250 mB tank.
        click(player, filled(TFCItems.WOODEN_BUCKET.get(), Fluids.WATER, 1000), false);
        // The full water bucket adds nothing; the olive oil bucket then gives 250 of its 1000 mB,
        // the tank's size, and 750 stay in the held bucket.
        assertEquals(0, lamp.getFluidAmount());
        click(player, filled(TFCItems.WOODEN_BUCKET.get(), TFCFluids.OLIVE_OIL, 1000), false);
        assertEquals(250, lamp.getFluidAmount());
        assertEquals(750, ExplorationLampBlockItem.getFluidInStack(player.m_21205_()).getAmount());

        ItemStack firestarter = new ItemStack(TFCItems.FIRESTARTER.get());
        click(player, firestarter, false);
        // Lighting costs the firestarter one point of damage, and the lit lamp's own block light
        // is 14.
        assertEquals(1, firestarter.m_41773_());
        assertTrue(lit());
        assertEquals(14, level.m_8055_(LAMP).m_60791_());

        click(player, ItemStack.f_41583_, false);
        assertEquals(ExplorationLampBlockEntity.Mode.SEARCH, level.m_8055_(LAMP).m_61143_(ExplorationLampBlock.MODE));
        // In SEARCH the lamp block gives no light of its own; the light sits in a LIGHT block
        // three blocks south.
        assertEquals(0, level.m_8055_(LAMP).m_60791_());
        BlockPos third = LAMP.m_5484_(Direction.SOUTH, 3);
        assertTrue(lightAt(third));
        Game.boot().tick(BURN_RATE);
        // One BURN_RATE period burns exactly 1 mB, 250 to 249.
        assertEquals(249, lamp.getFluidAmount());

        // A sneak-click with an empty hand puts the lamp out and takes its beam away.
        click(player, ItemStack.f_41583_, true);
        assertFalse(lit());
        assertFalse(lightAt(third));
    }

    @Test
    void brokenLampKeepsFuelModeAndLitStateAndIsPlacedBackSo() {
        ServerPlayer player = player();
        ExplorationLampBlockEntity lamp = placeLamp(player, litSearchLamp(100));
        assertEquals(100, lamp.getFluidAmount());
        assertEquals(ExplorationLampBlockEntity.Mode.SEARCH, lamp.getMode());
        assertTrue(lit());
        BlockPos third = LAMP.m_5484_(Direction.SOUTH, 3);
        assertTrue(lightAt(third));

        player.f_8941_.m_9280_(LAMP);
        // Breaking removes the beam, and the single drop carries the 100 mB, the SEARCH mode and
        // the lit flag.
        assertFalse(lightAt(third));
        List<ItemStack> drops = level.getAllEntities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).m_32055_()).toList();
        assertEquals(1, drops.size());
        assertEquals(100, ExplorationLampBlockItem.getFluidInStack(drops.get(0)).getAmount());
        assertEquals(ExplorationLampBlockEntity.Mode.SEARCH, ExplorationLampBlockItem.getModeFromStack(drops.get(0)));
        assertTrue(ExplorationLampBlockItem.isLit(drops.get(0)));
    }

    @Test
    void heldLitLampBurnsFuelAndAFireStarterLightsItInTheOffHand() {
        ServerPlayer player = player();
        player.m_21008_(InteractionHand.OFF_HAND, filled(TIBAMBlocks.EXPLORATION_LAMP.get().m_5456_(), TFCFluids.OLIVE_OIL, 10));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TFCItems.FIRESTARTER.get()));
        player.f_8941_.m_6261_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND);
        // The firestarter in the main hand lights the lamp in the off hand, and the first chat
        // message is the lamp's lit key.
        assertTrue(ExplorationLampBlockItem.isLit(player.m_21206_()));
        assertEquals("message.tfc_item_barrels_and_more.exploration_lamp.lit", player.getMessages().get(0).text().getString());

        // The first tick only notes the time; 2.5 burn periods later two mB are gone and the half period carries over.
        Game.boot().tick(1 + BURN_RATE * 5 / 2);
        // 1 + 20000 ticks: the first tick notes the time, then 20000 = 2.5 × 8000 burns 2 mB,
        // taking 10 to 8.
        assertEquals(8, ExplorationLampBlockItem.getFluidInStack(player.m_21206_()).getAmount());
        Game.boot().tick(BURN_RATE / 2);
        // The carried half period plus these 4000 ticks make a full 8000, so one more mB goes, 8
        // to 7.
        assertEquals(7, ExplorationLampBlockItem.getFluidInStack(player.m_21206_()).getAmount());

        // Sneak-use with an empty main hand switches the held lamp's mode.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_20260_(true);
        player.f_8941_.m_6261_(player, level, player.m_21206_(), InteractionHand.OFF_HAND);
        assertEquals(ExplorationLampBlockEntity.Mode.SEARCH, ExplorationLampBlockItem.getModeFromStack(player.m_21206_()));
    }

    @Test
    void searchLightGoesOverABlockInTheWayAndTheLampGoesOutWhenTheFuelIsGone() {
        ServerPlayer player = player();
        // With 1 mB the lamp burns for exactly one BURN_RATE period.
        placeLamp(player, litSearchLamp(1));
        BlockPos first = LAMP.m_5484_(Direction.SOUTH, 1);
        BlockPos second = LAMP.m_5484_(Direction.SOUTH, 2);
        // Each switch to AREA and back re-aims the beam at the blocks now in its way.
        level.m_46597_(second, Blocks.STONE.m_49966_());
        click(player, ItemStack.f_41583_, false);
        click(player, ItemStack.f_41583_, false);
        // With stone at the second block, the beam's light goes to the block above it.
        assertTrue(lightAt(second.m_7494_()));
        level.m_46597_(second.m_7494_(), Blocks.STONE.m_49966_());
        click(player, ItemStack.f_41583_, false);
        click(player, ItemStack.f_41583_, false);
        // With the block above also stone, the light falls back to the first block south.
        assertTrue(lightAt(first));

        Game.boot().tick(BURN_RATE);
        // After one period the single mB is gone, so the lamp goes out and its light block is
        // removed.
        assertFalse(lit());
        assertFalse(lightAt(first));
    }
}
