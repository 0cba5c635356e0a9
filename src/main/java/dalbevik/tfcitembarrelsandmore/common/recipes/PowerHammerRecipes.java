/*
 * Decides which TFC anvil recipes a power hammer may offer, going by the id path of each recipe's
 * result item. Every hammer allows BASE_PREFIXES. A fitted die listed in DIES adds its own
 * prefixes, except that a pneumatic-only die adds nothing on a non-pneumatic hammer.
 * getAvailableRecipes keeps recipes of the right tier whose result passes that prefix test, sorted
 * by result path.
 */
package dalbevik.tfcitembarrelsandmore.common.recipes;

import java.util.ArrayList;
import java.util.List;

import net.dries007.tfc.common.recipes.AnvilRecipe;
import net.dries007.tfc.common.recipes.TFCRecipeTypes;
import net.dries007.tfc.util.Helpers;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

import dalbevik.tfcitembarrelsandmore.common.TIBAMItems;

public final class PowerHammerRecipes
{
    private PowerHammerRecipes() {}

    /**
     * Each entry is tested with startsWith against the path string built in isRecipeAllowed. An
     * entry without a trailing slash, such as "refined_iron_bloom", matches any path beginning
     * with that text.
     */
    public static final List<String> BASE_PREFIXES = List.of(
        "refined_iron_bloom",
        "metal/ingot/",
        "metal/sheet/"
    );

    /**
     * Pairs a die item with the extra prefixes it unlocks, plus a flag that limits it to pneumatic
     * hammers.
     */
    public record DieDefinition(
            RegistryObject<Item> item,
            List<String> prefixes,
            boolean pneumaticOnly
    ) {}

    public static final DieDefinition ROD_DIE = new DieDefinition(TIBAMItems.ROD_DIE,    List.of("metal/rod/"),     false);
    public static final DieDefinition BARS_DIE = new DieDefinition(TIBAMItems.BARS_DIE,    List.of("metal/bars/"),    true);
    public static final DieDefinition TRAPDOOR_DIE = new DieDefinition(TIBAMItems.TRAPDOOR_DIE, List.of("metal/trapdoor/"), true);
    public static final DieDefinition TUYERE_DIE = new DieDefinition(TIBAMItems.TUYERE_DIE, List.of("metal/tuyere/"), true);
    public static final DieDefinition BUCKET_DIE = new DieDefinition(TIBAMItems.BUCKET_DIE, List.of("metal/bucket/"), true);
    public static final DieDefinition JAR_LID_DIE = new DieDefinition(TIBAMItems.JAR_LID_DIE, List.of("jar_lid"), true);
    public static final DieDefinition CHAIN_DIE = new DieDefinition(TIBAMItems.CHAIN_DIE, List.of("metal/chain/"), true);
    public static final DieDefinition BRASS_MECHANISMS_DIE = new DieDefinition(TIBAMItems.BRASS_MECHANISMS_DIE, List.of("brass_mechanisms"), false);
    public static final DieDefinition BLOWPIPE_DIE = new DieDefinition(TIBAMItems.BLOWPIPE_DIE,      List.of("blowpipe"), false);

    /**
     * isDie and getActivePrefixes scan this list in order and stop at the first item match. A die
     * defined above but left out of this list is not recognised.
     */
    public static final List<DieDefinition> DIES = List.of(
        ROD_DIE, BARS_DIE, TRAPDOOR_DIE, TUYERE_DIE, BUCKET_DIE, JAR_LID_DIE, CHAIN_DIE, BRASS_MECHANISMS_DIE, BLOWPIPE_DIE
    );

    public static boolean isDie(ItemStack stack)
    {
        if (stack.m_41619_()) return false;
        for (DieDefinition die : DIES)
        {
            if (die.item().get() == stack.m_41720_())
                return true;
        }
        return false;
    }

    /**
     * Returns the shared, unmodifiable BASE_PREFIXES for an empty stack, an unknown item, or a
     * pneumatic-only die on a non-pneumatic hammer. Callers must therefore not modify the result.
     * Example: ROD_DIE on any hammer gives the three base prefixes plus "metal/rod/", while
     * BARS_DIE on a non-pneumatic hammer gives the base three only.
     */
    public static List<String> getActivePrefixes(ItemStack dieStack, boolean isPneumatic)
    {
        if (dieStack.m_41619_()) return BASE_PREFIXES;

        for (DieDefinition die : DIES)
        {
            if (die.item().get() == dieStack.m_41720_())
            {
                // Pneumatic-only dies add nothing on a non-pneumatic hammer
                if (die.pneumaticOnly() && !isPneumatic)
                    return BASE_PREFIXES;
                // Builds a new list because BASE_PREFIXES is immutable and shared.
                List<String> combined = new ArrayList<>(BASE_PREFIXES);
                combined.addAll(die.prefixes());
                return combined;
            }
        }
        return BASE_PREFIXES;
    }

    public static boolean isRecipeAllowed(AnvilRecipe recipe, Level level, List<String> activePrefixes)
    {
        // A recipe whose result is m_41619_ is excluded before its path is examined.
        ItemStack result = recipe.m_8043_(level.m_9598_());
        if (result.m_41619_()) return false;

        String path = result.m_41720_().m_204114_()
                .m_205785_().m_135782_().m_135815_();
        return activePrefixes.stream().anyMatch(path::startsWith);
    }

    public static List<AnvilRecipe> getAvailableRecipes(Level level, int anvilTier,
                                                         ItemStack dieStack,
                                                         boolean isPneumatic)
    {
        // A negative tier returns an empty list without looking up any recipes.
        if (anvilTier < 0) return List.of();

        List<String> activePrefixes = getActivePrefixes(dieStack, isPneumatic);

        // Filters by tier first, then by prefix. The comparator rebuilds both path strings on
        // every comparison and orders them lexicographically, so the order does not depend on the
        // recipe map's order. toList gives an unmodifiable list.
        return Helpers.getRecipes(level, TFCRecipeTypes.ANVIL).values().stream()
                .filter(r -> r.isCorrectTier(anvilTier))
                .filter(r -> isRecipeAllowed(r, level, activePrefixes))
                .sorted((a, b) -> {
                    String pa = a.m_8043_(level.m_9598_())
                            .m_41720_().m_204114_()
                            .m_205785_().m_135782_().m_135815_();
                    String pb = b.m_8043_(level.m_9598_())
                            .m_41720_().m_204114_()
                            .m_205785_().m_135782_().m_135815_();
                    return pa.compareTo(pb);
                })
                .toList();
    }
}
