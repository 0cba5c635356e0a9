/*
 * Boots the client once and checks what the client side of startup wires up. Every menu type must
 * get a screen, and the mod's block entity types that have renderers must match an expected set
 * exactly. TFC barrel models must be wrapped, the sealed item property must tell a sealed drop
 * from a fresh barrel, and JEI must receive the grinder and expeller press recipes in their two
 * categories. Each test reads global client state that the shared boot fills: the Minecraft
 * singleton, its renderer map, model manager and recipe manager.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import mezz.jei.library.load.PluginLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.client.model.TFCBarrelBracedModel;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.recipes.ExpellerPressRecipe;
import dalbevik.tfcitembarrelsandmore.common.recipes.GrinderRecipe;
import dalbevik.tfcitembarrelsandmore.common.recipes.TIBAMRecipes;
import dalbevik.tfcitembarrelsandmore.compat.create.CreateCompat;
import dalbevik.tfcitembarrelsandmore.compat.jei.ExpellerPressJeiCategory;
import dalbevik.tfcitembarrelsandmore.compat.jei.GrinderJeiCategory;

/** The start's client side: screens, block entity renderers, item properties and JEI join the boot. */
class ClientBootTest {
    @BeforeAll
    static void boot() {
        Game.bootClient();
    }

    @Test
    void menusGetScreensBlockEntitiesRenderersAndBarrelModelsTheirWrapper() throws IllegalAccessException {
        for (RegistryObject<?> menu : BootTest.entries(TIBAMContainerTypes.class)) {
            // The menu's id is the failure message, so a menu with no screen is named.
            assertNotNull(MenuScreens.m_96199_((MenuType<?>) menu.get()), menu.getId().toString());
        }
        // Every block entity type has a renderer but these five, which TIBAMClientEvents leaves out.
        Set<Object> expected = new HashSet<>();
        List<RegistryObject<?>> types = new ArrayList<>(BootTest.entries(TIBAMBlockEntities.class));
        types.addAll(BootTest.entries(CreateCompat.class));
        // The instanceof check drops entries of these holders that are not block entity types.
        for (RegistryObject<?> type : types) if (type.get() instanceof BlockEntityType<?>) expected.add(type.get());
        List.of(TIBAMBlockEntities.BOILER_TANK, TIBAMBlockEntities.STEEL_BOILER_TANK, TIBAMBlockEntities.FUME_DUCT,
                TIBAMBlockEntities.SMOKE_SHACK, TIBAMBlockEntities.CLEAT).forEach(type -> expected.remove(type.get()));
        Set<Object> built = new HashSet<>();
        for (BlockEntityType<?> type : Minecraft.m_91087_().m_167982_().renderers().keySet()) {
            // Filtering by the mod's namespace keeps renderers registered for TFC or other mods
            // out of the comparison.
            if (BlockEntityType.getKey(type).getNamespace().equals("tfc_item_barrels_and_more")) built.add(type);
        }
        // Comparing whole sets fails on a renderer that is missing and on one that is unexpected.
        assertEquals(expected, built);
        // The baked TFC barrel variants are wrapped so an item barrel's brace can be drawn on them.
        ModelResourceLocation barrel = new ModelResourceLocation(new ResourceLocation("tfc", "wood/barrel/oak"), "facing=north,powered=false,rack=false,sealed=true");
        assertInstanceOf(TFCBarrelBracedModel.class, Minecraft.m_91087_().m_91304_().getModel(barrel));
    }

    @Test
    void aSealedBarrelBrokenByThePlayerDropsAnItemThatReadsAsSealed() {
        Item barrelItem = BarrelPlay.barrelItem();
        ResourceLocation sealed = new ResourceLocation("tfc_item_barrels_and_more", "sealed");
        ServerPlayer player = Game.player();
        BlockPos pos = BarrelPlay.place(player, new BlockPos(0, 63, 0), Direction.UP);
        // The sneaking click with an empty hand seals the upright barrel before the player breaks
        // it.
        Game.click(player, pos, Direction.UP, ItemStack.f_41583_, true);
        player.f_8941_.m_9280_(pos);
        // At least one dropped stack must read 1 for the sealed property; the dropped stacks can
        // include more than the barrel.
        assertTrue(BarrelPlay.pickUp(player, pos).stream().anyMatch(drop -> ItemProperties.getProperty(barrelItem, sealed).call(drop, null, null, 0) == 1f));
        // A new barrel item without a tag reads 0, which shows that the property is not constant.
        assertEquals(0f, ItemProperties.getProperty(barrelItem, sealed).call(new ItemStack(barrelItem), null, null, 0));
    }

    @Test
    void jeiShowsTheLoadedGrinderAndPressRecipesInTheirCategories() {
        PluginLoader jei = Game.bootClient().jei();
        // Exactly these two categories must be present, with no extra ones.
        assertEquals(Set.of(GrinderJeiCategory.RECIPE_TYPE, ExpellerPressJeiCategory.RECIPE_TYPE), jei.categories().keySet());
        List<GrinderRecipe> grinder = Minecraft.m_91087_().f_91073_.m_7465_().m_44013_(TIBAMRecipes.GRINDER.get());
        List<ExpellerPressRecipe> press = Minecraft.m_91087_().f_91073_.m_7465_().m_44013_(TIBAMRecipes.EXPELLER_PRESS.get());
        // Non-empty lists keep the equality checks below from passing on two empty lists.
        assertFalse(grinder.isEmpty());
        assertFalse(press.isEmpty());
        // JEI must hold the same recipes as the client level's recipe manager, in the same order.
        assertEquals(grinder, jei.recipes(GrinderJeiCategory.RECIPE_TYPE));
        assertEquals(press, jei.recipes(ExpellerPressJeiCategory.RECIPE_TYPE));
        // Laid out as JEI shows it, a grinder recipe's output slot holds the recipe's result.
        List<PluginLoader.Slot> slots = jei.layout(GrinderJeiCategory.RECIPE_TYPE, grinder.get(0));
        // Slot index 2 is taken as the output slot, and its first ingredient is read as an item
        // stack.
        ItemStack shown = (ItemStack) slots.get(2).ingredients().get(0);
        // Only the item is compared, not the count, with the result taken from the recipe given a
        // null argument.
        assertEquals(grinder.get(0).m_8043_(null).m_41720_(), shown.m_41720_());
    }
}
