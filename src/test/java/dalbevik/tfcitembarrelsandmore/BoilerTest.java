/*
 * Drives a boiler and its single piston engine through a player's clicks and the game clock. Fuel
 * goes in by hand, by a menu shift-click, as a dropped item and through the item capability; the
 * boiler lights with a firestarter, a sneaking StartFireEvent or flint and steel, and only with an
 * open vent; copper rods link it to the engine and come out on a sneaking empty-handed click or
 * when the boiler gets too hot. Each test instance calls Game.boot and uses the overworld, with
 * its rigs at its own x positions. Assertions read block state properties, the BoilerBlockEntity's
 * temperature, inventory and ash count, and the items dropped around the boiler.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.SteamRig.*;
import static org.junit.jupiter.api.Assertions.*;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMConfig;
import dalbevik.tfcitembarrelsandmore.common.blockentities.BoilerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.BoilerBlock;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.SinglePistonEngineBlock;
import dalbevik.tfcitembarrelsandmore.common.container.BoilerContainer;
import net.dries007.tfc.common.items.Powder;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** J9: the boiler fuelled, lit, linked to its engine, and what heat and a blocked vent do to it. */
class BoilerTest {
    private final ModLoader loader = Game.boot();
    private final ServerLevel level = loader.overworld();

    /**
     * The same rod item both links the boiler and is counted among the drops.
     */
    private static ItemStack copperRod() {
        return rod(Metal.Default.COPPER);
    }

    /** An engine facing north with a boiler in front of it (south) that faces the player. */
    private BlockPos rig(ServerPlayer player, int x) {
        // The engine is placed first, so the boiler is set beside an existing engine; tests find
        // that engine again with m_122012_() on the returned position.
        BlockPos boiler = new BlockPos(x, 64, 0);
        place(player, TIBAMBlocks.SINGLE_PISTON_ENGINE.get(), boiler.m_122012_(), 0f);
        place(player, TIBAMBlocks.BOILER.get(), boiler, 180f);
        return boiler;
    }

    @Test
    void playerFuelsLightsAndLinksTheBoiler() {
        ServerPlayer player = playerAt(0);
        BlockPos pos = rig(player, 0);
        BlockPos engine = pos.m_122012_();
        BoilerBlockEntity boiler = (BoilerBlockEntity) level.m_7702_(pos);

        // Four charcoal go in by right-click, four more are shift-clicked in from the menu and
        // four more lie as an item south of the boiler; after 10 ticks SLOT_FUEL_1 holds 4 + 4 + 4
        // = 12.
        hold(player, new ItemStack(Items.CHARCOAL, 4));
        Game.rightClick(player, pos, Direction.SOUTH);
        hold(player, ItemStack.f_41583_);
        Game.rightClick(player, pos, Direction.SOUTH);
        assertInstanceOf(BoilerContainer.class, player.f_36096_);
        player.m_150109_().m_36054_(new ItemStack(Items.CHARCOAL, 4));
        player.f_36096_.m_150399_(4 + 27, 0, ClickType.QUICK_MOVE, player);
        player.m_6915_();
        level.m_7967_(new ItemEntity(level, 0.5, 64.1, 1.5, new ItemStack(Items.CHARCOAL, 4)));
        loader.tick(10);
        assertEquals(12, boiler.getInventory().getStackInSlot(BoilerBlockEntity.SLOT_FUEL_1).m_41613_());

        // The firestarter sets LIT; the copper rod then links boiler and engine and is used up
        // from the hand.
        hold(player, new ItemStack(TFCItems.FIRESTARTER.get()));
        Game.rightClick(player, pos, Direction.SOUTH);
        assertTrue(level.m_8055_(pos).m_61143_(BoilerBlock.LIT));
        hold(player, copperRod());
        Game.rightClick(player, pos, Direction.SOUTH);
        assertTrue(level.m_8055_(pos).m_61143_(BoilerBlock.LINKED) && level.m_8055_(engine).m_61143_(SinglePistonEngineBlock.LINKED));
        assertTrue(held(player).m_41619_());

        // After 200 ticks the boiler sits between 300 and 1000 C, below the copper rod's 1000 C
        // limit, so the rod is still linked.
        loader.tick(200);
        assertTrue(boiler.getTemperature() > 300 && boiler.getTemperature() < 1000, "heats up: " + boiler.getTemperature());
        // A sneaking empty-handed click unlinks both blocks and drops the rod as one item near the
        // boiler.
        Game.click(player, pos, Direction.SOUTH, ItemStack.f_41583_, true);
        assertFalse(level.m_8055_(pos).m_61143_(BoilerBlock.LINKED) || level.m_8055_(engine).m_61143_(SinglePistonEngineBlock.LINKED));
        assertEquals(1, dropped(level, pos, copperRod().m_41720_()));

        // Linked again, the rod melts out once the boiler passes copperRodPopTemp (1000 C).
        hold(player, copperRod());
        Game.rightClick(player, pos, Direction.SOUTH);
        // After 500 more ticks the boiler is at 1000 C or more, the rod has popped and both links
        // are gone; dropped counts 2 because the first rod still lies there.
        loader.tick(500);
        assertTrue(boiler.getTemperature() >= 1000);
        assertFalse(level.m_8055_(pos).m_61143_(BoilerBlock.LINKED) || level.m_8055_(engine).m_61143_(SinglePistonEngineBlock.LINKED));
        assertEquals(2, dropped(level, pos, copperRod().m_41720_()));

        // Fuel that a hopper puts in through the item capability waits for a fire starter too.
        BlockPos piped = rig(player, 3);
        // orElseThrow fails the test if the boiler exposes no item handler on its top side.
        level.m_7702_(piped).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElseThrow(IllegalStateException::new)
                .insertItem(BoilerBlockEntity.SLOT_FUEL_1, new ItemStack(Items.CHARCOAL, 4), false);
        loader.tick(20);
        assertFalse(level.m_8055_(piped).m_61143_(BoilerBlock.LIT));
    }

