/*
 * Drives the item barrel through one server player and level, set up once and shared by every
 * test, using the BarrelPlay helpers to place, fill, seal and collect drops. Each test puts its
 * barrel at its own x so the barrels stay apart in the shared world. The player's open menu
 * carries over between steps, so each right-click reopens the barrel and later slot reads come
 * from that menu. The checks cover stack counts in the barrel, the preserved food trait, and what
 * lands on the ground when a sealed or open barrel is broken.
 */
package dalbevik.tfcitembarrelsandmore;

import static dalbevik.tfcitembarrelsandmore.BarrelPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.blocks.TFCBlocks;
import net.dries007.tfc.common.blocks.wood.Wood;
import net.dries007.tfc.common.capabilities.food.FoodCapability;
import net.dries007.tfc.common.capabilities.food.FoodTraits;
import net.dries007.tfc.common.items.Food;
import net.dries007.tfc.common.items.TFCItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.ItemBarrelBlock;

/** J5 item barrel: placed, filled through its menu, saved and loaded, sealed and unsealed, broken by a player. */
class ItemBarrelTest {
    static ServerPlayer player;
    static ServerLevel level;

    /**
     * Boots the game once for the whole class. The player and level are static, so every test acts
     * in the same world with the same inventory.
     */
    @BeforeAll
    static void boot() {
        Game.boot();
        player = Game.player();
        level = player.m_284548_();
    }

    @Test
    void aBarrelFilledThroughItsMenuIsSealedByItsButtonAndBreaksIntoOneItemThatPlacesItBack() {
        BlockPos pos = place(player, new BlockPos(0, 63, 0), Direction.UP);
        fill(player, pos, food(Food.BEEF, 5), food(Food.PORK, 3));
        // The first 12 menu slots belong to the barrel and the next 36 to the player's inventory.
        // That is why the quick-move loop in the second test starts at index 12.
        assertEquals(12 + 36, player.f_36096_.f_38839_.size());
        assertEquals(5, slot(player, 0).m_41613_());

        // Saved and loaded as a chunk would be: a fresh block entity reads the saved tag.
        BlockEntity loaded = ((ItemBarrelBlock) TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.OAK).get()).m_142194_(pos, level.m_8055_(pos));
        loaded.m_142466_(level.m_7702_(pos).m_187480_());
        level.m_151523_(loaded);
        Game.rightClick(player, pos, Direction.UP);
        assertEquals(5, slot(player, 0).m_41613_());
        assertEquals(3, slot(player, 1).m_41613_());

        // The seal button works while the menu is open, and it marks the stored food as preserved
        // at once, so slot 0 can be checked straight away.
        pressSeal(player);
        assertTrue(sealed(player, pos));
        assertTrue(FoodCapability.hasTrait(slot(player, 0), FoodTraits.PRESERVED));

        // A sealed barrel must break into exactly one item whose BlockEntityTag records the seal.
        // It must not spill its contents the way the open barrel in the third test does.
        player.f_8941_.m_9280_(pos);
        List<ItemStack> dropped = pickUp(player, pos);
        assertEquals(1, dropped.size());
        ItemStack sealedItem = dropped.get(0);
        assertTrue(sealedItem.m_150930_(barrelItem()) && sealedItem.m_41737_("BlockEntityTag").m_128471_("Sealed"));

        // Clicking the neighbouring block's top face with the sealed item puts the barrel back at
        // pos, still sealed. Clicking it again with an empty hand shows the five beef travelled
        // inside the item and kept the preserved trait.
        hold(player, sealedItem);
        Game.rightClick(player, pos.m_7495_(), Direction.UP);
        assertTrue(sealed(player, pos));
        hold(player, ItemStack.f_41583_);
        Game.rightClick(player, pos, Direction.UP);
        ItemStack back = slot(player, 0);
        assertEquals(5, back.m_41613_());
        assertTrue(back.m_150930_(TFCItems.FOOD.get(Food.BEEF).get()) && FoodCapability.hasTrait(back, FoodTraits.PRESERVED));
    }

    @Test
    void aSealedBarrelLocksItsSlotsAndUnsealingTakesThePreservedTraitOff() {
        BlockPos pos = place(player, new BlockPos(2, 63, 0), Direction.UP);
        fill(player, pos, food(Food.BEEF, 4));
        // The pork goes straight into the player's inventory, not the barrel, so the quick-move
        // loop below has something to try to push into the sealed barrel.
        player.m_150109_().m_6836_(1, food(Food.PORK, 2));
        // Sneaking with an item in hand leaves the seal alone.
        Game.click(player, pos, Direction.UP, new ItemStack(barrelItem()), true);
        assertFalse(sealed(player, pos));
        // Sneak-clicking with an empty hand toggles the seal on.
        Game.click(player, pos, Direction.UP, ItemStack.f_41583_, true);
        assertTrue(sealed(player, pos));

        Game.rightClick(player, pos, Direction.UP);
        AbstractContainerMenu menu = player.f_36096_;
        // Picking up from barrel slot 0 must leave the cursor empty, because a sealed barrel's
        // slots give nothing out.
        menu.m_150399_(0, 0, ClickType.PICKUP, player);
        assertTrue(menu.m_142621_().m_41619_());
        // Every non-empty inventory slot is quick-moved. Slot 0 still holding 4 and slot 1 staying
        // empty show that the sealed slots take nothing in either.
        for (int slot = 12; slot < menu.f_38839_.size(); slot++) {
            if (!menu.m_38853_(slot).m_7993_().m_41619_()) menu.m_150399_(slot, 0, ClickType.QUICK_MOVE, player);
        }
        assertEquals(4, slot(player, 0).m_41613_());
        assertTrue(slot(player, 1).m_41619_());
        assertTrue(FoodCapability.hasTrait(slot(player, 0), FoodTraits.PRESERVED));

        // Pressing the button a second time unseals the barrel and removes the preserved trait
        // from the beef immediately.
        pressSeal(player);
        assertFalse(sealed(player, pos));
        assertFalse(FoodCapability.hasTrait(slot(player, 0), FoodTraits.PRESERVED));
    }

    @Test
    void anOpenBarrelSpillsItsContentsAndComesBackOnceThroughItsLootTableWhenBroken() {
        BlockPos pos = place(player, new BlockPos(4, 63, 0), Direction.UP);
        fill(player, pos, food(Food.BEEF, 4), food(Food.PORK, 2));
        // An unsealed barrel breaks into three stacks: the barrel item with no tag at all, the
        // four beef and the pork.
        player.f_8941_.m_9280_(pos);
        List<ItemStack> dropped = pickUp(player, pos);
        assertEquals(3, dropped.size());
        assertTrue(dropped.stream().anyMatch(s -> s.m_150930_(barrelItem()) && s.m_41783_() == null));
        assertTrue(dropped.stream().anyMatch(s -> s.m_150930_(TFCItems.FOOD.get(Food.BEEF).get()) && s.m_41613_() == 4));

        // Drops come only from loot tables: TFC's own barrel has none in the stand-in data, so it gives nothing.
        level.m_46597_(pos, TFCBlocks.BARRELS.get(Wood.OAK).get().m_49966_());
        player.f_8941_.m_9280_(pos);
        assertTrue(pickUp(player, pos).isEmpty());
    }
}
