/*
 * Tests mechanical and pneumatic power hammers in one level, booted once for the class. hammer
 * places the block by clicking the top of the block below it, turn adds a TFC SourceNode on its
 * north side, and fit moves anvil, hammer and die from the inventory into menu slots 0, 1 and 2.
 * hot makes a heated wrought iron item, and clicking the hammer with it starts work. A recipe is
 * primed either from that item or by packet, and the loader is ticked while the tests check the
 * item in hand, the flux used and the wear on the hammer. Each test makes fresh players at
 * separate spots, because a hammer keeps working the hand of whoever started it.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dries007.tfc.common.capabilities.heat.HeatCapability;
import net.dries007.tfc.common.items.Powder;
import net.dries007.tfc.common.items.TFCItems;
import net.dries007.tfc.util.Metal;
import net.dries007.tfc.util.rotation.NetworkAction;
import net.dries007.tfc.util.rotation.RotationNetworkManager;
import net.dries007.tfc.util.rotation.SourceNode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.simple.SimpleChannel;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.blockentities.MechanicalPowerHammerBlockEntity;
import dalbevik.tfcitembarrelsandmore.common.blocks.devices.MechanicalPowerHammerBlock;
import dalbevik.tfcitembarrelsandmore.common.network.TIBAMNetwork;
import dalbevik.tfcitembarrelsandmore.common.recipes.PowerHammerRecipes;

/** J18 power hammers: turned by TFC's rotation network, they work the hot item in the player's hand by a TFC anvil recipe. */
class PowerHammerTest {
    /**
     * Recipe ids that are compared with the hammer's primed recipe and with the list the menu
     * offers.
     */
    static final ResourceLocation ROD = new ResourceLocation("tfc", "anvil/wrought_iron_rod");
    static final ResourceLocation SHEET = new ResourceLocation("tfc", "anvil/wrought_iron_sheet");
    static ModLoader loader;
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        loader = Game.boot();
        level = loader.overworld();
    }

    /** A player of this test only, standing at (x, 64, z): a hammer keeps working the hand of the player who started it. */
    static ServerPlayer playerAt(double x, double z) {
        // Each call makes a new player, so no two hammers in a test work the same hand.
        ServerPlayer player = Game.player();
        player.m_6034_(x, 64, z);
        return player;
    }

    static void click(ServerPlayer who, BlockPos pos, ItemStack held, boolean sneaking) {
        Game.click(who, pos, Direction.UP, held, sneaking);
    }

    /** A hammer placed at (x, 64, z) by a player looking south: it faces south and is turned from the north. */
    static MechanicalPowerHammerBlockEntity hammer(ServerPlayer who, Block block, int x, int z) {
        // Clicking the block at y 63 with the hammer item places the hammer at y 64, which is
        // where its block entity is read.
        click(who, new BlockPos(x, 63, z), new ItemStack(block), false);
        return (MechanicalPowerHammerBlockEntity) level.m_7702_(new BlockPos(x, 64, z));
    }

    /** A TFC rotation source north of the hammer turning it at the given rad/tick. */
    static void turn(MechanicalPowerHammerBlockEntity hammer, float speed) {
        BlockPos source = hammer.m_58899_().m_122012_();
        // A stone block fills the source position, and the node outputs south, toward the hammer,
        // at the given speed.
        level.m_46597_(source, Blocks.STONE.m_49966_());
        RotationNetworkManager.get(level).performAction(new SourceNode(source, EnumSet.of(Direction.SOUTH), Direction.SOUTH, speed), NetworkAction.ADD_SOURCE);
    }

    static Item anvil(Metal.Default metal) { return TFCItems.ANVILS.get(metal).get(); }

    static ItemStack hot(Metal.ItemType type, float temperature) {
        ItemStack stack = new ItemStack(TFCItems.METAL_ITEMS.get(Metal.Default.WROUGHT_IRON).get(type).get());
        HeatCapability.get(stack).setTemperature(temperature);
        return stack;
    }

    /** Sneak-clicks the hammer open and moves each item from the inventory into its slot (anvil, hammer, die). */
    static AbstractContainerMenu fit(ServerPlayer who, MechanicalPowerHammerBlockEntity hammer, Item... items) {
        who.m_150109_().f_35977_ = 8;
        for (Item item : items) who.m_150109_().m_36054_(new ItemStack(item));
        click(who, hammer.m_58899_(), ItemStack.f_41583_, true);
        AbstractContainerMenu menu = who.f_36096_;
        // For each part in argument order, finds the first menu slot from 3 up that holds it,
        // picks it up and drops it into the slot whose index matches its position in the
        // arguments. A part that is not found is skipped, leaving its slot empty.
        for (int target = 0; target < items.length; target++) {
            for (int slot = 3; slot < menu.f_38839_.size(); slot++) {
                if (menu.m_38853_(slot).m_7993_().m_41720_() != items[target]) continue;
                menu.m_150399_(slot, 0, ClickType.PICKUP, who);
                menu.m_150399_(target, 0, ClickType.PICKUP, who);
                break;
            }
        }
        who.m_6915_();
        who.m_150109_().f_35977_ = 0;
        return menu;
    }

    static String lastMessage(ServerPlayer player) {
        return player.getMessages().get(player.getMessages().size() - 1).text().getString();
    }

    @Test
    void mechanicalHammerForgesTheHotIngotInHandIntoRodsWithOneFlux() {
        ServerPlayer player = playerAt(0.5, 3.5);
        MechanicalPowerHammerBlockEntity hammer = hammer(player, TIBAMBlocks.MECHANICAL_POWER_HAMMER.get(), 0, 0);
        turn(hammer, 0.5f);
        fit(player, hammer, anvil(Metal.Default.WROUGHT_IRON), TFCItems.HAMMERS.get(Metal.Default.STEEL).get(), TIBAMItems.ROD_DIE.get());
        // Four flux go into slot 5 of the player's inventory, where the test later finds one has
        // been used.
        player.m_150109_().m_6836_(5, new ItemStack(TFCItems.POWDERS.get(Powder.FLUX).get(), 4));
        // The ingot matches one recipe the rod die allows, which primes itself.
        click(player, hammer.m_58899_(), hot(Metal.ItemType.INGOT, 1200), false);
        assertEquals(ROD, hammer.getPrimedRecipeId());
        // After 40 ticks the block shows RUNNING. After 200 more the ingot has become 2 rods, one
        // flux has been used (4 down to 3), the hammer has worn at least 3 points, one per forge
        // step, and RUNNING is off again.
        loader.tick(40);
        assertTrue(level.m_8055_(hammer.m_58899_()).m_61143_(MechanicalPowerHammerBlock.RUNNING));
        loader.tick(200);
        assertEquals("2 metal/rod/wrought_iron", player.m_21205_().toString());
        assertEquals(3, player.m_150109_().m_8020_(5).m_41613_(), "one flux used");
        int steps = hammer.getHammerInventory().getStackInSlot(MechanicalPowerHammerBlockEntity.SLOT_HAMMER).m_41773_();
        assertTrue(steps >= 3, "one point of hammer wear per forge step: " + steps);
        assertEquals(false, level.m_8055_(hammer.m_58899_()).m_61143_(MechanicalPowerHammerBlock.RUNNING));
    }

    @Test
    void pneumaticHammerHasItsOwnMenuHitsFasterAndTakesPneumaticOnlyDies() {
        // Two players, one per hammer, since each hammer works the hand of whoever started it.
        // Both hammers get the same speed and the same parts, so only the hammer type differs.
        ServerPlayer player = playerAt(-2.5, 3.5), other = playerAt(3.5, 3.5);
        MechanicalPowerHammerBlockEntity mechanical = hammer(player, TIBAMBlocks.MECHANICAL_POWER_HAMMER.get(), -3, 1);
        MechanicalPowerHammerBlockEntity pneumatic = hammer(other, TIBAMBlocks.PNEUMATIC_POWER_HAMMER.get(), 3, 1);
        turn(mechanical, 0.5f); turn(pneumatic, 0.5f);
        Item[] parts = {anvil(Metal.Default.WROUGHT_IRON), TFCItems.HAMMERS.get(Metal.Default.STEEL).get(), TIBAMItems.ROD_DIE.get()};
        assertEquals(TIBAMContainerTypes.MECHANICAL_POWER_HAMMER.get(), fit(player, mechanical, parts).m_6772_());
        assertEquals(TIBAMContainerTypes.PNEUMATIC_POWER_HAMMER.get(), fit(other, pneumatic, parts).m_6772_());
        click(player, mechanical.m_58899_(), hot(Metal.ItemType.INGOT, 1200), false);
        click(other, pneumatic.m_58899_(), hot(Metal.ItemType.INGOT, 1200), false);
        loader.tick(60);
        // Both hammers start together and run for 60 ticks. Wear on the hammer in slot 1 counts
        // hits, so the pneumatic's larger count shows that it strikes faster.
        int slow = mechanical.getHammerInventory().getStackInSlot(1).m_41773_(), fast = pneumatic.getHammerInventory().getStackInSlot(1).m_41773_();
        assertTrue(slow > 0 && fast > slow, slow + " hits vs " + fast);

        ItemStack bars = new ItemStack(TIBAMItems.BARS_DIE.get());
        // With the flag false the bars die allows only the base prefixes; with it true it adds
        // metal/bars/.
        assertEquals(PowerHammerRecipes.BASE_PREFIXES, PowerHammerRecipes.getActivePrefixes(bars, false));
        assertTrue(PowerHammerRecipes.getActivePrefixes(bars, true).contains("metal/bars/"));
    }

    @Test
    void menuListPrimesByPacketAndEachMissingPartIsReported() {
        ServerPlayer player = playerAt(0.5, 3.5);
        MechanicalPowerHammerBlockEntity hammer = hammer(player, TIBAMBlocks.MECHANICAL_POWER_HAMMER.get(), 0, -3);
        // Slots are set directly on the handler instead of through the menu. Each part can then be
        // added one at a time, with the reported message checked after each click.
        ItemStackHandler slots = hammer.getHammerInventory();
        slots.setStackInSlot(0, new ItemStack(anvil(Metal.Default.WROUGHT_IRON)));
        // The checks run in this order: with no die there is no recipe, a copper anvil is the
        // wrong tier, no rotation means no power, and no hammer means no head. Once all parts are
        // there, a 500 degree ingot is too cold. Each part supplied moves the message on to the
        // next check.
        click(player, hammer.m_58899_(), hot(Metal.ItemType.INGOT, 1200), false);
        assertEquals("message.tfc_item_barrels_and_more.hammer_no_recipe", lastMessage(player), "rods need the rod die");
        slots.setStackInSlot(0, new ItemStack(anvil(Metal.Default.COPPER)));
        slots.setStackInSlot(2, new ItemStack(TIBAMItems.ROD_DIE.get()));
        click(player, hammer.m_58899_(), hot(Metal.ItemType.INGOT, 1200), false);
        assertEquals("message.tfc_item_barrels_and_more.hammer_wrong_anvil_tier", lastMessage(player));
        slots.setStackInSlot(0, new ItemStack(anvil(Metal.Default.WROUGHT_IRON)));
        click(player, hammer.m_58899_(), hot(Metal.ItemType.INGOT, 1200), false);
        assertEquals("message.tfc_item_barrels_and_more.hammer_no_power", lastMessage(player));
        turn(hammer, 0.5f);
        click(player, hammer.m_58899_(), hot(Metal.ItemType.INGOT, 1200), false);
        assertEquals("message.tfc_item_barrels_and_more.hammer_no_head", lastMessage(player));
        slots.setStackInSlot(1, new ItemStack(TFCItems.HAMMERS.get(Metal.Default.STEEL).get()));
        click(player, hammer.m_58899_(), hot(Metal.ItemType.INGOT, 500), false);
        assertEquals("message.tfc_item_barrels_and_more.hammer_too_cold", lastMessage(player));

        // The menu lists the recipes this anvil and die allow; picking a row sends the packet, as the screen does.
        assertEquals(List.of(ROD, SHEET), PowerHammerRecipes.getAvailableRecipes(level, hammer.getAnvilTier(), slots.getStackInSlot(2), false)
                .stream().map(r -> r.m_6423_()).toList());
        // setClientPlayer makes the following setPrimedRecipe calls arrive from this player, whose
        // distance from the hammer matters further down.
        SimpleChannel.setClientPlayer(player);
        TIBAMNetwork.setPrimedRecipe(hammer.m_58899_(), SHEET);
        assertEquals(SHEET, hammer.getPrimedRecipeId());
        // A single ingot does not fit the sheet recipe, so the click is refused and the primed
        // recipe is cleared. That is why SHEET is primed again before the double ingot starts the
        // hammer.
        click(player, hammer.m_58899_(), hot(Metal.ItemType.INGOT, 1200), false);
        assertEquals("message.tfc_item_barrels_and_more.hammer_item_mismatch", lastMessage(player));
        assertNull(hammer.getPrimedRecipeId());
        TIBAMNetwork.setPrimedRecipe(hammer.m_58899_(), SHEET);
        click(player, hammer.m_58899_(), hot(Metal.ItemType.DOUBLE_INGOT, 1200), false);
        assertTrue(hammer.isRunning());

        // A packet from beyond reach changes nothing; an empty one clears; losing the die unprimes its recipe.
        player.m_6034_(0.5, 64, 8.5);
        TIBAMNetwork.setPrimedRecipe(hammer.m_58899_(), ROD);
        assertEquals(SHEET, hammer.getPrimedRecipeId());
        player.m_6034_(0.5, 64, 3.5);
        TIBAMNetwork.setPrimedRecipe(hammer.m_58899_(), null);
        assertNull(hammer.getPrimedRecipeId());
        TIBAMNetwork.setPrimedRecipe(hammer.m_58899_(), ROD);
        assertEquals(ROD, hammer.getPrimedRecipeId());
        // Emptying the die slot through the handler unprimes the recipe at once, with no click or
        // tick needed.
        slots.setStackInSlot(2, ItemStack.f_41583_);
        assertNull(hammer.getPrimedRecipeId());
    }
}