    @Test
    void itBurnsOnlyWithAnOpenVentAndLightsByFlintOrFireEvent() {
        ServerPlayer player = playerAt(10);
        BlockPos pos = rig(player, 10);
        // Stone fills the whole 3 by 3 layer one above the boiler, closing every column of the
        // vent.
        for (BlockPos cover : BlockPos.m_121940_(pos.m_7918_(-1, 1, -1), pos.m_7918_(1, 1, 1))) level.m_46597_(cover.m_7949_(), Blocks.STONE.m_49966_());
        hold(player, new ItemStack(Items.CHARCOAL, 8));
        Game.rightClick(player, pos, Direction.SOUTH);
        // Sneaking, the firestarter skips the block and goes through TFC's StartFireEvent: refused under a closed vent.
        player.m_20260_(true);
        hold(player, new ItemStack(TFCItems.FIRESTARTER.get()));
        Game.rightClick(player, pos, Direction.SOUTH);
        assertFalse(level.m_8055_(pos).m_61143_(BoilerBlock.LIT));
        // One clear column beside the vent is enough.
        level.m_46597_(pos.m_7918_(1, 1, 1), Blocks.f_50016_.m_49966_());
        Game.rightClick(player, pos, Direction.SOUTH);
        player.m_20260_(false);
        assertTrue(level.m_8055_(pos).m_61143_(BoilerBlock.LIT));

        // The boiler burns for 100 ticks before its one open column is closed again; a single tick
        // later it is out and below the temperature it had.
        loader.tick(100);
        BoilerBlockEntity boiler = (BoilerBlockEntity) level.m_7702_(pos);
        float hot = boiler.getTemperature();
        level.m_46597_(pos.m_7918_(1, 1, 1), Blocks.STONE.m_49966_());
        loader.tick(1);
        assertFalse(level.m_8055_(pos).m_61143_(BoilerBlock.LIT));
        assertTrue(boiler.getTemperature() < hot);

        // A fresh boiler lights with flint and steel, which wears down.
        level.m_46597_(pos.m_7918_(1, 1, 1), Blocks.f_50016_.m_49966_());
        BlockPos fresh = rig(player, 13);
        // A single charcoal is fuel enough; after flint and steel lights it, the held item's
        // damage of 1 shows one use was spent.
        hold(player, new ItemStack(Items.CHARCOAL, 1));
        Game.rightClick(player, fresh, Direction.SOUTH);
        hold(player, new ItemStack(Items.f_42409_));
        Game.rightClick(player, fresh, Direction.SOUTH);
        assertTrue(level.m_8055_(fresh).m_61143_(BoilerBlock.LIT));
        assertEquals(1, held(player).m_41773_());
    }

