/*
 * Runs the expeller press inside a booted game. press places one by clicking the block below with
 * a press item, turn registers a TFC rotation source on the block east of it, and loader.tick
 * advances the world. The first test follows one pressing from menu input to oil in a barrel, the
 * cake taken from below and the tank kept through breaking and placing again. The second compares
 * yield across three shaft speeds. Player, level and loader are statics from boot shared by both
 * tests, so the presses sit at separate positions.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.blockentities.BarrelBlockEntity;
import net.dries007.tfc.common.blocks.TFCBlocks;
import net.dries007.tfc.common.blocks.wood.Wood;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.dries007.tfc.util.rotation.SourceNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.ExpellerPressBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.container.ExpellerPressContainer;

/** J17 expeller press: turned by TFC's rotation network, it presses olive paste into oil, a press cake and screw wear. */
class ExpellerPressTest {
    static ModLoader loader;
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        loader = Game.boot();
        player = Game.player();
        level = player.m_284548_();
        player.m_146922_(-90); // looking east: presses face west and are turned from the east
    }

    static void click(BlockPos pos, ItemStack held) {
        Game.click(player, pos, Direction.UP, held, false);
    }

    static ExpellerPressBlockEntity press(BlockPos pos) {
        // The click lands on top of the block below, so the press ends up at pos itself, where its
        // block entity is read back.
        click(pos.m_7495_(), new ItemStack(TIBAMBlocks.EXPELLER_PRESS.get()));
        return (ExpellerPressBlockEntity) level.m_7702_(pos);
    }

    /** A TFC rotation source east of the press turning it at the given rad/tick. */
    static void turn(BlockPos press, float speed) {
        BlockPos pos = press.m_122029_();
        level.m_46597_(pos, Blocks.STONE.m_49966_());
        // The source connects only on its west side, the one facing the press, and turns at speed
        // rad per tick.
        RotationNetworkManager.get(level).performAction(new SourceNode(pos, EnumSet.of(Direction.WEST), Direction.WEST, speed), NetworkAction.ADD_SOURCE);
    }

    static ItemStack paste(int count) { return new ItemStack(TFCItems.OLIVE_PASTE.get(), count); }

    @Test
    void pressesPasteIntoOilThatDrainsIntoABarrelAndKeepsItsTankWhenBroken() {
        BlockPos pos = new BlockPos(0, 64, -2);
        ExpellerPressBlockEntity press = press(pos);
        click(pos.m_122012_().m_7495_(), new ItemStack(TFCBlocks.BARRELS.get(Wood.OAK).get()));
        // Screw and paste go in through the menu, shift-clicked from the inventory.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_150109_().m_36054_(new ItemStack(TIBAMItems.STEEL_PRESS_SCREW.get()));
        player.m_150109_().f_35977_ = 8;
        player.m_150109_().m_36054_(paste(2));
        click(pos, ItemStack.f_41583_);
        AbstractContainerMenu menu = player.f_36096_;
        // Starting at slot 3 leaves the menu's first three slots alone, so only stacks on the
        // inventory side are quick-moved; the asserts below show screw and paste landing in the
        // press's own slots.
        for (int slot = 3; slot < menu.f_38839_.size(); slot++) {
            if (!menu.m_38853_(slot).m_7993_().m_41619_()) menu.m_150399_(slot, 0, ClickType.QUICK_MOVE, player);
        }
        assertEquals("2 olive_paste", press.getInventory().getStackInSlot(ExpellerPressBlockEntity.SLOT_INPUT).toString());
        assertEquals("1 steel_press_screw", press.getInventory().getStackInSlot(ExpellerPressBlockEntity.SLOT_SCREW).toString());

        turn(pos, 0.5f);
        // After 620 ticks at 0.5 rad/tick one paste gives the full 100 mB, counted across the
        // press tank and the barrel it drains into, and the screw takes 1 damage.
        loader.tick(620);
        BarrelBlockEntity barrel = (BarrelBlockEntity) level.m_7702_(pos.m_122012_());
        assertTrue(barrel.getTank().getFluidAmount() > 0, "the tank drains into the barrel beside it");
        assertEquals(100, press.getOutputTank().getFluidAmount() + barrel.getTank().getFluidAmount(), "full yield at working speed");
        assertEquals("tfc:olive_oil", ForgeRegistries.FLUIDS.getKey(barrel.getTank().getFluid().getFluid()).toString());
        assertEquals(1, press.getInventory().getStackInSlot(ExpellerPressBlockEntity.SLOT_SCREW).m_41773_());
        assertEquals(press.getOutputTank().getFluidAmount(), ((ExpellerPressContainer) menu).getFluidAmount(), "the menu shows the tank");

        // The press cake is taken from below; nothing goes in there.
        IItemHandler below = press.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).orElseThrow(IllegalStateException::new);
        // The DOWN side gives up the single press cake, while one paste inserted there comes back
        // whole, count 1.
        assertEquals("1 press_cake", below.extractItem(0, 64, false).toString());
        assertEquals(1, below.insertItem(0, paste(1), false).m_41613_());

        player.m_6915_();
        int oil = press.getOutputTank().getFluidAmount();
        player.f_8941_.m_9280_(pos);
        assertTrue(level.m_8055_(pos).m_60795_());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).m_82400_(1));
        // One of the two paste was pressed, so the drops are the press, the other paste and the
        // screw.
        assertEquals(List.of("1 expeller_press", "1 olive_paste", "1 steel_press_screw"), drops.stream().map(e -> e.m_32055_().toString()).sorted().toList());
        ItemStack item = drops.stream().map(ItemEntity::m_32055_).filter(s -> s.m_41720_() == TIBAMBlocks.EXPELLER_PRESS.get().m_5456_()).findFirst().orElseThrow();
        // Placing the dropped press item again must bring back the oil amount read just before
        // breaking.
        click(pos.m_7495_(), item);
        assertEquals(oil, ((ExpellerPressBlockEntity) level.m_7702_(pos)).getOutputTank().getFluidAmount(), "placed again, it keeps its oil");
    }

    @Test
    void yieldFallsFromTheRecipeAmountToItsMinimumWithSpeedAndAStillShaftPressesNothing() {
        // Above working speed (0.5 rad/tick, full yield) the configured 120 rpm (about 0.628) and above give the
        // minimum 50 mB; halfway between, 75 mB. Screw and paste go in from above, as a hopper does.
        float[] speeds = {0f, 0.564f, 1.0f};
        ExpellerPressBlockEntity[] presses = new ExpellerPressBlockEntity[3];
        for (int i = 0; i < 3; i++) {
            // Presses stand 3 blocks apart at x -4, -1 and 2, so the rotation source each one gets
            // at x+1 stays off the next press.
            presses[i] = press(new BlockPos(-4 + 3 * i, 64, 1));
            IItemHandler top = presses[i].getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElseThrow(IllegalStateException::new);
            top.insertItem(ExpellerPressBlockEntity.SLOT_SCREW, new ItemStack(TIBAMItems.STEEL_PRESS_SCREW.get()), false);
            top.insertItem(ExpellerPressBlockEntity.SLOT_INPUT, paste(1), false);
            turn(presses[i].m_58899_(), speeds[i]);
        }
        loader.tick(1001);
        // The still shaft keeps its paste and presses nothing, while both turning presses use
        // theirs up within 1001 ticks.
        assertEquals(List.of(1, 0, 0), Arrays.stream(presses).map(p -> p.getInventory().getStackInSlot(ExpellerPressBlockEntity.SLOT_INPUT).m_41613_()).toList());
        // 120 rpm is 120 * 2π / 60 / 20 ≈ 0.628 rad per tick at 20 ticks a second; 0.564 lies
        // (0.564 - 0.5) / (0.628 - 0.5) = 0.5 of the way from 0.5 to that speed, so 100 - 0.5 * 50
        // = 75 mB, and 1.0, past 0.628, gets the minimum 50.
        assertEquals(List.of(0, 75, 50), Arrays.stream(presses).map(p -> p.getOutputTank().getFluidAmount()).toList());
    }
}
