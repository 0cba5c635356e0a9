/*
 * Boots the game once with every optional mod and checks the mod's registries, its creative tab
 * and its Valkyrien Skies attachments. entries() gathers RegistryObject values by reflection from
 * a holder class's public static fields, including those held as map values, and the registry test
 * requires every holder to yield at least one, each of them present. The tab test builds the tab's
 * contents the way the creative screen does and looks for items from the barrels, the Create
 * compat and the Valkyrien Skies compat.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.api.VsCoreApiImpl;
import org.valkyrienskies.mod.api.ValkyrienSkies;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlockEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.common.TIBAMContainerTypes;
import dalbevik.tfcitembarrelsandmore.common.TIBAMCreativeTab;
import dalbevik.tfcitembarrelsandmore.common.TIBAMEntities;
import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;
import dalbevik.tfcitembarrelsandmore.common.TIBAMSounds;
import dalbevik.tfcitembarrelsandmore.common.recipes.TIBAMRecipes;
import dalbevik.tfcitembarrelsandmore.compat.create.CreateCompat;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.PropellerListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSSailsBlocks;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.WaterPaddleListenerSet;

/** J1, J4: the start loads the mod with every optional mod present. */
class BootTest {
    @BeforeAll
    static void boot() {
        Game.boot();
    }

    /** Every RegistryObject a class holds, directly or in a map. */
    static List<RegistryObject<?>> entries(Class<?> holder) throws IllegalAccessException {
        List<RegistryObject<?>> found = new ArrayList<>();
        // getFields returns public fields only, so a registry object in a private field is not
        // found; non-static fields are skipped because field.get(null) works only for static ones.
        for (Field field : holder.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            Object value = field.get(null);
            if (value instanceof RegistryObject<?> object) found.add(object);
            // Only a map's values are searched, and values that are not RegistryObjects are left
            // out.
            if (value instanceof Map<?, ?> map) {
                map.values().stream().filter(RegistryObject.class::isInstance).forEach(v -> found.add((RegistryObject<?>) v));
            }
        }
        return found;
    }

    @Test
    void everyDeferredRegisterIsFilled() throws IllegalAccessException {
        for (Class<?> holder : List.of(TIBAMBlocks.class, TIBAMItems.class, TIBAMBlockEntities.class, TIBAMContainerTypes.class,
                TIBAMRecipes.class, TIBAMEntities.class, TIBAMSounds.class, TIBAMCreativeTab.class, CreateCompat.class, VSSailsBlocks.class)) {
            List<RegistryObject<?>> entries = entries(holder);
            // An empty list fails with the holder's name, so a holder whose registry objects all
            // escape the search fails instead of passing with nothing checked.
            assertFalse(entries.isEmpty(), holder.getSimpleName());
            // Any entry its deferred register did not fill fails here, with the entry's id as the
            // message.
            for (RegistryObject<?> entry : entries) assertTrue(entry.isPresent(), entry.getId().toString());
        }
        // The oak barrel's id must also be a key in the item registry.
        assertTrue(ForgeRegistries.ITEMS.containsKey(TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.OAK).getId()));
    }

    /** J4: the creative tab's items, as the creative screen builds them. */
    static List<Item> tabItems() {
        CreativeModeTab tab = TIBAMCreativeTab.MAIN.get();
        // The contents are built before getDisplayItems is read, as the creative screen does.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        return tab.getDisplayItems().stream().map(ItemStack::m_41720_).toList();
    }

    @Test
    void creativeTabListsTheOptionalModsItemsWithTheirMods() {
        List<Item> items = tabItems();
        // Teak is checked alongside oak; the speed telegraph input comes from the Create compat
        // and the oak helm from the Valkyrien Skies compat.
        assertTrue(items.contains(TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.OAK).get().m_5456_()));
        assertTrue(items.contains(TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.TEAK).get().m_5456_()));
        assertTrue(items.contains(CreateCompat.SPEED_TELEGRAPH_INPUT.get().m_5456_()));
        assertTrue(items.contains(VSSailsBlocks.HELMS.get(TIBAMBlocks.Wood.OAK).get().m_5456_()));
    }

    @Test
    void valkyrienSkiesAttachmentsAreRegisteredInCommonSetup() {
        // The cast needs the Valkyrien Skies implementation class; getRegistration giving null for
        // a listener set fails the test with that set's name.
        VsCoreApiImpl api = (VsCoreApiImpl) ValkyrienSkies.api();
        for (Class<?> set : List.of(PropellerListenerSet.class, SailListenerSet.class, WaterPaddleListenerSet.class)) {
            assertNotNull(api.getRegistration(set), set.getSimpleName());
        }
    }
}
