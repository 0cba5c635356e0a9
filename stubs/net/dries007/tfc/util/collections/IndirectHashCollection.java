package net.dries007.tfc.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

// Stand-in for TerraFirmaCraft's IndirectHashCollection: recipes of one type indexed by the keys (items) each lists.
// Caches made by createForRecipe are rebuilt by reloadAll(RecipeManager), which the loader calls once recipes are loaded.
public class IndirectHashCollection<K, R> {
    private static final List<IndirectHashCollection<?, ?>> RECIPE_CACHES = new ArrayList<>();

    public static <K, C extends Container, R extends Recipe<C>> IndirectHashCollection<K, R> createForRecipe(Function<R, Iterable<? extends K>> keyExtractor, Supplier<RecipeType<R>> recipeType) {
        final IndirectHashCollection<K, R> cache = new IndirectHashCollection<>(keyExtractor);
        cache.reloader = manager -> cache.reload(manager.m_44013_(recipeType.get()));
        RECIPE_CACHES.add(cache);
        return cache;
    }

    public static void reloadAll(RecipeManager manager) {
        for (IndirectHashCollection<?, ?> cache : RECIPE_CACHES) {
            cache.reloader.accept(manager);
        }
    }

    private final Function<R, Iterable<? extends K>> keyExtractor;
    private final Map<K, List<R>> indirectResultMap = new HashMap<>();
    private java.util.function.Consumer<RecipeManager> reloader = m -> {};

    public IndirectHashCollection(Function<R, Iterable<? extends K>> keyExtractor) {
        this.keyExtractor = keyExtractor;
    }

    public void reload(Collection<R> values) {
        indirectResultMap.clear();
        for (R value : values) {
            for (K key : keyExtractor.apply(value)) {
                indirectResultMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
    }

    /** The values listing this key, in load order. */
    public Collection<R> getAll(K key) {
        return indirectResultMap.getOrDefault(key, Collections.emptyList());
    }
}
