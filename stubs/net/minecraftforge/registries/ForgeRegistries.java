package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

// Stand-in for Forge's ForgeRegistries: the game's registries by registry name. Registries the
// mod only names by ResourceKey (recipe types, creative tabs) are made on first use by byName.
public class ForgeRegistries {
    // declared first: the constants below add themselves to it
    private static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    public static final IForgeRegistry<Block> BLOCKS = make("block", "air");
    public static final IForgeRegistry<Item> ITEMS = make("item", "air");
    public static final IForgeRegistry<Fluid> FLUIDS = make("fluid", "empty");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make("block_entity_type", null);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make("entity_type", "pig");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make("menu", null);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event", null);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = make("recipe_type", null);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make("recipe_serializer", null);

    private static <V> ForgeRegistry<V> make(String name, String defaultKey) {
        return byName(new ResourceLocation("minecraft", name), defaultKey == null ? null : new ResourceLocation("minecraft", defaultKey));
    }

    @SuppressWarnings("unchecked")
    private static <V> ForgeRegistry<V> byName(ResourceLocation name, ResourceLocation defaultKey) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(name, n -> new ForgeRegistry<>(n, defaultKey));
    }

    /** The registry with this name (e.g. minecraft:creative_mode_tab), created empty if new. */
    public static <V> ForgeRegistry<V> byName(ResourceLocation name) {
        return byName(name, null);
    }

    /** Every registry, in creation order: the loader posts one RegisterEvent for each. */
    public static Collection<ForgeRegistry<?>> all() {
        return Collections.unmodifiableCollection(REGISTRIES.values());
    }
}
