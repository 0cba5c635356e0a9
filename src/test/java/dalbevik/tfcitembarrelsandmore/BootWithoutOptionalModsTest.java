/*
 * Boots the game with an empty list of optional mods, then checks that only the mod's own registry
 * entries come alive and that the creative tab can still be built. The one boot in boot() is
 * shared by both tests, which only read the registries and the tab it leaves behind.
 */
package dalbevik.tfcitembarrelsandmore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.api.VsCoreApiImpl;
import org.valkyrienskies.mod.api.ValkyrienSkies;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.TIBAMBlocks;
import dalbevik.tfcitembarrelsandmore.compat.create.CreateCompat;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.SailListenerSet;
import dalbevik.tfcitembarrelsandmore.compat.valkyrienskies.VSSailsBlocks;

/** J1, J4: without the optional mods, their compat parts are not registered, and the mod's own are. */
class BootWithoutOptionalModsTest {
    @BeforeAll
    static void boot() {
        // The empty list is what makes every optional mod count as absent; as a @BeforeAll method
        // this runs once, before either test.
        Game.boot(List.of());
    }

    @Test
    void compatRegistrationsNeedTheirMods() throws IllegalAccessException {
        // The entry's id is the failure message, so a failed check names the exact entry.
        for (RegistryObject<?> entry : BootTest.entries(TIBAMBlocks.class)) assertTrue(entry.isPresent(), entry.getId().toString());
        for (Class<?> compat : List.of(CreateCompat.class, VSSailsBlocks.class)) {
            for (RegistryObject<?> entry : BootTest.entries(compat)) assertFalse(entry.isPresent(), entry.getId().toString());
        }
        // The cast reaches getRegistration on the core implementation; null means nothing
        // registered a SailListenerSet.
        assertNull(((VsCoreApiImpl) ValkyrienSkies.api()).getRegistration(SailListenerSet.class));
    }

    @Test
    void creativeTabLeavesOutTheOptionalModsItems() {
        // Building the tab would throw if it reached the unregistered Create or VS Sails entries.
        List<Item> items = BootTest.tabItems();
        // The first test shows that every TIBAMBlocks entry is registered, yet the teak item
        // barrel is expected absent from the tab. So the tab filters its items itself rather than
        // following registration.
        assertTrue(items.contains(TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.OAK).get().m_5456_()));
        assertTrue(items.contains(TIBAMBlocks.TFC_SPEED_TELEGRAPH_INPUT.get().m_5456_()));
        assertFalse(items.contains(TIBAMBlocks.ITEM_BARRELS.get(TIBAMBlocks.Wood.TEAK).get().m_5456_()));
    }
}