    @Test
    void linkingNeedsAnEngineFacingTheBoilerAndOverheatingDestroysIt() {
        ServerPlayer player = playerAt(-10);
        // The lone boiler at x -13 has no engine, so its rod is refused with no_engine; the second
        // boiler's engine is placed at 180f instead of rig's 0f, so that rod gets wrong_facing and
        // is kept in the hand.
        BlockPos lone = new BlockPos(-13, 64, 0);
        place(player, TIBAMBlocks.BOILER.get(), lone, 180f);
        hold(player, copperRod());
        Game.rightClick(player, lone, Direction.SOUTH);
        place(player, TIBAMBlocks.SINGLE_PISTON_ENGINE.get(), lone.m_7918_(6, 0, -1), 180f);
        place(player, TIBAMBlocks.BOILER.get(), lone.m_122030_(6), 180f);
        hold(player, copperRod());
        Game.rightClick(player, lone.m_122030_(6), Direction.SOUTH);
        assertEquals("[message.tfc_item_barrels_and_more.boiler.no_engine, message.tfc_item_barrels_and_more.boiler.wrong_facing]",
                player.getMessages().stream().map(m -> m.text().getString()).toList().toString());
        assertEquals(1, held(player).m_41613_());

        // A full rig at x -10 is linked, fuelled with 5 charcoal and lit.
        BlockPos pos = rig(player, -10);
        hold(player, copperRod());
        Game.rightClick(player, pos, Direction.SOUTH);
        hold(player, new ItemStack(Items.CHARCOAL, 5));
        Game.rightClick(player, pos, Direction.SOUTH);
        hold(player, new ItemStack(TFCItems.FIRESTARTER.get()));
        Game.rightClick(player, pos, Direction.SOUTH);
        // The destruction threshold is lowered to 300 C so 200 ticks are enough to overheat the
        // boiler; finally puts back 1500.0 even if ticking throws, so other tests don't run with
        // the lowered value.
        TIBAMConfig.SERVER.boilerDestructionTemp.set(300.0);
        try {
            loader.tick(200);
        } finally {
            TIBAMConfig.SERVER.boilerDestructionTemp.set(1500.0);
        }
        // The destroyed boiler leaves an empty block, unlinks its engine and drops 5 cast-iron
        // sheets, 4 of the 5 charcoal and the rod.
        assertTrue(level.m_8055_(pos).m_60795_());
        assertFalse(level.m_8055_(pos.m_122012_()).m_61143_(SinglePistonEngineBlock.LINKED));
        assertEquals(5, dropped(level, pos, TFCItems.METAL_ITEMS.get(Metal.Default.CAST_IRON).get(Metal.ItemType.SHEET).get()));
        assertEquals(4, dropped(level, pos, Items.CHARCOAL));
        assertEquals(1, dropped(level, pos, copperRod().m_41720_()));
    }

    @Test
    void woodAshCollectsInTheAshSlotAsFuelBurns() {
        ServerPlayer player = playerAt(20);
        BlockPos pos = rig(player, 20);
        hold(player, new ItemStack(Items.CHARCOAL, 64));
        Game.rightClick(player, pos, Direction.SOUTH);
        hold(player, new ItemStack(TFCItems.FIRESTARTER.get()));
        Game.rightClick(player, pos, Direction.SOUTH);
        BoilerBlockEntity boiler = (BoilerBlockEntity) level.m_7702_(pos);
        // Charcoal is forge fuel: each piece burned leaves ash one time in four, and lasts 1800 ticks.
        for (int burnt = 0; burnt < 40 && boiler.getAshCount() == 0; burnt++) loader.tick(1800);
        assertEquals(TFCItems.POWDERS.get(Powder.WOOD_ASH).get(), boiler.getInventory().getStackInSlot(BoilerBlockEntity.SLOT_ASH).m_41720_());

        hold(player, ItemStack.f_41583_);
        Game.rightClick(player, pos, Direction.SOUTH);
        // Shift-clicking the ash slot in the open menu moves the ash into the player's inventory.
        player.f_36096_.m_150399_(BoilerBlockEntity.SLOT_ASH, 0, ClickType.QUICK_MOVE, player);
        assertEquals(0, boiler.getAshCount());
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_150930_(TFCItems.POWDERS.get(Powder.WOOD_ASH).get())));
    }
}
