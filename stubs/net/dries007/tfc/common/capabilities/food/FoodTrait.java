package net.dries007.tfc.common.capabilities.food;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

// Stand-in for TerraFirmaCraft's FoodTrait: a trait food can carry (salted, preserved...), registered under an id.
public class FoodTrait {
    private static final Map<ResourceLocation, FoodTrait> REGISTRY = new LinkedHashMap<>();

    public static FoodTrait register(ResourceLocation id, FoodTrait trait) {
        if (REGISTRY.containsKey(id)) throw new IllegalStateException("Duplicate food trait " + id);
        REGISTRY.put(id, trait);
        trait.id = id;
        return trait;
    }

    @Nullable
    public static FoodTrait getTrait(ResourceLocation id) {
        return REGISTRY.get(id);
    }

    @Nullable
    public static ResourceLocation getId(FoodTrait trait) {
        return trait.id;
    }

    private ResourceLocation id;

    /**
     * Both arguments are ignored in this stub, while TerraFirmaCraft's FoodTrait keeps the decay
     * modifier and translation key.
     */
    public FoodTrait(float decayModifier, @Nullable String translationKey) {
    }

    @Override
    public String toString() {
        return "FoodTrait[" + id + "]";
    }
}
